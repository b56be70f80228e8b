package com.alteto.welfareassistant.auth;

import android.content.Context;

import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.Volley.Controller;

/**
 * The user's sign-in state as the place requests need it: the login flag the application keeps,
 * and the auth key stored in Hawk.
 */
public final class AuthManager {
    private final Context context;

    public AuthManager(Context context) {
        this.context = context;
    }

    public boolean isLoggedIn() {
        return ((Controller) context.getApplicationContext()).isLoggedIn;
    }

    /**
     * Null when no auth key was stored.
     */
    public String getAuthKey() {
        return UserPrefs.getAuthKey();
    }
}
