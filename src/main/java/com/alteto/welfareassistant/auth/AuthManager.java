package com.alteto.welfareassistant.auth;

import android.content.Context;

import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.Volley.Controller;

/**
 * The user's sign-in state as the place requests need it: the login flag the application keeps
 * (MainActivity sets it from the session check), and the auth key stored in Hawk.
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
     * The key the places API knows the user by: the csrf token of the sign-in, which the app's other
     * place requests (folders, bookmarks, image comments) send as auth_key too. Null when none was stored.
     */
    public String getAuthKey() {
        return UserPrefs.getCsrfToken();
    }
}
