/*
 * Shows a map screen. onCreate inflates the layout, finds the map fragment and asks it for the map
 * asynchronously. Once the map exists, onMapReady keeps it, adds a titled marker at (-34.0, 151.0)
 * and centers the camera there.
 */
package com.alteto.welfareassistant;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap googleMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Passing this registers onMapReady as the callback, so the googleMap field stays null
        // until the map is ready.
        supportMapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        LatLng sydney=new LatLng(-34.0,151.0);
        MarkerOptions markerOptions = new MarkerOptions().position(sydney);
        markerOptions.title("Marker in Sydney");
        this.googleMap.addMarker(markerOptions);
        // newLatLng only recenters the camera and leaves the zoom level as it was.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));

    }

}
