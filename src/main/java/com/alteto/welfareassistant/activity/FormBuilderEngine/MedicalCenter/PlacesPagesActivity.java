/*
 * Shows the detail page of one medical place and lets the user act on it. onCreate resolves a
 * ClientModel into the place field from the shared Controller lists, chosen by the launching
 * intent, then finds the views and wires many overlay panels: contact and call, a directions map,
 * bookmark folders, owner editing, an image gallery with per-image comments, and rating or
 * commenting on the place. Most server exchanges are Volley StringRequests built inline with their
 * own params and callbacks, and several responses rewrite place or its four parallel image lists.
 * bindPlaceDetails draws place into the header views; it runs at the end of onCreate and again
 * when searchPlaces reloads the place after an owner edit. The MapView gets the activity lifecycle
 * forwarded by hand, and onBackPressed closes open overlays one at a time before it leaves the
 * screen.
 */
package com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eugeneek.smilebar.SmileBar;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.Drawer.DrawerFavorite;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.CommentRequest;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.CommentsFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.EmptyErrorListener;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.ErrorMessageListener;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.FixedRetryPolicy;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.RatingRequest;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.ReloadCommentsListener;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.SearchAfterPostListener;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CustomTypeFaceSpan;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.MarkerInfoWindowAdapter;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.CommentsAdapter;
import com.alteto.welfareassistant.utility.adapter.FolderAdapter;
import com.alteto.welfareassistant.utility.adapter.ImageGridAdapter;
import com.alteto.welfareassistant.utility.adapter.ImagePagerAdapter;
import com.alteto.welfareassistant.utility.adapter.MedicalRecordsPagerAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.AccountInfo;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.model.FolderItem;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-click, marker-click and map-ready callbacks for the directions map. It also
 * implements FolderAdapter.FolderListener, so a tap in the bookmark folder list reaches
 * onFolderClick.
 */
public class PlacesPagesActivity extends BaseActivity implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, FolderAdapter.FolderListener {
    private String contentDescription;
    private GoogleMap googleMap;
    private MapView mapView;
    private FusedLocationProviderClient locationClient;
    private Controller appController;
    private AppUtils appUtils;
    private NumberFormatter numberFormatter;
    private MedicalRecordsPagerAdapter pagerAdapter;
    private ViewPager pager;
    private AccountInfo currentComment;
    private List<AccountInfo> comments;
    private ImagePagerAdapter galleryPagerAdapter;
    private ArrayList<ClientModel> placeList;
    private JSONArray commentsJson;
    private ArrayList<Drawable> drawables;
    private ArrayList<String> imageFullUrls;
    private ArrayList<String> imageLikeCounts;
    private ArrayList<String> imageIds;
    private ArrayList<String> imageCaptionsList;
    private ArrayList<String> groupValueIds;
    ArrayList<String> selectedFolders;
    private ArrayList<Integer> selectedIndexes;
    private JSONObject currentJsonItem;
    /**
     * Either "Places" or "Doctors". onCreate chooses it from place.mainClientType before building
     * MedicalRecordsPagerAdapter, which receives it, so it has to be set before that adapter is
     * created.
     */
    private String placeType = "Places";
    /**
     * Index into appController.visits or appController.services, taken from the "position" intent
     * extra. It falls back to 0 when the extra is absent.
     */
    public int clientsPosition = 0;

    private Marker marker = null;

    ViewPager galleryPager;
    public ClientModel place;
    public ClientModel newPlace;
    /**
     * At most one marker shows the selected icon at a time. onMarkerClick and onMapClick swap
     * icons between markerBitmap and selectedMarkerBitmap. Both bitmaps are built in onMapReady
     * before the click listeners are registered, so no click can reach them first.
     */
    private Marker selectedMarker;
    private Bitmap markerBitmap, selectedMarkerBitmap;

    private String emptyText = "";

    private String firstPage = "1";
    private String zeroValue = "0";

    /**
     * Image picked for the owner's gallery upload through request codes 3 and 4. saveCaptionButton
     * scales and encodes it, so it stays null until one of those results arrives.
     */
    private Bitmap selectedImage = null;
    /**
     * Image from request codes 1 and 2. It is only shown in cameraImage and is never uploaded from
     * here.
     */
    private Bitmap galleryBitmap = null;
    UserPrefs userPrefs;
    String lastPlaceId = "0";
    /**
     * Set true when a search response starts parsing and cleared on any parse failure.
     * searchPlaces rebinds the page only while it is still true.
     */
    private boolean responseInProgress;
    private Boolean firstLoad = true;
    /**
     * True when the signed-in user's stored place id equals place.placeId. It gates the owner-only
     * edit and upload buttons, the image delete popup and the refusal of self-evaluation.
     */
    private Boolean isOwner = false;
    JSONObject responseJson;
    private int pageIndex = 0;
    Boolean refreshFlag = true;
    private FarmDatabase dbHelper;

    private LinearLayout cameraOptionLayout;
    private LinearLayout galleryOptionLayout;
    private LinearLayout cameraOptionLayout2;
    private LinearLayout galleryOptionLayout2;
    private RelativeLayout galleryCamLayout;
    private RelativeLayout galleryCamLayout2;
    private LinearLayout otherOptionsLayout;
    private RelativeLayout fullSizeImageLayout;
    FolderItem itemHolder;
    private Button saveCaptionButton;
    private ImageView imagePreview;
    ScrollView imagePreviewScroll;

    private TextView addressText;
    private TextView titleText;
    private LinearLayout shareDirectionLayout;
    private ImageView typeImage;
    private TextView carDirectionText;
    private TextView directionFootText;
    private TextView distanceText;
    private TextView directionTitleText;
    private ImageView directionButton;
    private TextView hourCloseText;
    private TextView phoneText;
    private ImageView bookmarkButton, contactButton;
    private Button returnEditButton;
    private Button folderApplyButton;
    private RelativeLayout addToFolderLayout;
    private RelativeLayout editLayout;
    private RecyclerView commentsList;
    RecyclerView folderList;
    private TextView commentsStatusText;
    private TextView commentsEmptyText;
    private CommentsAdapter commentAdapter;
    private ImageView titleImage;
    private ImageView editPageButton;
    FolderAdapter folderAdapter;
    public EditText commentInput;
    ArrayList<FolderItem> folderItems;
    LoadingDialog progressDialog;
    public RelativeLayout commentLayout;
    private SmileBar decorBar;
    private SmileBar serviceBar;
    private SmileBar foodBar;
    private SmileBar valueBar;
    public SmileBar ratingBarBottom;
    public RelativeLayout starBarLayout;
    private LinearLayout callLayout;
    private EditText hourCloseInput, hourOpenInput, addressInput, phoneInput, placeNameInput;
    private FontApplier fontHelper;
    private ViewGroup rootLayout;
    ProgressBar bookmarkProgress;

    private ImageView cameraImage;

    TextView noImageText;

    private Button verifyEditButton;
    private ImageView galleryPicButton;
    private ImageView showCommentButton;

    private TextView instagramText;
    private TextView websiteText;
    private EditText instagramInput, websiteInput;
    private Bitmap thumbnailBitmap;

    private GridView galleryGrid;
    private LinearLayout fragmentMainLayout;

    private RelativeLayout galleryLayout;
    private Button galleryCloseButton;

    EditText imageCaptionInput;
    private Button putCommentButton;
    private Button cancelCommentButton;
    private Button putCommentMainImageButton;
    EditText commentImageEdit;
    private LinearLayout putCommentLayout;
    private LinearLayout putCommentImageLayout;
    private RelativeLayout clientContactLayout;
    private ScrollView directionScroll;
    TextView noFolderText;
    private EditText putCommentEdit;
    private ProgressBar commentsProgress;
    private TextView galleryPlaceNameText;
    private FloatingActionButton uploadImageButton;
    private Button evaluationButton;
    private Button noEvaluationButton;

    private ImageView fingerImage;
    private Animation fingerAnimation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before any findViewById below; every view lookup in onCreate
        // depends on it.
        setContentView(R.layout.activity_profile_page_new);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.applyToolbar(this, Boolean.FALSE, "مرکز درمانی");
        ImageView backArrow = findViewById(R.id.back_arrow_ind);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The finger hint animation runs each time a gallery image is opened full size. Its
        // listener, set further down, shows the image only while the animation plays.
        fingerImage = findViewById(R.id.finger);
        fingerAnimation = AnimationUtils.loadAnimation(this, R.anim.finger_animation);

        // Both start as empty models, so place is never null even when the lookup below finds no
        // list entry.
        place = new ClientModel();
        newPlace = new ClientModel();

        appController = (Controller) getApplication();
        dbHelper = new FarmDatabase(this);
        contentDescription = getIntent().getStringExtra("contentdescription");
        clientsPosition = getIntent().getIntExtra("position", 0);
        // The "type" extra picks the source. "map" reads appController.visits, "modelonly" reads
        // appController.currentVisit, and anything else reads appController.services, both lists
        // at clientsPosition. If the extra is missing, getStringExtra returns null and equals
        // throws; an index past the list end also throws. The catch only logs, so place stays the
        // empty model created above.
        try {
            if (getIntent().getStringExtra("type").equals("map"))
                place = appController.visits.get(clientsPosition);
            else if (getIntent().getStringExtra("type").equals("modelonly"))
                place = appController.currentVisit;
            else
                place = appController.services.get(clientsPosition);
        } catch (Exception ex) {
            Log.i("xxxxxxxxx",ex.toString());
        }
        fontHelper = new FontApplier(this);
        rootLayout = findViewById(R.id.layout_Root_font);
        // Fonts are applied to the whole root layout right after inflation, so views created
        // later, such as the tab labels and popup items, set their typeface themselves.
        fontHelper.applyFonts(rootLayout);
        userPrefs = new UserPrefs(getBaseContext());
        evaluationButton = findViewById(R.id.put_evaluation);
        noEvaluationButton = findViewById(R.id.no_evaluation);

        callLayout = findViewById(R.id.client_page_call);
        // One LoadingDialog is shared by the upload, delete, search and update flows. Each flow
        // shows it before sending and cancels or dismisses it in its callbacks.
        LoadingDialog.ProgressDialogBuilder progressDialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        progressDialogBuilder.context = this;
        progressDialogBuilder.messageResId = R.string.wait;
        progressDialog = progressDialogBuilder.create();

        folderItems = new ArrayList<FolderItem>();
        commentLayout = findViewById(R.id.comment_lay);
        starBarLayout = findViewById(R.id.starbar_lay2);
        // folderItems is the same list the bookmark request fills later, and listener = this
        // routes a folder tap to onFolderClick.
        folderAdapter = new FolderAdapter(this, folderItems);
        folderAdapter.listener = this;
        decorBar = findViewById(R.id.starBar11);
        serviceBar = findViewById(R.id.starBar22);
        foodBar = findViewById(R.id.starBar33);
        valueBar = findViewById(R.id.starBar44);
        ratingBarBottom = findViewById(R.id.starBar_bottom);
        folderList = findViewById(R.id.folder_list);
        commentInput = findViewById(R.id.comment_text);
        contactButton = findViewById(R.id.contact);
        clientContactLayout = findViewById(R.id.client_page_contact);
        folderList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        fragmentMainLayout = findViewById(R.id.client_page_Fragment_main);
        directionScroll = findViewById(R.id.client_page_direction_parent);
        addressText = findViewById(R.id.client_page_type_address);
        titleText = findViewById(R.id.client_page_type_title_text);
        typeImage = findViewById(R.id.client_page_type_image);
        titleImage = findViewById(R.id.client_page_type_title_image);
        callLayout = findViewById(R.id.client_page_call);
        mapView = findViewById(R.id.client_page_direction_map);
        carDirectionText = findViewById(R.id.client_page_fragment_direction_car);
        directionFootText = findViewById(R.id.client_page_fragment_direction_foot);
        distanceText = findViewById(R.id.client_page_fragment_direction_distance);
        directionButton = findViewById(R.id.client_page_direction);
        directionTitleText = findViewById(R.id.client_page_type_title_direction_text);

        shareDirectionLayout = findViewById(R.id.client_page_fragment_direction_share);
        commentsStatusText = findViewById(R.id.client_page_comments_status);
        commentsEmptyText = findViewById(R.id.client_page_comments_status_image);
        phoneText = findViewById(R.id.phone_number);
        galleryPicButton = findViewById(R.id.client_page_picgallery);
        galleryGrid = findViewById(R.id.client_page_gridview);
        galleryLayout = findViewById(R.id.client_page_gallerylayout);
        galleryCloseButton = findViewById(R.id.client_page_galleryclose);
        fullSizeImageLayout = findViewById(R.id.client_page_full_size_image_lay);
        noImageText = findViewById(R.id.client_page_no_image_txt);

        putCommentMainImageButton = findViewById(R.id.client_page_put_comment_btn_main_image);
        putCommentButton = findViewById(R.id.client_page_put_comment_btn);
        cancelCommentButton = findViewById(R.id.client_page_cancel_comment_btn);
        putCommentLayout = findViewById(R.id.client_page_put_comment_lay);

        putCommentEdit = findViewById(R.id.client_page_comment_edittext);
        galleryPager = findViewById(R.id.client_page_viewpager);
        editPageButton = findViewById(R.id.editPageBtn);
        editLayout = findViewById(R.id.editlay);
        returnEditButton = findViewById(R.id.return_edit_page);
        hourCloseText = findViewById(R.id.mhourclose);
        hourCloseInput = findViewById(R.id.hour_close);
        hourOpenInput = findViewById(R.id.hour_open);
        addressInput = findViewById(R.id.adress);
        phoneInput = findViewById(R.id.tell);
        galleryCamLayout = findViewById(R.id.gall_cam_lay);
        otherOptionsLayout = findViewById(R.id.otherLay);
        cameraOptionLayout = findViewById(R.id.cameraTxt);
        galleryOptionLayout = findViewById(R.id.galleryTxt);
        imagePreview = findViewById(R.id.imagePreview);
        cameraImage = findViewById(R.id.cameraImage);
        verifyEditButton = findViewById(R.id.verify_edit_page);
        bookmarkButton = findViewById(R.id.bookmark);
        addToFolderLayout = findViewById(R.id.client_page_add_to_folder_lay);
        folderApplyButton = findViewById(R.id.client_page_folder_list_apply);
        bookmarkProgress = findViewById(R.id.add_bookmark);

        commentImageEdit = findViewById(R.id.client_page_comment_image_edittext);
        commentsProgress = findViewById(R.id.loading_image_comments);
        galleryPlaceNameText = findViewById(R.id.place_name_in_gallery);
        putCommentImageLayout = findViewById(R.id.client_page_put_comment_image_lay);
        showCommentButton = findViewById(R.id.show_comment_lay);
        noFolderText = findViewById(R.id.no_folder_in_setbookmark);
        instagramInput = findViewById(R.id.insta);
        websiteInput = findViewById(R.id.url);
        imagePreviewScroll = findViewById(R.id.image_preview);
        saveCaptionButton = findViewById(R.id.saveCaption);
        imageCaptionInput = findViewById(R.id.image_caption);
        placeNameInput = findViewById(R.id.place_name);
        uploadImageButton = findViewById(R.id.upload_image);
        galleryCamLayout2 = findViewById(R.id.gall_cam_lay2);
        galleryOptionLayout2 = findViewById(R.id.galleryTxt2);
        cameraOptionLayout2 = findViewById(R.id.cameraTxt2);

        // Created only after place is resolved, because it is handed place's image URL and caption
        // lists. The full-size gallery pager reuses this adapter when an image is opened, and
        // searchPlaces replaces it with one built over the reloaded place.
        galleryPagerAdapter = new ImagePagerAdapter(getBaseContext(), place.imageUrlList,place.imageCaptions_innerSpace);

        fingerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fingerImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fingerImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A stored phone of either the literal text "null" or an empty string is treated as
        // missing, and a placeholder is shown instead. The contact overlay appears in both cases.
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(place.phoneNumber.equals("null") || place.phoneNumber.equals("")))
                    phoneText.setText(place.phoneNumber);
                else
                    phoneText.setText("نامشخص");
                clientContactLayout.setVisibility(View.VISIBLE);
            }
        });
        // A tap anywhere on the contact overlay closes it.
        clientContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clientContactLayout.setVisibility(View.GONE);
            }
        });
        // View keeps only its last OnClickListener, so the listener set on callLayout near the end
        // of onCreate replaces this one, and that later handler is the one that runs on a tap.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (place.phoneNumber.equals("null") || place.phoneNumber.equals("")) {
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("شماره وجود ندارد")
                            .a(R.color.alert_warning)
                            .d();
                    return;
                }

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + place.phoneNumber));
                // Without CALL_PHONE the handler requests it under request code 1 and ends. The
                // user has to tap again once the permission is granted before a call can start.
                if (ActivityCompat.checkSelfPermission(PlacesPagesActivity.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PlacesPagesActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                // The call starts only after the user confirms in a non-cancelable dialog. Inside
                // the dialog the permission is checked again before startActivity.
                new AlertDialog.Builder(PlacesPagesActivity.this)
                        .setMessage("تماس با " + place.phoneNumber + "?")
                        .setCancelable(false)
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (ActivityCompat.checkSelfPermission(PlacesPagesActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(callIntent);
                            }
                        })
                        .setNegativeButton("خیر",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
            }
        });

        // The IRANSans typeface is loaded from assets for the custom tab labels. The popup menu
        // code loads the same asset again for its items.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans.ttf");
        TabLayout tab = findViewById(R.id.profile_tab);
        tab.addTab(tab.newTab().setText("ارزیابی"));
        tab.addTab(tab.newTab().setText("خدمات"));
        // Three tabs are always added; only the third label changes. When mainClientType equals
        // "1061", placeType becomes "Doctors"; any other value gives "Places". This line reads
        // place.mainClientType directly, so that field has to be set on the resolved model.
        if (!place.mainClientType.equals("1061")) {
            tab.addTab(tab.newTab().setText("پزشکان"));
            placeType = "Places";
        } else {
            tab.addTab(tab.newTab().setText("مراکز درمانی"));
            placeType = "Doctors";
        }

        tab.setTabGravity(TabLayout.GRAVITY_FILL);
        // Each tab gets an inflated custom_tab TextView so the label can use the loaded typeface.
        for (int i = 0; i < tab.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTypeface(typeface);
            tab.getTabAt(i).setCustomView(tv);
        }
        pager = findViewById(R.id.pager);
        // The two listeners keep tabs and pages in step in both directions: swiping the pager
        // moves the tab indicator, and tapping a tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // An empty click listener makes the rating overlay clickable, so taps on it are consumed
        // and do not reach the views beneath it. The same holds for the other empty listeners
        // below.
        starBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        noEvaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starBarLayout.setVisibility(View.GONE);
            }
        });
        // The page count passed in equals the tab count, which is three in both branches above.
        pagerAdapter = new MedicalRecordsPagerAdapter
                (getSupportFragmentManager(),
                  tab.getTabCount(), placeType);
        pager.setAdapter(pagerAdapter);

        selectedFolders = new ArrayList<String>();
        selectedIndexes = new ArrayList<Integer>();

        Animation enter = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.slide_in_left);

        putCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only comment is rejected before any database or network
                // work.
                if (commentInput.getText().toString().trim().length() == 0) {
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("فیلد خالی می باشد!")
                            .a(R.color.alert_warning)
                            .d();
                    return;
                }
                // The first pager fragment is cast to CommentsFragment and handed to the request
                // and both listeners, so the result is reported through that fragment.
                CommentsFragment commentsFragment = (CommentsFragment) pagerAdapter.getFirstFragment();
                dbHelper.open();
                dbHelper.reset();
                dbHelper.tableName = "employee_invoice";
                // The whole employee_invoice table is queried, and each row's place_id is compared
                // with this place's id to decide whether the user may comment.
                Cursor cursor = dbHelper.query();
                dbHelper.dbHelper.close();
                cursor.moveToFirst();
                // only places listed in the local invoice table may be commented on
                while (!cursor.isAfterLast()) {
                    // The first row whose place_id matches sends the comment and breaks out of the
                    // loop, leaving the cursor on that row.
                    if (cursor.getString(cursor.getColumnIndex("place_id")).equals(place.placeId)) {
                        final String comment = commentInput.getText().toString().trim();
                        // Each send creates a new RequestQueue from the fragment's activity. The
                        // trimmed text is captured in a final local so it does not change if the
                        // input is edited before sending.
                        CommentRequest commentRequest = new CommentRequest(commentsFragment, "https://api.example/public/api/v1/saveComment", new ReloadCommentsListener(commentsFragment), new ErrorMessageListener(commentsFragment), comment);
                        RequestQueue requestQueue = Volley.newRequestQueue(commentsFragment.getActivity());
                        requestQueue.add(commentRequest);
                        break;
                    } else
                        cursor.moveToNext();
                }
                // After a break the cursor sits on the matching row, so isAfterLast is false and
                // no message runs. With no match the loop walks past the last row and it is true.
                // An empty table also reports true straight after moveToFirst, so the refusal
                // message runs and no request is sent.
                if (cursor.isAfterLast()) {
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("شما مجاز به ثبت نظر برای این مرکز نمی باشید!")
                            .a(R.color.alert_warning)
                            .d();
                }
                // The comment panel closes and the keyboard hides in every case, whether the
                // comment was sent or refused.
                commentLayout.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        cancelCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentLayout.setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Shows the edit form. The button is only made visible for the owner, further down.
        editPageButton.setOnClickListener(v -> editLayout.setVisibility(View.VISIBLE));
        returnEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLayout.setVisibility(View.GONE);
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder list is reset to visible and the empty text hidden before each fetch,
                // so a previous "no folders" state does not linger.
                folderList.setVisibility(View.VISIBLE);
                noFolderText.setVisibility(View.GONE);
                bookmarkProgress.setVisibility(View.VISIBLE);
                // Clearing first makes a new fetch replace the folders instead of appending to an
                // earlier result.
                folderItems.clear();
                StringRequest folderRequest = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/getFolder", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body or the literal "[]" means the user has no folders; the
                        // progress bar is swapped for the empty text.
                        if (response == null || response.equals("[]")) {
                            bookmarkProgress.setVisibility(View.GONE);
                            noFolderText.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                // Each parsed folder is inserted and notified, the adapter is
                                // attached and progress is hidden inside the loop. So the list
                                // shows after the first item, and repeated calls only reattach the
                                // same adapter.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    FolderItem folderItem = new FolderItem(jsonObject.optString("title"), jsonObject.optString("folder_id"));
                                    folderItems.add(folderItem);
                                    folderAdapter.notifyItemInserted(i);
                                    folderList.setAdapter(folderAdapter);
                                    bookmarkProgress.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                Log.i("errorjson", e.toString());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("requesterro", error.toString());
                        bookmarkProgress.setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // auth_key is read when Volley builds the body, not when the listener is
                        // created.
                        params.put("auth_key", UserPrefs.getCsrfToken());
                        return params;
                    }
                };
                Volley.newRequestQueue(PlacesPagesActivity.this).add(folderRequest);
                // The folder panel opens at once, while the request is still running; the progress
                // bar covers the wait.
                addToFolderLayout.setVisibility(View.VISIBLE);
            }
        });
        addToFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToFolderLayout.setVisibility(View.GONE);
            }
        });

        // the owner of this place may edit it and upload images
        isOwner = false;
        // A stored place id of the literal "null" means the user owns no place. Otherwise,
        // equality with place.placeId turns on the edit and upload buttons and sets isOwner.
        if (!userPrefs.getPlaceId().equals("null"))
            if (userPrefs.getPlaceId().equals(place.placeId)) {
                editPageButton.setVisibility(View.VISIBLE);
                uploadImageButton.setVisibility(View.VISIBLE);
                isOwner = true;
            }
        evaluationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Owners cannot rate their own place. Other users go through the same
                // employee_invoice lookup as the comment handler and may rate only a place listed
                // there.
                if (!isOwner) {
                    CommentsFragment commentsFragment = (CommentsFragment) pagerAdapter.getFirstFragment();
                    dbHelper.open();
                    dbHelper.reset();
                    dbHelper.tableName = "employee_invoice";
                    Cursor cursor = dbHelper.query();
                    dbHelper.dbHelper.close();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        if (cursor.getString(cursor.getColumnIndex("place_id")).equals(place.placeId)) {
                            // The four SmileBar values are turned into strings by concatenation.
                            // They are passed in the order decor, service, food, value to
                            // RatingRequest.
                            String decorRating = "" + decorBar.getRating();
                            String serviceRating = "" + serviceBar.getRating();
                            String foodRating = "" + foodBar.getRating();
                            String valueRating = "" + valueBar.getRating();
                            RatingRequest request = new RatingRequest(commentsFragment, "https://api.example/public/api/v1/regAssessment", new SearchAfterPostListener(commentsFragment), new EmptyErrorListener(commentsFragment), decorRating, serviceRating, foodRating, valueRating);
                            // Only this rating request gets FixedRetryPolicy; the comment request
                            // above keeps its default policy.
                            FixedRetryPolicy fixedRetryPolicy = new FixedRetryPolicy(commentsFragment);
                            request.setRetryPolicy(fixedRetryPolicy);
                            RequestQueue queue = Volley.newRequestQueue(commentsFragment.getActivity());
                            queue.add(request);
                            break;
                        } else
                            cursor.moveToNext();
                    }
                    // The same cursor rule as the comment handler applies: a break leaves the
                    // cursor on the matching row, and no match or an empty table leaves
                    // isAfterLast true, which triggers the refusal message.
                    if (cursor.isAfterLast()) {
                        org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                .b()
                                .c()
                                .a(3500L)
                                .a("شما مجاز به ارزیابی این مرکز نمی باشید!")
                                .a(R.color.alert_warning)
                                .d();

                    }
                } else
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("مجاز به ارزیابی مکان خود نیستید!")
                            .a(R.color.alert_warning)
                            .d();
                // The rating overlay closes whatever the outcome.
                starBarLayout.setVisibility(View.GONE);
                hideKeyboard();
            }
        });

        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the upload source chooser for the owner. Tapping the chooser background
                // closes it again.
                galleryCamLayout2.setVisibility(View.VISIBLE);
            }
        });
        galleryCamLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryCamLayout2.setVisibility(View.GONE);
            }
        });

        galleryCamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the first chooser overlay hides it and shows otherOptionsLayout in its
                // place.
                galleryCamLayout.setVisibility(View.GONE);
                otherOptionsLayout.setVisibility(View.VISIBLE);
            }
        });
        cameraOptionLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera capture for the upload flow uses request code 3, which onActivityResult
                // routes to selectedImage and the caption preview. skipLock is set before leaving
                // the activity and cleared in onResume.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                skipLock = true;
                startActivityForResult(intent, 3);
                ActivityCompat.requestPermissions(PlacesPagesActivity.this, new String[]{Manifest.permission.CAMERA}, 3);
            }
        });
        galleryOptionLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery pick for the upload flow uses request code 4, which goes to
                // selectedImage like code 3.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                skipLock = true;
                startActivityForResult(photoPickerIntent, 4);
            }
        });
        cameraOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera capture under request code 2 ends in cameraImage, not in the upload
                // preview.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                skipLock = true;
                startActivityForResult(intent, 2);
                ActivityCompat.requestPermissions(PlacesPagesActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
            }
        });
        saveCaptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload requires selectedImage, which is set only by results for request
                // codes 3 or 4.
                progressDialog.show();
                final Bitmap image= selectedImage;
                // createScaledBitmap forces exactly 800x800 and ignores the aspect ratio. A
                // 1600x1200 photo is stretched to 800x800 before it is PNG-encoded to base64 in
                // getParams.
                final Bitmap image_resized = Bitmap.createScaledBitmap(selectedImage, 800, 800, true);

                // The no-image text is hidden as soon as an upload starts, and shown again only if
                // the server replies with the quoted FAIL.
                noImageText.setVisibility(View.GONE);
                StringRequest eventImagesRequest = new StringRequest(Request.Method.POST, "https://api.example/api/update-gallery", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A null body or "[]" leaves the gallery untouched; the progress dialog
                        // has already been dismissed above.
                        if (response == null || response.equals("[]"))
                            return;
                        try {
                            // The body is compared after trimming with a quoted FAIL, meaning the
                            // server returned a JSON string literal and not an object.
                            if (response.trim().equals("\"FAIL\"")) {
                                org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                        .b()
                                        .c()
                                        .a(3500L)
                                        .a("خطا در بارگذاری تصویر")
                                        .a(R.color.alert_danger)
                                        .d();
                                noImageText.setVisibility(View.VISIBLE);
                            } else {
                                JSONObject jsonObject = new JSONObject(response);
                                // The imageUrl field carries the array as text, so it is read as a
                                // string and parsed a second time.
                                JSONArray jsonArray = new JSONArray(jsonObject.optString("imageUrl"));
                                // The four image lists are cleared and refilled together from the
                                // same array, so index i in each list describes the same image.
                                // Later lookups by position rely on that pairing.
                                place.imageUrlList.clear();
                                place.imageIdList_innerSpace.clear();
                                place.imageLikeList_innerSpace.clear();
                                place.imageCaptions_innerSpace.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject imageJson = jsonArray.getJSONObject(i);
                                    place.imageUrlList.add(imageJson.optString("place_image_full"));
                                    place.imageIdList_innerSpace.add(imageJson.optString("place_image_id"));
                                    place.imageLikeList_innerSpace.add(imageJson.optString("like_count"));
                                    place.imageCaptions_innerSpace.add(imageJson.optString("place_image_caption"));

                                }
                                galleryPagerAdapter.notifyDataSetChanged();
                                galleryPager.setAdapter(galleryPagerAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("eventimages", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Log.i("eventimages", error.toString());
                    }
                })

                {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("auth_key", UserPrefs.getCsrfToken());
                        params.put("place_id", place.placeId);
                        // The image and its caption are each sent as a one-element JSON array
                        // serialized to text: image holds the single base64 string, and name holds
                        // the single trimmed caption.
                        ArrayList<String> imageCaptions = new ArrayList<String>();
                        ArrayList<String> encodedList = new ArrayList<String>();
                        imageCaptions.add(imageCaptionInput.getText().toString().trim());
                        encodedList.add(bitmapToBase64(image_resized));
                        params.put("image", new JSONArray(encodedList).toString());
                        params.put("name", new JSONArray(imageCaptions).toString());
                        return params;
                    }
                };
                // Each attempt waits up to 30 seconds. retry rethrows the error it receives, so
                // the first timeout or failure goes straight to the error listener with no second
                // attempt.
                eventImagesRequest.setRetryPolicy(new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 30 * 1000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 30 * 1000;
                    }

                    @Override
                    public void retry(VolleyError error) throws VolleyError {
                        Log.i("TIMEOUT", error.toString());
                        throw error;
                    }
                });
                Volley.newRequestQueue(PlacesPagesActivity.this).add(eventImagesRequest);
            }
        });
        galleryOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery pick under request code 1 goes to cameraImage, like camera code 2.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                skipLock = true;
                startActivityForResult(photoPickerIntent, 1);
            }
        });
        showCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the panel for commenting on the image currently shown full size.
                putCommentImageLayout.setVisibility(View.VISIBLE);

            }
        });

        galleryGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View viewo, final int position, long id) {

                // The popup is built on every long press, but it is only shown to the owner,
                // further down.
                PopupMenu popup = new PopupMenu(PlacesPagesActivity.this, viewo);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_image_deletion, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are dispatched by their visible title text. Only the delete title
                        // is handled; any other item just returns true.
                        String title = item.getTitle().toString();
                        switch (title) {
                            case "حذف عکس":
                                progressDialog.show();

                                noImageText.setVisibility(View.GONE);

                                StringRequest eventImagesRequest = new StringRequest(Request.Method.POST, "https://api.example/api/update-gallery", new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        if (response == null || response.equals("[]"))
                                            return;
                                        try {
                                            if (response.trim().equals("\"FAIL\"")) {
                                                org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                                        .b()
                                                        .c()
                                                        .a(3500L)
                                                        .a("خطا در بارگذاری تصویر")
                                                        .a(R.color.alert_danger)
                                                        .d();
                                                noImageText.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                JSONObject jsonObject = new JSONObject(response);
                                                JSONArray jsonArray = new JSONArray(jsonObject.optString("imageUrl"));
                                                // An empty array after a delete means the last image
                                                // is gone, so the no-image text is shown while the
                                                // cleared lists are rebuilt empty.
                                                if (jsonArray.length() == 0)
                                                    noImageText.setVisibility(View.VISIBLE);
                                                place.imageUrlList.clear();
                                                place.imageIdList_innerSpace.clear();
                                                place.imageLikeList_innerSpace.clear();
                                                place.imageCaptions_innerSpace.clear();
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject imageJson = jsonArray.getJSONObject(i);
                                                    place.imageUrlList.add(imageJson.optString("place_image_full"));
                                                    place.imageIdList_innerSpace.add(imageJson.optString("place_image_id"));
                                                    place.imageLikeList_innerSpace.add(imageJson.optString("like_count"));
                                                    place.imageCaptions_innerSpace.add(imageJson.optString("place_image_caption"));
                                                }
                                                // The grid gets a new adapter over the refilled URL
                                                // list so the deleted tile disappears.
                                                galleryGrid.setAdapter(new ImageGridAdapter(getBaseContext(), place.imageUrlList));
                                                galleryPagerAdapter.notifyDataSetChanged();
                                                galleryPager.setAdapter(galleryPagerAdapter);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.i("eventimages", e.toString());
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        // A failed delete request shows the no-image text, which
                                        // was hidden when the delete started.
                                        noImageText.setVisibility(View.VISIBLE);
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("auth_key", UserPrefs.getCsrfToken());
                                        params.put("place_id", place.placeId);
                                        // position is the long-pressed grid index. It picks the
                                        // server id from imageIdList_innerSpace, which stays
                                        // aligned with the grid order. delete_image "1" together
                                        // with image_id turns the update-gallery call into a
                                        // removal.
                                        params.put("image_id", place.imageIdList_innerSpace.get(position));
                                        params.put("delete_image", "1");
                                        return params;
                                    }
                                };
                                Volley.newRequestQueue(PlacesPagesActivity.this).add(eventImagesRequest);
                                break;
                        }
                        return true;
                    }
                });
                // Each popup title is wrapped in a span with the IRANSans typeface, because menu
                // items do not pick up the font applied to the layout.
                for (int i = 0; i < popup.getMenu().size(); i++) {
                    MenuItem mi = popup.getMenu().getItem(i);
                    Typeface font = Typeface.createFromAsset(getBaseContext().getAssets(), "IRANSans.ttf");
                    SpannableString mNewTitle = new SpannableString(mi.getTitle());
                    mNewTitle.setSpan(new CustomTypeFaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mi.setTitle(mNewTitle);
                }
                // only the owner gets the delete menu
                if (isOwner)
                    popup.show();
                // Returning true consumes the long press whether or not the popup was shown, so it
                // does not also fire as a normal item click.
                return true;
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        fullSizeImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Old comments are cleared first so the previous image's list does not show while
                // the new one loads. The comments list is created later in onCreate but exists
                // before any tap can occur.
                comments.clear();
                fullSizeImageLayout.setVisibility(View.VISIBLE);
                // The grid position is the pager position, because the grid and the pager read the
                // same place.imageUrlList order.
                fingerImage.startAnimation(fingerAnimation);
                galleryPager.setAdapter(galleryPagerAdapter);
                galleryPager.setCurrentItem(position);
                galleryPlaceNameText.setText(place.name);
                loadComments(position);
            }
        });
        galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each page change reloads the comments for the image at that index, so the comment
            // list follows the swiped image.
            @Override
            public void onPageSelected(int position) {

                Log.i("viewpagerpos", String.valueOf(position));
                loadComments(position);
            }

        });

        drawables = new ArrayList<Drawable>();

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // MapView requires the host's lifecycle calls forwarded to it, starting with onCreate and
        // the saved state; the forwarding continues in onResume, onPause, onDestroy,
        // onSaveInstanceState and onLowMemory.
        mapView.onCreate(savedInstanceState);

        numberFormatter = new NumberFormatter();
        appUtils = new AppUtils(getBaseContext());

        comments = new ArrayList<AccountInfo>();
        commentsList = findViewById(R.id.image_comments);
        commentsList.setHasFixedSize(false);
        instagramText = findViewById(R.id.instagram);
        websiteText = findViewById(R.id.website);
        commentsList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        putCommentMainImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment targets the image id at the pager's current index, the same index
                // loadComments uses. model "post" matches the model that loadComments requests.
                Log.i("itemposition",""+galleryPager.getCurrentItem());
                StringRequest commentsCaller = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/saveComment", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A quoted FAIL body means failure; any other body is taken as success and
                        // clears the input.
                        if (response.trim().equals("\"FAIL\""))
                            Toast.makeText(getBaseContext(), "خطا در ثبت نظر", Toast.LENGTH_LONG).show();
                        else {
                            commentImageEdit.setText("");
                            Toast.makeText(getBaseContext(), "نظر شما ثبت شد", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getBaseContext(), "خطا در ثبت نظر", Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("auth_key", UserPrefs.getCsrfToken());
                        params.put("object_id", place.imageIdList_innerSpace.get(galleryPager.getCurrentItem()));
                        params.put("text", commentImageEdit.getText().toString().trim());
                        params.put("model", "post");
                        return params;
                    }
                };
                Volley.newRequestQueue(PlacesPagesActivity.this).add(commentsCaller);
                // The comment panel closes as soon as the request is queued, before the server
                // answers.
                putCommentImageLayout.setVisibility(View.GONE);
            }
        });

        galleryPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryLayout.setVisibility(View.VISIBLE);
                try {
                    // The grid is filled only when there are image URLs. An exception here, for
                    // example from a null list, falls through to showing the no-image text.
                    if (place.imageUrlList.size() != 0) {
                        noImageText.setVisibility(View.GONE);
                        galleryGrid.setAdapter(new ImageGridAdapter(getBaseContext(), place.imageUrlList));
                    } else
                        noImageText.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    noImageText.setVisibility(View.VISIBLE);
                }
            }
        });
        galleryCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryLayout.setVisibility(View.GONE);
                // Closing the gallery also hides the upload chooser, which may have been opened
                // from inside it.
                galleryCamLayout2.setVisibility(View.GONE);
            }
        });



        verifyEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening hour, closing hour, address and phone must all be non-blank before
                // updatePlace runs. Name, Instagram and website may be empty; updatePlace sends a
                // placeholder for the last two.
                if (hourOpenInput.getText().toString().trim().length() != 0 &&
                        hourCloseInput.getText().toString().trim().length() != 0 &&
                        addressInput.getText().toString().trim().length() != 0 &&
                        phoneInput.getText().toString().trim().length() != 0) {
                    updatePlace();
                } else
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("لطفا فرم را کامل کنید")
                            .a(R.color.alert_warning)
                            .d();

            }
        });

        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The coordinate text must split into exactly two parts. For example,
                    // "35.7,51.4" gives two parts, so the map is loaded asynchronously, which
                    // calls onMapReady, and the directions panel opens. A null latLng throws
                    // NullPointerException and lands in the catch below.
                    if (place.latLng.split(",").length == 2) {
                        mapView.getMapAsync(PlacesPagesActivity.this);
                        directionScroll.setVisibility(View.VISIBLE);
                    } else
                        org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                .b()
                                .c()
                                .a(3500L)
                                .a("مکان " + place.name + " مشخص نیست!")
                                .a(R.color.alert_warning)
                                .d();
                } catch (NullPointerException ex) {
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("مکان وجود ندارد!")
                            .a(R.color.alert_warning)
                            .d();
                }
            }
        });
        shareDirectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure while parsing the coordinates or building the intent is caught and
                // ignored without a message, so the tap does nothing.
                try {
                    String[] latlngMain = place.latLng.split(",");
                    String latMain = latlngMain[0];
                    String lngMain = latlngMain[1];
                    // Each part longer than 16 characters is cut to its first 16 before parsing.
                    // For example, "35.12345678901234567" becomes "35.1234567890123"; shorter
                    // parts are parsed whole.
                    double latMainId = (latMain.length() > 16) ? Double.parseDouble(latMain.substring(0, Math.min(latMain.length(), 16))) : Double.parseDouble(latMain);
                    double lngMainId = (lngMain.length() > 16) ? Double.parseDouble(lngMain.substring(0, Math.min(lngMain.length(), 16))) : Double.parseDouble(lngMain);
                    // A geo URI with a q parameter lets any installed map app drop a pin at the
                    // place. resolveActivity returning null means no such app exists, and a
                    // warning is shown instead.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latMainId + "," + lngMainId);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                .b()
                                .c()
                                .a(3500L)
                                .a("برنامه نقشه یافت نشد! ")
                                .a(R.color.alert_warning)
                                .d();
                    }
                } catch (Exception ex) {
                }
            }
        });
        // This is the call handler that takes effect. Unlike the earlier one, it treats only the
        // literal "null" as missing, so an empty number reaches the dialog, and it does not
        // recheck the permission inside the dialog.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (place.phoneNumber.equals("null"))
                        org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                .b()
                                .c()
                                .a(3500L)
                                .a("شماره وجود ندارد!")
                                .a(R.color.alert_warning)
                                .d();
                    else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + place.phoneNumber));
                        if (ActivityCompat.checkSelfPermission(PlacesPagesActivity.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Missing CALL_PHONE is requested under code 1 and the tap ends; the
                            // user taps again once permission is granted.
                            ActivityCompat.requestPermissions(PlacesPagesActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        new AlertDialog.Builder(PlacesPagesActivity.this)
                                .setMessage("تماس با "+ place.phoneNumber + "?")
                                .setCancelable(false)
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(callIntent);
                                    }
                                })
                                .setNegativeButton("خیر",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    }
                } catch (NullPointerException ex) {
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("شماره وجود ندارد!")
                            .a(R.color.alert_warning)
                            .d();
                }
            }
        });

        Context context = getBaseContext();
        fontHelper = new FontApplier(context);
        // Binding runs last, after every view has been found and place has been resolved.
        bindPlaceDetails();
    }

    @Override
    public void onBackPressed() {
        // Overlays close in a fixed priority: directions, upload chooser, full-size image, gallery
        // grid, edit form, then folder panel. Closing the full-size image goes back to the gallery
        // grid and also hides the image comment panel. Only when none is open does the activity
        // itself go back.
        if (directionScroll.getVisibility() == View.VISIBLE) {
            directionScroll.setVisibility(View.GONE);
        } else if (galleryCamLayout2.getVisibility() == View.VISIBLE) {
            galleryCamLayout2.setVisibility(View.GONE);
        } else if (fullSizeImageLayout.getVisibility() == View.VISIBLE) {
            fullSizeImageLayout.setVisibility(View.GONE);

            putCommentImageLayout.setVisibility(View.GONE);
            galleryLayout.setVisibility(View.VISIBLE);
        } else if (galleryLayout.getVisibility() == View.VISIBLE) {
            galleryLayout.setVisibility(View.GONE);
            galleryCamLayout2.setVisibility(View.GONE);
        } else if (editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
        } else if (addToFolderLayout.getVisibility() == View.VISIBLE) {
            addToFolderLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            // The static flag is set after leaving, so the bookmarks drawer sees that bookmarks
            // may have changed on this page.
            DrawerFavorite.bookmarksPending = true;
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap on empty map restores the normal icon on the selected marker, if any, and clears
        // the selection.
        if (selectedMarker != null)
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        selectedMarker = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The previous selection gets its normal icon back before the new marker takes the larger
        // selected icon, so at most one marker looks selected.
        if (selectedMarker != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        }
        selectedMarker = marker;
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedMarkerBitmap));
        // Returning false lets the map run its default marker behaviour, moving the camera to the
        // marker and opening its info window.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        googleMap = mGoogleMap;

        // Both marker bitmaps keep a 76:100 width-to-height ratio. The normal icon is 76x100 and
        // the selected one is 114x150, which is 1.5 times larger on each side.
        Bitmap markerBitmapRaw = ((BitmapDrawable) getResources().getDrawable(R.drawable.location_marker)).getBitmap();
        int mHeight = (int) Math.round(100);
        int mWidth = (int) Math.round(76);
        markerBitmap = Bitmap.createScaledBitmap(markerBitmapRaw, mWidth, mHeight, false);

        Bitmap selectedMarkerRaw = ((BitmapDrawable) getResources().getDrawable(R.drawable.marker_location_selected)).getBitmap();
        int mHeightSelected = (int) Math.round(150);
        int mWidthSelected = (int) Math.round(114);
        selectedMarkerBitmap = Bitmap.createScaledBitmap(selectedMarkerRaw, mWidthSelected, mHeightSelected, false);

        // The info window adapter is given the whole place model to render.
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this, place));


        // Both fine and coarse location must already be granted. This method only checks them and
        // never requests them; without both it shows a warning, and no marker or camera move
        // happens.
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation may deliver null, for example when no fix is cached. Then
                    // nothing is added and the camera stays where it is.
                    if (location != null) {
                        LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
                        // The same two-part split and 16-character cut as the share handler turn
                        // the coordinate text into a LatLng.
                        String[] latlngMain = place.latLng.split(",");
                        if (latlngMain.length == 2) {
                            String latMain = latlngMain[0];
                            String lngMain = latlngMain[1];
                            double latMainId = (latMain.length() > 16) ? Double.parseDouble(latMain.substring(0, Math.min(latMain.length(), 16))) : Double.parseDouble(latMain);
                            double lngMainId = (lngMain.length() > 16) ? Double.parseDouble(lngMain.substring(0, Math.min(lngMain.length(), 16))) : Double.parseDouble(lngMain);
                            LatLng latLng = new LatLng(latMainId, lngMainId);
                            // Each call of onMapReady adds a marker for the place, and the user's
                            // position is shown by the my-location layer.
                            googleMap.addMarker(new MarkerOptions().position(latLng));
                            // fit both the user's position and the place on screen
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(new LatLng(pos.latitude, pos.longitude));
                            builder.include(new LatLng(latLng.latitude, latLng.longitude));
                            LatLngBounds bounds = builder.build();
                            // The bounds cover both the user and the place, and the 100 pixel
                            // padding keeps both points away from the map edges.
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
                            googleMap.animateCamera(cameraUpdate);
                        }
                    }
                }
            });
        } else {
            org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a("دسترسی دریافت نشد")
                    .a(R.color.alert_warning)
                    .d();
        }
        // Click listeners are registered only after the marker bitmaps exist, since both handlers
        // read them.
        googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) this);
        googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) this);
        // Forwards onResume to the map once it is ready.
        mapView.onResume();
    }

    @Override
    public void onResume() {
        // skipLock is set before each camera or gallery launch and cleared here when the activity
        // resumes.
        if (skipLock) {
            skipLock = false;
        }

        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView pause, destroy, state saving and low-memory calls are forwarded after the
        // activity's own.
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Requests the comments of the gallery image at index and fills commentsList from them. While
     * the request runs, progress is shown and the list and empty text are hidden. Every outcome
     * hides progress and shows either the list or the empty text. index must be valid in
     * place.imageIdList_innerSpace.
     */
    public final void loadComments(final int index) {
        commentsEmptyText.setVisibility(View.GONE);
        commentsProgress.setVisibility(View.VISIBLE);
        commentsList.setVisibility(View.GONE);
        StringRequest commentsRequest = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/getComments", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                commentsEmptyText.setVisibility(View.GONE);
                // comments is cleared and a new CommentsAdapter is made for every response, so
                // results from earlier images never mix in.
                comments.clear();
                commentAdapter = new CommentsAdapter(getBaseContext(), comments);
                Log.i("responsejs", response);

                try {
                    JSONObject json = null;
                    try {
                        // A body that is not JSON leaves json null. The getString call below then
                        // throws NullPointerException, which the last catch turns into the
                        // empty-comments state.
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String result = json.getString("result");
                    // The result field holds the comment array, parsed from its string form.
                    commentsJson = new JSONArray(result);
                    if (commentsJson.length() == 0) {
                        commentsProgress.setVisibility(View.GONE);
                        commentsEmptyText.setVisibility(View.VISIBLE);
                    } else {
                        for (int i = 0; i < commentsJson.length(); i++) {
                            JSONObject responseItem = commentsJson.getJSONObject(i);
                            // Each comment keeps text, user_id, full_name and date; optString
                            // yields an empty string for a missing key instead of throwing.
                            currentComment = new AccountInfo(responseItem.optString("text"), responseItem.optString("user_id"), responseItem.optString("full_name"),
                                    responseItem.optString("date"));
                            comments.add(currentComment);
                            commentAdapter.notifyItemInserted(i);
                        }
                        // Nested scrolling is turned off so the comment list scrolls together with
                        // the surrounding full-size image layout.
                        commentsList.setNestedScrollingEnabled(false);
                        commentsList.setAdapter(commentAdapter);
                        commentsProgress.setVisibility(View.GONE);
                        commentsList.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    commentsEmptyText.setVisibility(View.VISIBLE);
                    commentsProgress.setVisibility(View.GONE);
                    Log.i("jsonerror", ex.toString());
                }
                catch(NullPointerException exx)
                {
                    Log.i("jsonerror", exx.toString());
                    commentsEmptyText.setVisibility(View.VISIBLE);
                    commentsProgress.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                commentsEmptyText.setVisibility(View.VISIBLE);
                commentsProgress.setVisibility(View.GONE);
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike the comment post, this request sends no auth_key, only the image id and
                // model "post".
                params.put("object_id", place.imageIdList_innerSpace.get(index));
                params.put("model", "post");
                return params;
            }

        };
        // Same policy as the upload request: 30 seconds per attempt and no retry, because retry
        // rethrows.
        commentsRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.i("TIMEOUT", error.toString());
                throw error;
            }
        });
        Volley.newRequestQueue(PlacesPagesActivity.this).add(commentsRequest);
    }


    /**
     * Searches by the current place's mainClientType and id, rebuilds place from the response,
     * publishes the results to appController.services and rebinds the page. Volley delivers the
     * response later, so the returned list is the place's image list as it is when the method
     * returns, not the one from the response.
     */
    public final ArrayList<String> searchPlaces() {
        progressDialog.show();
        StringRequest customRequest = new StringRequest(Request.Method.POST, "https://api.example/api/search", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("searchresponse", response.toString());
                // A new list is made for each response, and responseInProgress is set before
                // parsing so a failure further down can clear it.
                placeList = new ArrayList<ClientModel>();
                responseInProgress = true;
                Log.i("wholeresponse", response.toString());
                try {
                    JSONObject responseDataJSON;

                    try {
                        // When the body is not JSON, responseDataJSON is set to null. The
                        // getString call below then throws, and the outer catch shows the error
                        // and clears responseInProgress again.
                        responseDataJSON = new JSONObject(response);
                    } catch (JSONException e) {
                        progressDialog.cancel();
                        responseInProgress = false;
                        org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                .b()
                                .c()
                                .a(3500L)
                                .a("خطا در دریافت اطلاعات")
                                .a(R.color.alert_danger)
                                .d();
                        e.printStackTrace();
                        responseDataJSON = null;
                    }
                    String responseData = responseDataJSON.getString("data");
                    String items = new JSONObject(responseData).getString("items");
                    JSONArray jsonArray = new JSONArray(items);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A fresh list for each item keeps each place's services separate; reusing
                        // one list would share it across places.
                        groupValueIds = new ArrayList<String>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray jsonImageArray = jsonObject.getJSONArray("data");
                        newPlace = new ClientModel();
                        // Both place and newPlace are replaced for each item, so after the loop
                        // place is the last item in the response.
                        place = new ClientModel();
                        newPlace.name = jsonObject.optString("name");
                        newPlace.phoneNumber = jsonObject.optString("phone");
                        newPlace.placeId = jsonObject.optString("id");
                        newPlace.likeCount = jsonObject.optString("like_count");
                        newPlace.dislikeCount = jsonObject.optString("dislike_count");
                        newPlace.instagram = jsonObject.optString("instagram");
                        newPlace.website = jsonObject.optString("website");
                        newPlace.rate = jsonObject.optString("rate");
                        newPlace.commentCount = jsonObject.optString("comment_count");
                        // The item's data array is scanned by type_id: 9 sets clientType, 1 sets
                        // mainClientType, 7 and 8 set the opening and closing time text, 74
                        // collects service value ids, and 10 sets the address. A later entry of
                        // the same type overwrites an earlier one.
                        for (int k = 0; k < jsonImageArray.length(); k++) {
                            currentJsonItem = jsonImageArray.getJSONObject(k);
                            if (currentJsonItem.optString("type_id").equals("9")) {
                                newPlace.clientType = currentJsonItem.optString("value_id");
                                Log.i("group_value_id", currentJsonItem.optString("value_id"));
                            }
                            if (currentJsonItem.optString("type_id").equals("1")) {
                                newPlace.mainClientType = currentJsonItem.optString("value_id");
                                Log.i("group_value_id", currentJsonItem.optString("value_id"));
                            }
                            if (currentJsonItem.optString("type_id").equals("7")) {
                                newPlace.opensTime = currentJsonItem.optString("text");
                                Log.i("closestime", newPlace.opensTime);
                            }
                            if (currentJsonItem.optString("type_id").equals("74")) {
                                groupValueIds.add(currentJsonItem.optString("value_id"));
                                Log.i("group_value_id", currentJsonItem.optString("value_id"));
                            }
                            if (currentJsonItem.optString("type_id").equals("8")) {
                                newPlace.closesTime = currentJsonItem.optString("text");
                                Log.i("closestime", "-" + newPlace.closesTime);
                            }
                            if (currentJsonItem.optString("type_id").equals("10")) {
                                newPlace.address = currentJsonItem.optString("text");
                            }
                            // pharmacies get the pharmacy prefix in their name
                            if (currentJsonItem.optString("type_id").equals("9") && currentJsonItem.optString("value_id").equals("784")){
                                // Names longer than 8 characters get the prefix only if their
                                // first 8 trimmed characters are not already it. Names of 8
                                // characters or fewer always get it; a 4-character name, for
                                // example, is always prefixed.
                                if(newPlace.name.length()>8){
                                    Log.i("daroo",newPlace.name.trim().substring(0,8));
                                    if (!newPlace.name.trim().substring(0,8).equals("داروخانه"))
                                        newPlace.name = "داروخانه "+newPlace.name;
                                }
                                else
                                newPlace.name = "داروخانه "+newPlace.name;
                            }
                        }
                        newPlace.services = groupValueIds;
                        String jsonGalary = jsonObject.optString("data");
                        JSONArray jsonGalaryArray = new JSONArray(jsonGalary);
                        JSONArray images = new JSONArray(jsonObject.optString("images"));
                        // The first image supplies the single thumbnail, full URL, id, like count
                        // and type for list views. The loop below then fills the four parallel
                        // gallery lists from every image.
                        if (images.length() != 0) {
                            JSONObject firstImage = images.getJSONObject(0);
                            newPlace.context = PlacesPagesActivity.this;
                            newPlace.imageUrl = firstImage.getString("place_image_thumb");
                            newPlace.imageUrlMain = firstImage.getString("place_image_full");
                            newPlace.imageId = (firstImage.getString("id_place_image"));
                            newPlace.imageLikeCount = (firstImage.getString("like_count"));
                            newPlace.imageType = (firstImage.getString("place_image_type"));
                        }
                        imageFullUrls = new ArrayList<String>();
                        imageLikeCounts = new ArrayList<String>();
                        imageIds = new ArrayList<String>();
                        imageCaptionsList = new ArrayList<String>();
                        if (images.length() != 0) {
                            for (int m = 0; m < images.length(); m++) {
                                JSONObject image = images.getJSONObject(m);
                                imageFullUrls.add(image.optString("place_image_full"));
                                imageLikeCounts.add(image.optString("like_count"));
                                imageIds.add(image.optString("id_place_image"));
                                imageCaptionsList.add(image.optString("place_image_caption"));
                            }
                        }
                        // The four gallery lists are assigned together, so that the same index in
                        // each list refers to the same image.
                        newPlace.imageUrlList = imageFullUrls;
                        newPlace.imageLikeList_innerSpace = imageLikeCounts;
                        newPlace.imageIdList_innerSpace = imageIds;
                        newPlace.imageCaptions_innerSpace = imageCaptionsList;

                        jsonGalaryArray.optJSONObject(1);
                        newPlace.latLng = jsonObject.getString("coordinate");
                        placeList.add(newPlace);
                        place = newPlace;
                        // The grid and the pager adapter are rebuilt for each item. Only the last
                        // item's adapters remain, which matches the place left behind by the loop.
                        if (place.imageUrlList.size() > 0) {

                            galleryGrid.setAdapter(new ImageGridAdapter(getBaseContext(), place.imageUrlList));
                            galleryPagerAdapter = new ImagePagerAdapter(getBaseContext(), place.imageUrlList, place.imageCaptions_innerSpace);
                        } else
                            noImageText.setVisibility(View.VISIBLE);

                    }
                    // Publishing replaces the shared services list. pageLoadIdle is set in both
                    // the success and the failure paths.
                    appController.services = placeList;
                    appController.pageLoadIdle = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressDialog.cancel();
                    Log.i("clientimages", ex.toString());
                    appController.pageLoadIdle = true;
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("خطا در دریافت اطلاعات")
                            .a(R.color.alert_danger)
                            .d();
                    responseInProgress = false;
                }
                // Only a response that parsed fully cancels the dialog here and rebinds the views
                // from the new place.
                if (responseInProgress) {
                    progressDialog.cancel();
                    bindPlaceDetails();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("createfoldererror", error.toString());
                progressDialog.cancel();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Volley calls getParams when it sends the request, so it reads place as it is at
                // send time, before the response replaces it.
                Map<String, String> params = new HashMap<>();
                params.put("params[1]", place.mainClientType);
                params.put("id", place.placeId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both headers are sent only with this search request.
                Map<String, String> headers = new HashMap<>();
                headers.put("Version", "1");
                headers.put("X-Requested-With", "XMLHttpRequest");
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(customRequest);
        return place.imageUrlList;
    }

    /**
     * Sends the edited place details to the server.
     */
    public final void updatePlace() {
        progressDialog.show();

        // The data field holds the edited hours as JSON keyed "7" and "8", the same type_ids
        // searchPlaces reads for opening and closing time. A failure while building it cancels the
        // dialog, but the request is still sent.
        JSONObject data = new JSONObject();
        try {

            data.put("7", hourOpenInput.getText().toString());
            data.put("8", hourCloseInput.getText().toString());
            Log.i("updateplace", "place_id: " + place.placeId);
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog.cancel();
        }


        StringRequest customRequest = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/updatePlaceM", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A successful response goes to showUpdateResult, which reloads the place.
                showUpdateResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                Log.i("likeloggg1", error.toString());
                // When the server sent an error body, its errors field is shown. A body that is
                // not JSON or has no such key makes extractField return null, and nothing is
                // shown.
                NetworkResponse errResponse = error.networkResponse;
                if (errResponse != null && errResponse.data != null) {
                    String jsonError = new String(errResponse.data);
                    String errMessage = extractField(jsonError, "errors");
                    if (errMessage != null)
                        org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                                .b()
                                .c()
                                .a(3500L)
                                .a(errMessage)
                                .a(R.color.alert_info)
                                .d();
                }
            }

            // Returns the string value under key, or null on any JSON problem, so the caller only
            // has to check for null.
            private String extractField(String json, String key) {
                try {
                    return new JSONObject(json).getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phone", phoneInput.getText().toString());
                params.put("address", addressInput.getText().toString());
                // auth_key is added only when UserPrefs reports a profile; the rest of the fields
                // are always sent.
                if (UserPrefs.hasProfile()) {
                    params.put("auth_key", UserPrefs.getCsrfToken());
                }
                params.put("place_id", place.placeId);
                params.put("data", data.toString());
                params.put("name", placeNameInput.getText().toString().trim());
                // Blank Instagram and website fields are sent as a fixed placeholder text, not as
                // empty strings.
                if (instagramInput.getText().toString().trim().length() != 0)
                    params.put("instagram", instagramInput.getText().toString().trim());
                else
                    params.put("instagram", "نامشخص");
                if (websiteInput.getText().toString().trim().length() != 0)
                    params.put("website", websiteInput.getText().toString().trim());
                else
                    params.put("website", "نامشخص");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Same policy as the other long requests: 30 seconds per attempt and no retry.
        customRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 30 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.i("TIMEOUT", error.toString());
                throw error;
            }
        });
        Volley.newRequestQueue(PlacesPagesActivity.this).add(customRequest);
    }

    /**
     * On a JSON reply the server's message field is shown, the edit form closes and searchPlaces
     * reloads the place. searchPlaces shows the progress dialog again and cancels it when it
     * finishes. A reply that is not JSON, or has no message key, only cancels the dialog, and the
     * form stays open.
     */
    private void showUpdateResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a(jsonObject.getString("message"))
                    .a(R.color.alert_info)
                    .d();
            editLayout.setVisibility(View.GONE);
            searchPlaces();
        } catch (JSONException ex) {
            progressDialog.cancel();
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Adds the current place to the bookmark folder at the tapped list position. The panel closes
     * immediately, and the result arrives later.
     */
    @Override
    public final void onFolderClick(final int position) {
        refreshFlag = true;
        // This clears the shared appController.services list, the list onCreate reads for the
        // default type, before the request is sent.
        appController.services.clear();
        StringRequest customRequest = new StringRequest(Request.Method.POST, "https://api.example/public/api/v1/getBookMark", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("addbookresponse", position + ": " + response);
                // A null body or "[]" is treated as failure; any other body counts as added.
                if (response == null || response.equals("[]"))
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("خطا در دریافت محتوا")
                            .a(R.color.alert_warning)
                            .d();
                else
                    org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اضافه شد")
                            .a(R.color.alert_info)
                            .d();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("loadcustomerror", error.toString());
                org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                        .b()
                        .c()
                        .a(3500L)
                        .a("خطا در دریافت محتوا")
                        .a(R.color.alert_warning)
                        .d();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The folder is identified by its position in the list, sent as selected_index,
                // not by a folder id.
                params.put("selected_index", String.valueOf(position));
                params.put("place_id", place.placeId);
                params.put("auth_key", UserPrefs.getCsrfToken());
                params.put("status", "1");
                return params;
            }
        };
        Volley.newRequestQueue(this).add(customRequest);
        addToFolderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including a cancelled one, hides the first chooser and shows
        // otherOptionsLayout.
        galleryCamLayout.setVisibility(View.GONE);
        otherOptionsLayout.setVisibility(View.VISIBLE);

        // Codes 1 and 2 fill galleryBitmap and show an 800x800 copy in cameraImage; codes 3 and 4
        // fill selectedImage and open the caption preview. Gallery codes (1, 4) decode the picked
        // Uri, and camera codes (2, 3) read the "data" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final Uri imageUri = data.getData();
            final InputStream imageStream;
            try {
                imageStream = getContentResolver().openInputStream(imageUri);
                galleryBitmap = BitmapFactory.decodeStream(imageStream);
                Bitmap image_resized = Bitmap.createScaledBitmap(galleryBitmap, 800, 800, true);
                cameraImage.setImageBitmap(image_resized);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
            // "data" extra. Scaling it up to 800x800 enlarges it.
            galleryBitmap = (Bitmap) data.getExtras().get("data");
            Bitmap image_resized = Bitmap.createScaledBitmap(galleryBitmap, 800, 800, true);
            cameraImage.setImageBitmap(image_resized);
            Log.i("CAMERAqq", "OK");
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // The upload chooser closes and the preview opens; saveCaptionButton later uploads
            // selectedImage.
            selectedImage = (Bitmap) data.getExtras().get("data");
            galleryCamLayout2.setVisibility(View.GONE);
            imagePreviewScroll.setVisibility(View.VISIBLE);
            Bitmap image_resized = Bitmap.createScaledBitmap(selectedImage, 800, 800, true);
            imagePreview.setImageBitmap(image_resized);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            final Uri imageUri = data.getData();
            final InputStream imageStream;
            try {
                imageStream = getContentResolver().openInputStream(imageUri);
                selectedImage = BitmapFactory.decodeStream(imageStream);
                galleryCamLayout2.setVisibility(View.GONE);
                imagePreviewScroll.setVisibility(View.VISIBLE);
                Bitmap image_resized = Bitmap.createScaledBitmap(selectedImage, 800, 800, true);
                imagePreview.setImageBitmap(image_resized);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2) {
            org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a("عکسی گرفته نشد!")
                    .a(R.color.alert_warning)
                    .d();
        } else {
            org.aviran.cookiebar2.b.a(PlacesPagesActivity.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a("تصویری انتخاب نشد!")
                    .a(R.color.alert_warning)
                    .d();
        }

    }

    /**
     * Encodes the bitmap as PNG and returns base64 text. The quality value 100 has no effect for
     * PNG, which is lossless. Base64.DEFAULT inserts line breaks into long output.
     */
    public static String bitmapToBase64(Bitmap image) {
        Log.i("MyBitmap", String.valueOf(image));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }

    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        // Without a focused view there is no window token to close the keyboard with, so nothing
        // happens.
        if (currentFocus != null) {
            getApplicationContext();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Writes place into the header and detail views. Each field has its own try, so one missing
     * field falls back to placeholder text without stopping the rest. The progress dialog is
     * cancelled at the end so callers need not do it.
     */
    private void bindPlaceDetails() {
        try {
            // An empty address shows the placeholder. A null address throws, and the catch sets
            // the same placeholder; if even that fails, the method returns before binding anything
            // else.
            if (!place.address.equals(emptyText))
                addressText.setText(place.address);
            else
                addressText.setText("نامشخص");
        } catch (Exception ex) {
            try {
                addressText.setText("نامشخص");
            } catch (Exception exxx) {
                Log.i("xxxxx", exxx.toString());
                return;
            }
        }
        try {
            try {
                if (!place.name.equals(emptyText))
                    titleText.setText(place.name);
                else
                    titleText.setText("نامشخص");
            } catch (Exception ex) {
                titleText.setText("نامشخص");
            }
            try {

                directionTitleText.setText(place.name);
            } catch (Exception ex) {
                directionTitleText.setText("نامشخص");
            }


            try {
                // A clientType that AppUtils.getTypeImage cannot map hides the title icon.
                titleImage.setImageResource(AppUtils.getTypeImage(place.clientType));
            } catch (Exception ex) {
                titleImage.setVisibility(View.GONE);
                titleImage.setImageResource(0);
            }
            try {
                // An empty or missing closing time shows "23".
                if (!place.closesTime.equals(emptyText))
                {
                    hourCloseText.setText(place.closesTime);
                }
                else
                   hourCloseText.setText("23");
            } catch (Exception ex) {
                hourCloseText.setText("23");
            }

            Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.ic_default_place_image);
            typeImage.setImageDrawable(drawable);
            try {
                // As with the phone, both the literal "null" and an empty string count as missing
                // website or Instagram values.
                if (!(place.website.equals("null")||place.website.equals("")))
                {
                    websiteText.setText(place.website);
                }
                else
                    websiteText.setText("نامشخص");
            } catch (Exception ex) {
                websiteText.setText("نامشخص");
                progressDialog.cancel();
            }
            try {
                if (!(place.instagram.equals("null")||place.instagram.equals("")))
                {
                    instagramText.setText(place.instagram);
                }
                else
                    instagramText.setText("نامشخص");
            } catch (Exception ex) {
                instagramText.setText("نامشخص");
                progressDialog.cancel();
            }
            try {
                // A rate of "-1" shows 2. Any other rate is parsed as a float and truncated, so
                // "3.7" shows 3. Text that does not parse falls back to 2.
                if(place.rate.equals("-1"))
                    ratingBarBottom.setRating(2);
                else
                ratingBarBottom.setRating((int) Float.parseFloat(place.rate));

            } catch (Exception ex) {
                ratingBarBottom.setRating(2);
            }

            // Loads the place thumbnail as a bitmap with a hospital placeholder. The listener
            // decides what ends up in typeImage.
            Glide.with(this)
                    .asBitmap()
                    .load(place.imageUrl)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            Bitmap resourceImage = (Bitmap) resource;
                            thumbnailBitmap = Bitmap.createScaledBitmap(resourceImage, 120, 120, true);
                            typeImage.setImageBitmap(thumbnailBitmap);
                            typeImage.setContentDescription("loaded");
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            typeImage.setContentDescription("notloaded");
                            return false;
                        }
                    })
                    .placeholder(R.drawable.ic_hospital_full)
                    .centerCrop()
                    .into(typeImage);
            progressDialog.cancel();
        } catch (Exception ex) {
            Log.i("xxxxx", ex.toString());
        }
    }
}
