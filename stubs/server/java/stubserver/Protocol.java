/*
 * Stub server: the server's side of the app's encrypted-body protocol (utility/CryptoHelper).
 * A body is Base64 of: 11 random characters, the 16-byte IV, 1 random character, HMAC-SHA256 of the
 * cipher text (key: SHA-256 of the password), then the AES-256-CBC cipher text (key: SHA-256 of the
 * password, PKCS#7 padding). The password is the user's melli code.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Protocol {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    private Protocol() {
    }

    private static byte[] key(String password) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] mac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static byte[] letters(int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = (byte) LETTERS.charAt(RANDOM.nextInt(LETTERS.length()));
        return out;
    }

    public static String encrypt(String password, String message) throws GeneralSecurityException {
        byte[] key = key(password);
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] text = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
        byte[] mac = mac(key, text);
        byte[] out = new byte[11 + 16 + 1 + mac.length + text.length];
        System.arraycopy(letters(11), 0, out, 0, 11);
        System.arraycopy(iv, 0, out, 11, 16);
        System.arraycopy(letters(1), 0, out, 27, 1);
        System.arraycopy(mac, 0, out, 28, mac.length);
        System.arraycopy(text, 0, out, 28 + mac.length, text.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Decrypts a body; a wrong key or a tampered body (MAC mismatch) throws. */
    public static String decrypt(String password, String body) throws GeneralSecurityException {
        byte[] raw = Base64.getMimeDecoder().decode(body.trim());
        if (raw.length < 60 + 16) throw new GeneralSecurityException("body too short");
        byte[] key = key(password);
        byte[] iv = Arrays.copyOfRange(raw, 11, 27);
        byte[] mac = Arrays.copyOfRange(raw, 28, 60);
        byte[] text = Arrays.copyOfRange(raw, 60, raw.length);
        if (!MessageDigest.isEqual(mac, mac(key, text))) throw new GeneralSecurityException("bad mac");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(text), StandardCharsets.UTF_8);
    }
}
