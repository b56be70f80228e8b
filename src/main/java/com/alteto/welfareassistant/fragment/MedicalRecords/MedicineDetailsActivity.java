/*
 * Shows the details page for one medicine, reusing a general profile layout with its unused rows
 * hidden and two labels repurposed for group and subgroup. onCreate reads the title from the
 * launching intent or from saved state, builds a three-tab ViewPager, then posts an encrypted
 * search for that title. The response listener decrypts and parses the result rows and shows the
 * first row's group name. The parsing loop leaves the last parsed row in currentItem, which
 * getItemFields reads. onSaveInstanceState writes the same keys onCreate reads back after
 * recreation.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.MedicalRecordsPagerAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.InqueryItem;
import com.alteto.welfareassistant.utility.model.Note;
import com.makeramen.roundedimageview.RoundedImageView;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is set up in onCreate; only the network callbacks change it afterwards, by
 * replacing items, currentItem and the group label.
 */
public class MedicineDetailsActivity extends BaseActivity {

    private ViewPager viewPager;
    private MedicalRecordsPagerAdapter pagerAdapter;
    /**
     * Handed to MedicalRecordsPagerAdapter so the tab pages are built for the pills type.
     */
    private String defaultType = "Pills";
    String title;
    private String contentDescription, ict, groupId;
    private Note searchFilter;
    private LinearLayout addressLayout, workTimeLayout, callLayout;
    private ImageView webImage, instaImage, shareImage, directionButton;
    private TextView instagramText, shareText;
    private Button putEvaluationButton, noEvaluationButton;
    /**
     * Read from the intent extra "position", defaulting to 0 when the extra is absent.
     */
    private int position;
    private RoundedImageView typeImage;
    public RelativeLayout starbarLayout;
    AppUtils appUtils;
    public TextView titleText;
    TextView groupText;
    private NumberFormatter numberFormatter;
    private Controller controller;
    /**
     * Holds every row parsed from the latest search response; only the first row's groupName
     * reaches the screen.
     */
    ArrayList<InqueryItem> items;
    public FontApplier fontManager;
    public RelativeLayout commentLayout;
    LoadingDialog loadingDialog;
    /**
     * Starts as an empty InqueryItem so getItemFields has an object to read before any response
     * arrives.
     */
    InqueryItem currentItem;
    public UserPrefs userPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_page_new);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.applyToolbar(this, false, "مرکز درمانی");
        AppUtils.setupBackArrow(this);
        fontManager = new FontApplier(this);
        ViewGroup contaquinerLayout = findViewById(R.id.layout_Root_font);
        fontManager.applyFonts(contaquinerLayout);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans.ttf");
        controller = (Controller) getApplication();
        contentDescription = getIntent().getStringExtra("contentdescription");
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        userPrefs = new UserPrefs(MedicineDetailsActivity.this);

        webImage = findViewById(R.id.webimage);
        instaImage = findViewById(R.id.instaimage);
        shareImage = findViewById(R.id.shareimage);
        titleText = findViewById(R.id.client_page_type_title_text);
        groupText = findViewById(R.id.website);
        instagramText = findViewById(R.id.instagram);
        addressLayout = findViewById(R.id.address_lay);
        workTimeLayout = findViewById(R.id.work_time_lay);
        callLayout = findViewById(R.id.call_btn);
        directionButton = findViewById(R.id.client_page_direction);
        shareText = findViewById(R.id.share);
        putEvaluationButton = findViewById(R.id.put_evaluation);
        noEvaluationButton = findViewById(R.id.no_evaluation);
        starbarLayout = findViewById(R.id.starbar_lay2);
        commentLayout = findViewById(R.id.comment_lay);
        searchFilter = new Note();
        // The same type string as defaultType.
        searchFilter.text = "Pills";

        // The shared profile layout has address, working-hours and call rows and web, Instagram
        // and share icons that this screen hides. The two remaining text labels are relabelled to
        // show group and subgroup.
        addressLayout.setVisibility(View.GONE);
        workTimeLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);

        groupText.setText("دسته: ");
        directionButton.setContentDescription("مراکز");
        instagramText.setText("زیردسته: ");
        shareText.setVisibility(View.GONE);
        groupText.setTextSize(16);
        instagramText.setTextSize(16);
        webImage.setVisibility(View.GONE);
        instaImage.setVisibility(View.GONE);
        shareImage.setVisibility(View.GONE);

        typeImage = findViewById(R.id.client_page_type_image);
        appUtils = new AppUtils(this);
        LoadingDialog.ProgressDialogBuilder progressDialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        progressDialogBuilder.context = this;
        progressDialogBuilder.messageResId = R.string.wait;
        // The builder needs context and messageResId set before create(); the dialog is shown just
        // before the request is queued.
        loadingDialog = progressDialogBuilder.create();
        items = new ArrayList<>();
        numberFormatter = new NumberFormatter();
        currentItem = new InqueryItem();

        final TabLayout tabLayout = findViewById(R.id.profile_tab);
        tabLayout.addTab(tabLayout.newTab().setText("ارزیابی"));
        tabLayout.addTab(tabLayout.newTab().setText("استعلام"));
        tabLayout.addTab(tabLayout.newTab().setText("اطلاعات"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Gives each tab a custom TextView with the IRANSans typeface, since the tab titles are
        // not covered by the fontManager pass over the root layout.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView customTab = (TextView) LayoutInflater.from(MedicineDetailsActivity.this).inflate(R.layout.custom_tab, null);
            customTab.setTypeface(typeface);
            tabLayout.getTabAt(i).setCustomView(customTab);
        }

        viewPager = findViewById(R.id.pager);
        // Swiping the pager moves the tab indicator; the tab listener below does the reverse, so
        // the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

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
        // The adapter is told the tab count, which is 3 after the addTab calls above, so it has
        // one page per tab.
        pagerAdapter = new MedicalRecordsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), defaultType);
        viewPager.setAdapter(pagerAdapter);

        putEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Declining an evaluation only hides the star bar; nothing is sent to the server.
        noEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starbarLayout.setVisibility(View.GONE);
            }
        });

        // A fresh launch takes TITLE, ICT and GROUP_ID from the intent extras; after recreation
        // they come from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                title = null;
                ict = null;
            } else {
                title = extras.getString("TITLE");
                ict = extras.getString("ICT");
                groupId = extras.getString("GROUP_ID");
            }
        } else {
            // The values were stored with putString, and String is Serializable, so the cast back
            // to String holds.
            title = (String) savedInstanceState.getSerializable("TITLE");
            ict = (String) savedInstanceState.getSerializable("ICT");
            groupId = (String) savedInstanceState.getSerializable("GROUP_ID");
        }
        // The title is both the heading shown and the search text sent in getBody.
        titleText.setText(title);
        final String baseURL = "https://service.example/mobile/";
        String relativeURL = "inqueryitem/inquery_search";
        String url = baseURL + relativeURL;
        // Each branch of the response and error listeners cancels this dialog.
        loadingDialog.show();
        final StringRequest request =
                new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        String result = response1;
                        // The response body arrives encrypted and is decrypted with the key from
                        // userPrefs.getMelliCode(), the same key getBody uses to encrypt the
                        // request. Both ends depend on that one value.
                        result = CryptoHelper.decrypt(userPrefs.getMelliCode(), result);
                        // Cleared first so the list reflects only this response.
                        items.clear();
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing "flag" throws JSONException, which lands in the catch
                            // below; "flag_code" is optional and stays empty when absent.
                            boolean flag = json.getBoolean("flag");
                            String flagCode = "";
                            if (json.has("flag_code")) {
                                flagCode = json.getString("flag_code");
                            }
                            if (flag == true) {
                                JSONArray s = json.getJSONArray("data");
                                for (int i = 0; i < s.length(); i++) {
                                    JSONObject oneItem = s.getJSONObject(i);
                                    // A new object per row means currentItem ends as the last row.
                                    // For example, with three rows the label shows row 0's
                                    // groupName while getItemFields returns row 2's fields. With
                                    // zero rows currentItem keeps its earlier value.
                                    currentItem = new InqueryItem();
                                    currentItem.fid = oneItem.getString("fid");
                                    currentItem.titlePe = oneItem.getString("title_pe");
                                    currentItem.titleEn = oneItem.getString("title_en");
                                    currentItem.groupName = oneItem.getString("group_name");
                                    currentItem.groupId = oneItem.getString("groupID");
                                    currentItem.melliCode = oneItem.getString("melli_code");
                                    currentItem.altetoCode = oneItem.getString("alteto_code");
                                    items.add(currentItem);
                                }
                                if (items.size() == 0) {
                                    groupText.setText("گروه: نامشخص");
                                    loadingDialog.cancel();
                                } else {
                                    groupText.setText("گروه: " + items.get(0).groupName);
                                    loadingDialog.cancel();
                                }
                            } else if (flagCode.equals("13")) {
                                loadingDialog.cancel();
                                groupText.setText("گروه: نامشخص");
                            } else {
                                loadingDialog.cancel();
                                groupText.setText("گروه: نامشخص");
                            }
                        } catch (JSONException ex) {
                            groupText.setText("گروه: نامشخص");
                            loadingDialog.cancel();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 403 status logs the user out through lockHelper; the dialog is
                        // cancelled whatever the status.
                        final int statusCode = getStatusCode(error);
                        if (statusCode == 403) {
                            lockHelper.logout();
                        }
                        loadingDialog.cancel();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return appUtils.getHeaders();
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        String encryptedBody = null;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("serach_text", title);
                        try {
                            encryptedBody = CryptoHelper.encrypt(userPrefs.getMelliCode(), new JSONObject(params).toString());
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }
                        return encryptedBody.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares the body as text, matching the encrypted string rather than raw
                        // JSON.
                        return "application/text";
                    }

                };
        // Allows a 60-second timeout and one retry, so there are at most two attempts before
        // onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
        // The type image is set straight away and does not wait for the response.
        typeImage.setImageResource(R.drawable.pills_profile);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same three keys that onCreate reads back when savedInstanceState is non-null.
        super.onSaveInstanceState(outState);
        outState.putString("TITLE", title);
        outState.putString("ICT", ict);
        outState.putString("GROUP_ID", groupId);
    }

    /**
     * The fields are returned in a fixed order: fid, altetoCode, groupName, melliCode, groupId.
     * Callers that read by index rely on this order. Until a response with data arrives, these
     * come from the empty InqueryItem created in onCreate.
     */
    public final ArrayList<String> getItemFields() {
        // Reads currentItem at call time, so the result depends on whether the search response has
        // already been parsed.
        ArrayList<String> fields = new ArrayList<>();
        fields.add(currentItem.fid);
        fields.add(currentItem.altetoCode);
        fields.add(currentItem.groupName);
        fields.add(currentItem.melliCode);
        fields.add(currentItem.groupId);
        return fields;
    }

}
