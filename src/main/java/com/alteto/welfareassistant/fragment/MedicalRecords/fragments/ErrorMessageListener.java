/*
 * Error listener for posts. When the failure carries an HTTP 401 response with a body, it parses
 * the body as JSON and, if a "message" field exists, passes that text with R.color.alert_info into
 * the chained call on the fragment's activity. Every other error is dropped without any action.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alteto.welfareassistant.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorMessageListener implements Response.ErrorListener {

    final CommentsFragment fragment;

    public ErrorMessageListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // show the server message of an unauthorized response
        if (error.networkResponse != null && error.networkResponse.data != null && error.networkResponse.statusCode == 401) {
            // new String decodes the bytes with the platform default charset, which is UTF-8 on
            // Android.
            String message = extractField(new String(error.networkResponse.data), "message");
            if (message != null) {
                org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c().a(3500L).a(message).a(R.color.alert_info).d();
            }
        }
    }

    /**
     * Returns null for a body that is not JSON or lacks the field, such as an HTML error page; the
     * null skips the call above.
     */
    private static String extractField(String res, String errField) {
        try {
            final JSONObject resJ = new JSONObject(res);
            return resJ.getString(errField);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
