/*
 * Renders map cluster items for a Google Maps ClusterManager as category icons. The constructor
 * prepares an IconGenerator with a bold white 10sp SquareTextView over a hospital drawable. Before
 * each item is rendered, its marker gets the item's zIndex as its title. After rendering, the icon
 * is redrawn from AppUtils.getCategoryIcon at 45dp, or at 55dp with a dark overlay when the public
 * selectedId equals that item's zIndex. Changing selectedId does not redraw markers already shown;
 * they change only when the item is rendered again.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.model.MapMarker;

import java.util.ArrayList;

public final class ClusterIconRenderer extends DefaultClusterRenderer<MapMarker> {
    private Context context;
    private float density;
    private GoogleMap map;
    private IconGenerator iconGenerator;
    private ClusterManager<MapMarker> clusterManager;
    public ArrayList<ClientModel> items;
    /**
     * -1 means no selection, unless some item has zIndex -1; onClusterItemRendered compares this
     * value with each item's zIndex.
     */
    public int selectedId = -1;
    private boolean animated;

    public ClusterIconRenderer(Context context, GoogleMap map, ClusterManager<MapMarker> clusterManager) {

        super(context, map, clusterManager);
        this.map = map;
        this.context = context;
        this.animated = true;

        // Pixels per dp, used to turn the text padding into pixels.
        density = context.getResources().getDisplayMetrics().density;

        iconGenerator = new IconGenerator(context);
        SquareTextView textView = new SquareTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // IconGenerator finds the view with this id and writes into it the text passed to
        // makeIcon.
        textView.setId(R.id.amu_text);
        // 6dp in pixels: at density 2.0 this is 12 px, and the int cast truncates 6 × 1.75 = 10.5
        // down to 10.
        int twelve = (int) (6 * density);
        textView.setPadding(twelve, twelve, twelve, twelve);
        iconGenerator.setContentView(textView);
        iconGenerator.setBackground(this.context.getResources().getDrawable(R.drawable.ic_hospital_icon));
        this.clusterManager = clusterManager;
    }


    @Override
    protected void onBeforeClusterItemRendered(MapMarker item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        // The title carries the item's zIndex as text, for example "7", the same number selectedId
        // is compared with.
        markerOptions.title(String.valueOf(item.zIndex));
    }


    // Draws the category icon, larger and darkened when the item is the selected one.
    @Override
    public void onClusterItemRendered(MapMarker clusterItem, Marker marker) {
        Context context = this.context;
        Bitmap bitmapMarker = null;
        boolean isSelected = selectedId == clusterItem.zIndex;
        final int iconResId = AppUtils.getCategoryIcon(clusterItem.category);

        Drawable shape = context.getDrawable(iconResId);
        // Size in dp, used for both sides, so icons are square and the drawable is stretched to
        // fit.
        int height = isSelected ? 55 : 45;
        int defaultHeight = (int) AppUtils.dpToPx(height, this.context);
        int defaultWidth = (int) AppUtils.dpToPx(height, this.context);

        // Bounds must be set before draw; a drawable's default bounds are empty and would draw
        // nothing.
        shape.setBounds(0, 0, defaultWidth, defaultHeight);

        bitmapMarker = Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.ARGB_8888);

        if (isSelected) {
            // A Canvas can only draw into a mutable bitmap, so a mutable copy replaces the created
            // one if needed.
            if (!bitmapMarker.isMutable()) {
                bitmapMarker = bitmapMarker.copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas canvas = new Canvas(bitmapMarker);
            shape.draw(canvas);
            // Black at alpha 0x42 (66 of 255, about 26%). SRC_ATOP paints it only over pixels the
            // icon already covers, so the shape darkens while transparent areas stay clear.
            canvas.drawColor(0x42000000, PorterDuff.Mode.SRC_ATOP);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapMarker));

        } else {
            Canvas canvas = new Canvas(bitmapMarker);
            shape.draw(canvas);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapMarker));
        }
    }


    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<MapMarker> listener) {
        super.setOnClusterItemClickListener(listener);
    }
}
