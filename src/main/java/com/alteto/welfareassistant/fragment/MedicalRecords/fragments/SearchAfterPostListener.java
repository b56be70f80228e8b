/*
 * Success listener for a rating post. It reads the reply's "message" and passes it with
 * R.color.alert_info into the chained call. It then posts the host place's type and id to the
 * search endpoint on a new Volley queue and calls loadAssessment to refresh the averaged bars. The
 * search reply replaces fragment.reviews with a new list before parseReviews fills it and sets the
 * host's bottom rating bar. Neither follow-up request is sent unless the first reply parses and
 * contains "message".
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchAfterPostListener implements Response.Listener {
    final CommentsFragment fragment;

    public SearchAfterPostListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        String res = (String) response;

        // convert response into JSON object
        JSONObject resJson = null;
        try {
            resJson = new JSONObject(res);
            org.aviran.cookiebar2.b.a(fragment.getActivity()).b().c().a(3500L).a(resJson.getString("message")).a(R.color.alert_info).d();

            // reload the place from search to refresh its rating
            StringRequest joinGroup = new StringRequest(Request.Method.POST, "https://backend.example/api/search",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            String res = (String) response;
                            // A fresh list on each reply means reviews.get(0) in parseReviews
                            // reads this search's entry, not an earlier one.
                            fragment.reviews = new ArrayList<>();
                            CommentsFragment.parseReviews(fragment, res);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // send place type and id
                    params.put("params[1]", ((PlacesPagesActivity) fragment.getActivity()).place.mainClientType);
                    params.put("id", ((PlacesPagesActivity) fragment.getActivity()).place.placeId);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // These headers replace the defaults; unlike the other requests, this one
                    // sends no JSON Accept header.
                    headers.put("Version", "1");
                    headers.put("X-Requested-With", "XMLHttpRequest");
                    return headers;
                }
            };

            // add the request
            Volley.newRequestQueue(fragment.getActivity()).add(joinGroup);


            // Runs right after the search is queued, without waiting for it, so both requests are
            // in flight together.
            fragment.loadAssessment();


        } catch (JSONException pe) {
            // On this path neither the search nor loadAssessment is started.
            pe.printStackTrace();
            return;
        }
    }
}
