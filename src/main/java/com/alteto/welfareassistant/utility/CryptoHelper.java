/*
 * Encrypts and decrypts strings with AES in CBC mode, using the SHA-256 hash of a password as the
 * key, and packs the output as one Base64 string. encrypt builds the blob from 11 random
 * characters, the 16-byte IV, 1 random character, a 32-byte HMAC-SHA256 of the ciphertext and then
 * the ciphertext. decrypt reads the IV and the ciphertext back at those fixed offsets. All methods
 * are static and share only a SecureRandom, and the logging helpers do nothing unless logEnabled
 * is set.
 */
package com.alteto.welfareassistant.utility;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {

    private static final byte[] zeroIv = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    // Debug output would contain keys and plaintext, so it stays off
    private static final boolean logEnabled = false;

    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * SHA-256 always yields 32 bytes, so the key is an AES-256 key for any password length,
     * including an empty one.
     */
    private static SecretKeySpec deriveKey(String password)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        // Use this to derive the key from a password:
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] passwordBytes = password.getBytes("UTF-8");
        digest.update(passwordBytes, 0, passwordBytes.length);
        byte[] key = digest.digest();
        logBytes("SHA-256 key ", key);

        return new SecretKeySpec(key, "AES-256-CBC");

    }


    /**
     * Picks characters only from a 62-character ASCII set, so getBytes("UTF-8") gives exactly
     * length bytes; decrypt's fixed offsets depend on this (11 bytes, then 1 byte).
     */
    private static String randomString(int length) {
        char[] characterSet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // picks a random index out of character set > random character
            int randomCharIndex = secureRandom.nextInt(characterSet.length - 1) + 1;
            result.append(characterSet[randomCharIndex]);
        }
        return result.toString();
    }

    public static String encrypt(String password, String message)
            throws GeneralSecurityException {

        try {
            final SecretKeySpec key = deriveKey(password);

            logString("message", message);

            String twisterString = randomString(11);
            String nineString = randomString(1);

            // Initializing without an IV makes the provider generate a random one. It is read back
            // from the parameters and passed to a second cipher that does the encryption, so each
            // call gets a fresh IV.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            AlgorithmParameters params = cipher.getParameters();
            byte[] ivBytes = params.getParameterSpec(IvParameterSpec.class).getIV();

            byte[] bytes = message.getBytes("UTF-8");
            Cipher cipherM = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipherM.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
            byte[] cipherText = cipherM.doFinal(bytes);

            logBytes("cipherText", cipherText);

            byte[] mac;
            mac = hmacWithPassphrase(password, cipherText);
            // If HMAC computation fails, an empty array is used and the packed blob is 32 bytes
            // shorter.
            if (mac == null) {
                mac = new byte[0];
            }

            // Example for a 20-byte ciphertext: 11 + 16 + 1 + 32 + 20 = 80 bytes before Base64.
            byte[] mergedMAC = concatArrays(new byte[][]{twisterString.getBytes("UTF-8"), ivBytes, nineString.getBytes("UTF-8"), mac, cipherText});

            String baseString = Base64.encodeToString(mergedMAC, Base64.NO_WRAP);

            return baseString;

        }catch (UnsupportedEncodingException e) {
            if (logEnabled) {
                Log.e("AESCrypt", "UnsupportedEncodingException ", e);
            }
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * Needs at least two arrays. It joins the first two and then recurses with that result in
     * front of the rest, so five inputs take four calls, each one copying the growing prefix.
     */
    private static byte[] concatArrays(final byte[]... arrays) {
        byte[] left = arrays[0];
        byte[] right = arrays[1];

        byte[] result = new byte[left.length + right.length];
        System.arraycopy(left, 0, result, 0, left.length);
        System.arraycopy(right, 0, result, left.length, right.length);

        if (arrays.length <= 2) {
            return result;
        } else {
            byte[][] recursiveArgs = new byte[arrays.length - 1][];
            recursiveArgs[0] = result;
            System.arraycopy(arrays, 2, recursiveArgs, 1, arrays.length - 2);
            return concatArrays(recursiveArgs);
        }
    }

    /**
     * Known failures do not throw: a missing algorithm or encoding returns "", and a cipher
     * failure yields empty bytes and so "".
     */
    public static String decrypt(String password, String base64EncodedCipherText)
            {

        try {

           final SecretKeySpec key = deriveKey(password);

            logString("base64EncodedCipherText", base64EncodedCipherText);

            byte[] decodedCipherText = Base64.decode(base64EncodedCipherText, Base64.CRLF);
            logBytes("decodedCipherText", decodedCipherText);

            // Offsets follow encrypt's layout: bytes 0–10 are random, 11–26 the IV, 27 random,
            // 28–59 the HMAC and 60 onward the ciphertext. An input shorter than 60 bytes makes
            // copyOfRange throw.
            byte[] bytesIV = Arrays.copyOfRange(decodedCipherText, 11, 27);
            byte[] bytesMac = Arrays.copyOfRange(decodedCipherText, 28, 60);
            byte[] bytesEncrypted = Arrays.copyOfRange(decodedCipherText, 60, decodedCipherText.length);

            byte[] decryptedBytes = decryptBytes(key, bytesIV, bytesEncrypted);

            logBytes("decryptedBytes", decryptedBytes);

            final String message = new String(decryptedBytes, "UTF-8");

            logString("message", message);

            return message;
        }  catch (NoSuchAlgorithmException e) {
            if (logEnabled) {
                Log.e("AESCrypt", "NoSuchAlgorithmException ", e);
            }
            return "";
        } catch (UnsupportedEncodingException e) {
            if (logEnabled) {
                Log.e("AESCrypt", "UnsupportedEncodingException ", e);
            }
            return "";
        }
    }

    /**
     * Any cipher error, such as a BadPaddingException from a wrong password, prints the stack
     * trace and returns an empty array, which decrypt turns into "".
     */
    private static byte[] decryptBytes(SecretKeySpec key, byte[] encryptionIV, byte[] cipherText) {
        try {
            Cipher decryptionCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            decryptionCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encryptionIV));
            byte[] decryptedBytes = decryptionCipher.doFinal(cipherText);
            logBytes("decryptedBytes", decryptedBytes);
            return decryptedBytes;
        } catch (InvalidAlgorithmParameterException | NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException exception) {
            exception.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * The HMAC key is the SHA-256 of the password's bytes in the platform default charset
     * (getBytes() without a charset), so it is 32 bytes; returns null if SHA-256 is unavailable.
     */
    private static byte[] hmacWithPassphrase(String password, byte[] data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            byte[] passwordBytes = password.getBytes();
            digest.update(passwordBytes, 0, passwordBytes.length);
            return hmacSha256(digest.digest(), data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a 32-byte tag, or null on failure, which encrypt replaces with an empty array.
     */
    private static byte[] hmacSha256(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (InvalidKeyException | NoSuchAlgorithmException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void logBytes(String name, byte[] bytes) {
        if (!logEnabled) {
            return;
        }
        Log.d("AESCrypt", name + "[" + bytes.length + "] [" + toHex(bytes) + "]");
    }

    private static void logString(String name, String value) {
        if (!logEnabled) {
            return;
        }
        Log.d("AESCrypt", name + "[" + value.length() + "] [" + value + "]");
    }

    /**
     * Each byte becomes two uppercase hex digits. Masking with 0xFF turns negative bytes positive
     * first, e.g. byte -81 becomes 175, which is "AF".
     */
    private static String toHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
