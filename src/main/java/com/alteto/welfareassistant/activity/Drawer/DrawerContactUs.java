/*
 * Shows a portrait-locked screen with one justified paragraph in the IRANSans asset font and a
 * text view holding a fixed version string. The toolbar and its back arrow are set up through
 * AppUtils.
 */
package com.alteto.welfareassistant.activity.Drawer;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.codesgood.views.JustifiedTextView;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.AppUtils;

public class DrawerContactUs extends BaseActivity {
    JustifiedTextView paragraphView;
    TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_contact_us);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        paragraphView = findViewById(R.id.tv_justified_paragraph);
        paragraphView.setTypeface(Typeface.createFromAsset(this.getAssets(), "IRANSans.ttf"));

        versionView = findViewById(R.id.version);

        // The version shown is this literal rather than a value read at runtime, so changing the
        // app's version leaves this text unchanged.
        versionView.setText("2.0.0");
        AppUtils.applyToolbar(this, false, "درباره ما");
        AppUtils.setupBackArrow(this);
    }
}
