package com.alteto.welfareassistant.utility.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Point for the map clustering library. zIndex and category are extra data that callers read
 * directly.
 */
public final class MapMarker implements ClusterItem {
    private LatLng position;
    private String title;
    private String snippet;
    public int zIndex;
    public String category;

    public MapMarker(LatLng position, String title, int zIndex, String category) {
        this.position = position;
        this.title = title;
        // No snippet is ever set, so getSnippet always returns null.
        this.snippet = null;
        this.zIndex = zIndex;
        this.category = category;
    }

    @Override
    public final LatLng getPosition() {
        return position;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getSnippet() {
        return snippet;
    }

}
