/*
 * Opens one of five tool activities from cards in a single layout: CalorieBurnRate, BMRCal,
 * FatCal, BMICal and DiseaseRecognizer. Each card's click handler starts its activity with a plain
 * Intent that carries no extras and waits for no result. The view is inflated once and cached, so
 * later onCreateView calls return it without binding listeners again.
 */
package com.alteto.welfareassistant.fragment.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.DiseaseRecognizer.DiseaseRecognizer;
import com.alteto.welfareassistant.activity.Tools.BMI.BMICal;
import com.alteto.welfareassistant.activity.Tools.BMR.BMRCal;
import com.alteto.welfareassistant.activity.Tools.BodyFat.FatCal;
import com.alteto.welfareassistant.activity.Tools.CBR.CalorieBurnRate;

public final class HealthToolsFragment extends Fragment {

    private View cvFatBurn;
    private View cvMetabolism;
    private View cvBmi;
    private View cvFatPercent;
    private View cvDiseaseRecognizer;

    private View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        // rootView survives view recreation, so the cards are looked up and bound only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.widget_fragment, group, false);

            cvFatBurn = rootView.findViewById(R.id.cv_fat_burn);
            cvMetabolism = rootView.findViewById(R.id.cv_metabolism);
            cvFatPercent = rootView.findViewById(R.id.cv_fat_percent);
            cvBmi = rootView.findViewById(R.id.cv_bmi);
            cvDiseaseRecognizer = rootView.findViewById(R.id.cv_disease_recognizer);

            // cv_fat_burn opens CalorieBurnRate and cv_metabolism opens BMRCal; the other three
            // cards open the tool their ID names.
            cvFatBurn.setOnClickListener(this::openCalorieBurnRate);
            cvMetabolism.setOnClickListener(this::openBmrCalculator);
            cvFatPercent.setOnClickListener(this::openFatCalculator);
            cvBmi.setOnClickListener(this::openBmiCalculator);
            cvDiseaseRecognizer.setOnClickListener(this::openDiseaseRecognizer);
        }
        return rootView;
    }

    /**
     * The open methods differ only in the target class; none passes data to the started activity.
     */
    private void openCalorieBurnRate(View v) {
        Intent intent = new Intent(getActivity(), CalorieBurnRate.class);
        startActivity(intent);
    }

    private void openBmrCalculator(View v) {
        Intent intent = new Intent(getActivity(), BMRCal.class);
        startActivity(intent);
    }

    private void openFatCalculator(View v) {
        Intent intent = new Intent(getActivity(), FatCal.class);
        startActivity(intent);
    }

    private void openBmiCalculator(View v) {
        Intent intent = new Intent(getActivity(), BMICal.class);
        startActivity(intent);
    }

    private void openDiseaseRecognizer(View v) {
        Intent intent = new Intent(getActivity(), DiseaseRecognizer.class);
        startActivity(intent);
    }
}
