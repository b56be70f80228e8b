/*
 * Shows the insurance sign-in form with melliCodeField and empCodeField. onCreateView inflates the
 * layout and keeps both inputs in package-visible fields. It also listens on empCodeField, so
 * finishing input there asks the host LoginActivity to show its bank selection dialog.
 */
package com.alteto.welfareassistant.activity.LoginPage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alteto.welfareassistant.R;

import java.util.Objects;

public final class InsuranceLoginFragment extends Fragment {
    EditText melliCodeField, empCodeField;

    public static InsuranceLoginFragment newInstance() {
        InsuranceLoginFragment fragment = new InsuranceLoginFragment();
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
        View customView = inflater.inflate(R.layout.fragment_insurance_part, container, false);

        melliCodeField = customView.findViewById(R.id.insurance_login_edtMelliCode);
        empCodeField = customView.findViewById(R.id.insurance_login_edtEmpCode);

        // The host must be a LoginActivity and the fragment must be attached: the cast fails for
        // any other host, and requireNonNull throws if getActivity returns null.
        empCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Search or Done from the keyboard, or an Enter key-down, counts as submit and
                // returns true to consume the event; any other action returns false and keeps the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((LoginActivity) Objects.requireNonNull(getActivity())).showBankSelectDialog();
                    return true;
                }
                return false;
            }
        });

        return customView;
    }
}
