/*
 * Volley error listener that does nothing with the error; the fragment it stores is never read.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyErrorListener implements Response.ErrorListener {

    final CommentsFragment fragment;

    public EmptyErrorListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // errors are ignored
    }
}
