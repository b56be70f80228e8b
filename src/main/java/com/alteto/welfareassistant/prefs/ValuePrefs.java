/*
 * Keeps app-wide values in the private "Values" preferences file, using one editor created at
 * construction, and each setter commits immediately. Missing keys get per-getter defaults: 0 for
 * the code expiry time, code length and age, "nan" for gender, null for the last-updated time, and
 * true for the kharej takalof status. The first-update flag's default is computed by
 * AES-encrypting "-" with a fixed password, so an unset flag reads back as that ciphertext.
 */
package com.alteto.welfareassistant.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alteto.welfareassistant.utility.AppUtils;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;

public final class ValuePrefs {

    private final String lastUpdatedTimeKey = "last_updated_time";
    private final String ageKey = "age";
    private final String genderKey = "gender";
    private AppUtils appUtils;
    private Context context;
    private String prefsName = "Values";

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public ValuePrefs(final Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();

        appUtils = new AppUtils(this.context);
    }


    // first_update_data
    public final String getFirstUpdateFlag() {

        String encryptedPrefDefValueFlag = null;
        try {
            // The encryption runs again on every call. If it throws, the default stays null, and
            // an unset flag then reads back as null.
            encryptedPrefDefValueFlag = AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", "-");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }


        // The computed default is used only when no flag has been stored.
        return prefs.getString("flag_first_update_data", encryptedPrefDefValueFlag);
    }
    public final void setFirstUpdateFlag(final String flag) {
        editor.putString("flag_first_update_data",flag);
        editor.commit();
    }

    // return Kharej_takalof
    public final boolean getKharejTakalofStatus() {
        // Defaults to true, so the status counts as on until something writes the key.
        return prefs.getBoolean("kharej_takalof_status", true);
    }

    // return expire time active code
    public final Long getExpireTimeActiveCode() {
        // Returns 0 when no expiry has been saved.
        return prefs.getLong("expire_time_active_code", 0L);
    }
    public final void setExpireTimeActiveCode(final Long time) {
        // putLong takes a primitive, so passing a null Long here throws NullPointerException
        // during unboxing.
        editor.putLong("expire_time_active_code",time);
        editor.commit();
    }

    // return active code length
    public final int getActiveCodeLength() {
        // A result of 0 means no length has been stored yet.
        return prefs.getInt("active_code_length", 0);
    }
    public final void setActiveCodeLength(final int codeLength) {
        editor.putInt("active_code_length",codeLength);
        editor.commit();
    }

    // get last updated time
    public final String getLastUpdatedTime() {
        // Returns null when no time has been stored, and this class never writes the key.
        return prefs.getString(lastUpdatedTimeKey, null);
    }

    // return user age
    public final int getAge() {
        return prefs.getInt(ageKey, 0);
    }

    // return user gender
    public final String getGender() {
        // "nan" marks an unset gender.
        return prefs.getString(genderKey,"nan");
    }
    public final void setGender(final String gender) {
        editor.putString(genderKey,gender);
        editor.commit();
    }

    // clear all values
    public final void clear(){
        // Removes every key, including the first-update flag, so the next getFirstUpdateFlag call
        // returns the encrypted default again.
        editor.clear();
        editor.commit();
    }

    private String defaultCodeLength = "8";
    private boolean pendingFlag=false;
}
