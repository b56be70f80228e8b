/*
 * Inflates the fragment_dozes layout and applies the app's fonts to it; it holds no data and sends
 * no requests.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;

public final class DozesFragment extends Fragment {
    FontApplier fontHelper;
    public DozesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dozes, container, false);
        fontHelper = new FontApplier(getContext());
        // The cast requires the layout_Root_font view in fragment_dozes to be a ViewGroup,
        // otherwise building the view fails with a ClassCastException.
        fontHelper.applyFonts((ViewGroup) view.findViewById(R.id.layout_Root_font));

        return view;
    }


}
