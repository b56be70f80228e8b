/*
 * Shows the doctor sign-in form as a fragment: newInstance creates it with no arguments, and
 * onCreateView inflates fragment_doctor_part and keeps its phone and code inputs in
 * package-visible fields.
 */
package com.alteto.welfareassistant.activity.LoginPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alteto.welfareassistant.R;

public final class DoctorLoginFragment extends Fragment {
    /**
     * Both stay null until onCreateView runs, and each new inflation of the view reassigns them.
     */
    EditText phoneField, codeField;

    public static DoctorLoginFragment newInstance() {
        DoctorLoginFragment fragment = new DoctorLoginFragment();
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
        View customView = inflater.inflate(R.layout.fragment_doctor_part, container, false);

        phoneField = customView.findViewById(R.id.login_doctor_phone);
        codeField = customView.findViewById(R.id.login_doctor_code);

        return customView;
    }
}
