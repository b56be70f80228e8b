/*
 * Runs the main screen after sign-in. On creation it posts an employee check whose answer can log
 * the user out, may open the lock screen, picks a first tab from the stored insurance type, wires
 * the drawer buttons and the bottom navigation, and can reveal the layout with a circular
 * animation. Tabs swap fragment instances held in fields through showFragment, while drawer
 * buttons launch other activities and disable themselves until onResume enables them again. The
 * places button fetches a search result, parses it into ClientModel objects, stores them on the
 * Application-level Controller and then opens PlacesPagesActivity.
 */
package com.alteto.welfareassistant.activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.Dobin.DobinActivity;
import com.alteto.welfareassistant.activity.Drawer.DrawerAboutUs;
import com.alteto.welfareassistant.activity.Drawer.DrawerContactUs;
import com.alteto.welfareassistant.activity.Drawer.DrawerFavorite;
import com.alteto.welfareassistant.activity.Drawer.DrawerLockScreen;
import com.alteto.welfareassistant.activity.Drawer.DrawerProfile;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.activity.UpdateData.UpdateDataActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.fragment.Delivery.SendPrescriptionFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.MedicalRecordsFragment;
import com.alteto.welfareassistant.fragment.tools.HealthToolsFragment;
import com.alteto.welfareassistant.fragment.inquiry.InqueryInvoiceFragment;
import com.alteto.welfareassistant.fragment.search.SearchFragment;
import com.alteto.welfareassistant.fragment.survey.SurveyFragment;
import com.alteto.welfareassistant.services.UpdatePrescriptionService;
import com.alteto.welfareassistant.utility.AppLock;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.LogoutManager;
import com.alteto.welfareassistant.utility.StatusBarHelper;
import com.alteto.welfareassistant.utility.ToolbarStyler;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.model.ClientModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Anchor view for the exit snackbar shown in onBackPressed.
     */
    private View mainPageRootView;
    private View hamburgerIcon;
    /**
     * Set by the first back press on the medical-file tab and cleared 2000 ms later by
     * resetBackPressed.
     */
    private boolean backPressedOnce = false;
    private BottomNavigationView bottomNavigation;
    /**
     * Each tab fragment is created once with the activity and handed to showFragment on every
     * switch, so going back to a tab reuses the same object rather than a new one.
     */
    private MedicalRecordsFragment medicalRecordsFragment = new MedicalRecordsFragment();
    private HealthToolsFragment healthWidgetFragment = new HealthToolsFragment();
    private SearchFragment searchFragment = new SearchFragment();
    private InqueryInvoiceFragment inquiryFragment = new InqueryInvoiceFragment();
    private SendPrescriptionFragment deliveryFragment = new SendPrescriptionFragment();
    private LogoutManager logoutManager;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView titleText;
    private FragmentTransaction fragmentTransaction;
    private MaterialRippleLayout aboutUsButton, callUsButton, favoriteButton, profileButton, toolsButton, updateDataButton, logoutButton,
            myPlaceButton, dobinButton, lockScreenButton;
    /**
     * Rebuilt from scratch on each places response, then assigned to appController.services once
     * parsing succeeds.
     */
    private ArrayList<ClientModel> places;
    private Controller appController;
    LoadingDialog loadingDialog;
    /**
     * Reveal centre read from the launching intent; kept in fields because the layout listener
     * reads them after onCreate has returned.
     */
    int revealX;
    int revealY;
    View rootLayout;
    private StringRequest employeeCheckRequest;
    private UserPrefs prefs;

    /**
     * Assigns the final navigationListener before onCreate passes it to bottomNavigation; the
     * lambda forwards each selection to onNavigationItemSelected.
     */
    public MainActivity() {
        navigationListener = item -> onNavigationItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // finish() only schedules the close, so the lines below still run on this pass even when
        // no profile is stored.
        if (!UserPrefs.hasProfile())
            finish();
        // reset throttle on return
        profileButton.setEnabled(true);
        // Each of these buttons is disabled by its click handler just before it starts another
        // activity, which blocks a second launch from a double tap; returning here enables them
        // again. The survey and prescription archive buttons are never disabled, so they are not
        // listed.
        updateDataButton.setEnabled(true);
        favoriteButton.setEnabled(true);
        aboutUsButton.setEnabled(true);
        callUsButton.setEnabled(true);
        toolsButton.setEnabled(true);
        logoutButton.setEnabled(true);
        myPlaceButton.setEnabled(true);
        dobinButton.setEnabled(true);
        lockScreenButton.setEnabled(true);

        // The prescription update service runs only while this screen is in the foreground: it is
        // started on every resume and stopped in onPause.
        startService(new Intent(this, UpdatePrescriptionService.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        stopService(new Intent(this, UpdatePrescriptionService.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Volley delivers responses on the main thread, and onCreate also runs there, so these
        // callbacks cannot run before onCreate has finished and logoutManager has been set.
        employeeCheckRequest = new StringRequest(Request.Method.POST, "https://portal.example/mobile/employee/check-employee", response -> {
            onAuthResponse(response);
        }, error -> {
            handleAuthError(error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return sessionManager.getHeaders();
            }
        };
        // Waits 60 seconds per attempt and retries once, with Volley's default backoff multiplier
        // applied to the timeout.
        employeeCheckRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued before the rest of the setup, so the check runs while the screen is being built;
        // a new request queue is created for this one request.
        Volley.newRequestQueue(this).add(employeeCheckRequest);

        // prefs must be set here, before the insurance-type checks below and before any click
        // handler can run.
        prefs = new UserPrefs(getBaseContext());
        StatusBarHelper.setImmersiveStatusBar(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Show the lock screen when a lock is configured and active
        if (MainActivity.lockEnabled && !UserPrefs.getLockScreen().equals("0") &&
                UserPrefs.getLockStatus().equals("1") && !skipLock) {
            startActivity(new Intent(this, AppLock.class));
        }

        // Cleared right after the check, so a MainActivity created again in this process opens no
        // lock screen while the flag stays false.
        lockEnabled = false;
        Map<String, String> headers = sessionManager.getHeaders();
        // Logs only the header names, never their values, and copes with a null map.
        Log.d("TAG", "getHeadersForHeader: " + (headers == null ? null : headers.keySet()));
        final Intent intent = getIntent();

        LoadingDialog.ProgressDialogBuilder loadingDialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        loadingDialogBuilder.context = this;
        loadingDialogBuilder.messageResId = R.string.wait;
        // Built once and shared by the places request and its parser, which cancel it on both the
        // success and the failure paths.
        loadingDialog = loadingDialogBuilder.create();

        new ToolbarStyler(this, true);
        rootLayout = findViewById(R.id.root_layout);

        favoriteButton = findViewById(R.id.favorite);
        profileButton = findViewById(R.id.profile);
        toolsButton = findViewById(R.id.tools);
        updateDataButton = findViewById(R.id.update_data);
        aboutUsButton = findViewById(R.id.about_us);
        callUsButton = findViewById(R.id.call_us);
        myPlaceButton = findViewById(R.id.myplace);
        logoutButton = findViewById(R.id.activity_main_logout);
        dobinButton = findViewById(R.id.dobin);
        MaterialRippleLayout surveyButton = findViewById(R.id.survey);
        lockScreenButton = findViewById(R.id.lockscreen);
        mainPageRootView = findViewById(R.id.cl_main_page_root_view);
        logoutManager = new LogoutManager(this);

        MaterialRippleLayout prescriptionArchiveButton = findViewById(R.id.prescription_archive);

        //Drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        hamburgerIcon = findViewById(R.id.iv_hamburger_icon);


        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        titleText = findViewById(R.id.title_text);

        //استعلام کنه ببینه کاربر پرونده پزشکی داره یا نه
        if (prefs.getInsuranceType() == 1) {
            showFragment(medicalRecordsFragment);
            titleText.setText("پرونده پزشکی");
        } else {
            org.aviran.cookiebar2.b.a(this).b().c().a(3500L)
                    .a("پرونده پزشکی برای شما وجود ندارد!")
                    .a(R.color.alert_warning).d();
            showFragment(healthWidgetFragment);
            titleText.setText("ابزارک سلامتی");
        }
        bottomNavigation.setSelectedItemId(R.id.i_medical_file);

        // Reads the stored Version straight from the preferences object exposed by UserPrefs,
        // falling back to "1".
        Log.d("MainActivityTag", "auth: version " + prefs.prefs.getString("Version", "1"));


        // Listener for button events
        // Tools is not available yet
        toolsButton.setOnClickListener(v -> onToolsClick(v));

        // The Application object is cast to Controller; the places parser and the auth callback
        // write shared state onto it.
        appController = (Controller) getApplication();

        // For logout button
        logoutButton.setOnClickListener(v -> onLogoutClick(v));

        //updateDataButton
        updateDataButton.setOnClickListener(v -> onUpdateDataClick(v));

        //myPlaceButton
        myPlaceButton.setOnClickListener(v -> onMyPlaceClick(v));

        // For About us button
        aboutUsButton.setOnClickListener(v -> onContactUsClick(v));

        // For call us button
        callUsButton.setOnClickListener(v -> onAboutUsClick(v));

        // For profile button
        profileButton.setOnClickListener(v -> onProfileClick(v));

        // For favorite button
        favoriteButton.setOnClickListener(v -> onFavoriteClick(v));

        // For dobin button
        dobinButton.setOnClickListener(v -> onDobinClick(v));

        // For survey button
        surveyButton.setOnClickListener(v -> onSurveyClick(v));

        // For prescription archive button
        prescriptionArchiveButton.setOnClickListener(v -> onPrescriptionArchiveClick(v));

        lockScreenButton.setOnClickListener(v -> onLockScreenClick(v));

        hamburgerIcon.setOnClickListener(v -> onHamburgerClick(v));

        //revealing main activity
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") && intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {
            // The root stays invisible until its first layout pass, because the reveal radius
            // needs the measured width and height.
            rootLayout.setVisibility(View.INVISIBLE);

            revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
            revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        circularRevealActivity(revealX, revealY);
                        // Removed after the first callback so the animation runs once and not on
                        // every later layout.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        //چک کردن دسترسی به قابلیت بروزرسانی اطلاعات و مکان های سلامت
        if (prefs.getInsuranceType() == 1) {
            // Insurance type 1 gets the update-data entry and every other type gets the places
            // entry; only one of the two is made visible here.
            updateDataButton.setVisibility(View.VISIBLE);
        } else
            myPlaceButton.setVisibility(View.VISIBLE);
    }

    private void circularRevealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is the longer side plus 10 percent; a 1080x1920 root gives 1920 * 1.1 =
            // 2112 px.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // the reveal centre is shifted 500px below the given point
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y + 500, 0f, finalRadius);
            circularReveal.setDuration(600);
            circularReveal.setInterpolator(new AccelerateInterpolator());

            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
        } else {
            // Reached only below Lollipop; the caller registers the layout listener only under the
            // same version check.
            finish();
        }
    }

    private void onToolsClick(View view) {
        // The button stays disabled until onResume, so the message appears once per visit to this
        // screen.
        toolsButton.setEnabled(false);
        org.aviran.cookiebar2.b.a(this).b().c().a(3500L)
                .a("به زودی")
                .a(R.color.good_color).d();
    }

    private void onLogoutClick(View view) {
        logoutManager.showLogoutDialog();
    }

    private void onUpdateDataClick(View view) {
        updateDataButton.setEnabled(false);
        startActivity(new Intent(this, UpdateDataActivity.class));
    }

    private void onMyPlaceClick(View view) {
        // Stays disabled for the whole request; only onResume enables it again, so after an error
        // it remains off until the screen is resumed.
        myPlaceButton.setEnabled(false);
        drawerLayout.closeDrawer(navigationView);
        // Read once at click time; getParams sends this captured value.
        final String placeId = prefs.getPlaceId();
        loadingDialog.show();
        StringRequest placesRequest = new StringRequest(Request.Method.POST, "https://places.example/api/search", response -> {
            onPlacesResponse(response);
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.cancel();
                        try {
                            org.aviran.cookiebar2.b.a(MainActivity.this).b().c().a(3500L)
                                    .a("خطا در دریافت اطلاعات")
                                    .a(R.color.alert_danger).d();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley form-encodes these pairs as the POST body, with the id taken from
                // prefs.getPlaceId().
                params.put("params[1]", "1061");
                params.put("id", placeId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return AppUtils.getAjaxHeaders();
            }
        };

        // Each attempt may wait 30 seconds, and retry rethrows the error at once, so no second
        // attempt is made and the failure goes straight to the error listener above.
        placesRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        Volley.newRequestQueue(this).add(placesRequest);

    }

    private void onContactUsClick(View view) {
        aboutUsButton.setEnabled(false);
        startActivity(new Intent(this, DrawerContactUs.class));
    }

    private void onAboutUsClick(View view) {
        callUsButton.setEnabled(false);
        startActivity(new Intent(this, DrawerAboutUs.class));
    }

    private void onProfileClick(View view) {
        profileButton.setEnabled(false);
        startActivity(new Intent(this, DrawerProfile.class));
    }

    private void onFavoriteClick(View view) {
        favoriteButton.setEnabled(false);
        startActivity(new Intent(this, DrawerFavorite.class));
    }

    private void onDobinClick(View view) {
        dobinButton.setEnabled(false);
        startActivity(new Intent(this, DobinActivity.class));
    }

    private void onSurveyClick(View view) {
        // The flag is written as soon as the survey fragment is committed, so any later tap shows
        // the already-voted message, whether or not the survey was answered.
        if (prefs.prefs.getBoolean("is_voted", false)) {
            closeDrawerIfOpen();
            org.aviran.cookiebar2.b.a(this).b().c().a(3500L)
                    .a("شما قبلا در نظر سنجی شرکت کرده اید!")
                    .a(R.color.alert_info).d();
        } else {
            closeDrawerIfOpen();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Uses fl_fragment_container, not the tab container used by showFragment, and records
            // a named back-stack entry.
            transaction.replace(R.id.fl_fragment_container, new SurveyFragment(),
                    "SurveyFragment");
            transaction.addToBackStack("SurveyFragment");
            transaction.commit();
            prefs.editor.putBoolean("is_voted", true);
            prefs.editor.commit();
        }
    }

    private void onPrescriptionArchiveClick(View view) {
        closeDrawerIfOpen();
        org.aviran.cookiebar2.b.a(MainActivity.this).b().c().a(3500L)
                .a("به زودی")
                .a(R.color.good_color).d();
    }

    private void onLockScreenClick(View view) {
        lockScreenButton.setEnabled(false);
        startActivity(new Intent(this, DrawerLockScreen.class));
    }

    private void onHamburgerClick(View view) {
        drawerLayout.openDrawer(navigationView);
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in order: an open drawer closes first, then a visible fragment's
        // child back stack pops one entry, then the tab logic below.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            return;
        }
        List<Fragment> fragmentArrayList = getSupportFragmentManager().getFragments();
        // Only the first visible fragment is examined, because each branch returns; if no fragment
        // is visible, the press does nothing.
        for (Fragment fragment : fragmentArrayList) {
            if (fragment.isVisible()) {
                FragmentManager childManager = fragment.getChildFragmentManager();
                if (childManager.getBackStackEntryCount() > 0) {
                    childManager.popBackStack();
                    return;
                } else {
                    // Entries that showFragment pushes onto the activity's own back stack are not
                    // popped here; away from the medical-file tab, back jumps straight to that
                    // tab.
                    if (bottomNavigation.getSelectedItemId() == R.id.i_medical_file) {
                        // Two presses within 2000 ms exit: presses at 0 ms and 1500 ms finish the
                        // activity, while a second press at 2500 ms comes after resetBackPressed
                        // and only shows the snackbar again.
                        if (backPressedOnce)
                            finish();
                        else {
                            backPressedOnce = true;
                            Snackbar.make(mainPageRootView,
                                    "برای خروج دوباره دکمه بازگشت را لمس کنید", Snackbar.LENGTH_SHORT).show();
                            // new Handler() binds to this thread's looper, the main one here, so
                            // the reset runs on the UI thread like every other use of the flag.
                            new Handler().postDelayed(this::resetBackPressed, 2000);   //double back pick for exit
                        }
                    } else {
                        bottomNavigation.setSelectedItemId(R.id.i_medical_file);
                    }
                    return;
                }
            }
        }
    }
    private void resetBackPressed() {
        backPressedOnce = false;
    }

    private void onPlacesResponse(String response) {
        // A fresh list per response, so results from an earlier tap never mix in.
        places = new ArrayList<ClientModel>();
        parsePlaces(response);
    }

    /**
     * Expected shape: a top object whose data holds items, each item with name and count fields, a
     * data array of type_id, value_id and text entries, an images array and a coordinate. Both try
     * blocks must finish without an exception for the pages activity to open.
     */
    private void parsePlaces(String response) {
        boolean success = true;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            loadingDialog.cancel();
            success = false;
            org.aviran.cookiebar2.b.a(this).b().c().a(3500L)
                    .a("خطا در دریافت اطلاعات")
                    .a(R.color.alert_danger).d();
            e.printStackTrace();
            // Left null so the next try block fails at once and takes its catch path; success is
            // already false.
            jsonObject = null;
        }
        try {
            // getString returns a nested value as its JSON text, which is parsed again, so data
            // and items are accepted whether they arrive as nested objects or as JSON-encoded
            // strings.
            String data = jsonObject.getString("data");
            String items = new JSONObject(data).getString("items");
            JSONArray itemsArray = new JSONArray(items);
            // An exception in any item abandons the whole loop: nothing reaches
            // appController.services and no page opens.
            for (int i = 0; i < itemsArray.length(); i++) {
                ArrayList<String> type74ValueIds = new ArrayList<>();
                JSONObject item = itemsArray.getJSONObject(i);
                JSONArray fields = item.getJSONArray("data");
                ClientModel place = new ClientModel();
                place.name = item.optString("name");
                place.phoneNumber = item.optString("phone");
                place.placeId = item.optString("id");
                place.likeCount = item.optString("like_count");
                place.dislikeCount = item.optString("dislike_count");
                place.instagram = item.optString("instagram");
                place.website = item.optString("website");
                place.rate = item.optString("rate");
                place.commentCount = item.optString("comment_count");
                // Each field entry is matched by type_id: 9 sets clientType, 1 sets
                // mainClientType, 7 sets opensTime, 8 sets closesTime, 10 sets address, and every
                // 74 adds its value_id to the services list; a later entry of a single-valued type
                // overwrites an earlier one.
                for (int k = 0; k < fields.length(); k++) {
                    JSONObject field = fields.getJSONObject(k);
                    if (field.optString("type_id").equals("9")) {
                        place.clientType = field.optString("value_id");
                    }
                    if (field.optString("type_id").equals("1")) {
                        place.mainClientType = field.optString("value_id");
                    }
                    if (field.optString("type_id").equals("7")) {
                        place.opensTime = field.optString("text");
                    }
                    if (field.optString("type_id").equals("74")) {
                        type74ValueIds.add(field.optString("value_id"));
                    }
                    if (field.optString("type_id").equals("8")) {
                        place.closesTime = field.optString("text");
                    }
                    if (field.optString("type_id").equals("10")) {
                        place.address = field.optString("text");
                    }
                    // category 784 gets the pharmacy prefix on its name
                    if (field.optString("type_id").equals("9")
                            && field.optString("value_id").equals("784")) {
                        // A name longer than 8 characters gets the prefix only if its trimmed form
                        // does not already start with it; a shorter name always gets it, so a
                        // 5-character name becomes the prefix, a space and that name.
                        if (place.name.length() > 8) {
                            if (!place.name.trim().startsWith("داروخانه")) {
                                place.name = "داروخانه " + place.name;
                            }
                        } else {
                            place.name = "داروخانه " + place.name;
                        }
                    }
                }
                place.services = type74ValueIds;
                JSONArray dataArray = new JSONArray(item.optString("data"));
                JSONArray images = new JSONArray(item.optString("images"));
                // The first image fills the single-image fields with getString, so a missing key
                // there throws and fails the parse; the loop below uses optString, which gives
                // empty strings for missing keys.
                if (images.length() != 0) {
                    JSONObject firstImage = images.getJSONObject(0);
                    place.context = this;
                    place.imageUrl = firstImage.getString("place_image_thumb");
                    place.imageUrlMain = firstImage.getString("place_image_full");
                    place.imageId = firstImage.getString("id_place_image");
                    place.imageLikeCount = firstImage.getString("like_count");
                    place.imageType = firstImage.getString("place_image_type");
                }
                ArrayList<String> imageUrls = new ArrayList<>();
                ArrayList<String> imageLikeCounts = new ArrayList<>();
                ArrayList<String> imageIds = new ArrayList<>();
                ArrayList<String> imageCaptions = new ArrayList<>();
                // Adds one entry per image to each of the four lists, keeping them index-aligned,
                // so imageUrls.get(i) and imageIds.get(i) describe the same image; an item without
                // images gets four empty lists.
                if (images.length() != 0) {
                    for (int k = 0; k < images.length(); k++) {
                        JSONObject image = images.getJSONObject(k);
                        imageUrls.add(image.optString("place_image_full"));
                        imageLikeCounts.add(image.optString("like_count"));
                        imageIds.add(image.optString("id_place_image"));
                        imageCaptions.add(image.optString("place_image_caption"));
                    }
                }
                place.imageUrlList = imageUrls;
                place.imageLikeList_innerSpace = imageLikeCounts;
                place.imageIdList_innerSpace = imageIds;
                place.imageCaptions_innerSpace = imageCaptions;
                // looks up the second data entry; a missing entry yields null
                dataArray.optJSONObject(1);
                // Read with getString, so an item without a coordinate fails the whole parse.
                place.latLng = item.getString("coordinate");
                places.add(place);
            }
            // The places reach the next activity through the Application object; only position,
            // contentdescription and type travel as intent extras.
            appController.services = places;
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.cancel();
            org.aviran.cookiebar2.b.a(this).b().c().a(3500L)
                    .a("خطا در دریافت اطلاعات")
                    .a(R.color.alert_danger).d();
            success = false;
        }
        // The error paths have already cancelled the dialog and shown a message, so this block
        // handles success alone.
        if (success) {
            loadingDialog.cancel();
            Intent intent = new Intent(this, PlacesPagesActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("contentdescription", "loading");
            intent.putExtra("type", "normal");
            startActivity(intent);
        }
    }

    /**
     * Contract with boolean results for a click and a long click on a view at a given position.
     */
    public interface ClickListener {
        boolean onClick(View view, int position);

        boolean onLongClick(View view, int position);
    }

    private void closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        }
    }

    /**
     * Returning true marks the item as selected even when access is refused: for inquiry or
     * medical file without insurance type 1, the title changes and a warning appears, but the
     * previous fragment stays. Returning false for an unknown id leaves the selection unchanged.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.i_health_widget:
                titleText.setText("ابزارک سلامتی");
                showFragment(healthWidgetFragment);
                return true;
            case R.id.i_inquiry:
                titleText.setText("استعلام");
                if (prefs.getInsuranceType() == 1) {
                    showFragment(inquiryFragment);
                } else {
                    org.aviran.cookiebar2.b.a(this).b().c().a(3500L)
                            .a("دسترسی بدون پرونده پزشکی امکان پذیر نیست!")
                            .a(R.color.alert_warning).d();
                }
                return true;
            case R.id.i_medical_centers:
                titleText.setText("مراکز درمانی");
                showFragment(searchFragment);
                return true;
            case R.id.i_medical_file:
                titleText.setText("پرونده پزشکی");
                if (prefs.getInsuranceType() == 1) {
                    showFragment(medicalRecordsFragment);
                } else {
                    org.aviran.cookiebar2.b.a(this).b().c().a(3500L)
                            .a("پرونده پزشکی برای شما وجود ندارد!")
                            .a(R.color.alert_warning).d();
                }
                return true;
            case R.id.i_send_prescription:
                titleText.setText("ارسال نسخه");
                showFragment(deliveryFragment);
                return true;
            default:
                return false;
        }
    }

    /**
     * Replaces whatever is in the tab container and pushes a back-stack entry named by the
     * fragment's toString, so every tab switch adds one entry; commit() only schedules the change,
     * which runs later on the main thread.
     */
    private void showFragment(Fragment fragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_main_activity_fragment_container, fragment, null);
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.commit();
    }

    /**
     * Expects a JSON object with a boolean flag, stored as appController.isLoggedIn; false
     * triggers logout. Unparseable text or a missing flag is only logged, leaving the login state
     * and the session untouched.
     */
    private void onAuthResponse(String response) {
        Log.d("MainActivityTag", response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean flag = jsonObject.getBoolean("flag");
            appController.isLoggedIn = flag;
            if (!flag) {
                logoutManager.logout();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleAuthError(VolleyError error) {
        // Only HTTP 401 logs out; timeouts, network failures and other statuses leave the session
        // as it is.
        if (BaseActivity.getStatusCode(error) == 401) {
            logoutManager.logout();
        }
    }

    /**
     * Final, so it is assigned once in the constructor and then set on bottomNavigation in
     * onCreate.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener;

}
