/*
 * Shows the services already held on the host activity's place. The layout is inflated, fonts are
 * applied under its font root, and the list is handed to a ServiceAdapter in a vertical
 * RecyclerView. Nothing is fetched here, so the host must have its place filled before this view
 * is created. Every path leaves exactly one of the list and the no-data text visible.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.ServiceAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.EmptyModel;

import java.util.ArrayList;

/**
 * Lists the services of the place the host PlacesPagesActivity shows. Shows the no-data text
 * instead when that list is empty or cannot be read.
 */
public final class ServicesFragment2 extends Fragment {
    FontApplier fontHelper;

    RecyclerView recyclerView;
    ServiceAdapter serviceAdapter;
    Controller app;

    TextView FText;

    ArrayList<EmptyModel> services;
    EmptyModel selectedService;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        final Context context;
        final ViewGroup fontRoot;

        View rootView = inflater.inflate(R.layout.fragment_services_dr, group, false);
        // The context is kept in a local so the adapter below is built with the same one the fonts
        // used.
        fontHelper = new FontApplier(context = getContext());
        fontRoot = rootView.findViewById(R.id.layout_Root_font);
        fontHelper.applyFonts(fontRoot);

        FText = rootView.findViewById(R.id.no_data);

        recyclerView = rootView.findViewById(R.id.services_dr_recycler);
        // Starts in the has-data state; only the empty and failure paths below swap the two views.
        FText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);


        // This cast sits outside the try, so an Application that is not a Controller throws
        // ClassCastException instead of showing the empty state.
        app = (Controller) getActivity().getApplication();
        selectedService = new EmptyModel();
        services = new ArrayList<>();

        // Any failure here falls into the catch and shows the same empty state as an empty list.
        // That includes a host that is not PlacesPagesActivity or a null services list.
        try {
            if (((PlacesPagesActivity) getActivity()).place
                    .services.size() == 0) {
                Log.i("vvbbccqif", "s ");
                FText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                Log.i("vvbbccqif", "a ");

                // The host's list is passed straight in with the tag "service"; the services field
                // declared above is not filled from it.
                serviceAdapter = new ServiceAdapter(
                        context,
                        ((PlacesPagesActivity) getActivity()).place
                                .services,
                        "service");

                // Only logs each entry; it changes nothing the list shows.
                for (int i = 0; i < ((PlacesPagesActivity) getActivity()).place
                        .services.size(); i++) {
                    Log.d("sdfsfdsssw", "" + ((PlacesPagesActivity) getActivity()).place
                            .services.get(i));
                }
                // A default LinearLayoutManager lays the items out vertically.
                recyclerView.setLayoutManager(new LinearLayoutManager(
                        getContext()));
                recyclerView.setAdapter(serviceAdapter);
            }
        } catch (Exception e) {
            Log.i("vvbbccqif", e.toString());
            FText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }
}
