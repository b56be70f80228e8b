/*
 * Builds the content of a map marker's info window from one client model. It inflates a custom
 * layout, applies the app fonts to it, and fills in the client's name and a local-format phone
 * number. The same client is shown for whichever marker is tapped, because the marker argument is
 * not read.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;

// Shows the client's name and phone number in a custom marker info view.
public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;
    private ClientModel place;
    private TextView titleView, phoneView;
    private FontApplier fontApplier;

    public MarkerInfoWindowAdapter(Context context, ClientModel place) {
        this.context = context;
        this.place = place;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null lets the map keep its default window frame and ask getInfoContents for
        // the inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        View view =
                activity.getLayoutInflater().inflate(R.layout.map_custom_infowindow, null);
        titleView = view.findViewById(R.id.marker_title);
        phoneView = view.findViewById(R.id.marker_phone);

        fontApplier = new FontApplier(context);
        fontApplier.applyFonts(view.findViewById(R.id.parent_map_custom));

        if (place != null) {

            titleView.setText(place.name);
            // Every +98 becomes 0, so +98123 is shown as 0123.
            final String phone = place.phoneNumber.replace("+98", "0");
            phoneView.setText(phone);


        }

        return view;
    }
}
