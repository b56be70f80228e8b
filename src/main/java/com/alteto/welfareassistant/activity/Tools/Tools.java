/*
 * Shows the health tools as a grid of four tiles, plus a back control. onCreate builds a fixed
 * list of Score items and hands it to ToolGridAdapter for the FitGridView. It then applies fonts
 * and makes the back ripple close the activity.
 */
package com.alteto.welfareassistant.activity.Tools;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import co.ceryle.fitgridview.FitGridView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.adapter.ToolGridAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Score;

import java.util.ArrayList;

public class Tools extends BaseActivity {

    FitGridView gridView;
    ArrayList<Score> items;
    private FontApplier fontHelper;
    private MaterialRippleLayout backRipple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        gridView = findViewById(R.id.tools_gridView);
        // Tiles appear in insertion order: BMI, body fat percentage, fat burning rate, then basal
        // metabolic rate (BMR).
        items = new ArrayList<Score>();

        // Each Score here describes a tile: label is its caption, points a drawable resource id,
        // and maxPoints an ARGB colour from Color.rgb, for example 23, 40, 58 for the BMI tile.
        Score temp = new Score();
        temp.label="شاخص توده بدن (\u200cBMI)";
        temp.points=R.drawable.bmical;
        temp.maxPoints= Color.rgb(23,40,58);
        items.add(temp);

        temp = new Score();
        temp.label="درصد چربی بدن";
        temp.maxPoints= Color.rgb(45,124,112);
        temp.points=R.drawable.bodyfaticon;
        items.add(temp);

        temp = new Score();
        temp.label="نرخ چربی سوزی";
        temp.maxPoints= Color.rgb(209,73,72);
        temp.points=R.drawable.cbr;
        items.add(temp);


        temp = new Score();
        temp.label="میزان متابولیسم پایه (BMR)";
        temp.maxPoints= Color.rgb(224,145,66);
        temp.points=R.drawable.bmr;
        items.add(temp);




        gridView.setFitGridAdapter(new ToolGridAdapter(this, items));

        // Initialize fonts
        fontHelper = new FontApplier(getBaseContext());
        ViewGroup viewGroup = findViewById(R.id.dialog_layout_font);
        fontHelper.applyFonts(viewGroup);

        backRipple = findViewById(R.id.tools_rippBack);
        // Tapping the back ripple only finishes this activity.
        backRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
