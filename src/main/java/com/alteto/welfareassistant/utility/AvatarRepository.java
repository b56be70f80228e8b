package com.alteto.welfareassistant.utility;

import android.content.Context;

import com.alteto.welfareassistant.prefs.UserPrefs;

/**
 * Bundles the context, preferences and header helper that the avatar request and its listeners
 * share.
 */
public final class AvatarRepository {

    AppUtils authHeaders;
    UserPrefs api;
    public Context context;

    public AvatarRepository(Context c) {
        context = c;
        api = new UserPrefs(context);
        authHeaders = new AppUtils(context);
    }

}
