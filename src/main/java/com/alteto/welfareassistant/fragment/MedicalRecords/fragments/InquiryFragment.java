/*
 * Shows the user's name from preferences and, on each press of the inquiry button, posts an
 * InquiryRequest through Volley. The request, its response listener and its error listener each
 * hold this fragment and read its userPrefs, appUtils and numberEditText, so these fields are the
 * state they share. The host must be MedicineDetailsActivity, whose item fields supply the item
 * data for the request.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.fragment.MedicalRecords.MedicineDetailsActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.prefs.UserPrefs;

public final class InquiryFragment extends Fragment
{
    TextView nameTextView;
    FontApplier fontHelper;
    Button inqueryBtn;
    EditText numberEditText;
    UserPrefs userPrefs;
    AppUtils appUtils;

    public InquiryFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_inquiry, container, false);

        fontHelper = new FontApplier(getContext());
        fontHelper.applyFonts((ViewGroup) view.findViewById(R.id.layout_Root_font));

        // The request and response classes read userPrefs and appUtils from this fragment, so both
        // must be set before the button can be pressed.
        userPrefs = new UserPrefs(getContext());
        appUtils = new AppUtils(getContext());

        nameTextView = view.findViewById(R.id.name);
        inqueryBtn = view.findViewById(R.id.inquiry);
        numberEditText = view.findViewById(R.id.number);
        // The name is read once, when the view is built, so later changes to the stored name
        // appear only after the view is recreated.
        nameTextView.setText(userPrefs.getFirstName() + " " + userPrefs.getLastName());
        inqueryBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each press builds a new request, so two presses send two inquiries; the count is
                // read from numberEditText when Volley asks for the body, not at the press.
                InquiryRequest inquiryRequest = new InquiryRequest(InquiryFragment.this, "https://inquiry.example/mobile/inqueryitem/inquery_query", new InquiryResponseListener(InquiryFragment.this), new InquiryErrorListener(InquiryFragment.this));
                // The timeout is 60000 ms with one retry; before the retry the timeout grows by
                // itself times DEFAULT_BACKOFF_MULT, so 1.0 gives 120000 ms.
                inquiryRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(getContext()).add(inquiryRequest);

            }
        });
        ((MedicineDetailsActivity) getActivity()).getItemFields().get(0);
        return view;
    }
}
