/*
 * Groups the context, user prefs and header helper that the avatar request and the avatar response
 * listener read through package-private fields.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;

import com.alteto.welfareassistant.prefs.UserPrefs;

public final class AvatarRepository {

    AppUtils authHeaders;
    UserPrefs userPrefs;
    public Context context;

    public AvatarRepository(Context context) {
        this.context = context;
        userPrefs = new UserPrefs(context);
        authHeaders = new AppUtils(context);
    }

}
