package com.alteto.welfareassistant;

import android.os.Bundle;

import androidx.fragment.app.c;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends c implements OnMapReadyCallback {

    private GoogleMap googleMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().a(R.id.map);
        // Guards the main-thread rule for handing over the map callback.
        Preconditions.b("getMapAsync must be called on the main thread.");
        SupportMapFragment.zzb delegate = supportMapFragment.a;
        // This is getMapAsync(this): the callback is either handed to the delegate now or added to
        // its pending list.
        if (delegate.a != null) {
            delegate.a.a(this);
        } else {
            delegate.b.add(this);
        }
    }

    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Fixed marker at latitude -34, longitude 151; the camera update is built from the same
        // point.
        LatLng sydney=new LatLng(-34.0,151.0);
        MarkerOptions markerOptions = new MarkerOptions().a(sydney);
        markerOptions.a = "Marker in Sydney";
        this.googleMap.a(markerOptions);
        this.googleMap.a(CameraUpdateFactory.a(sydney));

    }

}
