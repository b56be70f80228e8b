/*
 * Handles a failed places request for PlacesFragment by logging the Volley error and switching the
 * screen from the list to the no-data text.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorListener
        implements Response.ErrorListener {

    ErrorListener(PlacesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        Log.i("bookmarkerr", volleyerror.toString());
        // Reverses the visibility set in onCreateView, so the empty-state text replaces the list.
        fragment.noDataText.setVisibility(View.VISIBLE);
        fragment.recyclerView.setVisibility(View.GONE);
    }

    private final PlacesFragment fragment;
}
