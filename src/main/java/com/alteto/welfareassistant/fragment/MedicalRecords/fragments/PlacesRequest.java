/*
 * POSTs a place id to the related-places endpoint for PlacesFragment and sends the shared ajax
 * headers with it. The id comes from the host activity's place when that activity is a
 * PlacesPagesActivity, and from the controller's current visit otherwise.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.utility.AppUtils;

import java.util.HashMap;
import java.util.Map;

final class PlacesRequest extends StringRequest {

    PlacesRequest(PlacesFragment fragment, String url, Response.Listener<String> listener,
                  Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public final Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Any exception here, including the failed cast when another activity hosts the fragment,
        // falls through to the current-visit id.
        try {
            map.put("place_id",
                    ((PlacesPagesActivity) fragment.getActivity()).place.placeId);
            return map;
        } catch (Exception e) {
            map.put("place_id", fragment.appController.currentVisit.placeId);
        }
        return map;
    }

    @Override
    public final Map<String, String> getHeaders()
            throws AuthFailureError {
        Map<String, String> map1 = new HashMap<>();
        // The headers come entirely from AppUtils.getAjaxHeaders.
        Map<String, String> map = AppUtils.getAjaxHeaders();
        return map;
    }

    private final PlacesFragment fragment;
}
