/*
 * Logs a failed places request under the tag bookmarkerr and does nothing else, so the adapter is
 * not attached and the loading dialog is left untouched.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PlacesErrorListener implements Response.ErrorListener
{
    final NearbyPlacesFragment fragment;

    PlacesErrorListener(NearbyPlacesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        Log.i("bookmarkerr",volleyerror.toString());
    }


}
