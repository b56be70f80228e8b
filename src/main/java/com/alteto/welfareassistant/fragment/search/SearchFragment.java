package com.alteto.welfareassistant.fragment.search;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.balysv.materialripple.MaterialRippleLayout;
import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.ClusterIconRenderer;
import com.alteto.welfareassistant.utility.DividerItemDecoration;
import com.alteto.welfareassistant.utility.LabelRepository;
import com.alteto.welfareassistant.utility.PermissionHelper;
import com.alteto.welfareassistant.utility.RecyclerItemClickListener;
import com.alteto.welfareassistant.utility.SpacingItemDecoration;
import com.alteto.welfareassistant.utility.SpeedyLinearLayoutManager;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.EdibleSearchAdapter;
import com.alteto.welfareassistant.utility.adapter.MedicalListAdapter;
import com.alteto.welfareassistant.utility.adapter.MedicalTypeAdapter;
import com.alteto.welfareassistant.utility.adapter.SearchMedicalTypeAdapter;
import com.alteto.welfareassistant.utility.adapter.StateAdapter;
import com.alteto.welfareassistant.utility.adapter.StateAdapter2;
import com.alteto.welfareassistant.utility.adapter.StateAdapter3;
import com.alteto.welfareassistant.utility.adapter.StateListAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.model.Detail;
import com.alteto.welfareassistant.utility.model.Entry;
import com.alteto.welfareassistant.utility.model.Link;
import com.alteto.welfareassistant.utility.model.MapMarker;
import com.alteto.welfareassistant.utility.model.Reference;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the speech, map-ready and map-click callbacks itself, but marker taps on the map are
 * routed to the cluster manager in onMapReady, not to this class's onMarkerClick.
 */
public class SearchFragment extends Fragment implements RecognitionListener,
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener {

    /**
     * Also used as the Volley request tag, so requestQueue.cancelAll(TAG) drops every pending
     * search started by this fragment.
     */
    private final String TAG = "DrawerSearch";
    /**
     * Page size sent in the limit query parameter of every search URL.
     */
    private static final int limit = 5000;
    /**
     * Page count taken from the last response's pagination block. It is zero until the first
     * reply, and both scroll paging and the load-more button only continue while pagerCounter is
     * below it.
     */
    private int pagerSize = 0;
    private LinearLayoutManager linearLayoutManager;
    private GpsLocationReceiver gpsLocationReceiver;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleMap mMap;
    private MapView mMapView;
    private ClusterIconRenderer wemaClusterRenderer;
    private View rootView;
    private Context context;
    private RequestQueue requestQueue;
    private LabelRepository dataLabel;
    /**
     * Scratch holder: checkMapResponse assigns a new ClientModel for each parsed item, so every
     * list entry is its own instance.
     */
    private ClientModel currentPlace;
    private Controller globalData;
    private AutoCompleteTextView mSearchBarEditText;
    private ImageView mSearchMicButton;
    private LinearLayout mSwitchMode;
    private RelativeLayout mSearchBar;
    private LinearLayout mTotal;
    private LinearLayout mClientMapProgressbar;
    private TextView mtotalCount, mtotalMapCount;
    private ProgressBar mAutocompleteProgressbar;
    private LinearLayout mMapClientDetail;
    /**
     * Index into arrDataMap of the selected card and marker. The strip's idle handler and the
     * cluster item handler compare it with the new position to decide on scrolling and on icon
     * resets.
     */
    private int mMapClientDetailPosition;
    /**
     * Last known device location, written only by GpsLocationReceiver. While it is null, the
     * camera is never moved to the user and the distance filter sends no coordinates.
     */
    private Location mLocation;

    private JSONObject jsonItem;
    /**
     * arrData backs the list view. arrDataMap backs the card strip and the markers, and its
     * indexes are the ones given to each MapMarker. The two diverge as soon as an item lacks valid
     * coordinates.
     */
    private ArrayList<ClientModel> arrData, arrDataMap;
    private ArrayList<Detail> cities;
    private ArrayList<Entry> medicalTypes;
    private ArrayList<Reference> states;

    // medical center data
    private ArrayList<String> imageList2;
    private ArrayList<String> imageLikelist;
    private ArrayList<String> imageIdList;
    private ArrayList<String> imageCaptionList;

    private ArrayList<String> imageList;
    private FontApplier fonts;
    private Intent recognizerIntent;
    private TextView mSwitchText, mNotFoundText;
    private RelativeLayout searchBarParent;
    private LinearLayout mNotFound, mLoadMore, mLoadMoreParent;
    /**
     * Created in onMapReady, so every path that uses it runs only after the map is ready.
     */
    private ClusterManager<MapMarker> mClusterManager;

    private EdibleSearchAdapter clientSearchListAdapter;
    private Marker mSelectedMarker;
    private RecyclerView mClientsMapList;
    private RecyclerView mClientsList;
    private EdibleSearchAdapter clientSearchAdapter;
    private StateAdapter stateAdapter;
    private StateAdapter2 citySearchAdapter;
    private ImageView mDeleteState;
    private ImageView mDeleteCity;
    private ImageView mDeleteMedicalType;
    private ImageView mDeleteMedicalService;
    private ImageView mSearchFilterButton;
    private ViewTreeObserver viewTreeObserver;

    private Dialog dialog,stateDialog,cityDialog;
    private Dialog medicalCenterTypeDialog ;
    private Dialog medicalCenterServiceDialog;

    private SwitchCompat mCurrentLocation , mContractorOnly ;

    private LinearLayout mStateParent , mCityParent , mMedicalCenterTypeParent , mMedicalCenterServiceParent , mSeekbarParent;
    private RotateAnimation rotate;
    private TextView mMedicalCenterService;
    private TextView mFilterState;
    private TextView mFilterCity;
    private TextView mMedicalCenterType;
    private TextView mFilterSeekbar;
    private SeekBar mLocationSeekbar;
    private TextView mCancel;
    private TextView mAccept;

    private SpeedyLinearLayoutManager speedyLinearLayoutManager;
    private SearchMedicalTypeAdapter searchMedicalTypeAdapter;

    private LinearSnapHelper snapHelper;

    /**
     * Service ids accepted in the service dialog. Null means no service filter; each id is shifted
     * by 799 when sent.
     */
    private List<String> mSelectedServiceList;
    /**
     * Cleared by checkMapResponse on any parse failure, so that loadclusters is skipped for that
     * response.
     */
    private boolean flag_continue;
    /**
     * Database id of the chosen center type, used to query that type's services. It is the empty
     * string while no type is chosen.
     */
    private String selected_medical_type_id;
    private ArrayList<String> services;
    /**
     * Mirrors the filter dialog's location switch. When true, loadMapClients sends location and
     * radius instead of state and city.
     */
    private boolean current_location;

    // Search Button
    private ImageView mSearchButton;

    // Speech To Text
    private LinearLayout mRecognitionListenerDialogParent;
    private LinearLayout mRecognitionListenerDialog;
    private LoadingDots mRecognitionListenerprogressbar;
    private ImageView mRecognitionListenerMic;
    private TextView mRecognitionListenerText;
    private TextView mRecognitionListenerTextError;
    /**
     * True from onReadyForSpeech until an error or until the overlay closes. The overlay's mic
     * button starts listening while it is false and closes the overlay while it is true.
     */
    private boolean flag_RecognitionListener_status = false;
    private ViewGroup rootLayout;

    // OnScroll
    private int minimumScrollingPositionCount = 10;
    private SpeechRecognizer speech = null;
    /**
     * Zero-based page index sent with each request. Zero means the next response replaces the
     * adapters; a higher value means it appends to the existing lists.
     */
    private int pagerCounter = 0;
    /**
     * Debounce timer. It is replaced on every qualifying keystroke because a cancelled
     * java.util.Timer rejects new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Set when the user starts dragging the card strip, so the idle handler can tell a user swipe
     * from a programmatic scroll.
     */
    private boolean SCROLL_STATE_DRAGGING = false;

    /**
     * Starts with the distance filter off and no center type chosen, so the first search sends no
     * type-dependent service query.
     */
    public SearchFragment() {
        current_location = false;
        selected_medical_type_id = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then reused, so returning to this fragment
        // keeps its results and listeners instead of rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search, container, false);
            initializer(savedInstanceState);
            setup();
        }
        return rootView;
    }

    /**
     * Looks up views and creates helpers. It must run before setup, which attaches listeners to
     * these fields. getMapAsync later triggers onMapReady, and that starts the first search.
     */
    private void initializer(Bundle savedInstanceState) {
        context = rootView.getContext();
        requestQueue = Volley.newRequestQueue(context);
        mMapView = rootView.findViewById(R.id.map);
        // MapView needs its lifecycle calls forwarded, and onCreate has to come before
        // getMapAsync.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        fonts = new FontApplier(context);
        dataLabel = new LabelRepository(context);
        currentPlace = new ClientModel();
        imageList = new ArrayList<>();
        // The application object carries the shared paging flags and the place that the details
        // screen opens.
        globalData = (Controller) Objects.requireNonNull(getActivity()).getApplication();
        mSearchBarEditText = rootView.findViewById(R.id.search_bar_edittext);
        mSearchMicButton = rootView.findViewById(R.id.search_bar_mic_icon);
        mSearchBar = rootView.findViewById(R.id.search_bar);
        mClientMapProgressbar = rootView.findViewById(R.id.nearme_list_map_progressbar);
        mTotal =  rootView.findViewById(R.id.total);
        mtotalCount = rootView.findViewById(R.id.total_count);
        mtotalMapCount = rootView.findViewById(R.id.total_map_count);
        mMapClientDetail = rootView.findViewById(R.id.nearme_list_client_details);
        mAutocompleteProgressbar = rootView.findViewById(R.id.auto_complete_progressbar);
        mClientsMapList = rootView.findViewById(R.id.clients_recyclerview);
        mClientsList = rootView.findViewById(R.id.client_list);
        mSwitchMode = rootView.findViewById(R.id.switch_mode);
        mSwitchText = rootView.findViewById(R.id.switch_text);
        searchBarParent = rootView.findViewById(R.id.search_bar_parent);
        mNotFound =  rootView.findViewById(R.id.not_found);
        mNotFoundText = rootView.findViewById(R.id.not_found_text);
        mLoadMore = rootView.findViewById(R.id.pagination_more);
        mSearchFilterButton = rootView.findViewById(R.id.search_bar_filter);
        mLoadMoreParent = rootView.findViewById(R.id.pagination_more_parent);
        speedyLinearLayoutManager = new SpeedyLinearLayoutManager();
        linearLayoutManager = new LinearLayoutManager(context);
        viewTreeObserver = searchBarParent.getViewTreeObserver();
        snapHelper = new LinearSnapHelper();

        // speech to text
        mRecognitionListenerDialogParent = rootView.findViewById(R.id.recognitionlistener_dialog_parent);
        mRecognitionListenerDialog = rootView.findViewById(R.id.recognitionlistener_dialog);
        mRecognitionListenerprogressbar = rootView.findViewById(R.id.recognitionlistener_dialog_progressbar);
        mRecognitionListenerMic = rootView.findViewById(R.id.recognitionlistener_dialog_mic_image);
        mRecognitionListenerText = rootView.findViewById(R.id.recognitionlistener_dialog_text);
        mRecognitionListenerTextError = rootView.findViewById(R.id.recognitionlistener_dialog_text_error);
        // Fonts apply
        rootLayout = rootView.findViewById(R.id.fragment_search_parent);
        // Search button
        mSearchButton = rootView.findViewById(R.id.search_bar_icon);
    }

    /**
     * Wires every listener, builds the speech intent, registers the location receiver when
     * permission allows, and loads the filter data. Order matters: createSR must run before the
     * mic handlers can be used.
     */
    private void setup() {
        //List Recyclor View
        mClientsMapList.setLayoutManager(speedyLinearLayoutManager);
        mClientsList.setLayoutManager(linearLayoutManager);
        // LIST padding
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mClientsList.setPadding(0, searchBarParent.getHeight(), 0, 0);
                    mClientsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // SCROLL VIEW
        snapHelper.attachToRecyclerView(mClientsMapList);
        SpacingItemDecoration decoration = new SpacingItemDecoration(context);
        mClientsMapList.addItemDecoration(decoration);

        mClientsMapList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //when scrolling
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SCROLL_STATE_DRAGGING = true;
                }
                //when scrolling stopped
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(speedyLinearLayoutManager);
                    int position =  speedyLinearLayoutManager.getPosition(Objects.requireNonNull(snapView));
                    // The bottom map padding equals the card panel's height, so the camera centres
                    // the chosen place above the cards.
                    mMap.setPadding(0, searchBarParent.getHeight(), 0, mMapClientDetail.getHeight());
                    // After a user drag, the snapped card becomes the selection. For example, with
                    // card 3 selected and a swipe to card 4, reloadMarker(3, 4) resets one icon
                    // and highlights the other, and the camera zooms to level 17 on place 4. A
                    // scroll without a drag that stops elsewhere is pulled back to the current
                    // selection.
                    if (SCROLL_STATE_DRAGGING) {
                        deselectMarkers(false);
                        reloadMarker(mMapClientDetailPosition, position);
                        mMapClientDetailPosition = position;
                        wemaClusterRenderer.selectedId = mMapClientDetailPosition;
                        SCROLL_STATE_DRAGGING = false;
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(arrDataMap.get(position).location, 17));

                    } else if (mMapClientDetailPosition != position) {
                        speedyLinearLayoutManager.scrollToPosition(mMapClientDetailPosition);
                    }
                }
            }
        });

        mClientsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 10 visible children starting at position 40 of 50 items gives 10 + 40
                // >= 50. The next page is then requested if pagerCounter is below pagerSize.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                // pageLoadIdle serves as a one-request-at-a-time guard: it is cleared when a page
                // is requested and set back to true in checkMapResponse. scrollPagingEnabled must
                // also be true for scroll paging.
                if (globalData.pageLoadIdle && globalData.scrollPagingEnabled) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (pastVisibleItems >= 0) {
                            // The counter is incremented before the request because loadMapClients
                            // puts pagerCounter into the URL as the page to fetch.
                            if (pagerCounter < pagerSize) {
                                pagerCounter++;
                                // The current search text is sent again so that the new page
                                // belongs to the same query as the earlier ones.
                                loadMapClients(mSearchBarEditText.getText().toString());
                                globalData.pageLoadIdle = false;
                            }

                        }
                    }
                }
            }
        });

        // ONCLICK
        mClientsMapList.addOnItemTouchListener(new RecyclerItemClickListener(
                context,
                mClientsMapList,
                new MainActivity.ClickListener() {
                    @Override
                    public boolean onClick(View view, final int position) {
                        // Tap and long tap on a map card both open that arrDataMap entry in the
                        // details screen.
                        onRecyclerItemClick(true, position);
                        return false;
                    }

                    @Override
                    public boolean onLongClick(View view, int position) {
                        onRecyclerItemClick(true, position);
                        return true;
                    }
                }
        ));
        mClientsList.addOnItemTouchListener(new RecyclerItemClickListener(
                context,
                mClientsList,
                new MainActivity.ClickListener() {
                    @Override
                    public boolean onClick(View view, final int position) {
                        // Tap and long tap on a list row both open that arrData entry in the
                        // details screen.
                        onRecyclerItemClick(false, position);
                        return false;
                    }

                    @Override
                    public boolean onLongClick(View view, int position) {
                        onRecyclerItemClick(false, position);
                        return true;
                    }
                }
        ));

        // Voice Search
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Recognition is requested in the fa-IR locale. Partial results are asked for, but
        // onPartialResults does nothing with them.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "fa-IR");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "fa-IR");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0);

        // The recognizer must exist before the mic handlers below call startListening on it.
        createSR();
        // SPeech Recognizer
        mRecognitionListenerDialogParent.setOnClickListener(view -> recognitionListenerCustomDialog(false));
        fonts.applyFonts(rootLayout);
        // empty event
        mRecognitionListenerDialog.setOnClickListener(view -> {
        });
        mRecognitionListenerMic.setOnClickListener(view -> {
            // if not recognizing ...
            if (!flag_RecognitionListener_status) {
                speech.startListening(recognizerIntent);
            }
            // if recognizing ...
            else {
                recognitionListenerCustomDialog(false);
            }
        });
        // empty event
        mRecognitionListenerDialog.setOnClickListener(view -> {
        });
        mRecognitionListenerMic.setOnClickListener(view -> {
            // if not recognizing ...
            if (!flag_RecognitionListener_status) {
                speech.startListening(recognizerIntent);
            }
            // if recognizing ...
            else {
                recognitionListenerCustomDialog(false);
            }
        });
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Without microphone permission, this requests it with code 9999, and
        // onRequestPermissionsResult opens the voice overlay once it is granted. With permission,
        // the overlay opens and listening starts immediately.
        mSearchMicButton.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO}, 9999);
            } else {
                recognitionListenerCustomDialog(true);
            }
        });

        rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());

        mSearchBarEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Any edit switches back to list view so that the results are visible while
                    // typing.
                    if (mClientsList.getVisibility() != View.VISIBLE) {
                        showListView();
                    }
                    // Two or more characters schedule a search 800 ms later. Shorter text cancels
                    // pending requests and closes the loading bar instead of searching.
                    if (s.length() >= 2) {

                        // Cancelling the previous timer leaves only the last keystroke's task
                        // pending, for example when "ab" quickly becomes "abc". A new Timer is
                        // needed because a cancelled one cannot take tasks.
                        timer.cancel();
                        timer = new Timer();
                        // debounce: search 800 ms after the last change
                        timer.schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Runs on the timer's own thread. The lists, the
                                            // counter and the selection are reset before the
                                            // query, so the response starts a first page.
                                            arrDataMap = new ArrayList<>();
                                            arrData = new ArrayList<>();
                                            pagerCounter = 0;
                                            mSelectedMarker = null;
                                            if (wemaClusterRenderer != null) wemaClusterRenderer.selectedId = -1;
                                            // Cancelling by tag stops an older, slower response
                                            // from being delivered into the freshly cleared lists.
                                            requestQueue.cancelAll(TAG);
                                            loadMapClients(mSearchBarEditText.getText().toString());
                                        } catch (Exception e) {
                                            Log.e(TAG, "run: ", e);
                                        }
                                    }
                                }
                                , 800
                        );
                    } else {

                        // Short input drops in-flight searches and hides the loading bar without
                        // touching the existing results.
                        requestQueue.cancelAll(TAG);
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewLoadingMapClose();
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        // The search IME action, Done, or a hardware Enter key-down hides the keyboard and starts
        // a fresh first-page search. The search only runs when some view currently has focus.
        mSearchBarEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                View view = Objects.requireNonNull(getActivity()).getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    try {
                        arrDataMap = new ArrayList<>();
                        arrData = new ArrayList<>();
                        pagerCounter = 0;
                        mSelectedMarker = null;
                        if (wemaClusterRenderer != null) wemaClusterRenderer.selectedId = -1;
                        loadMapClients(mSearchBarEditText.getText().toString());
                    } catch (Exception ignored) {
                    }
                }
                // Returning true consumes the action so the editor does not process it further.
                return true;
            }
            return false;
        });

        //Search BUtton click event
        mSearchButton.setOnClickListener((View view) -> {
            // Unlike the keyboard path, the button always searches; having no focused view only
            // skips hiding the keyboard.
            View view1 = Objects.requireNonNull(getActivity()).getCurrentFocus();
            if (view1 != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
            try {
                arrDataMap = new ArrayList<>();
                arrData = new ArrayList<>();
                mSelectedMarker = null;
                pagerCounter = 0;
                if (wemaClusterRenderer != null) wemaClusterRenderer.selectedId = -1;
                loadMapClients(mSearchBarEditText.getText().toString());
            } catch (Exception e) {
                Log.e(TAG, "onClick: ", e);
            }
        });
        // On Android 6 and later without fine location, the permission is requested, and the
        // location branch of onRequestPermissionsResult registers the receiver once it is granted.
        // Otherwise the receiver is registered here to react when location providers change.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermissions(Objects.requireNonNull(getActivity()), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            filter.setPriority(100);
            gpsLocationReceiver = new GpsLocationReceiver();
            context.registerReceiver(gpsLocationReceiver, filter);
        }

        // on switch view
        mSwitchText.setOnClickListener((View view) -> ChangeView());

        // Fetches the next page with the current text, and blocks scroll paging until
        // checkMapResponse re-arms it.
        mLoadMoreParent.setOnClickListener((View view) -> {
            pagerCounter++;
            loadMapClients(mSearchBarEditText.getText().toString());
            globalData.pageLoadIdle = false;
        });

        // The screen opens in list mode, with the map hidden.
        showListView();

        // click on filter
        mSearchFilterButton.setOnClickListener(view -> openFilterDialog());

        // not found
        mNotFound.setOnClickListener(view -> {
            try {
                arrDataMap = new ArrayList<>();
                arrData = new ArrayList<>();
                pagerCounter = 0;
                mSelectedMarker = null;
                if (wemaClusterRenderer != null) wemaClusterRenderer.selectedId = -1;
                loadMapClients(mSearchBarEditText.getText().toString());
            } catch (Exception e) {
                Log.e(TAG, "setup: ", e);
            }

        });

        // set scroll pading according to each device version
        setMinimumScrollingPositionCount();

        // called methods
        loadState();
        // Besides its return value, this builds searchMedicalTypeAdapter, whose selected positions
        // loadMapClients later sends as extra type parameters.
        loadMedicalType();
        // When location services are off, a dialog offers to open the system location settings.
        if (!isLocationEnabled()) {
            openNoLocationDialog();
        }
    }


    // asks the user to turn on location services
    private void openNoLocationDialog() {
        // Reuses the logout dialog layout with its question text replaced. Yes opens the location
        // settings screen; No only closes the dialog.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        // The dialog is 85% of the screen width, for example 918 px on a 1080 px wide display.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        Objects.requireNonNull(dialog.getWindow()).setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fonts apply
        ViewGroup dialogRoot = dialog.findViewById(R.id.dialg_logout_parent);
        fonts.applyFonts(dialogRoot);
        TextView question = dialog.findViewById(R.id.question);
        question.setText("موقعیت مکانی شما غیر فعال است. آیا میخواهید آن را فعال کنید؟");
        MaterialRippleLayout yes = dialog.findViewById(R.id.dialg_logout_yes);
        MaterialRippleLayout no = dialog.findViewById(R.id.dialg_logout_no);
        yes.setOnClickListener(view -> {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            dialog.dismiss();
        });
        no.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Android 9 and later get 15, 8.x gets 10, 7.x gets 6, 6.0 gets 4, and anything older gets 2.
     * The value is the largest index gap at which a marker tap still smooth-scrolls the card
     * strip.
     */
    private void setMinimumScrollingPositionCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            minimumScrollingPositionCount = 15;
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            minimumScrollingPositionCount = 10;
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            minimumScrollingPositionCount = 6;
            return;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            minimumScrollingPositionCount = 4;
            return;
        }
        minimumScrollingPositionCount = 2;
    }

    // open Filter dialog
    private void openFilterDialog() {
        // The filter dialog is built once and kept, so its fields keep their values between
        // openings. Cancel nulls it, and the next opening starts blank.
        if(this.dialog == null) {
            this.dialog = new Dialog(context, R.style.dialogBackground);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.dialog_search_filter);
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            Objects.requireNonNull(this.dialog.getWindow()).setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            mCityParent = dialog.findViewById(R.id.dialog_filter_city_parent);
            mStateParent = dialog.findViewById(R.id.dialog_filter_state_parent);
            mMedicalCenterServiceParent = dialog.findViewById(R.id.dialog_filter_medical_center_service_parent);
            mMedicalCenterTypeParent = dialog.findViewById(R.id.dialog_filter_medical_center_type_parent);
            mSeekbarParent = dialog.findViewById(R.id.dialog_filter_seek_bar_parent);
            mFilterCity = dialog.findViewById(R.id.dialog_filter_city_text);
            mMedicalCenterService = dialog.findViewById(R.id.dialog_filter_medical_center_service_text);
            mMedicalCenterType = dialog.findViewById(R.id.dialog_filter_medical_center_type_text);
            mFilterSeekbar = dialog.findViewById(R.id.dialog_filter_seek_bar_text);
            mFilterState = dialog.findViewById(R.id.dialog_filter_state_text);
            mLocationSeekbar = dialog.findViewById(R.id.dialog_filter_seekBar);
            mContractorOnly = dialog.findViewById(R.id.dialog_filter_show_contractor_only);
            mCurrentLocation = dialog.findViewById(R.id.dialog_filter_show_current_location);
            mDeleteState = dialog.findViewById(R.id.dialog_filter_state_delete);
            mDeleteCity = dialog.findViewById(R.id.dialog_filter_city_delete);
            mDeleteMedicalType = dialog.findViewById(R.id.dialog_filter_medical_type_delete);
            mDeleteMedicalService = dialog.findViewById(R.id.dialog_filter_medical_service_delete);
            mCancel = dialog.findViewById(R.id.dialog_filter_cancel);
            mAccept = dialog.findViewById(R.id.dialog_filter_accept);

            mStateParent.setOnClickListener(view -> openFilterStateDialog());

            mCityParent.setOnClickListener(view -> {
                // A city can only be picked after a state, because the city list is looked up by
                // the code of the chosen state.
                if (!mFilterState.getText().equals(""))
                    openFilterCityDialog();
                else
                    Toast.makeText(globalData, "لطفا ابتدا استان را انتخاب کنید!", Toast.LENGTH_SHORT).show();
            });
            mMedicalCenterTypeParent.setOnClickListener(view -> openFilterMedicalTypeDialog());
            mMedicalCenterServiceParent.setOnClickListener(view -> {
                // Services can only be picked after a type, because they are queried by
                // selected_medical_type_id.
                if (!mMedicalCenterType.getText().equals(""))
                    openFilterMedicalServiceDialog();
                else
                    Toast.makeText(globalData, "لطفا ابتدا نوع مرکز را انتخاب کنید!", Toast.LENGTH_SHORT).show();
            });
            mLocationSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is held at a minimum of 1: dragging to 0 snaps back to 1, and that
                    // setProgress call fires this listener again to update the label. The value is
                    // sent as the radius.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                    } else
                        mFilterSeekbar.setText("فاصله " + progress + " کیلومتر");
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The location switch swaps the state and city rows for the radius bar, matching the
            // branch loadMapClients takes on current_location.
            mCurrentLocation.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                current_location = isChecked;
                if (isChecked) {
                    mCityParent.setVisibility(View.GONE);
                    mStateParent.setVisibility(View.GONE);
                    mSeekbarParent.setVisibility(View.VISIBLE);
                } else {
                    mSeekbarParent.setVisibility(View.GONE);
                    mCityParent.setVisibility(View.VISIBLE);
                    mStateParent.setVisibility(View.VISIBLE);
                }
            });

            // Clearing the state also clears the city and drops the cached city dialog, because
            // that dialog's list belonged to the old state.
            mDeleteState.setOnClickListener(view -> {
                mFilterState.setText("");
                mFilterState.setContentDescription("");
                mDeleteState.setVisibility(View.INVISIBLE);
                mFilterCity.setText("");
                mFilterCity.setContentDescription("");
                mDeleteCity.setVisibility(View.INVISIBLE);

                cityDialog = null;

            });

            mDeleteCity.setOnClickListener(view -> {
                mFilterCity.setText("");
                mFilterCity.setContentDescription("");
                mDeleteCity.setVisibility(View.INVISIBLE);
            });


            // Clearing the type also clears the type id and the chosen services, since services
            // depend on the type.
            mDeleteMedicalType.setOnClickListener(view -> {
                mMedicalCenterType.setText("");
                mMedicalCenterType.setContentDescription("");
                mDeleteMedicalType.setVisibility(View.INVISIBLE);
                selected_medical_type_id = "";
                mMedicalCenterService.setText("");
                mSelectedServiceList = null;
                mDeleteMedicalService.setVisibility(View.INVISIBLE);
            });
            // The service dialog is dropped so that the next opening rebuilds it without the old
            // checks.
            mDeleteMedicalService.setOnClickListener(view -> {
                mMedicalCenterService.setText("");
                mSelectedServiceList = null;
                mDeleteMedicalService.setVisibility(View.INVISIBLE);
                medicalCenterServiceDialog = null;
            });
            // Accept hides rather than dismisses, so dialog stays non-null. getParams reads the
            // filter fields only while it is non-null, and it does so when Volley sends the
            // request.
            mAccept.setOnClickListener(view -> {
                try {
                    arrDataMap = new ArrayList<>();
                    arrData = new ArrayList<>();
                    pagerCounter = 0;
                    mSelectedMarker = null;
                    if (wemaClusterRenderer != null) wemaClusterRenderer.selectedId = -1;
                    loadMapClients(mSearchBarEditText.getText().toString());
                    dialog.hide();
                } catch (Exception ignored) {
                }

            });

            // Cancel discards the dialog along with its state, city, switch and radius views, and
            // clears the type and service choices. The next search therefore sends no dialog
            // filters.
            mCancel.setOnClickListener(view -> {
                dialog.dismiss();
                mSelectedServiceList = null;
                selected_medical_type_id = "";
                dialog =null;
            });
        }
        this.dialog.show();

    }


    // open Filter state dialog
    public void openFilterStateDialog() {
        // Built once and cached. Its width is 90% and its height 95% of the screen width, for
        // example 972 by 1026 px on a 1080 px display.
        if(this.stateDialog == null) {
            this.stateDialog = new Dialog(context, R.style.dialogBackground);
            this.stateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.stateDialog.setContentView(R.layout.dialog_filter_sub);

            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            int height = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);

            Objects.requireNonNull(this.stateDialog.getWindow()).setLayout(width, height);

            RecyclerView dialog_filter_recycler = stateDialog.findViewById(R.id.dialog_filter_recycler);
            dialog_filter_recycler.setLayoutManager(new LinearLayoutManager(context));
            // Each state item's url is shown as the name, and its title becomes the content
            // description. That code is sent as params[4] and keys the city lookup.
            StateListAdapter adapter = new StateListAdapter(context, dataLabel.getCategories());
            dialog_filter_recycler.setAdapter(adapter);
            dialog_filter_recycler.addItemDecoration(new DividerItemDecoration(context));
            dialog_filter_recycler.addOnItemTouchListener(new RecyclerItemClickListener(
                    context,
                    dialog_filter_recycler,
                    new MainActivity.ClickListener() {
                        @Override
                        public boolean onClick(View view, final int position) {
                            mFilterState.setText(adapter.items.get(position).url);
                            mFilterState.setContentDescription(adapter.items.get(position).title);
                            mDeleteState.setVisibility(View.VISIBLE);

                            // The cached city dialog is dropped because its list depends on the
                            // state.
                            cityDialog= null;
                            String stateCode = adapter.items.get(position).title;
                            ArrayList<Detail> result = dataLabel.getLabelsByCategory(stateCode);
                            Detail city = null;
                            // preselect the entry of this state whose type code is "10"
                            for (int i = 0; result.size() > i; i++) {
                                // For state code S, the first label whose thirdValue is S and
                                // whose fourthValue is "10" becomes the preselected city. If none
                                // matches, the city is cleared.
                                if (result.get(i).thirdValue.equals(stateCode)) {
                                    if (result.get(i).fourthValue.equals("10")) {
                                        city = result.get(i);
                                        break;
                                    }
                                }
                            }
                            if (city != null) {
                                mFilterCity.setText(city.secondValue);
                                mFilterCity.setContentDescription(city.firstValue);
                                mDeleteCity.setVisibility(View.VISIBLE);
                            } else {
                                mFilterCity.setText("");
                                mFilterCity.setContentDescription("");
                                mDeleteCity.setVisibility(View.INVISIBLE);
                            }

                            stateDialog.dismiss();
                            return false;
                        }

                        @Override
                        public boolean onLongClick(View view, int position) {
                            return true;
                        }
                    }
            ));
        }
        this.stateDialog.show();
    }

    public void openFilterCityDialog() {
        // Built once per chosen state, since clearing or changing the state nulls it.
        if(this.cityDialog == null) {
            this.cityDialog = new Dialog(context, R.style.dialogBackground);
            this.cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.cityDialog.setContentView(R.layout.dialog_filter_sub);

            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

            Objects.requireNonNull(cityDialog.getWindow()).setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            Log.d(TAG, mFilterState.getContentDescription().toString());

            RecyclerView dialog_filter_recycler = cityDialog.findViewById(R.id.dialog_filter_recycler);
            dialog_filter_recycler.setLayoutManager(new LinearLayoutManager(context));
            // Cities are the labels keyed by the state code held in the content description. A
            // picked city stores its firstValue as the code sent in params[5].
            StateAdapter3 adapter = new StateAdapter3(context, dataLabel.getLabelsByCategory(mFilterState.getContentDescription().toString()));
            dialog_filter_recycler.setAdapter(adapter);
            dialog_filter_recycler.addItemDecoration(new DividerItemDecoration(context));
            dialog_filter_recycler.addOnItemTouchListener(new RecyclerItemClickListener(
                    context,
                    dialog_filter_recycler,
                    new MainActivity.ClickListener() {
                        @Override
                        public boolean onClick(View view, final int position) {
                            mFilterCity.setText(adapter.items.get(position).secondValue);
                            mFilterCity.setContentDescription(adapter.items.get(position).firstValue);
                            mDeleteCity.setVisibility(View.VISIBLE);
                            cityDialog.dismiss();
                            return false;
                        }

                        @Override
                        public boolean onLongClick(View view, int position) {
                            return true;
                        }
                    }
            ));
        }
        cityDialog.show();
    }

    public void openFilterMedicalTypeDialog() {
        // Built once and cached. The window is a square whose side is 90% of the screen width.
        if(this.medicalCenterTypeDialog == null) {
            this.medicalCenterTypeDialog = new Dialog(context, R.style.dialogBackground);
            this.medicalCenterTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.medicalCenterTypeDialog.setContentView(R.layout.dialog_filter_sub);

            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

            Objects.requireNonNull(this.medicalCenterTypeDialog.getWindow()).setLayout(width, width);

            RecyclerView dialog_filter_recycler = medicalCenterTypeDialog.findViewById(R.id.dialog_filter_recycler);
            dialog_filter_recycler.setLayoutManager(new LinearLayoutManager(context));
            // loadMedicalType re-reads the types from the database each time this dialog is first
            // built.
            MedicalTypeAdapter adapter = new MedicalTypeAdapter(context, loadMedicalType());
            dialog_filter_recycler.setAdapter(adapter);
            dialog_filter_recycler.addItemDecoration(new DividerItemDecoration(context));
            dialog_filter_recycler.addOnItemTouchListener(new RecyclerItemClickListener(
                    context,
                    dialog_filter_recycler,
                    new MainActivity.ClickListener() {
                        @Override
                        public boolean onClick(View view, final int position) {
                            mMedicalCenterType.setText(adapter.items.get(position).secondValue);
                            // The type's fifthValue goes into the content description and is sent
                            // as params[9]. Its firstValue is the database id used to look up
                            // services.
                            mMedicalCenterType.setContentDescription(adapter.items.get(position).fifthValue);
                            selected_medical_type_id = adapter.items.get(position).firstValue;
                            mDeleteMedicalType.setVisibility(View.VISIBLE);
                            // Picking a type invalidates the service dialog and the chosen
                            // services, because both belong to the previous type.
                            medicalCenterServiceDialog= null;
                            mSelectedServiceList = null;
                            medicalCenterTypeDialog.dismiss();
                            return false;
                        }

                        @Override
                        public boolean onLongClick(View view, int position) {
                            return true;
                        }
                    }
            ));
        }
        medicalCenterTypeDialog.show();
    }

    public void openFilterMedicalServiceDialog() {
        // Built once per chosen type and cached, so that checked services survive reopening until
        // the type changes or is cleared.
        if(this.medicalCenterServiceDialog == null) {
            this.medicalCenterServiceDialog = new Dialog(context, R.style.dialogBackground);
            this.medicalCenterServiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.medicalCenterServiceDialog.setContentView(R.layout.dialog_filter_sub_button);

            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            Objects.requireNonNull(this.medicalCenterServiceDialog.getWindow()).setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            final RecyclerView dialog_filter_recycler = medicalCenterServiceDialog.findViewById(R.id.dialog_filter_recycler);
            // The list is given a height equal to the dialog width, so it scrolls inside a square
            // area.
            dialog_filter_recycler.getLayoutParams().height = width;
            dialog_filter_recycler.setLayoutManager(new LinearLayoutManager(context));
            final MedicalListAdapter adapter = new MedicalListAdapter(context, loadMedicalService(selected_medical_type_id));
            // With no services, the dialog is discarded without being shown, so a later tap
            // queries again.
            if (adapter.items.size() == 0) {
                this.medicalCenterServiceDialog = null;
                return;
            }
            // Previously accepted ids are handed to the adapter so that they appear already
            // selected.
            if (mSelectedServiceList != null)
                adapter.selectedIds = mSelectedServiceList;
            dialog_filter_recycler.setAdapter(adapter);
            dialog_filter_recycler.addItemDecoration(new DividerItemDecoration(context));

            TextView mAcceptService = medicalCenterServiceDialog.findViewById(R.id.dialog_filter_accept);
            mAcceptService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting with nothing selected keeps the earlier selection and its label.
                    if (adapter.selectedIds.size() != 0) {
                        mSelectedServiceList = adapter.selectedIds;
                        // show names
                        mMedicalCenterService.setText(getNameFromList(adapter.selectedNames));
                        // show delete button
                        mDeleteMedicalService.setVisibility(View.VISIBLE);
                    }
                    medicalCenterServiceDialog.dismiss();
                }
            });
        }
        medicalCenterServiceDialog.show();
    }

    // joins the names with " , " and drops the last character
    public String getNameFromList(List<String> selectedNames) {
        // Example: ["A", "B"] builds "A , B , ", and removing the last character gives "A , B ,".
        String singleItem = "";
        for (String selectedName : selectedNames) {
            singleItem += selectedName + " , ";
        }
        singleItem = singleItem.substring(0, singleItem.length() - 1);
        return singleItem;
    }

    //  list  on click event
    public void onRecyclerItemClick(boolean isMapClicked, int position) {
        // The chosen place is passed to the details screen through the application object, not the
        // intent. Map taps index arrDataMap and list taps index arrData, because the two lists can
        // differ.
        Intent intent;
        intent = new Intent(context, PlacesPagesActivity.class);
        intent.putExtra("contentdescription", "");
        intent.putExtra("type", "modelonly");

        try {
            if (isMapClicked)
                globalData.currentVisit = arrDataMap.get(position); //map click.
            else
                globalData.currentVisit = arrData.get(position); //list click

            startActivity(intent);

        } catch (Exception e) {
            // A stale or out-of-range index lands here and shows an error toast instead of opening
            // anything.
            e.printStackTrace();
            Toast.makeText(globalData, "خطا در باز کردن مرکز لطفا با پشتیبانی تماس بگیرید!", Toast.LENGTH_SHORT).show();
        }

    }

    // resets the icon of the previous marker and highlights the new one
    public void reloadMarker(final int previousPos, final int newPos) {
        // Markers are matched by their title text against the position as a string. The previous
        // marker gets the normal icon, the new one gets the enlarged, darkened icon, and the
        // renderer's selectedId follows it.
        try {
            Collection<Marker> markers = mClusterManager.getMarkerCollection().getMarkers();
            final String strPrevious = String.valueOf(previousPos);
            final String strNewPos = String.valueOf(newPos);
            for (final Marker marker : markers) {
                if (strPrevious.equals(marker.getTitle()))
                    marker.setIcon(getBitmapDescriptor(false, previousPos));
                // Matching uses the position as text, compared against marker.getTitle(). With newPos -1
                // the loop only resets the previous marker's icon.
                if (strNewPos != "-1" && strNewPos.equals(marker.getTitle())) {
                    marker.setIcon(getBitmapDescriptor(true, newPos));
                    wemaClusterRenderer.selectedId = newPos;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //Change view
    private void ChangeView() {
        // List visibility decides the mode: a visible list switches to the map, and anything else
        // switches back to the list.
        if (mClientsList.getVisibility() == View.VISIBLE) {

            showMapView();
        } else {
            showListView();
        }

    }

    // show map view
    private void showMapView() {
        closeKeyboard();
        mClientsList.setVisibility(View.INVISIBLE);
        mtotalCount.setVisibility(View.GONE);
        // Load more is shown only while pages remain, because the map has no scroll paging. For
        // example, pagerSize 3 with pagerCounter 1 shows it, and pagerCounter 3 hides it.
        if (pagerSize != 0 && pagerCounter < pagerSize) {
            showLoadMore();
        } else {
            hideLoadMore();
        }

        mMapView.setVisibility(View.VISIBLE);
        mtotalMapCount.setVisibility(View.VISIBLE);
        mSwitchText.setText(getResources().getString(R.string.search_by_list));
    }

    // show list view
    private void showListView() {
        // Load more is hidden in list mode because scrolling to the end fetches pages there.
        mMapView.setVisibility(View.INVISIBLE);
        mtotalMapCount.setVisibility(View.GONE);
        hideLoadMore();
        mtotalCount.setVisibility(View.VISIBLE);
        mClientsList.setVisibility(View.VISIBLE);

        mSwitchText.setText(getResources().getString(R.string.search_by_map));
    }


    // show load more
    private void showLoadMore() {
        // Weights 6 and 3 split the row two to one between the switch text and load more.
        // hideLoadMore gives the switch text weight 9 and load more weight 0.
        mSwitchText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 6));
        mLoadMoreParent.setVisibility(View.VISIBLE);
        mLoadMoreParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 3));
    }

    // hide load more
    private void hideLoadMore() {
        mLoadMoreParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mLoadMoreParent.setVisibility(View.GONE);
        mSwitchText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9));
    }

    private void showAutoCompleteProgressBar() {
        mSearchMicButton.setVisibility(View.GONE);
        mAutocompleteProgressbar.setVisibility(View.VISIBLE);
    }

    private void hideAutoCompleteProgressBar() {
        mAutocompleteProgressbar.setVisibility(View.INVISIBLE);
        mSearchMicButton.setVisibility(View.VISIBLE);
    }

    // load medical center types from the local database
    private ArrayList<Entry> loadMedicalType() {
        // Reads every contractor_type row into an Entry: id in firstValue, title in secondValue,
        // the two codes in thirdValue and fourthValue, and fb in fifthValue, which is the value
        // sent as params[9]. An empty table shows an error notice and returns null.
        FarmDatabase localDatabase = new FarmDatabase(context);
        localDatabase.open();
        localDatabase.reset();
        localDatabase.tableName = "contractor_type";
        medicalTypes = new ArrayList<>();
        Cursor cursor = localDatabase.query();
        localDatabase.dbHelper.close();
        cursor.moveToFirst();
        Entry reference;
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                reference = new Entry();
                reference.secondValue = cursor.getString(cursor.getColumnIndex("title"));
                reference.thirdValue = cursor.getString(cursor.getColumnIndex("bank_code"));
                reference.fourthValue = cursor.getString(cursor.getColumnIndex("refah_code"));
                reference.firstValue = cursor.getString(cursor.getColumnIndex("id"));
                reference.fifthValue = cursor.getString(cursor.getColumnIndex("fb"));
                medicalTypes.add(reference);
                cursor.moveToNext();
            }
            // Rebuilt on every call, so the extra type parameters in loadMapClients always index
            // into the latest list.
            searchMedicalTypeAdapter = new SearchMedicalTypeAdapter(context, medicalTypes);
        } else {
            org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                    .a("خطا در لود کردن نام نوع مراکز").a(R.color.alert_danger)
                    .d();
            return null;
        }
        return medicalTypes;
    }

    // medical type service list
    private ArrayList<Link> loadMedicalService(String typeId) {
        // Joins the type-to-option link table with the option names to list the services of one
        // type id.
        FarmDatabase localDatabase = new FarmDatabase(context);
        localDatabase.open();
        localDatabase.reset();
        localDatabase.lastQuery = "SELECT c.id , c.name FROM contractor_type_conoption ct INNER JOIN conoption c ON ct.conoption_id = c.id WHERE ct.contractor_type_id = ".concat(String.valueOf(typeId));
        ArrayList<Link> links = new ArrayList<>();
        final Cursor cursor = localDatabase.db.rawQuery(localDatabase.lastQuery, null);
        localDatabase.resultCount = cursor.getCount() + "";

        localDatabase.dbHelper.close();
        cursor.moveToFirst();
        Link ent;
        if (cursor.getCount() > 0) {
            while (cursor.isAfterLast() == false) {
                ent = new Link();
                // Each Link holds the option id in title and its name in url, and the service
                // dialog's adapter receives these.
                ent.title = cursor.getString(cursor.getColumnIndex("id"));
                ent.url = cursor.getString(cursor.getColumnIndex("name"));

                links.add(ent);

                cursor.moveToNext();
            }


        } else {
            // No services shows a toast and returns the empty list, which makes the service dialog
            // discard itself.
            Toast.makeText(context, "خدمتی برای این مرکز وجود ندارد!", Toast.LENGTH_SHORT).show();
        }
        return links;
    }

    // states for the filter
    private void loadState() {
        // States come from the label repository's categories, the same source the state dialog
        // lists.
        states = dataLabel.getCategories();
        try {
            stateAdapter = new StateAdapter(context, states);
            // The city adapter starts with no list and no selection. loadCity replaces it with the
            // cities of a given state.
            citySearchAdapter = new StateAdapter2(context, null);
            if (citySearchAdapter != null)
                citySearchAdapter.selectedPosition = -1;
        } catch (Exception e) {
            org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                    .a("خطا در لود کردن نام استان").a(R.color.alert_danger)
                    .d();
            e.printStackTrace();
        }
    }

    // marker icon for the item; the selected one is larger and darkened
    private BitmapDescriptor getBitmapDescriptor(boolean isSelected, int position) {

        // The icon is chosen by the item's clientType, so position must be a valid arrDataMap
        // index, otherwise get throws.
        final int iconId = AppUtils.getCategoryIcon(arrDataMap.get(position).clientType);
        Drawable drawable = Objects.requireNonNull(getActivity()).getDrawable(iconId);
        // Normal markers are 45 dp and the selected one 55 dp, both square and converted to pixels
        // by AppUtils.dpToPx.
        float iconSize = 45;
        if (isSelected)
            iconSize = 55;
        int width = (int) AppUtils.dpToPx(iconSize, context);
        int height = (int) AppUtils.dpToPx(iconSize, context);
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (isSelected) {
            if (!bitmap.isMutable())
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            // 0x42000000 is black at alpha 0x42, which is 66 of 255 or about 26%. SRC_ATOP draws
            // it only over the icon's opaque pixels, so the selected marker darkens without
            // filling its transparent corners.
            final int foreground = 0x42000000;
            canvas.drawColor(foreground, PorterDuff.Mode.SRC_ATOP);
        } else {
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // city from list
    private void loadCity(String position) {
        // Rebuilds the city adapter from the labels of the given state code. A failure shows an
        // error notice and leaves the previous adapter in place.
        try {
            cities = dataLabel.getLabelsByCategory(position);
            citySearchAdapter = new StateAdapter2(context, cities);
        } catch (Exception e) {
            org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                    .a("خطا در لود کردن نام شهر").a(R.color.alert_danger)
                    .d();
            e.printStackTrace();
        }
    }

    // Map setup
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // The camera starts at a fixed centre at zoom 5, then zooms to 13 on the user if a
        // location is already known and permission is held.
        LatLng irLoc = new LatLng(32.4279, 53.6880);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(irLoc, 5));
        // The top padding clears the search bar and the bottom padding clears the mode switch, so
        // map controls and camera targets stay visible.
        mMap.setPadding(0, searchBarParent.getHeight(), 0, mSwitchMode.getHeight());

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                    .a("دسترسی موقعیت دریافت نشد").a(R.color.alert_warning)
                    .d();
        } else {
            mMap.setMyLocationEnabled(true);
            final Location location = mLocation;
            if (location != null)
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
        }


        // move the my-location button to the bottom
        if (mMapView != null &&
                mMapView.findViewById(1) != null) {

            // The location button is reached through its parent's child views. Its layout rule is
            // switched from top-aligned to bottom-aligned with 30 px right and bottom margins. If
            // the lookup finds nothing, the button stays where it is.
            View locationButton = ((View) mMapView.findViewById(1).getParent()).findViewById(2);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rlp.setMargins(0, 0, 30, 30);
        }

        // The search handlers null-check the renderer because it only exists from this point on.
        // loadclusters and reloadMarker also rely on these objects.
        mClusterManager = new ClusterManager<>(context, mMap);
        wemaClusterRenderer = new ClusterIconRenderer(context, mMap, mClusterManager);
        mClusterManager.setRenderer(wemaClusterRenderer);

        // The cluster manager receives marker taps and camera-idle events, so it re-clusters after
        // camera moves and routes taps to the item and cluster listeners below.
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMapClickListener(this);
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mClusterManager.setOnClusterItemClickListener(mapMarker -> {
            // Marker taps are ignored while a search is loading, because the lists are being
            // rebuilt.
            if (mClientMapProgressbar.getVisibility() != View.VISIBLE) {
                if (mSelectedMarker != null)
                    try {
                        mSelectedMarker.setIcon(getBitmapDescriptor(false, mMapClientDetailPosition));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                reloadMarker(mMapClientDetailPosition, mapMarker.zIndex);
                // Example: with selection 2 and tapped item 9 the gap is 7. With the card panel
                // showing and a threshold of 10 the strip smooth-scrolls; with a threshold of 6 it
                // jumps.
                final int min, max;
                if (mMapClientDetailPosition > mapMarker.zIndex) {
                    max = mMapClientDetailPosition;
                    min = mapMarker.zIndex;
                } else {
                    max = mapMarker.zIndex;
                    min = mMapClientDetailPosition;
                }
                mMapClientDetailPosition = mapMarker.zIndex;
                mSelectedMarker = wemaClusterRenderer.getMarker(mapMarker);
                boolean smoothScroll = mMapClientDetail.getVisibility() == View.VISIBLE && max - min < minimumScrollingPositionCount;
                if (smoothScroll) {
                    speedyLinearLayoutManager.smoothScrollToPosition(mClientsMapList, null, mMapClientDetailPosition);
                } else {
                    // A far jump calls scrollToPosition() first. On O and later, a smooth scroll to the same
                    // position follows.
                    speedyLinearLayoutManager.scrollToPosition(mMapClientDetailPosition);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        speedyLinearLayoutManager.smoothScrollToPosition(mClientsMapList, null, mMapClientDetailPosition);
                    }
                }

                showMapClientDetail();
                // The camera recentres on the tapped place without changing the zoom.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(this.arrDataMap.get(this.mMapClientDetailPosition).location));
            }
            // Returning true marks the tap as handled, so the map's default marker behaviour does
            // not run.
            return true;
        });

        // Tapping a cluster clears the selection and hides the card panel. It returns false, so
        // the tap is not marked as handled.
        mClusterManager.setOnClusterClickListener(cluster -> {
            if (mSelectedMarker != null)
                try {
                    mSelectedMarker.setIcon(getBitmapDescriptor(false, mMapClientDetailPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            hideMapClientDetail();
            mSelectedMarker = null;
            return false;
        });

        // Results that arrived before the map existed are drawn now, since checkMapResponse skips
        // loadclusters while mMap is null.
        if (arrDataMap != null && arrData != null)
            loadclusters();

        mMapView.onResume();
        //load new data
        try {
            // Every onMapReady starts a fresh first-page search with the current text.
            arrDataMap = new ArrayList<>();
            arrData = new ArrayList<>();
            mSelectedMarker = null;
            pagerCounter = 0;
            wemaClusterRenderer.selectedId = -1;
            loadMapClients(mSearchBarEditText.getText().toString());
        } catch (Exception e) {
            Log.e(TAG, "onMapReady: ", e);
        }

    }

    public void setOnClickListener(LinearLayout linerLayout, int first, int second) {

        linerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    //Map events
    private void viewLoadingMapShow() {
        // While loading, the progress bar takes the place of the mode switch and the card panel,
        // and the bottom padding of both the map and the list follows its height.
        mSwitchMode.setVisibility(View.INVISIBLE);
        mMapClientDetail.setVisibility(View.INVISIBLE);
        mClientMapProgressbar.setVisibility(View.VISIBLE);
        if (mMap != null) mMap.setPadding(0, searchBarParent.getHeight(), 0, mClientMapProgressbar.getHeight());
        mClientsList.setPadding(0, searchBarParent.getHeight(), 0, mClientMapProgressbar.getHeight());
    }

    //Map events
    private void viewLoadingMapClose() {
        // Restores the mode switch and sets the bottom padding back to its height.
        mClientMapProgressbar.setVisibility(View.INVISIBLE);
        mSwitchMode.setVisibility(View.VISIBLE);
        if (mMap != null) mMap.setPadding(0, searchBarParent.getHeight(), 0, mSwitchMode.getHeight());
        mClientsList.setPadding(0, searchBarParent.getHeight(), 0, mSwitchMode.getHeight());
    }

    //Map events
    private void showMapClientDetail() {
        // The card panel replaces the mode switch, and the map's bottom padding grows to the
        // panel's height.
        mSwitchMode.setVisibility(View.INVISIBLE);
        mMapClientDetail.setVisibility(View.VISIBLE);
        if (mMap != null) mMap.setPadding(0, searchBarParent.getHeight(), 0, mMapClientDetail.getHeight());
    }

    //Map events
    private void hideMapClientDetail() {
        mMapClientDetail.setVisibility(View.INVISIBLE);
        mSwitchMode.setVisibility(View.VISIBLE);
        if (mMap != null) mMap.setPadding(0, searchBarParent.getHeight(), 0, mSwitchMode.getHeight());
    }

    /**
     * Once the bar is measured, the edit text is set to the bar width minus 90 dp. For example, a
     * 360 dp bar gives a 270 dp field.
     */
    private void setSearchBarWidth() {
        mSearchBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSearchBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int screenWidth = (int) AppUtils.pxToDp(mSearchBar.getMeasuredWidth(), context);
                int width = (int) AppUtils.dpToPx(screenWidth - 90, context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                mSearchBarEditText.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded so that it starts and stops drawing
        // with the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered either in setup or after the permission is granted, and it is
        // unregistered here on the same context.
        if (gpsLocationReceiver != null)
            context.unregisterReceiver(gpsLocationReceiver);
        if(dialog != null)
            dialog.dismiss();
        if(speech != null)
            this.speech.destroy();
        // Stopping the queue halts its dispatch threads, so no further searches are sent.
        if (requestQueue != null)
            requestQueue.stop();

        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // Tapping empty map deselects the current place and hides the card panel, except while
        // loading. Passing -1 as the new position only resets the previous icon.
        if (mClientMapProgressbar.getVisibility() != View.VISIBLE) {
            deselectMarkers(true);
            reloadMarker(mMapClientDetailPosition, -1);
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Resets the selected marker to its normal icon, optionally hides the card panel, and sets the
     * renderer's selectedId to -1.
     */
    public void deselectMarkers(final boolean hideMapClientDetail) {
        if (mSelectedMarker != null)
            try {
                mSelectedMarker.setIcon(getBitmapDescriptor(false, mMapClientDetailPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (hideMapClientDetail)
            hideMapClientDetail();
        mSelectedMarker = null;
        try {
            wemaClusterRenderer.selectedId = -1;
        } catch (Exception ignored) {
        }
    }


    //medical centers
    private void checkMapResponse(final String result) {

        // Volley delivers responses on the main thread, so the views can be updated directly here.
        viewLoadingMapClose();
        flag_continue = true;
        try {
            final JSONObject json;
            try {
                // Malformed JSON shows a notice and is rethrown into the outer catch, which
                // re-arms paging and keeps flag_continue false.
                json = new JSONObject(result);
            } catch (JSONException e) {
                flag_continue = false;
                org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                        .a("خطا در دریافت اطلاعات").a(R.color.alert_danger)
                        .d();

                e.printStackTrace();
                throw e;
            }
            // data is read as a string and parsed again; Android's getString returns a nested
            // object in its string form. pagination.total is the overall match count shown in the
            // list header, and pageCount becomes pagerSize.
            final String data = json.getString("data");
            JSONObject dataJson = new JSONObject(data);
            final String items = dataJson.getString("items");
            JSONObject jsonObject = dataJson.getJSONObject("pagination");
            String count = jsonObject.getString("total");
            pagerSize = Integer.valueOf(jsonObject.getString("pageCount"));
            JSONArray itemsArray = new JSONArray(items);
            for (int i = 0; i < itemsArray.length(); i++) {
                // A fresh services list for each item gives every place its own service ids.
                services = new ArrayList<>();
                final JSONObject itemObject = itemsArray.getJSONObject(i);
                final JSONArray jsonData = itemObject.getJSONArray("data");
                currentPlace = new ClientModel();
                // Pulling items from the array
                currentPlace.name = itemObject.optString("name");
                currentPlace.phoneNumber = itemObject.optString("phone");
                currentPlace.placeId = itemObject.optString("id");
                currentPlace.likeCount = itemObject.optString("like_count");
                currentPlace.dislikeCount = itemObject.optString("dislike_count");
                currentPlace.instagram = itemObject.optString("instagram");
                currentPlace.website = itemObject.optString("website");
                currentPlace.rate = itemObject.optString("rate");
                currentPlace.commentCount = itemObject.optString("comment_count");

                // Each data entry is keyed by type_id. 9 sets clientType, which also picks the
                // marker icon; 1 sets the main type; 7 and 8 set the opening and closing text; 10
                // sets the address; and each 74 adds a service id.
                for (int j = 0; j < jsonData.length(); j++) {
                    jsonItem = jsonData.getJSONObject(j);
                    if (jsonItem.optString("type_id").equals("9"))
                        currentPlace.clientType = jsonItem.optString("value_id");
                    if (jsonItem.optString("type_id").equals("1"))
                        currentPlace.mainClientType = jsonItem.optString("value_id");
                    if (jsonItem.optString("type_id").equals("7"))
                        currentPlace.opensTime = jsonItem.optString("text");
                    if (jsonItem.optString("type_id").equals("74"))
                        services.add(jsonItem.optString("value_id"));
                    if (jsonItem.optString("type_id").equals("8"))
                        currentPlace.closesTime = jsonItem.optString("text");
                    if (jsonItem.optString("type_id").equals("10"))
                        currentPlace.address = jsonItem.optString("text");

                    // For clientType value 784, the name gets a fixed prefix word unless the first
                    // eight characters of the trimmed name already match it. Names of eight
                    // characters or fewer always get the prefix.
                    if (jsonItem.optString("type_id").equals("9")
                            && (jsonItem.optString("value_id").equals("784"))
                            ) {
                        if (currentPlace.name.length() > 8) {
                            if (!currentPlace.name.trim().substring(0, 8).equals("داروخانه"))
                                currentPlace.name = "داروخانه " + currentPlace.name; //زدن کلمه در صورت عدم وجود
                        } else
                            currentPlace.name = "داروخانه " + currentPlace.name; //زدن کلمه در صورت عدم وجود

                    }

                }
                currentPlace.services = services;

                // The data array is parsed again from its string form. An item with fewer than two
                // data entries makes getJSONObject(1) throw, which skips the count and adapter
                // updates for the whole response.
                final JSONArray categoryArray = new JSONArray(itemObject.optString("data"));
                final JSONArray imageArray = new JSONArray(itemObject.optString("images"));
                JSONObject imageJSONObject ;
                // The first image supplies the thumbnail and main image fields. Here getString
                // throws on a missing key, unlike the optString calls in the loop below.
                if(imageArray.length() != 0){
                    imageJSONObject = imageArray.getJSONObject(0);
                    currentPlace.imageUrl = imageJSONObject.getString("place_image_thumb");
                    currentPlace.imageUrlMain = imageJSONObject.getString("place_image_full");
                    currentPlace.imageId = imageJSONObject.getString("id_place_image");
                    currentPlace.imageLikeCount = imageJSONObject.getString("like_count");
                    currentPlace.imageType = imageJSONObject.getString("place_image_type");
                }
                imageList2 = new ArrayList<>();
                imageLikelist = new ArrayList<>();
                imageIdList = new ArrayList<>();
                imageCaptionList = new ArrayList<>();
                if(imageArray.length() != 0) {
                    for (int i2 = 0; i2 < imageArray.length(); i2++) {
                        imageJSONObject = imageArray.getJSONObject(i2);
                        imageList2.add(imageJSONObject.optString("place_image_full"));
                        imageLikelist.add(imageJSONObject.optString("like_count"));
                        imageIdList.add(imageJSONObject.optString("id_place_image"));
                        imageCaptionList.add(imageJSONObject.optString("place_image_caption"));
                    }
                }
                currentPlace.imageUrlList = imageList2;
                currentPlace.imageLikeList_innerSpace = imageLikelist;
                currentPlace.imageIdList_innerSpace = imageIdList;
                currentPlace.imageCaptions_innerSpace = imageCaptionList;
                JSONObject categoryObject = categoryArray.getJSONObject(1);
                currentPlace.latLng = itemObject.getString("coordinate");
                // The coordinate must be "lat,lng". Any other number of commas gives null, and the
                // place then appears in the list only.
                LatLng latLng = getLatlang(itemObject.getString("coordinate"));
                // only places inside Iran's bounding box go on the map
                if (latLng != null) {
                    // Example: 35.7,51.4 passes, since longitude is between 44 and 64 and latitude
                    // between 24 and 40, so it goes into both lists. 48.8,2.3 goes into the list
                    // only.
                    if (latLng.longitude > 44 && latLng.longitude < 64 && latLng.latitude > 24 && latLng.latitude < 40) {
                        currentPlace.location = latLng;
                        arrDataMap.add(currentPlace);
                    }
                }
                arrData.add(currentPlace);
            }
            mtotalCount.setText("تعداد " + count + " مرکز یافت شد!");
            // The map count covers every accumulated page that has coordinates, while the list
            // count shows the server total. For example, after two pages the list may say 120
            // while the map says 95.
            mtotalMapCount.setText("تعداد " + arrDataMap.size() + " مرکز با مختصات یافت شد!");
            mTotal.setVisibility(View.VISIBLE);
            // Setting pageLoadIdle back to true re-arms scroll paging. This happens on both
            // success and failure so paging cannot stay blocked.
            globalData.pageLoadIdle = true;
            hideMapClientDetail();
            // The not-found panel appears only when the accumulated list is empty, not when a
            // later page is empty.
            searchResultNotFound(arrData.size() != 0);
            // Load more is shown only in map mode and only while pages remain; in list mode,
            // scrolling takes over.
            if (mMapView.getVisibility() == View.VISIBLE) {
                if (pagerSize != 0 && pagerCounter < pagerSize)
                    showLoadMore();
                else
                    hideLoadMore();
            } else {
                hideLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideMapClientDetail();
            globalData.pageLoadIdle = true;
            org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                    .a("خطا در دریافت اطلاعات")
                    .a(R.color.alert_danger)
                    .d();
            flag_continue = false;
        }
        // Clusters are rebuilt only after a fully parsed response, and only once there is a map
        // (without Google Play services none comes, and the list alone shows the results).
        // loadclusters runs outside the try, so exceptions it throws are not caught here.
        if (flag_continue && mMap != null)
            loadclusters();
    }

    /**
     * On the first page a new adapter wraps arrData. On later pages the same arrData instance has
     * grown, so notifying the existing adapter is enough; the reset handlers replace arrData only
     * together with pagerCounter = 0.
     */
    private void searchResultNotFound(boolean result) {
        if (result) {
            mNotFound.setVisibility(View.INVISIBLE);
            if (pagerCounter == 0) {
                clientSearchListAdapter = new EdibleSearchAdapter(arrData, getActivity(), false);
                clientSearchListAdapter.setHasStableIds(true);
                mClientsList.setAdapter(clientSearchListAdapter);
            } else {
                clientSearchListAdapter.notifyDataSetChanged();
            }
        } else {
            mNotFound.setVisibility(View.VISIBLE);
            mNotFoundText.setText("متاسفانه مرکزی پیدا نشد!");
            clientSearchListAdapter = new EdibleSearchAdapter(arrData, getActivity(), false);
            mClientsList.setAdapter(clientSearchListAdapter);
        }
    }

    //Map events
    private void loadclusters() {
        // Clears the cluster items and every map overlay, then adds one MapMarker per arrDataMap
        // entry carrying its index. Those indexes line up with the card strip, which is built from
        // the same list.
        mClusterManager.clearItems();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final Location location = mLocation;
        final GoogleMap googleMap = mMap;
        googleMap.clear();

        // Same first-page versus later-page split as searchResultNotFound, applied to the card
        // strip and arrDataMap.
        if (pagerCounter == 0) {
            Log.d(TAG, arrDataMap.size() + " " + 0);
            clientSearchAdapter = new EdibleSearchAdapter(arrDataMap, getActivity(), true);
            clientSearchAdapter.setHasStableIds(true);
            mClientsMapList.setAdapter(clientSearchAdapter);
        } else {
            clientSearchAdapter.notifyDataSetChanged();
            Log.d(TAG, arrDataMap.size() + " " + pagerCounter);
        }

        if (arrDataMap.size() != 0) {

            // The renderer receives the list so that it can look up each item by its index when
            // drawing.
            wemaClusterRenderer.items = arrDataMap;
            //load items
            for (int i = 0; i < arrDataMap.size(); i++) {

                ClientModel clientModel = arrDataMap.get(i);
                MapMarker offsetItem = new MapMarker(clientModel.location, clientModel.name, i, clientModel.clientType);
                mClusterManager.addItem(offsetItem);
                builder.include(clientModel.location);
            }

            // The camera fits all markers with 150 px padding only when the user's location is
            // known. Otherwise it stays where it is.
            if (location != null) {
                LatLngBounds bounds = builder.build();
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
            }

            // Triggers clustering and rendering of the items added above.
            mClusterManager.cluster();
        } else {
            if (location != null)
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
            if (mMapView.getVisibility() == View.VISIBLE)
                org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                        .a("مرکزی یافت نشد!").a(R.color.alert_warning)
                        .d();
        }
    }

    // parses "lat,lng", cutting each part to at most 16 characters
    public static LatLng getLatlang(String latLng) {
        // Example: "35.12345678901234567,51.4" keeps the first 16 characters, 35.1234567890123,
        // for the latitude and 51.4 for the longitude. A non-numeric part throws
        // NumberFormatException.
        String[] split = latLng.split(",");
        if (split.length != 2) {
            return null;
        } else {
            String latText = split[0];
            String lngText = split[1];
            double latitude = latText.length() > 16 ? Double.parseDouble(latText.substring(0, Math.min(latText.length(), 16))) : Double.parseDouble(latText);
            double longitude = lngText.length() > 16 ? Double.parseDouble(lngText.substring(0, Math.min(lngText.length(), 16))) : Double.parseDouble(lngText);
            return new LatLng(latitude, longitude);
        }
    }

    /**
     * Shows the loading state and queues a POST with limit and the zero-based page in the query
     * string. The form fields are built in getParams when Volley sends the request, so they
     * reflect the filter state at send time.
     */
    public void loadMapClients(final String searchInput) {

        String url = "https://api.example/api/search?limit=" + limit + "&page=" + pagerCounter;
        // The debounce task calls this from the timer thread, so the loading views are changed on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewLoadingMapShow();
            }
        });

        // Success goes to checkMapResponse, which parses the reply and appends it to the current
        // lists.
        StringRequest searchRequest = new StringRequest(Request.Method.POST, url,
                response -> checkMapResponse(response),
                error -> {
                    // A network failure only closes the loading state. pageLoadIdle stays false,
                    // so scroll paging stays off until a later response.
                    viewLoadingMapClose();
                    org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                            .a("خطای اینترنت ").a(R.color.alert_danger)
                            .d();
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> arr = new HashMap<>();

                // Empty text sends no name field, so the query is driven by the filters alone.
                if (searchInput != null && !searchInput.equals(""))
                    arr.put("name", searchInput);
                arr.put("params[1]", "781");


                // Dialog filters are read only while the filter dialog exists. After Cancel nulls
                // it, none of them are sent.
                if (dialog != null) {
                    if(mMedicalCenterType != null && !mMedicalCenterType.getText().equals("")) {
                        arr.put("params[9]", mMedicalCenterType.getContentDescription().toString());
                        if (mSelectedServiceList != null && mSelectedServiceList.size() != 0) {
                            for (int i = 0; mSelectedServiceList.size() > i; i++) {
                                // Service ids are shifted by 799 and indexed. For example,
                                // selections "3" and "12" send params[74][0]=802 and
                                // params[74][1]=811.
                                int value = Integer.parseInt(mSelectedServiceList.get(i)) + 799;
                                arr.put("params[74][" + i + "]", value + "");
                            }
                        }
                    }
                    // The state and city codes are sent only when the location switch is off. With
                    // it on, coordinates and radius are sent instead.
                    if(!current_location){
                        if(mFilterState != null && !mFilterState.getText().equals(""))
                            arr.put("params[4]", mFilterState.getContentDescription().toString());
                        if(mFilterCity != null && !mFilterCity.getText().equals(""))
                        arr.put("params[5]", mFilterCity.getContentDescription().toString());
                    } else {
                        if(mLocation != null) {
                            // The location goes as "lat,lng" and the seek bar value as the radius.
                            // For example, 35.7,51.4 with radius 5.
                            arr.put("params[3]", mLocation.getLatitude() + "," + mLocation.getLongitude());
                            arr.put("radius-type[3]", mLocationSeekbar.getProgress() + "");
                        } else {
                            // Without a fix, the search still runs without a location filter. The
                            // notice is posted to the UI thread because getParams runs on a Volley
                            // network thread.
                            Runnable showNoLocationBar = () -> org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                                    .a("موقعیت مکانی شما در دسترس نیست")
                                    .a(R.color.alert_warning)
                                    .d();
                            Objects.requireNonNull(getActivity()).runOnUiThread(showNoLocationBar);
                        }
                    }
                }

                // Type positions selected in searchMedicalTypeAdapter add params[9][i] entries,
                // each holding the fifthValue of the type at that position.
                if(searchMedicalTypeAdapter != null && searchMedicalTypeAdapter.selectedPositions.size() != 0) {
                    for (int i = 0; i < searchMedicalTypeAdapter.selectedPositions.size(); i++) {
                        arr.put("params[9]"+"["+i+"]", searchMedicalTypeAdapter.items.get(searchMedicalTypeAdapter.selectedPositions.get(i)).fifthValue);
                    }
                }

                Log.d(TAG, String.valueOf(arr));

                return arr;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers come from AppUtils.getAjaxHeaders, shared with the app's other requests.
                return AppUtils.getAjaxHeaders();
            }

        };
        // Each attempt waits up to 30 s. retry() lets three retries pass and throws on the fourth
        // failure, so a search makes at most four attempts.
        searchRequest.setRetryPolicy(new RetryPolicy() {
            private int retryCount = 0;

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                if (retryCount++ >= getCurrentRetryCount()) throw error;
            }
        });
        // Adding request to request queue
        requestQueue.add(searchRequest).setTag(TAG);

    }

    // Recognition Custom Dialog
    private void recognitionListenerCustomDialog( boolean status) {
        // true shows the overlay and starts listening. false resets the overlay to its idle look,
        // hides it, and cancels the recognizer.
        if (status) {
            mRecognitionListenerDialogParent.setVisibility(View.VISIBLE);
            this.speech.startListening(recognizerIntent);
        } else { // If stopping
            flag_RecognitionListener_status = false;
            mRecognitionListenerDialogParent.setVisibility(View.GONE);
            mRecognitionListenerMic.setImageResource(R.drawable.mic_deactivated);
            mRecognitionListenerText.setVisibility(View.GONE);
            mRecognitionListenerText.setText("شروع کن ...");
            mRecognitionListenerTextError.setVisibility(View.GONE);
            this.speech.cancel();
            this.speech.stopListening();
        }
    }

    // Speech To TEXT
    private void createSR() {
        // SpeechRecognizer has to be created and used on the main thread. This fragment receives
        // all of its callbacks.
        this.speech = SpeechRecognizer.createSpeechRecognizer(context);
        speech.setRecognitionListener(this);
    }

    // BEGIN RECOGNITION LISTENER METHODS
    @Override
    public void onReadyForSpeech(Bundle params) {
        // Marks listening as active, so the next tap on the overlay mic closes the overlay instead
        // of restarting.
        flag_RecognitionListener_status = true;
        mRecognitionListenerText.setText("شروع کن ...");
        mRecognitionListenerTextError.setVisibility(View.GONE);
        mRecognitionListenerprogressbar.setVisibility(View.GONE);
        mRecognitionListenerMic.setImageResource(R.drawable.mic_activate);
    }

    // Recognition Custom Dialog
    @Override
    public void onBeginningOfSpeech() {
        // Speech detected: the prompt texts are hidden and the loading dots are shown.
        mRecognitionListenerText.setVisibility(View.GONE);
        mRecognitionListenerTextError.setVisibility(View.GONE);
        mRecognitionListenerprogressbar.setVisibility(View.VISIBLE);
    }

    // Speech To TEXT
    @Override
    public void onRmsChanged(float rmsdB) {
    }

    // Speech To TEXT
    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    // Recognition Custom Dialog
    @Override
    public void onEndOfSpeech() {
        // Speech ended: the dots are hidden and an empty text line is shown until results or an
        // error arrive.
        mRecognitionListenerText.setVisibility(View.VISIBLE);
        mRecognitionListenerText.setText("");
        mRecognitionListenerprogressbar.setVisibility(View.GONE);
    }

    // Speech To TEXT [EXIT CODE]
    @Override
    public void onError(int errorCode) {

        // Codes not listed, such as ERROR_NO_MATCH, keep the default prompt asking the user to
        // speak again.
        String errorMessage = "متوجه نشدم. دوباره صحبت کنید.";
        switch (errorCode) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMessage = "وقفه در اینترنت.";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                errorMessage = "خطای اینترنت.";
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                errorMessage = "خطا در ضبط صدا.";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                errorMessage = "خطای سرور.";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                errorMessage = "خطای گوشی.";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMessage = "ورودی صدا پیدا نشد.";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMessage = "سرور مشغول است.";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMessage = "دسترسی ضبط صدا موجود نیست.";
                break;
            default:
                break;
        }
        // Show Error Type / Code
        mRecognitionListenerText.setText(errorMessage);
        // Clearing the flag lets the next mic tap start listening again.
        flag_RecognitionListener_status = false;
        mRecognitionListenerText.setVisibility(View.VISIBLE);
        mRecognitionListenerTextError.setVisibility(View.VISIBLE);
        mRecognitionListenerMic.setImageResource(R.drawable.mic_deactivated);
    }

    // Speech To TEXT
    @Override
    public void onResults(Bundle results) {

        String result2 = "";
        // Closing the overlay first cancels the recognizer; the matches are already in the bundle.
        recognitionListenerCustomDialog(false); // Close Speech To text Dialog


        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // only the first match is used
        if (matches != null) {
            Iterator<String> iterator = matches.iterator();
            if (iterator.hasNext()) {
                String result = iterator.next();
                if (result != null || result.equals("null")) {
                    result2 = result2 + result;
                }
            }
        }
        // Setting the text fires the text watcher, which searches after the debounce when there
        // are at least two characters.
        mSearchBarEditText.setText(result2);

    }

    // Speech To TEXT
    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    // Speech To TEXT
    @Override
    public void onEvent(int eventType, Bundle params) {
    }
    // END RECOGNITION LISTENER METHODS


    private boolean isLocationEnabled() {
        // A missing setting reads as 0, which is LOCATION_MODE_OFF, so it counts as disabled.
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;

    }

    // microphone and location permission results
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 9999 is the microphone request code used by the mic button, and code 1 is handled as the
        // location request.
        switch (requestCode) {
            // Microphone
            case 9999: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                            .a("دسترسی دریافت شد!")
                            .a(R.color.alert_success)
                            .d();
                    recognitionListenerCustomDialog(true);
                } else {
                    org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                            .a("دسترسی دریافت نشد!")
                            .a(R.color.alert_danger)
                            .d();
                }
                return;

            // Location
            } case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                            .a("دسترسی دریافت شد!")
                            .a(R.color.alert_success)
                            .d();
                    // Any earlier receiver is unregistered before the new one is registered, so
                    // only one is active at a time.
                    if (gpsLocationReceiver != null)
                        context.unregisterReceiver(gpsLocationReceiver);

                    IntentFilter filter = new IntentFilter();
                    filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                    filter.setPriority(100);
                    gpsLocationReceiver = new GpsLocationReceiver();
                    context.registerReceiver(gpsLocationReceiver, filter);

                } else {
                    org.aviran.cookiebar2.b.a(getActivity()).b().c().a(3500)
                            .a("دسترسی دریافت نشد!")
                            .a(R.color.alert_danger)
                            .d();
                }
                return;
            }
        }
    }


    // Fetches the last known location once location providers are enabled.
    public class GpsLocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to provider changes and only while location is on. The work runs on a
            // new thread and ends at once when a location is already known.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (isLocationEnabled()) {
                    Thread locationThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mLocation != null) {
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                                getLocation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    locationThread.start();
                }
            }

        }

        /**
         * Asks the fused client for the last location. A null result is retried every second
         * through the root view's handler until a location arrives. Without fine-location
         * permission on Android 6 and later, it returns without asking.
         */
        public void getLocation() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    Objects.requireNonNull(getActivity()).
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            // last known location; retried after a second while it is null

            mFusedLocationClient = null;
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // The success listener is tied to the activity, so the Tasks API removes it when that
            // activity stops.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(Objects.requireNonNull(getActivity()), location -> {
                Log.d(TAG, String.valueOf(location));
                if (location != null) {
                    mLocation = location;
                } else {
                    mLocation = null;
                    rootView.postDelayed(this::getLocation, 1000);

                }
            });
        }
    }
}
