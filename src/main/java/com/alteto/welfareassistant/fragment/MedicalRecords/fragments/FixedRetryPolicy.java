/*
 * Volley retry policy that reports a 30000 ms timeout. Its retry prints the trace and rethrows the
 * error, so a request using it gets one attempt and any failure goes straight to its error
 * listener.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/*
 * retry policy with a fixed 30 second timeout
 * */
public final class FixedRetryPolicy implements RetryPolicy {

    /**
     * Stored but never read by this policy.
     */
    final CommentsFragment fragment;

    public FixedRetryPolicy(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCurrentTimeout() {
        return 30000;
    }

    @Override
    public int getCurrentRetryCount() {
        return 30000;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        error.printStackTrace();
        throw error;
    }
}
