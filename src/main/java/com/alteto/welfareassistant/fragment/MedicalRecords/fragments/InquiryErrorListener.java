/*
 * Reports a failed inquiry request by passing the fragment's current host activity, a 3500 ms
 * duration, a fixed message and the alert_danger colour through the chain of calls on the
 * cookiebar2 class b.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alteto.welfareassistant.R;

import org.aviran.cookiebar2.b;

final class InquiryErrorListener implements Response.ErrorListener
{
    final InquiryFragment fragment;
    InquiryErrorListener(InquiryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        b.a(fragment.getActivity()).b().c().a(3500L)
                .a("خطا در دریافت اطلاعات")
                .a(R.color.alert_danger).d();


    }
}
