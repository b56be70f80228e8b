/*
 * Handles a failed avatar request by doing nothing, so a Volley error leaves the stored avatar
 * image and URL prefs as they were.
 */
package com.alteto.welfareassistant.utility;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AvatarErrorListener implements Response.ErrorListener {
    final AvatarRepository avatarRepository;

    public AvatarErrorListener(AvatarRepository avatarRepository) {
        this.avatarRepository = avatarRepository;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
    }
}
