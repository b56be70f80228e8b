/*
 * Shows the medical-center sign-in form: newInstance creates the fragment with no arguments, and
 * onCreateView inflates fragment_medical_center_part and keeps its two inputs in package-visible
 * fields.
 */
package com.alteto.welfareassistant.activity.LoginPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alteto.welfareassistant.R;

/**
 * Medical-center sign-in form: a phone field and a alteto code field, with no listeners.
 */
public final class MedicalCenterLoginFragment extends Fragment {
    /**
     * Null until onCreateView runs; each new inflation replaces them with the current view's
     * inputs.
     */
    EditText phoneField, altetoCodeField;

    public static MedicalCenterLoginFragment newInstance() {
        MedicalCenterLoginFragment fragment = new MedicalCenterLoginFragment();
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
// Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.fragment_medical_center_part, container, false);

        // The ids are looked up in the freshly inflated view rather than the activity, since
        // inflate was called with attachToRoot false and the view is not in container yet.
        phoneField = customView.findViewById(R.id.login_medical_center_phone);
        altetoCodeField = customView.findViewById(R.id.login_alteto_code);

        return customView;
    }
}
