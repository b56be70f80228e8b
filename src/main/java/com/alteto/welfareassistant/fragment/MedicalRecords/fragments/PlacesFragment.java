/*
 * Shows a list of related places fetched from the backend and opens a detail screen when a row is
 * tapped. onCreateView inflates the layout and builds the loading dialog, the empty places list
 * and its adapter. It then sends a PlacesRequest whose ResponseListener and ErrorListener read and
 * write this fragment's package-private fields. ResponseListener attaches the adapter to the
 * RecyclerView only after the reply has been parsed. A tap puts the same places list on the
 * application controller and sends the tapped position to the opened activity.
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

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.RecyclerItemClickListener;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.EdibleSearchAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PlacesFragment
        extends Fragment {

    /**
     * Scratch model that ResponseListener replaces with a fresh instance for each place it parses;
     * the instance created in onCreateView is never added to the list.
     */
    ClientModel place;
    Controller appController;
    EdibleSearchAdapter adapter;
    JSONObject currentItem;
    /**
     * The list passed to the adapter; ResponseListener appends to it and the click handler
     * publishes it on the controller.
     */
    ArrayList<ClientModel> places;
    ArrayList<String> imageUrls;
    ArrayList<String> imageIds;
    ArrayList<String> imageCaptions;
    ArrayList<String> imageLikeCounts;
    ArrayList<String> typeIds;
    RecyclerView recyclerView;
    TextView noDataText;
    LoadingDialog progressDialog;
    private FontApplier fontHelper;
    /**
     * Set true when a reply arrives and false when parsing it fails; it stays null until a reply
     * arrives.
     */
    Boolean requestDone;
    private LinearLayoutManager layoutManager;

    public PlacesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_places_doctors, container,
                false);
        fontHelper = new FontApplier(getContext());
        ViewGroup rootLayout = rootView.findViewById(R.id.layout_Root_font);
        fontHelper.applyFonts(rootLayout);
        // The application object is cast to Controller; ResponseListener and PlacesRequest reach
        // shared state through this reference.
        appController = (
                Controller) getActivity().
                getApplication();

        recyclerView = rootView.findViewById(R.id.recycler_services_doctors);
        noDataText = rootView.findViewById(R.id.no_data);

        place = new ClientModel();

        LoadingDialog.ProgressDialogBuilder builder = new LoadingDialog.ProgressDialogBuilder();
        builder.context = getActivity();
        builder.messageResId = R.string.wait;
        progressDialog = builder.create();

        places = new ArrayList<>();

        adapter = new EdibleSearchAdapter(places, getActivity(),
                false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The list starts visible; the listeners flip this when the reply is empty or fails.
        recyclerView.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);

        Response.Listener<String> responseListener = new ResponseListener(this);

        Response.ErrorListener errorListener = new ErrorListener(this);

        StringRequest places_request = new PlacesRequest(this, "https://backend.example/api/related-places",
                responseListener, errorListener);

        // A new request queue is created each time the view is created, and the reply goes to the
        // listeners built above.
        Volley.newRequestQueue(getContext()).add(places_request);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new MainActivity.ClickListener() {
            @Override
            public boolean onClick(View view, int position) {
                // Publishes the list on the controller alongside the position extra sent below.
                appController.services = places;
                ImageView imageview = layoutManager.findViewByPosition(position).findViewById(R.id.adapter_client_search_image);
                String url;
                try {
                    // The row image's content description is passed on; if it is null, toString
                    // throws and the url falls back to an empty string.
                    url = imageview.getContentDescription().toString();
                } catch (Exception e) {
                    url = "";
                    e.printStackTrace();
                }

                Intent intent = new Intent(getActivity(),
                        PlacesPagesActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("contentdescription", url);
                intent.putExtra("type", "normal");
                startActivity(intent);

                return true;
            }

            @Override
            public boolean onLongClick(View view, int position) {

                // Long presses are not consumed.
                return false;
            }
        }));

        return rootView;
    }
}
