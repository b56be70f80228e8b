/*
 * Posts a form request for places related to the one the host activity shows, sending its place id
 * as place_id with the headers from AppUtils.getAjaxHeaders.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.utility.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

final class NearbyPlacesRequest extends StringRequest
{
    final NearbyPlacesFragment fragment;
    NearbyPlacesRequest(NearbyPlacesFragment nearbyplacesfragment, String s, Response.Listener listener, Response.ErrorListener errorListener)
    {
        // Because the method is POST, Volley calls getParams to form-encode the body.
        super(Method.POST, s, listener, errorListener);
        fragment = nearbyplacesfragment;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();


        // Volley calls this when it builds the POST body. It needs the host to be
        // PlacesPagesActivity, whose place is the one shown.
        params.put("place_id", ((PlacesPagesActivity) Objects.requireNonNull(fragment.getActivity())).place.placeId);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // The empty map is replaced at once by the map from AppUtils.getAjaxHeaders, which is
        // returned as it is.
        Map<String, String> params = new HashMap<>();
        params = AppUtils.getAjaxHeaders();

        return params;
    }
}
