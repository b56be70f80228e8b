/*
 * Volley POST request that submits one comment. Its body carries the host's place id when the
 * fragment sits in PlacesPagesActivity, the fixed model value "place", the user's auth key when
 * logged in, and the comment text, and it asks for a JSON reply. Volley builds the params only
 * when it calls getParams, so the fragment's activity and login state are read at send time, not
 * at construction.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * request for posting a comment
 * */
public final class CommentRequest extends StringRequest {

    /**
     * Read again inside getParams, so the fragment must still be attached to an activity when the
     * queue sends this request.
     */
    final CommentsFragment fragment;

    final String text;

    public CommentRequest(CommentsFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, String commentString) {
        super(Method.POST, url, listener, errorListener);
        this.fragment = fragment;
        this.text = commentString;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // send the comment object id
        if (fragment.getActivity().getClass().getSimpleName().equals(PlacesPagesActivity.class.getSimpleName())) {
            // Hosts other than PlacesPagesActivity add no object_id, so the server then gets only
            // model, text and, when logged in, auth_key.
            params.put("object_id", ((PlacesPagesActivity) fragment.getActivity()).place.placeId);

        }
        params.put("model", "place");
        // send user authkey if available
        if (fragment.authManager.isLoggedIn()) {
            params.put("auth_key", fragment.authManager.getAuthKey());
        }

        // put the comment
        params.put("text", text);

        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
