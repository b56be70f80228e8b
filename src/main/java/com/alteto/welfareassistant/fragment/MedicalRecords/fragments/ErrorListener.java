package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A network or HTTP failure only swaps the list for the no-data text. The loading dialog and
 * requestDone are left unchanged.
 */
final class ErrorListener
        implements Response.ErrorListener {

    ErrorListener(PlacesFragment PlacesFragment) {
        literalthis = PlacesFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        Log.i("bookmarkerr", volleyerror.toString());
        literalthis.noDataText.setVisibility(View.VISIBLE);
        literalthis.recyclerView.setVisibility(View.GONE);
    }

    private final PlacesFragment literalthis;
}
