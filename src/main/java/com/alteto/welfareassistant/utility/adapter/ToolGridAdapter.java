/*
 * Fills a grid of tool tiles from Score entries, each tile taking its background colour, label and
 * icon from the entry at its position. The constructor passes the item count to the superclass and
 * creates a PreferenceStore. Method a binds one tile and attaches a tap handler that opens one of
 * four calculator activities chosen by the tile's position.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.Tools.BMI.BMICal;
import com.alteto.welfareassistant.activity.Tools.BMR.BMRCal;
import com.alteto.welfareassistant.activity.Tools.BodyFat.FatCal;
import com.alteto.welfareassistant.activity.Tools.CBR.CalorieBurnRate;
import com.alteto.welfareassistant.utility.PreferenceStore;
import com.alteto.welfareassistant.utility.model.Score;

import java.util.ArrayList;

public final class ToolGridAdapter extends co.ceryle.fitgridview.a_2 {
    private String message = "شما به این بخش دسترسی ندارید!";
    private ArrayList<Score> items;
    private Activity activity;
    private PreferenceStore preferenceStore;

    public ToolGridAdapter(Activity activity, ArrayList<Score> items) {
        // items.size() is evaluated once here, so the number handed to the superclass does not
        // follow later changes to the list.
        super(activity, items.size());
        this.activity = activity;
        this.items = items;
        preferenceStore = new PreferenceStore(activity);
    }


    @Override
    public final void a(final int position, View contentView) {
        LinearLayout linearLayout = contentView.findViewById(R.id.linOne);
        TextView textView = contentView.findViewById(R.id.txtOne);
        ImageView imageView = contentView.findViewById(R.id.imageView);
        Score item = items.get(position);
        // maxPoints is used as a colour int here and points as a drawable resource id below, so
        // each Score passed in must carry values of those kinds.
        linearLayout.setBackgroundColor(item.maxPoints);
        // Alpha 150 of 255 makes the tile background partly transparent. It applies to the
        // background drawable set by the previous call.
        linearLayout.getBackground().setAlpha(150);
        textView.setText(item.label);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Position 0 opens BMICal, 1 opens FatCal, 2 opens CalorieBurnRate and 3 opens
                // BMRCal; any other position does nothing. The order of items must therefore match
                // this mapping.
                if (position == 0) {
                    Intent intent = new Intent(activity, BMICal.class);
                    v.getContext().startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(activity, FatCal.class);
                    v.getContext().startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(activity, CalorieBurnRate.class);
                    v.getContext().startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(activity, BMRCal.class);
                    v.getContext().startActivity(intent);
                }
            }
        });
        imageView.setBackgroundResource(item.points);


    }
}
