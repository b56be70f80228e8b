/*
 * Lists places related to the one the host activity shows. onCreateView sets up the recycler,
 * adapter and loading dialog, then posts a NearbyPlacesRequest. PlacesResponseListener fills
 * places and the other list fields of this fragment and attaches the adapter, while
 * PlacesErrorListener only logs. Tapping a row puts the list on the shared Controller application
 * object and opens PlacesPagesActivity at that position.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.RecyclerItemClickListener;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.adapter.EdibleSearchAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NearbyPlacesFragment extends Fragment
{
    private FontApplier fontHelper;
    RecyclerView places_toplist;
    private TextView no_data;
    /**
     * These working fields are written by PlacesResponseListener as it parses each place, and they
     * hold the lists of the place parsed most recently.
     */
    ArrayList<String> imageurls;
    /**
     * The adapter shows this list. It is passed by reference, so places the response listener adds
     * later appear after notifyDataSetChanged.
     */
    ArrayList<ClientModel> places;
    ClientModel place;
    JSONObject dat;
    Controller controller;
    EdibleSearchAdapter placesAdapter;
    private LinearLayoutManager layoutManager;
    ArrayList<String> tagIds;
    /**
     * The response listener cancels this dialog when parsing fails.
     */
    LoadingDialog progress;
    /**
     * Set true when a reply arrives and false if parsing it fails.
     */
    Boolean loaded;
    ArrayList<String> like;
    ArrayList<String> ids;
    ArrayList<String> captions;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_places_doctors, container, false);
        fontHelper = new FontApplier(getContext());
        fontHelper.applyFonts((ViewGroup) rootView.findViewById(R.id.layout_Root_font));
        // The application object must be Controller; it carries the places list and the
        // pageLoadIdle flag.
        controller = (Controller) getActivity().getApplication();
        places_toplist = rootView.findViewById(R.id.recycler_services_doctors);
        no_data = rootView.findViewById(R.id.no_data);
        place = new ClientModel();
        LoadingDialog.ProgressDialogBuilder progressBuilder = new LoadingDialog.ProgressDialogBuilder();
        progressBuilder.context = getActivity();
        progressBuilder.messageResId = R.string.wait;
        progress = progressBuilder.create();

        places = new ArrayList<ClientModel>();
        // The adapter is attached to the recycler only after a reply is fully parsed, so the list
        // is blank until then.
        placesAdapter = new EdibleSearchAdapter(places, getActivity(), false);
        layoutManager = new LinearLayoutManager(getContext());
        places_toplist.setLayoutManager(layoutManager);
        no_data.setVisibility(View.GONE);
        PlacesResponseListener responseListener = new PlacesResponseListener(this);
        PlacesErrorListener errorListener = new PlacesErrorListener(this);
        NearbyPlacesRequest request = new NearbyPlacesRequest(this, "https://places.example/api/related-places", responseListener, errorListener);
        // The request is queued at once, and it reads the place id from the host when Volley
        // builds the body.
        Volley.newRequestQueue(getContext()).add(request);
        places_toplist.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), places_toplist, new MainActivity.ClickListener()
                {
                    @Override
                    public boolean onClick(View v, int position)
                    {
                        // The list is put on Controller before the new screen starts, and the
                        // position extra indexes into that same list.
                        controller.services = places;
                        ImageView image = layoutManager.findViewByPosition(position).findViewById(R.id.adapter_client_search_image);
                        String desc = "";
                        // If the image has no content description, toString on null throws and is
                        // caught, which leaves desc as the empty string.
                        try
                        {
                            desc = image.getContentDescription().toString();
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        Intent i = new Intent(getActivity(), PlacesPagesActivity.class);
                        i.putExtra("position", position);
                        i.putExtra("contentdescription", desc);
                        i.putExtra("type", "normal");
                        startActivity(i);

                        // Returning true marks the tap as handled; long presses return false.
                        return true;
                    }

                    @Override
                    public boolean onLongClick(View v, int position)
                    {
                        return false;
                    }
                }
        ));
        return rootView;
    }


}
