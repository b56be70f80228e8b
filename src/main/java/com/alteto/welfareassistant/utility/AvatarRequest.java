/*
 * Builds the Volley POST that asks the server for the avatar. Headers come from the repository's
 * header helper, and the body is a small JSON command encrypted with the user's stored code as
 * key.
 */
package com.alteto.welfareassistant.utility;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alteto.welfareassistant.prefs.UserPrefs;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AvatarRequest extends StringRequest {
    final AvatarRepository avatarRepository;

    public AvatarRequest(AvatarRepository avatarRepository, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.avatarRepository = avatarRepository;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are built on each call by the repository's shared helper rather than stored on
        // the request.
        return this.avatarRepository.authHeaders.getHeaders();
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // Before encryption, the plain body is always the JSON object {"get":"avatar"}.
        params.put("get", "avatar");

        String enc = null;
        try {
            enc = CryptoHelper.encrypt(UserPrefs.getMelliCode(), new JSONObject(params).toString());

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        Log.d("encrypted", enc);
        // String.getBytes() encodes the encrypted text with the platform default charset.
        return enc.getBytes();
    }

    @Override
    public final String getBodyContentType() {
        return "application/text";
    }
}
