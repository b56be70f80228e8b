/*
 * Shows a profile page for one doctor. onCreate locks portrait orientation, applies fonts and
 * hides the address and work-time sections. It then builds a three-tab TabLayout that is linked
 * both ways to a ViewPager, whose pages come from a MedicalRecordsPagerAdapter created with the
 * "Doctors" category. The title is built from the dr_name and dr_id intent extras, with a fixed
 * placeholder text used for either one when it is absent.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.MedicalRecordsPagerAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;

public class DrPagesActivity extends BaseActivity {
    private FontApplier fontHelper;
    public RelativeLayout starbarLayout;
    private ViewPager viewPager;
    private MedicalRecordsPagerAdapter pagerAdapter;
    private LinearLayout addressLayout, workTimeLayout;
    private Controller appController;
    /**
     * category stays "Doctors" and is passed to the pager adapter, which decides the page content.
     * contentDescription holds the "contentdescription" extra and is null when that extra is
     * missing.
     */
    private String drId, drName, category = "Doctors", contentDescription;
    private TextView titleText;
    private Button putEvaluationButton, noEvaluationButton;
    public RelativeLayout commentLayout;
    private ClientModel dataHelper;
    /**
     * Comes from the "position" intent extra and is 0 when that extra is absent.
     */
    private int position;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_page);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fontHelper = new FontApplier(this);
        ViewGroup layoutRoot = findViewById(R.id.layout_Root_font);
        fontHelper.applyFonts(layoutRoot);
        // This typeface is set directly on the tab views, because applyFonts above ran before
        // those views were inflated and so never reached them.
        Typeface type = Typeface.createFromAsset(getAssets(), "IRANSans.ttf");
        appController = (Controller) getApplication();
        contentDescription = getIntent().getStringExtra("contentdescription");
        this.position = getIntent().getIntExtra("position", 0);
        commentLayout = findViewById(R.id.comment_lay);
        starbarLayout = findViewById(R.id.starbar_lay2);
        titleText = findViewById(R.id.client_page_type_title_text);
        addressLayout = findViewById(R.id.address_lay);
        workTimeLayout = findViewById(R.id.work_time_lay);
        putEvaluationButton = findViewById(R.id.put_evaluation);
        noEvaluationButton = findViewById(R.id.no_evaluation);
        // Both sections start hidden on this page, and nothing later in onCreate shows them.
        addressLayout.setVisibility(View.GONE);
        workTimeLayout.setVisibility(View.GONE);
        // Initializing the TabLayout
        TabLayout tabLayout = findViewById(R.id.profile_tab);
        tabLayout.addTab(tabLayout.newTab().setText("ارزیابی"));
        tabLayout.addTab(tabLayout.newTab().setText("خدمات"));
        tabLayout.addTab(tabLayout.newTab().setText("مراکز درمانی"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Each tab gets its own inflated custom_tab view. The cast needs that layout's root to be
        // a TextView, otherwise it throws ClassCastException.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) tab;
            tv.setTypeface(type);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        viewPager = findViewById(R.id.pager);
        // Swiping the pager updates the selected tab, and the tab listener below does the reverse,
        // so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //Adding onTabSelectedListener to swipe views
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        // The page count comes from getTabCount(), which is 3 here. This line must stay after the
        // addTab calls, or the count would not match the tabs.
        pagerAdapter = new MedicalRecordsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), category);
        viewPager.setAdapter(pagerAdapter);
        putEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Tapping the no-evaluation button hides only the star bar section and leaves the comment
        // layout as it is.
        noEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starbarLayout.setVisibility(View.GONE);
            }
        });

        // A missing extra falls back to the placeholder text instead of null, so the title below
        // never shows the word "null".
        if (getIntent().hasExtra("dr_id"))
            drId = getIntent().getExtras().getString("dr_id");
        else
            drId = "نامشخص";
        if (getIntent().hasExtra("dr_name"))
            drName = getIntent().getExtras().getString("dr_name");
        else
            drName = "نامشخص";

        // The title has the form "name (id)". For example, dr_name "A" and dr_id "42" give "A (" +
        // NumberFormatter.format("42") + ")".
        titleText.setText(drName + " (" + NumberFormatter.format(drId) + ")");
        dataHelper = new ClientModel();
        // Replaces position only when the extra is present. Otherwise the value read earlier in
        // onCreate is kept.
        if (getIntent().hasExtra("position"))
            position = getIntent().getExtras().getInt("position");

    }
}
