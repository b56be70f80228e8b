/*
 * Reads the services list of the place held by the host PlacesPagesActivity once, when the view is
 * built. It then either lists the tags through ServiceAdapter, with this fragment as the adapter's
 * listener, or shows the no-data view when the list is empty. Nothing refreshes the list after
 * that, so changes to the place's services appear only when the view is rebuilt.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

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
 * Lists the service tags of the place PlacesPagesActivity shows.
 */
public final class ServicesFragment extends Fragment implements ServiceAdapter.ServicesAdapterListener
{
    FontApplier fontHelper;
    RecyclerView recycler_view;
    ServiceAdapter mAdapterTag;
    ArrayList<String> mDataSetTag;
    EmptyModel myDataSource;
    Controller controller;
    TextView noData;

    public ServicesFragment()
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
        View view = inflater.inflate(R.layout.fragment_services_dr, container, false);

        fontHelper = new FontApplier(getContext());
        fontHelper.applyFonts((ViewGroup) view.findViewById(R.id.layout_Root_font));
        recycler_view =  view.findViewById(R.id.services_dr_recycler);
        noData =  view.findViewById(R.id.no_data);

        // The list starts visible, and the branches below switch to the no-data view when needed.
        noData.setVisibility(View.GONE);
        recycler_view.setVisibility(View.VISIBLE);
        // The application object must be Controller, or this cast throws before the try block is
        // reached.
        controller = ((Controller)getActivity().getApplication());
        myDataSource = new EmptyModel();
        mDataSetTag = new ArrayList<String>();

        try
        {
            Log.i("vvbbcc","saalam");
            if (((PlacesPagesActivity) getActivity()).place.services.size()==0)
            {
                noData.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.GONE);
            }
            else
            {
                // The adapter is given the place's services list itself, along with the mode
                // string dr_service.
                mAdapterTag = new ServiceAdapter(getContext(), ((PlacesPagesActivity) getActivity()).place.services, "dr_service");
                // Setting the listener lets ServiceAdapter call back into this fragment through
                // ServicesAdapterListener.
                mAdapterTag.listener = this;

                recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
                recycler_view.setAdapter(mAdapterTag);
            }
        } catch (Exception e)
        {
            Log.i("vvbbcc",e.toString());
            noData.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
        }


        return view;
    }

}
