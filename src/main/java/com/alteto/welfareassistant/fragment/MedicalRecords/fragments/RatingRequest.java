/*
 * POST request that submits four category ratings. It sends place_id for PlacesPagesActivity
 * hosts, the auth key when logged in, and decor, service, food and value exactly as passed in,
 * with a JSON Accept header. Volley assembles the params only when it asks for them, so the
 * fragment must still be attached and its authManager set by then.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;

import java.util.HashMap;
import java.util.Map;

public final class RatingRequest extends StringRequest {
    final CommentsFragment fragment;
    final String decor;
    final String service;
    final  String food;
    final  String value;
    /**
     * The ratings are stored as the caller's strings and sent without any parsing or range check.
     */
    public RatingRequest(CommentsFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener,
            String decorRating, String serviceRating,String foodRating,String valueRating) {
        super(Request.Method.POST, url, listener, errorListener);
        this.fragment = fragment;
        this.decor = decorRating;
        this.service = serviceRating;
        this.food = foodRating;
        this.value = valueRating;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // send place id

        if (fragment.getActivity().getClass().getSimpleName().equals(PlacesPagesActivity.class.getSimpleName())) {
            // Other hosts send no place_id, so the server receives only the ratings and, if
            // present, the auth key.
            params.put("place_id", ((PlacesPagesActivity) fragment.getActivity()).place.placeId);

        }


        // send user authkey if available
        if (fragment.authManager.isLoggedIn()) {
            // Omitted for logged-out users, so the post then carries no auth_key field.
            params.put("auth_key", fragment.authManager.getAuthKey());
        }

        // put the rating
        params.put("decor", decor);
        params.put("service",service);
        params.put("food", food);
        params.put("value",value);

        return params;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
