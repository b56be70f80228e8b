/*
 * Shows a portrait-locked screen with two justified text blocks from the layout, both drawn in the
 * IRANSans font loaded from the app assets. The toolbar and its back arrow are set up through
 * AppUtils.
 */
package com.alteto.welfareassistant.activity.Drawer;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;

import com.codesgood.views.JustifiedTextView;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.AppUtils;

public class DrawerAboutUs extends BaseActivity {
    JustifiedTextView paragraphView;
    JustifiedTextView infoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_about_us);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        paragraphView = findViewById(R.id.tv_justified_paragraph);
        infoView = findViewById(R.id.info);
        // createFromAsset throws if IRANSans.ttf is absent from assets, and each call builds its
        // own Typeface from the same file.
        paragraphView.setTypeface(Typeface.createFromAsset(this.getAssets(), "IRANSans.ttf"));
        infoView.setTypeface(Typeface.createFromAsset(this.getAssets(), "IRANSans.ttf"));

        AppUtils.applyToolbar(this, false, "تماس با ما");
        AppUtils.setupBackArrow(this);
    }

}
