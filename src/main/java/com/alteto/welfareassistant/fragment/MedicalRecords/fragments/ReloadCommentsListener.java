/*
 * Success listener for a comment post. It parses the reply as JSON, passes its "message" text with
 * R.color.alert_info into the chained call, and then calls loadComments to fetch the list again. A
 * reply that is not JSON or lacks "message" goes to the catch, which uses R.color.alert_danger and
 * skips the reload.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.Response;
import com.alteto.welfareassistant.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * shows the server message after a comment was posted
 * and reloads the comments
 * */
public final class ReloadCommentsListener implements Response.Listener {

    final CommentsFragment fragment;

    public ReloadCommentsListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        String res = (String) response;

        try {
            JSONObject ans = new JSONObject(res);

            org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c().a(3500L).a(ans.getString("message")).a(R.color.alert_info).d();
            // The reload runs only after "message" was read, so a malformed reply leaves the
            // current list in place.
            fragment.loadComments();

        } catch (JSONException pe) {
            pe.printStackTrace();
            org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c().a(3500L).a("خطا!").a(R.color.alert_danger).d();
        }
    }

}
