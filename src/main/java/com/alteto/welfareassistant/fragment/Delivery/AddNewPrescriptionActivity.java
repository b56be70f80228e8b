/*
 * Runs the screen where a user sends a prescription: pick or add a delivery address, choose
 * medical centers near it, attach up to five photos, and submit. Four bottom sheets step through
 * these stages, with the address sheet open first, then the medical-center list, then the
 * prescription details, and onBackPressed walks them back in reverse. Every server call is a
 * Volley StringRequest that carries the stored auth key in an x-api-key header. Submitting chains
 * three kinds of calls in strict order: create the request, upload each encoded image one at a
 * time, then activate the request by its id. A map shows the chosen point and the service-area
 * polygon, and the same polygon decides whether delivery is in range.
 */
package com.alteto.welfareassistant.fragment.Delivery;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.ApiUrls;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.LogoutManager;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.PermissionHelper;
import com.alteto.welfareassistant.utility.RecyclerItemClickListener;
import com.alteto.welfareassistant.utility.adapter.AddressAdapter;
import com.alteto.welfareassistant.utility.adapter.ClientCheckListAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.image.ImageEncoder;
import com.alteto.welfareassistant.utility.model.ListItem;
import com.alteto.welfareassistant.utility.model.Photo;
import com.alteto.welfareassistant.utility.model.PhotoAdapter;
import com.alteto.welfareassistant.utility.model.Preference;

import org.aviran.cookiebar2.CookieBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map's OnMapReadyCallback and as the AddressAdapter listener, so taps in the
 * address list arrive in onItemClick and long presses in onItemLongClick.
 */
public class AddNewPrescriptionActivity extends AppCompatActivity implements OnMapReadyCallback, AddressAdapter.Listener {

    /**
     * Adapter over imageItems; the same instance is set on cameraImageList again after each added
     * photo so the list redraws.
     */
    PhotoAdapter imageAdapter;
    BottomSheetBehavior prescriptionDetailsSheet, medicalCenterSheet, newAddressSheet, addressSheet;
    UserPrefs preferenceStore;
    FontApplier fontApplier;
    private Location lastLocation;
    /**
     * imageItems and imageNames are kept index-aligned: entry i of imageItems is the bitmap
     * written to storageDirectory plus entry i of imageNames, and every add or remove in this
     * class touches both lists at the same position.
     */
    ArrayList<Photo> imageItems;
    ArrayList<String> imageNames;
    EditText descriptionInput;
    private PhotoAdapter secondImageAdapter;
    /**
     * Shared by the info dialog, the add-address dialog and the delete-address dialog, and each of
     * them replaces it. dismissMainDialog, dismissDialogView and the response handlers therefore
     * close whichever dialog was opened last.
     */
    private Dialog currentDialog;
    /**
     * Queue of encoded image payloads for the upload chain. onPrescriptionCreated fills it, and
     * each upload takes its head off until the list is empty.
     */
    public ArrayList<String> uploadImagePaths;
    private RecyclerView cameraImageList;
    private ArrayList<Photo> secondImageItems;
    private ArrayList<Preference> medicalCenters;
    private RecyclerView medicalCenterList;
    private RecyclerView addressList;
    private AddressAdapter addressAdapter;
    private ClientCheckListAdapter medicalCenterAdapter;
    private View newAddressLayout, selectAddressLayout, typeSelectLayout, medicalCenterLayout, prescriptionDetailsLayout;
    private View addNewAddressButton;
    private ProgressBar addressLoading, medicalLoading;
    private View currentLocationButton, customLocationButton;
    private View selectCurrentLocationParent;
    private ArrayList<ListItem> addresses;
    private ImageView locationMarkerImage;
    private CardView selectCurrentLocationCard;
    private View medicalCenterSelected;
    private View descriptionContainer;
    private CardView drugTypeCard;
    private View submitButton;
    private NestedScrollView scrollView;
    private ObjectAnimator scrollAnimator;
    private LoadingDialog loadingDialog;
    private LinearLayout outOfRangeLayout;
    private ImageView cameraIcon, galleryIcon;
    private File imageFolder;
    private LogoutManager logoutManager;
    private CheckBox deliveryCheckbox;

    public static String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String cameraPermission = Manifest.permission.CAMERA;


    /**
     * The address tapped in the list; its itemType holds the server id that onSubmitClick sends as
     * address_id.
     */
    ListItem selectedAddress;

    /**
     * Result of isWithinServiceArea for the selected address, computed when the nearby centers
     * arrive. When it is false, onConfirmSelection also requires the delivery checkbox to be
     * ticked.
     */
    private boolean deliveryAvailable = false;
    private Marker selectedMarker;

    /**
     * Base folder for the camera temp file picture.jpg and for the saved timestamp-named JPEGs.
     * Paths are built by appending a file name directly to this string, which is why it ends with
     * a separator.
     */
    public static final String storageDirectory = Environment.getExternalStorageDirectory() + File.separator + ".welfareassistantjafamhis" + File.separator;

    public static String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * The point the current step works on. It is set from the device fix, the map camera centre or
     * the tapped address, and read by submitNewAddress, isWithinServiceArea and onSubmitClick.
     */
    private LatLng selectedLatLng;

    private LocationChangeReceiver locationReceiver;
    private FusedLocationProviderClient locationClient;
    private GoogleMap googleMap;
    private MapView mapView;
    private RelativeLayout mapParent;
    private AppUtils appUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The info dialog opens on every creation and is stored in currentDialog so that its
        // verify button can dismiss it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_prescription);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        currentDialog = new Dialog(this);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        currentDialog.setContentView(R.layout.dialogue_info);

        // Dialogs take 90% of the screen width, e.g. 972 px on a 1080 px wide display, and wrap
        // their content height.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        Objects.requireNonNull(currentDialog.getWindow()).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        Button verify = currentDialog.findViewById(R.id.verify);


        verify.setOnClickListener(this::dismissMainDialog);
        currentDialog.show();



        // One loading dialog is reused by all the network steps; show and cancel calls bracket
        // each request.
        LoadingDialog.ProgressDialogBuilder loadingBuilder = new LoadingDialog.ProgressDialogBuilder();
        loadingBuilder.context = this;
        loadingBuilder.messageResId = R.string.wait;
        loadingDialog = loadingBuilder.create();

        preferenceStore = new UserPrefs(this);


        newAddressLayout = findViewById(R.id.layout_new_address);
        selectAddressLayout = findViewById(R.id.layout_select_address);
        typeSelectLayout = findViewById(R.id.layout_select_type);
        medicalCenterLayout = findViewById(R.id.layout_select_medical_center);
        prescriptionDetailsLayout = findViewById(R.id.layout_prescription_details);
        mapView = findViewById(R.id.map_send_prescription);
        mapParent = findViewById(R.id.map_send_prescription_parent);

        currentLocationButton = findViewById(R.id.current_location);
        medicalCenterSelected = findViewById(R.id.medical_center_selected);
        medicalCenterList = findViewById(R.id.bottom_sheet_medical_center);
        addressList = findViewById(R.id.address_list);
        addNewAddressButton = findViewById(R.id.add_new_address);
        customLocationButton = findViewById(R.id.custom_location);
        outOfRangeLayout = findViewById(R.id.rl_delivery_out_of_range);
        deliveryCheckbox = findViewById(R.id.checkbox_delivery);


        selectCurrentLocationParent = findViewById(R.id.select_current_location_parent);
        selectCurrentLocationCard = findViewById(R.id.select_current_location);
        locationMarkerImage = findViewById(R.id.location_marker);
        drugTypeCard = findViewById(R.id.drug_type);
        addressLoading = findViewById(R.id.address_loading);
        medicalLoading = findViewById(R.id.medical_loading);
        scrollView = findViewById(R.id.scroll_khodam_view);
        descriptionContainer = findViewById(R.id.ll_send_prescription_description_container);

        // BottomSheetBehavior.from needs each of these layouts to be a direct child of a
        // CoordinatorLayout with a bottom sheet behavior set, otherwise it throws.
        prescriptionDetailsSheet = BottomSheetBehavior.from(prescriptionDetailsLayout);
        medicalCenterSheet = BottomSheetBehavior.from(medicalCenterLayout);
        newAddressSheet = BottomSheetBehavior.from(newAddressLayout);
        addressSheet = BottomSheetBehavior.from(selectAddressLayout);

        logoutManager = new LogoutManager(this);

        // Only the address sheet starts expanded, so the flow begins with picking an address.
        medicalCenterSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        prescriptionDetailsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        newAddressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Each sheet snaps back to expanded when the user starts dragging it.
        addressSheet.setHideable(false);
        addressSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            public void onSlide(View bottomSheet, float slideOffset) { }
        });

        medicalCenterSheet.setHideable(false);
        medicalCenterSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    medicalCenterSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            public void onSlide(View bottomSheet, float slideOffset) { }
        });

        prescriptionDetailsSheet.setHideable(false);
        prescriptionDetailsSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    prescriptionDetailsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            public void onSlide(View bottomSheet, float slideOffset) { }
        });

        newAddressSheet.setHideable(false);
        newAddressSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    newAddressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            public void onSlide(View bottomSheet, float slideOffset) { }
        });
        // Tapping anywhere on the out-of-range notice flips the delivery checkbox, which
        // onConfirmSelection reads.
        outOfRangeLayout.setOnClickListener(this::toggleDeliveryCheckbox);

        // MapView needs its host lifecycle forwarded; onCreate here and onResume, onPause,
        // onDestroy, onLowMemory and onSaveInstanceState below each pass the call on.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        locationClient = LocationServices.getFusedLocationProviderClient(getBaseContext());


        // Below API 23 permissions are granted at install, so the else branch runs there as well.
        // The provider-change receiver is registered only in that branch, which is why onDestroy
        // wraps unregisterReceiver in a try.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        } else {
            // getLastLocation may deliver null; onLocationReceived then leaves lastLocation unset,
            // and it can be filled later when a provider change starts the receiver's polling.
            locationClient.getLastLocation().addOnSuccessListener(this, this::onLocationReceived);
            IntentFilter filter = new IntentFilter();
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            filter.setPriority(100);
            locationReceiver = new LocationChangeReceiver();
            registerReceiver(locationReceiver, filter);
        }


        currentLocationButton.setOnClickListener(this::onCurrentLocationClick);
        selectCurrentLocationCard.setOnClickListener(this::onSelectCurrentLocationClick);

        customLocationButton.setOnClickListener(this::showLocationMarker);

        // made before the first request: its UserPrefs re-initialises Hawk, which the request's headers read
        appUtils = new AppUtils(getApplicationContext());

        // The saved addresses are requested right away; onAddressesResponse fills the list in the
        // address sheet.
        loadAddresses();

        addNewAddressButton.setOnClickListener(this::onNewAddressClick);


        imageItems = new ArrayList<>();
        secondImageItems = new ArrayList<>();

        imageAdapter = new PhotoAdapter(imageItems);
        secondImageAdapter = new PhotoAdapter(secondImageItems);


        cameraImageList = findViewById(R.id.sendPrescription_camera_show);
        submitButton = findViewById(R.id.sendPrescription_submit);

        cameraIcon = findViewById(R.id.tv_new_prescription_add_image_camera_icon);
        galleryIcon = findViewById(R.id.tv_new_prescription_add_image_gallery_icon);
        descriptionInput = findViewById(R.id.description);

        // The folder is not created here; openCamera and openGallery create it on demand before
        // the first photo is stored.
        imageFolder = new File(storageDirectory);
        imageNames = new ArrayList<>();

        fontApplier = new FontApplier(getBaseContext());

        // The photo list handlers and the camera, gallery and submit listeners are wired only when
        // location permission is already held. Otherwise only the permission dialog is shown, and
        // those controls get no listeners for this instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && appUtils.context.checkCallingOrSelfPermission(locationPermission) != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog("permission", 50);
        } else {
            cameraImageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            // A tap opens a full-screen preview with a delete button, and a long press opens a
            // confirmation dialog. Both delete paths remove the same position from imageNames and
            // imageItems and then notify the adapter.
            cameraImageList.addOnItemTouchListener(new RecyclerItemClickListener(this, cameraImageList, new MainActivity.ClickListener() {
                @Override
                public boolean onClick(View view, int position) {
                    Dialog fdialog = new Dialog(AddNewPrescriptionActivity.this);
                    fdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    fdialog.setContentView(R.layout.dialog_show_image);
                    // Alpha 200 of 255 gives a dark, mostly opaque backdrop behind the zoomable
                    // PhotoView.
                    fdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
                    ViewGroup root = fdialog.findViewById(R.id.dialog_layout_font);
                    fontApplier.applyFonts(root);
                    fdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    Photo photo = imageItems.get(position);
                    Button delete = fdialog.findViewById(R.id.dialog_send_prescription_delete);
                    PhotoView imageView = fdialog.findViewById(R.id.dialog_send_prescription_image);
                    imageView.setImageBitmap(photo.bitmap);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File file = new File(storageDirectory + imageNames.get(position));
                            // The name and the bitmap are removed at the same index before
                            // notifying, so the two lists stay aligned for the later upload.
                            imageNames.remove(position);
                            imageItems.remove(position);

                            imageAdapter.notifyItemRemoved(position);
                            fdialog.dismiss();
                        }
                    });

                    fdialog.show();

                    return true;
                }

                @Override
                public boolean onLongClick(View view, int position) {
                    final Dialog dialog = new Dialog(AddNewPrescriptionActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_delete);
                    ViewGroup root = dialog.findViewById(R.id.dialog_layout_font);
                    fontApplier.applyFonts(root);
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                    dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView delete = dialog.findViewById(R.id.dialog_delete);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            File file = new File(storageDirectory + imageNames.get(position));
                            imageNames.remove(position);
                            imageItems.remove(position);

                            imageAdapter.notifyItemRemoved(position);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    return true;
                }
            }));


            cameraIcon.setOnClickListener(this::onCameraClick);
            galleryIcon.setOnClickListener(this::onGalleryClick);
            submitButton.setOnClickListener(this::onSubmitClick);

            // Two separate checks lead to the same settings prompt: the GPS provider being off, or
            // the secure location mode being off.
            final LocationManager locationManager = (LocationManager) appUtils.context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showLocationSettingsDialog();
            } else if (!isLocationEnabled()) {
                showLocationSettingsDialog();
            }
        }

        // Runs on every layout pass of the map container and keeps it at least 150 dp tall.
        mapParent.addOnLayoutChangeListener(this::adjustMapHeight);

        descriptionContainer.setVisibility(View.VISIBLE);


    }

    /**
     * Lets the whole out-of-range row act as a toggle for the checkbox.
     */
    private void toggleDeliveryCheckbox(View v) {
        deliveryCheckbox.setChecked(!deliveryCheckbox.isChecked());
    }

    /**
     * A null location is only logged, so lastLocation keeps whatever value it already had.
     */
    private void onLocationReceived(Location location) {
        Log.d("location", "onSuccess: ");
        if (location != null) {
            lastLocation = location;
        } else {
            Log.d("location", "is null ");
        }
    }

    /**
     * Uses the last device fix as the point of the new address. Without a fix it shows a toast and
     * opens no dialog.
     */
    private void onCurrentLocationClick(View v) {
        if (lastLocation != null) {
            selectedLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            showAddAddressDialog();
        } else {
            Toast.makeText(this, "موقعیت مکانی شما در دسترس نیست!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the point under the map's camera centre. The dialog is shown first, but selectedLatLng
     * is already set before the user can press send, because that click is handled later on the
     * same thread.
     */
    private void onSelectCurrentLocationClick(View v) {
        showAddAddressDialog();
        selectedLatLng = googleMap.getCameraPosition().target;
    }


    /**
     * Swaps the address list sheet for the new-address sheet; onBackPressed reverses this swap.
     */
    private void onNewAddressClick(View v) {
        addressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        newAddressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }




    /**
     * Converts the height to dp and compares it with 150. Below that it replaces the layout params
     * with a 150 dp height converted to pixels, e.g. 450 px at a density of 3. New params are set
     * only while the height is short, so once the container is at least 150 dp tall the listener
     * changes nothing.
     */
    private void adjustMapHeight(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (AppUtils.pxToDp(v.getHeight(), getBaseContext()) < 150) {
            mapParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getBaseContext().getResources().getDisplayMetrics())));
        }
    }



    /**
     * Checks run from the innermost state outward: the map picker, then the new-address sheet,
     * then the details, center and address sheets. Only the picker case returns early; the
     * new-address case falls through to the sheet chain below it. When the address sheet is the
     * expanded one, back closes the activity.
     */
    @Override
    public void onBackPressed() {
        // While the map picker is visible, back hides it and returns to the new-address sheet.
        boolean selectCurrent = selectCurrentLocationParent.getVisibility() == View.VISIBLE;
        if (selectCurrent) {
            hideLocationMarker();
            newAddressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            return;
        }

        if (newAddressSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            newAddressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        if (prescriptionDetailsSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            prescriptionDetailsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            medicalCenterSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (medicalCenterSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            medicalCenterSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (addressSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            finish();
        }
    }

    /**
     * Builds a fresh dialog each time and stores it in currentDialog, so that onAddAddressResponse
     * can dismiss it after a successful save.
     */
    private void showAddAddressDialog() {
        currentDialog = new Dialog(this);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.dialog_add_address);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        currentDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        EditText address = currentDialog.findViewById(R.id.address);
        EditText floor = currentDialog.findViewById(R.id.floor);
        EditText plate = currentDialog.findViewById(R.id.plate);
        Button send = currentDialog.findViewById(R.id.send_new_address);

        // The three EditTexts are handed to submitNewAddress, which reads them only when send is
        // pressed.
        send.setOnClickListener(v -> submitNewAddress(address, floor, plate, v));

        currentDialog.show();
    }

    /**
     * Checks the fields in the order address, floor, plate and shows a toast for the first empty
     * one; nothing is sent until all three have text. The floor text goes through
     * Integer.parseInt, so it has to be a plain integer. Both coordinates are cut to ten
     * characters by formatCoordinate before posting.
     */
    private void submitNewAddress(EditText address, EditText floor, EditText plate, View v) {
        if (address.getText().toString().equals("")) {
            Toast.makeText(this, "لطفا آدرس را وارد نمایید", Toast.LENGTH_SHORT).show();
        } else if (floor.getText().toString().equals("")) {
            Toast.makeText(this, "لطفا طبقه را وارد نمایید", Toast.LENGTH_SHORT).show();
        } else if (plate.getText().toString().equals("")) {
            Toast.makeText(this, "لطفا پلاک را وارد نمایید", Toast.LENGTH_SHORT).show();
        } else {
            final String finalAddress = address.getText().toString();
            final int finalFloor = Integer.parseInt(floor.getText().toString());
            final String finalPlate = plate.getText().toString();
            // selectedLatLng must be set first, either by the current-location button or by the
            // map picker.
            final String lat = formatCoordinate(selectedLatLng.latitude);
            final String lng = formatCoordinate(selectedLatLng.longitude);

            loadingDialog.show();

            // The values are captured in final locals, so getParams, which Volley runs when it
            // builds the body, posts what was typed when send was pressed.
            StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getBaseUrl() + "v1/request/add-address", this::onAddAddressResponse, this::onAddAddressError) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-api-key", preferenceStore.getAuthKey());
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("lat", lat);
                    params.put("lng", lng);
                    params.put("floor", String.valueOf(finalFloor));
                    params.put("plate", finalPlate);
                    params.put("address", finalAddress);
                    return params;
                }
            };

            // 30 s timeout with one retry, the same policy that every request in this class uses.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new RequestQueue is created for each request.
            Volley.newRequestQueue(this).add(request);
        }
    }

    /**
     * This helper and dismissDialogView act on currentDialog as it is at click time, not on the
     * dialog the button belongs to.
     */
    private void dismissMainDialog(View v) {
        currentDialog.dismiss();
    }

    private void dismissDialogView(View v) {
        currentDialog.dismiss();
    }

    /**
     * On API 23 and above, storage permission is checked before camera permission. Each missing
     * one opens the permission dialog with its own request code, 53 for storage and 52 for camera.
     */
    private void onCameraClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermission()) {
                showPermissionDialog("storage", 53);
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("camera", 52);
                } else {
                    openCamera();
                }
            }
        } else {
            openCamera();
        }
    }

    /**
     * The gallery path needs only storage permission.
     */
    private void onGalleryClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermission()) {
                showPermissionDialog("storage", 53);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Requires at least one photo. It also reads medicalCenterAdapter and selectedAddress, which
     * are set only after an address was tapped and its nearby centers loaded. Here lat and lng are
     * sent as full-length strings rather than through formatCoordinate.
     */
    private void onSubmitClick(View v) {
        if (imageNames.size() != 0) {
            final ArrayList<Preference> selectedClient = medicalCenterAdapter.clients;
            final String lat = selectedLatLng.latitude + "";
            final String lng = selectedLatLng.longitude + "";

            loadingDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getBaseUrl() + "v1/request/create", this::onPrescriptionCreated, this::onPrescriptionCreateError) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-api-key", preferenceStore.getAuthKey());
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Time and date are taken when Volley builds the body. The same HH:mm value,
                    // after NumberFormatter.formatServiceTime, is sent as both the start and the
                    // end time.
                    String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                    String date = AppUtils.formatPersianDate("year", (System.currentTimeMillis()) + "");
                    int index=0;
                    // Only enabled centers are sent, with consecutive indices: if A and C are
                    // enabled but B is not, the params are contractors[0]=A.key and
                    // contractors[1]=C.key.
                    for(Preference preference : selectedClient){
                        if(preference.enabled){
                            params.put("contractors[" + (index) + "]", preference.key);
                            index++;
                        }
                    }

                    params.put("type", 0 + "");
                    params.put("delivery_required", "1");
                    params.put("lat", lat);
                    params.put("lng", lng);
                    params.put("comment", descriptionInput.getText().toString());
                    params.put("service_date", date);
                    params.put("service_time_start", NumberFormatter.formatServiceTime(time));
                    params.put("service_time_end", NumberFormatter.formatServiceTime(time));
                    // itemType carries the id read from the address list response.
                    params.put("address_id", selectedAddress.itemType + "");

                    Log.d("location", params.toString());

                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(this).add(request);


        } else {
            Toast.makeText(this, "لطفا حداقل یک عکس انتخاب کنید!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Undoes showLocationMarker: it hides the picker views and turns map gestures and the
     * my-location layer back off. setMyLocationEnabled throws SecurityException without location
     * permission, and a toast is shown in that case.
     */
    private void hideLocationMarker() {
        locationMarkerImage.setVisibility(View.GONE);
        selectCurrentLocationParent.setVisibility(View.GONE);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        try {
            googleMap.setMyLocationEnabled(false);
        } catch (SecurityException e) {
            Toast.makeText(this, "دسترسی به موقعیت یافت نشد!", Toast.LENGTH_SHORT).show();
        }
    }

    // Keeps at most the first 10 characters of the coordinate.
    private static String formatCoordinate(double coordinate) {
        String result = String.valueOf(coordinate);
        // The substring end reduces to 10, so 35.68920012345 (14 characters) becomes 35.6892001;
        // digits are cut, not rounded.
        return result.length() > 10 ? result.substring(0, result.length() - (result.length() - 10)) : result;
    }

    /**
     * Fills the medical-center sheet from the nearby response. Each entry's id, type_id, name,
     * address and distance go into a Preference's key, label, summary, iconUrl and detail. An
     * empty list, success set to false or a JSON error shows newAddressLayout instead, and any
     * adapter from an earlier address stays in place.
     */
    private void onNearbyResponse(String response) {
        medicalLoading.setVisibility(View.GONE);
        Log.d("image-nearby", response);

        if (!ApiUrls.isSuccessResponse(response)) {
            logoutManager.logout();
            return;
        }

        JSONObject object;
        try {
            object = new JSONObject(response);
            JSONArray jsonArray;
            if (object.getBoolean("success")) {
                jsonArray = object.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    medicalCenters = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Preference preference = new Preference();
                        preference.key = jsonArray.getJSONObject(i).getString("id");
                        preference.label = jsonArray.getJSONObject(i).getString("type_id");
                        preference.summary = jsonArray.getJSONObject(i).getString("name");
                        preference.iconUrl = jsonArray.getJSONObject(i).getString("address");
                        preference.detail = jsonArray.getJSONObject(i).getString("distance");
                        medicalCenters.add(preference);
                    }

                    medicalCenterList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                    medicalCenterList.setItemAnimator(new DefaultItemAnimator());
                    Log.d("NewSendPrescription", medicalCenters.size() + "");

                    // A new adapter is made for each response; onConfirmSelection and
                    // onSubmitClick read its clients list for the enabled flags.
                    medicalCenterAdapter = new ClientCheckListAdapter(this, medicalCenters);
                    medicalCenterList.setAdapter(medicalCenterAdapter);

                    medicalCenterLayout.setVisibility(View.VISIBLE);
                    // selectedLatLng was set at the end of onItemClick, before this response could
                    // be handled, so the range test uses the tapped address.
                    deliveryAvailable = isWithinServiceArea();
                    Log.d("NewSendPrescription", deliveryAvailable + "");
                    if (deliveryAvailable) {
                        outOfRangeLayout.setVisibility(View.GONE);
                    } else {
                        outOfRangeLayout.setVisibility(View.VISIBLE);
                    }
                    // The confirm listener is attached only once centers have been found.
                    medicalCenterSelected.setOnClickListener(this::onConfirmSelection);
                } else {
                    Toast.makeText(this, "مرکزی در این مختصات یافت نشد", Toast.LENGTH_SHORT).show();
                    newAddressLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this, "مرکزی در این مختصات یافت نشد", Toast.LENGTH_SHORT).show();
                newAddressLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            newAddressLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The loop ends true once any center is enabled, stopping on the iteration after the first
     * enabled one. In range, or out of range with the delivery checkbox ticked, the screen moves
     * on to the details sheet. Out of range without the tick, it shows a toast and stays.
     */
    private void onConfirmSelection(View v) {
        boolean clientSelected = false;
        for(Preference p: medicalCenterAdapter.clients){
            if (clientSelected){
                break;
            }
            clientSelected = p.enabled;
            Log.d("NewSendPrescription", String.valueOf(clientSelected));
        }

        if (!clientSelected) {
            Toast.makeText(this, "مرکزی انتخاب نشده است", Toast.LENGTH_SHORT).show();
        } else if (!deliveryAvailable) {
            if (deliveryCheckbox.isChecked()){
                medicalCenterSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                prescriptionDetailsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The scroll view moves down 300 px over 600 ms and, when that animation ends,
                // back to 0 over another 600 ms.
                scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{0, 300}).setDuration(600);
                scrollAnimator.start();
                scrollAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{300, 0}).setDuration(600);
                        scrollAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                Toast.makeText(this, "با پرداخت هزینه پیک موافقت نشده است", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Same step as the ticked out-of-range branch above: collapse the center sheet, expand
            // the details sheet and run the down-and-back scroll.
            medicalCenterSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            prescriptionDetailsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{0, 300}).setDuration(600);
            scrollAnimator.start();
            scrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{300, 0}).setDuration(600);
                    scrollAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * A network failure shows an error notice through CookieBar and reveals newAddressLayout.
     */
    private void onNearbyError(VolleyError error) {
        CookieBar.build(this).b().c().setDuration(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        newAddressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On success it closes the add-address dialog, hides the map picker and reloads the list.
     * Whether success is true or false, a parsed response or a JSON error ends with the
     * new-address sheet collapsed and the address sheet expanded.
     */
    private void onAddAddressResponse(String response) {
        loadingDialog.cancel();
        if (!ApiUrls.isSuccessResponse(response)) {
            logoutManager.logout();
            return;
        }

        JSONObject object;
        try {
            object = new JSONObject(response);
            if (object.getBoolean("success")) {
                Toast.makeText(this, "آدرس اضافه شد", Toast.LENGTH_SHORT).show();
                currentDialog.dismiss();
                hideLocationMarker();
                loadAddresses();
            } else {
                Log.d("errorrrrr", response);
                Toast.makeText(this, "آدرس اضافه نشد", Toast.LENGTH_SHORT).show();
            }

            newAddressLayout.setVisibility(View.GONE);
            newAddressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (JSONException e) {
            e.printStackTrace();
            newAddressLayout.setVisibility(View.GONE);
            newAddressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void onAddAddressError(VolleyError error) {
        CookieBar.build(this).b().c().setDuration(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        newAddressLayout.setVisibility(View.GONE);
        newAddressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        addressSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Shows the spinner and fetches the saved addresses with a GET. The headers are built when
     * Volley sends, so the auth key stored at that moment is used.
     */
    private void loadAddresses() {
        addressLoading.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.GET, ApiUrls.getAddressListUrl(), this::onAddressesResponse, this::onAddressesError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-api-key", preferenceStore.getAuthKey());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    private void onAddressesResponse(String response) {
        // When the select-address layout is gone, the response is ignored and the spinner is left
        // as it is.
        if (selectAddressLayout.getVisibility() == View.GONE) {
            return;
        }
        addressLoading.setVisibility(View.GONE);

        // A response that fails ApiUrls.isSuccessResponse is not parsed; it goes straight to
        // logoutManager.logout(). Every response handler in this class starts with the same
        // check.
        if (!ApiUrls.isSuccessResponse(response)) {
            logoutManager.logout();
            return;
        }

        JSONObject object;
        try {
            object = new JSONObject(response);
            JSONArray jsonArray;
            if (object.getBoolean("success")) {
                jsonArray = object.getJSONArray("data");
                // The list is rebuilt from scratch each time, so an empty data array gives an
                // empty adapter instead of keeping old rows.
                addresses = new ArrayList<>();
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ListItem addressStruct = new ListItem();
                        // Fields are packed into ListItem: id in itemType, floor in count, address
                        // in title, lat in link, lng in extra, plate in subtitle. onItemClick,
                        // onItemLongClick and onSubmitClick read them back under these names.
                        addressStruct.itemType = jsonArray.getJSONObject(i).getInt("id");
                        addressStruct.count = jsonArray.getJSONObject(i).getInt("floor");
                        addressStruct.title = jsonArray.getJSONObject(i).getString("address");
                        addressStruct.link = jsonArray.getJSONObject(i).getString("lat");
                        addressStruct.extra = jsonArray.getJSONObject(i).getString("lng");
                        addressStruct.subtitle = jsonArray.getJSONObject(i).getString("plate");

                        addresses.add(addressStruct);
                    }
                }
                addressList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                addressList.setItemAnimator(new DefaultItemAnimator());

                addressAdapter = new AddressAdapter(this, addresses);
                // The activity is the listener, so taps reach onItemClick and long presses reach
                // onItemLongClick.
                addressAdapter.listener = this;
                addressList.setAdapter(addressAdapter);

                selectAddressLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "آدرس اضافه نشد", Toast.LENGTH_SHORT).show();
                selectAddressLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            selectAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onAddressesError(VolleyError error) {
        CookieBar.build(this).b().c().setDuration(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        selectAddressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * After a successful delete it closes the confirmation dialog and reloads the list.
     */
    private void onDeleteAddressResponse(String response) {
        Log.d("logres", response);
        loadingDialog.cancel();
        if (!ApiUrls.isSuccessResponse(response)) {
            logoutManager.logout();
            return;
        }

        JSONObject object;
        try {
            object = new JSONObject(response);
            if (object.getBoolean("success")) {
                selectAddressLayout.setVisibility(View.VISIBLE);
                currentDialog.dismiss();
                loadAddresses();
            } else {
                Toast.makeText(this, "آدرس اضافه نشد", Toast.LENGTH_SHORT).show();
                selectAddressLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            selectAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onDeleteAddressError(VolleyError error) {
        CookieBar.build(this).b().c().setDuration(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        selectAddressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Second step of submitting. On success the returned data.id names the new request: the saved
     * images are encoded, the first is uploaded and taken off the queue, and onImageUploaded sends
     * the rest. The head is passed to uploadImage before it is removed. Volley delivers responses
     * later on the main thread, so the queue is already shorter when onImageUploaded reads it.
     */
    private void onPrescriptionCreated(String response) {

        Log.d("image-createrequest", response);
        if (!ApiUrls.isSuccessResponse(response)) {
            logoutManager.logout();
            return;
        }

        loadingDialog.show();
        Log.d("coc", response);
        JSONObject object;
        try {
            object = new JSONObject(response);
            if (object.getBoolean("success")) {
                final int id = object.getJSONObject("data").getInt("id");

                ImageEncoder imageEncoder = new ImageEncoder(getBaseContext());

                // encodeImages gets the file names from imageNames, and the list it returns is
                // consumed head-first by the upload chain.
                uploadImagePaths = imageEncoder.encodeImages(imageNames);

                uploadImage(id, uploadImagePaths.get(0));

                uploadImagePaths.remove(0);

                Log.d("image1", uploadImagePaths.size() + "");

            } else {
                Toast.makeText(this, "خطا در ارسال نسخه", Toast.LENGTH_SHORT).show();
                Log.d("location", "onPrescriptionSendError" + response);
                newAddressLayout.setVisibility(View.VISIBLE);
                loadingDialog.cancel();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            newAddressLayout.setVisibility(View.VISIBLE);
            loadingDialog.cancel();
            Log.d("NewSendPrescription", "10");

        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * A failed create request cancels the loading dialog and shows a notice; unlike the later
     * steps it leaves newAddressLayout as it is.
     */
    private void onPrescriptionCreateError(VolleyError error) {
        CookieBar.build(this).b().c().setDuration(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        loadingDialog.cancel();
        Log.e("NewSendPrescription", "onPrescriptionSendError", error);
    }

    /**
     * Posts one image for request id. The id is captured in the success lambda so the handler
     * knows which request to continue.
     */
    private void uploadImage(final int id, final String uploadImagePath) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getImageUploadUrl(), (response) -> this.onImageUploaded(id, response), this::onImageUploadError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-api-key", preferenceStore.getAuthKey());

                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("request_id", id + "");
                params.put("image", uploadImagePath);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Example with three images: after the create step two remain queued. Each successful upload
     * sends the next one and removes it, and when the queue is empty the request is activated with
     * the same id. A false success, bad JSON or a network error stops the chain, cancels the
     * loading dialog and shows newAddressLayout.
     */
    private void onImageUploaded(int id, String response) {
        Log.d("image-requestimage", response);
        if (!ApiUrls.isSuccessResponse(response)) {
            logoutManager.logout();
            return;
        }

        JSONObject object;
        try {
            object = new JSONObject(response);
            loadingDialog.show();
            Log.d("image", uploadImagePaths.size() + "");
            if (object.getBoolean("success")) {
                // Upload the remaining images one by one, then activate the request.
                if (uploadImagePaths.size() != 0) {
                    uploadImage(id, uploadImagePaths.get(0));
                    uploadImagePaths.remove(0);
                } else {
                    loadingDialog.show();

                    // Final step: marks request id as active. Only the success of this call closes
                    // the screen.
                    StringRequest imageRequest = new StringRequest(Request.Method.POST, ApiUrls.getBaseUrl() + "v1/request/active", this::onActivateResponse, this::onActivateError) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("x-api-key", preferenceStore.getAuthKey());

                            return headers;
                        }

                        @Override
                        public Map<String, String> getParams() {
                            Log.d("image-requestactive", "sent");
                            Map<String, String> params = new HashMap<>();
                            params.put("id", id + "");

                            return params;
                        }
                    };

                    imageRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    Volley.newRequestQueue(this).add(imageRequest);
                }
                Log.d("NewSendPrescription", "imageRequest: ");
            } else {
                loadingDialog.cancel();
                Log.d("NewSendPrescription", "8");
                Toast.makeText(this, "خطا در ارسال نسخه", Toast.LENGTH_SHORT).show();
                Log.d("location", "2");
                newAddressLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            loadingDialog.cancel();
            Log.d("NewSendPrescription", "7");
            e.printStackTrace();
            newAddressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onImageUploadError(VolleyError error) {
        CookieBar.build(this).b().c().setDuration(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        newAddressLayout.setVisibility(View.VISIBLE);
        loadingDialog.cancel();
        Log.d("NewSendPrescription", "5");
    }

    /**
     * On success it shows a toast, cancels currentDialog and finishes the activity. The loading
     * dialog is cancelled at the end of every path that gets past the logout check.
     */
    private void onActivateResponse(String response) {
        Log.d("image-requestactive", response);
        if (!ApiUrls.isSuccessResponse(response)) {
            logoutManager.logout();
            return;
        }

        JSONObject object;
        try {
            object = new JSONObject(response);
            if (object.getBoolean("success")) {
                Toast.makeText(this, "نسخه با موفقیت ارسال شد!", Toast.LENGTH_SHORT).show();
                currentDialog.cancel();
                finish();
                Log.d("NewSendPrescription", "onResponse: ");
            } else {
                Toast.makeText(this, "خطا در ارسال نسخه", Toast.LENGTH_SHORT).show();
                Log.d("location", "3");
                loadingDialog.cancel();
                Log.d("NewSendPrescription", "3");
                newAddressLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            newAddressLayout.setVisibility(View.VISIBLE);
        }
        loadingDialog.cancel();
        Log.d("NewSendPrescription", "2");
    }

    private void onActivateError(VolleyError error) {
        CookieBar.build(this).b().c().setDuration(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        newAddressLayout.setVisibility(View.VISIBLE);
        loadingDialog.cancel();
        Log.d("NewSendPrescription", "1");
    }





    /**
     * Stores the map and locks scroll and zoom until showLocationMarker unlocks them. The fixed
     * marker and camera position give the starting view. The polygon comes from
     * AppUtils.getBoundaryPoints, the same list that isWithinServiceArea tests against.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);

        LatLng tehran = new LatLng(35.689200, 51.389000);
        MarkerOptions markerOptions = new MarkerOptions().position(tehran);
        markerOptions.title("Marker in Tehran");
        googleMap.addMarker(markerOptions);
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(tehran));

        // Enabling and then disabling the my-location layer leaves it off. Without location
        // permission the first call throws SecurityException, and a toast is shown.
        try {
            googleMap.setMyLocationEnabled(true);
            googleMap.setMyLocationEnabled(false);
        } catch (SecurityException e) {
            Toast.makeText(this, "دسترسی به موقعیت یافت نشد!", Toast.LENGTH_SHORT).show();
        }

        final PolygonOptions polygonOptions = new PolygonOptions();
        for (LatLng point : AppUtils.getBoundaryPoints()) {
            polygonOptions.add(point);
        }
        googleMap.addPolygon(polygonOptions);


        // The location button is found by ids 1 and 2 through the parent of the first view. Its
        // layout params must be RelativeLayout ones for the cast below to work.
        View locationButton = ((View) mapView.findViewById(1).getParent()).findViewById(2);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // move the button to the bottom of the map
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Margins are raw pixels: 30 px on the left, right and bottom.
        rlp.setMargins(30, 0, 30, 30);
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * unregisterReceiver sits inside the try because the receiver is registered only when location
     * permission was held at creation; any exception is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        try {
            unregisterReceiver(locationReceiver);
            for (String imageName : imageNames) {
                File file = new File(storageDirectory + imageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Reads Settings.Secure.LOCATION_MODE, defaulting to LOCATION_MODE_OFF when it is unset, and
     * treats any other mode as on.
     */
    private boolean isLocationEnabled() {
        return (Settings.Secure.getInt(getBaseContext().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF);
    }

    private boolean hasStoragePermission(){
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        if (imageNames.size() < 5) {
            if (!imageFolder.exists()) {
                boolean status = imageFolder.mkdirs();
                Log.d("Image folder status", String.valueOf(status));
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(storageDirectory + "picture.jpg");
            Uri fileUri = Uri.fromFile(file);
            Uri cameraURI = FileProvider.getUriForFile(this, "com.alteto.welfareassistant.provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? cameraURI : fileUri));
            startActivityForResult(intent, 1);
        } else {
            CookieBar.build(this).b().c().setDuration(3500L).a("تعداد عکس های ارسالی حداکثر " + NumberFormatter.toPersianDigits("5") + " عدد می باشد!").a(R.color.alert_warning).d();
        }

    }

    /**
     * Reuses the logout dialog layout with its own question text. Yes opens the system location
     * settings; no just closes the dialog.
     */
    private void showLocationSettingsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);

        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        ViewGroup root = dialog.findViewById(R.id.dialg_logout_parent);
        fontApplier.applyFonts(root);
        TextView question = dialog.findViewById(R.id.question);
        question.setText("موقعیت مکانی شما غیر فعال است. آیا میخواهید آن را فعال کنید؟");
        MaterialRippleLayout yes = dialog.findViewById(R.id.dialg_logout_yes);
        MaterialRippleLayout no = dialog.findViewById(R.id.dialg_logout_no);
        yes.setOnClickListener(v -> openLocationSettings(dialog, v));
        no.setOnClickListener(v -> closeDialog(dialog, v));
        dialog.show();

    }

    private void openLocationSettings(Dialog dialog, View v) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
        dialog.dismiss();
    }

    private static void closeDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same five-photo cap as openCamera; it picks from the media store with request code 2.
     */
    private void openGallery() {
        if (imageNames.size() < 5) {
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 2);
        } else {
            CookieBar.build(this).b().c().setDuration(3500L).a("تعداد عکس های ارسالی حداکثر " + NumberFormatter.toPersianDigits("5") + " عدد می باشد!").a(R.color.alert_warning).d();
        }
    }

    /**
     * Request code 1 is the camera and 2 is the gallery. Other codes, such as the one from the gps
     * branch of the permission dialog, match no case. Both cases scale the bitmap to 600 px wide
     * while keeping the aspect ratio, e.g. 3000×4000 becomes 600×800. Camera shots are then
     * rotated 90 degrees, giving 800×600 in that example, and gallery picks by 0. The result is
     * stored as a timestamp-named JPEG at quality 90 and added to imageItems.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for every request code.
        if (resultCode != RESULT_CANCELED) {
            String path = storageDirectory + "picture.jpg";
            Log.d("requestcode", String.valueOf(requestCode));
            switch (requestCode) {
                case 1:
                    if (resultCode != RESULT_OK) {
                        break;
                    }
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        if (bitmap != null) {
                            // The millisecond timestamp gives the file its name, and the same name
                            // is what goes into imageNames.
                            Long timestamp = System.currentTimeMillis();
                            File file = new File(imageFolder, timestamp.toString() + ".jpg");
                            // The output stream is opened before the name is added, so if the file
                            // cannot be created the catch returns and neither list changes.
                            FileOutputStream outStream = new FileOutputStream(file);
                            String timestampText = timestamp.toString();
                            imageNames.add(timestampText + ".jpg");
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            Bitmap scale = Bitmap.createScaledBitmap(bitmap, 600, (int) (((double) (bitmap.getHeight() * 600)) / ((double) bitmap.getWidth())), false);
                            Bitmap rotatedBitmap = Bitmap.createBitmap(scale, 0, 0, scale.getWidth(), scale.getHeight(), matrix, true);
                            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                            Photo photo = new Photo();
                            photo.bitmap = rotatedBitmap;
                            imageItems.add(photo);
                        } else {
                            CookieBar.build(this).b().c().setDuration(3500L).a("خطا در دریافت عکس!").a(R.color.alert_danger).d();
                            return;
                        }
                        if (imageAdapter != null) {
                            // Setting the same adapter again redraws the list so it includes the
                            // new photo.
                            cameraImageList.setAdapter(imageAdapter);
                            return;
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                case 2:
                    if (resultCode == RESULT_OK) {
                        // data.getData() is the content URI of the picked image, opened through
                        // the content resolver below.
                        Uri selectedImage = data.getData();
                        try {
                            Bitmap bitmap2 = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                            if (bitmap2 != null) {
                                Long otherLongValue2 = System.currentTimeMillis();
                                File file3 = new File(imageFolder, otherLongValue2.toString() + ".jpg");
                                FileOutputStream outStream2 = new FileOutputStream(file3);
                                String a2 = otherLongValue2.toString();
                                imageNames.add(a2 + ".jpg");
                                Matrix matrix2 = new Matrix();
                                matrix2.postRotate(0);
                                Bitmap scale2 = Bitmap.createScaledBitmap(bitmap2, 600, (int) (((double) (bitmap2.getHeight() * 600)) / ((double) bitmap2.getWidth())), false);
                                Bitmap rotatedBitmap2 = Bitmap.createBitmap(scale2, 0, 0, scale2.getWidth(), scale2.getHeight(), matrix2, true);
                                rotatedBitmap2.compress(Bitmap.CompressFormat.JPEG, 90, outStream2);
                                Photo photo2 = new Photo();
                                photo2.bitmap = rotatedBitmap2;
                                imageItems.add(photo2);
                            } else {
                                CookieBar.build(this).b().c().setDuration(3500L).a("خطا در دریافت عکس!").a(R.color.alert_danger).d();
                                return;
                            }
                            if (imageAdapter != null) {
                                cameraImageList.setAdapter(imageAdapter);
                                return;
                            }
                            return;
                        } catch (FileNotFoundException e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        break;
                    }
            }
        }
    }

    /**
     * Only delegates to super; request codes 50, 52 and 53 are not inspected here, so granting a
     * permission does not by itself rerun the step that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * type selects both the message and what ok does: permission, storage and camera request that
     * permission with requestCode, and gps opens the location settings for a result. Any other
     * type leaves the comment text from the layout, and ok then does nothing.
     */
    private void showPermissionDialog(final String type, final int requestCode) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        ViewGroup root = dialog.findViewById(R.id.layout_font_root);
        fontApplier.applyFonts(root);
        TextView title = dialog.findViewById(R.id.dialogPermission_txtTitle);
        TextView comment = dialog.findViewById(R.id.dialogPermission_txtComment);
        Button ok = dialog.findViewById(R.id.dialogPermission_btnok);
        Button cancel = dialog.findViewById(R.id.dialogPermission_btnCancel);
        title.setText("پیغام سیستم");
        if (type.equals("permission")) {
            comment.setText("برای ادامه برنامه ، نیاز به دسترسی به مکان نما می باشد.");
        } else if (type.equals("gps")) {
            comment.setText("لطفا مکان نما خود را روشن کنید .");
        } else if (type.equals("storage")) {
            comment.setText("برای ادامه برنامه نیاز به دسترسی به حافظه داخلی می باشد.");
        }else if (type.equals("camera")){
            comment.setText("برای ادامه برنامه نیاز به دسترسی به دوربین می باشد.");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("permission")) {
                    AddNewPrescriptionActivity.this.requestPermission(AddNewPrescriptionActivity.locationPermission, requestCode);
                    dialog.dismiss();
                } else if (type.equals("gps")) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    AddNewPrescriptionActivity.this.startActivityForResult(intent, requestCode);
                    dialog.dismiss();
                }else if (type.equals("storage")) {
                    AddNewPrescriptionActivity.this.requestPermission(AddNewPrescriptionActivity.writeStoragePermission, requestCode);
                    dialog.dismiss();
                }else if (type.equals("camera")) {
                    AddNewPrescriptionActivity.this.requestPermission(AddNewPrescriptionActivity.cameraPermission, requestCode);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both branches request the same single permission; nothing happens when it is already
     * granted.
     */
    public final void requestPermission(String per, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                ActivityCompat.requestPermissions(this, new String[]{per}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{per}, requestCode);
            }
        }
    }

    /**
     * Reacts to PROVIDERS_CHANGED broadcasts. When location has just been turned on and no fix is
     * stored yet, it starts a thread that begins the last-location polling.
     */
    public final class LocationChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (isLocationEnabled()) {
                    (new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (lastLocation != null) {
                                    // With a fix already stored, the thread only marks itself
                                    // interrupted and ends.
                                    Thread.currentThread().interrupt();
                                } else {
                                    requestLocationUpdates();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    })).start();
                }
            }
        }

        // Retries every second until a last known location is available.
        public final void requestLocationUpdates() {
            // On API 23 and above it returns without doing anything if fine location permission is
            // missing. The success listener is bound to the activity, so it runs on the main
            // thread and is removed when the activity stops. A null result posts another attempt
            // on mapView one second later, so polling goes on until a fix arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            locationClient = null;
            locationClient = LocationServices.getFusedLocationProviderClient(getBaseContext());
            locationClient.getLastLocation().addOnSuccessListener(AddNewPrescriptionActivity.this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    Log.d("location", String.valueOf(location));
                    if (location != null) {
                        lastLocation = location;
                    } else {
                        lastLocation = null;
                        mapView.postDelayed(LocationChangeReceiver.this::requestLocationUpdates, 1000);

                    }
                }
            });
        }
    }

    /**
     * Moves from the address sheet to the medical-center sheet and posts the address's stored lat
     * and lng strings to the nearby endpoint. selectedLatLng is parsed from the same strings after
     * the request is queued, which is still before its response can be handled. Each tap adds a
     * new map marker, and selectedMarker keeps only the latest one.
     */
    @Override
    public final void onItemClick(int position) {
        addressSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        medicalCenterSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        selectedAddress = addressAdapter.addresses.get(position);
        final String lat = selectedAddress.link;
        final String lng = selectedAddress.extra;

        medicalLoading.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.getBaseUrl() + "v1/request/nearby",
                this::onNearbyResponse, this::onNearbyError) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-api-key", preferenceStore.getAuthKey());
                return headers;
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lat", lat);
                params.put("lng", lng);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);

        selectedLatLng = new LatLng(Double.parseDouble(selectedAddress.link), Double.parseDouble(selectedAddress.extra));

        if (googleMap == null) return; // no map without Google Play services: the address is taken all the same
        selectedMarker = googleMap.addMarker(new MarkerOptions().position(selectedLatLng));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(selectedLatLng));

    }

    @Override
    public final void onItemLongClick(final int position) {
        // The id is read now, so the confirm button deletes the address that was long-pressed even
        // if the list is reloaded before it is pressed.
        final int addressId = addressAdapter.addresses.get(position).itemType;
        currentDialog = new Dialog(this);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.dialog_delete_address);

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        Objects.requireNonNull(currentDialog.getWindow()).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        MaterialRippleLayout yes = currentDialog.findViewById(R.id.dialg_logout_yes);
        MaterialRippleLayout no = currentDialog.findViewById(R.id.dialg_logout_no);
        no.setOnClickListener(this::dismissDialogView);
        yes.setOnClickListener(v -> deleteAddress(addressId, v));


        currentDialog.show();

    }

    // Ray-casting test of the selected point against the service area polygon.
    private boolean isWithinServiceArea() {
        // The boundary list is checked before any maths: with no boundary points every address
        // counts as out of range and the notice is shown.
        double latitude = selectedLatLng.latitude;
        double longitude = selectedLatLng.longitude;

        List<LatLng> border = AppUtils.getBoundaryPoints();
        int polySides = border.size();
        if (polySides == 0) {
            return false;
        }

        // Coordinates are handled in radians, with latitude as X and longitude as Y. Each edge
        // runs from the previous vertex to the current one. An edge is counted when the point's
        // longitude lies inside the edge's span and the point is on or above the edge there.
        double pi = Math.PI;
        // x, y for tested point.
        double pointX = Math.toRadians(latitude), pointY = Math.toRadians(longitude);
        // start / end point for border segment.
        double pointBorderBeginX, pointBorderEndX;
        double pointBorderBeginY, pointBorderEndY;

        LatLng latLng;
        // Number of border crossings.
        int intersection = 0;
        latLng = border.get(border.size() - 1);
        // Start from the last vertex so the first segment closes the polygon.
        pointBorderEndX = Math.toRadians(latLng.latitude);
        pointBorderEndY = Math.toRadians(latLng.longitude);

        for (LatLng latLng1 : border) {
            pointBorderBeginX = pointBorderEndX;
            pointBorderBeginY = pointBorderEndY;
            latLng = latLng1;

            pointBorderEndX = Math.toRadians(latLng.latitude);
            pointBorderEndY = Math.toRadians(latLng.longitude);

            // Both longitudes are measured from the edge's start and wrapped into [-pi, pi), so an
            // edge that crosses the 180° meridian still gets a small span.
            double beginLongitude = wrapAngle(pointY - pointBorderBeginY);
            double endLongitude = wrapAngle(pointBorderEndY - pointBorderBeginY);

            // Tested point coincides with the segment's start vertex.
            if (pointX == pointBorderBeginX && beginLongitude == 0d) {
                return true;   // Belonging to the border.
            }
             /* Skip segments whose longitude range does not contain the tested point,
           *  and segments touching a pole.  */
            if (((beginLongitude >= 0.0d) && (beginLongitude >= endLongitude)) || (((beginLongitude < 0.0d)) && (beginLongitude < endLongitude)) || (pointX <= -pi / 2) || (pointBorderBeginX <= -pi / 2) || (pointBorderEndX <= -pi / 2) || (pointBorderBeginX >= pi / 2) || (pointBorderEndX >= pi / 2) || (endLongitude <= -pi)) {
                continue;
            }

            // Edges that are kept have 0 ≤ beginLongitude < endLongitude or endLongitude ≤
            // beginLongitude < 0, so endLongitude is never zero here. Worked case: begin latitude
            // 0.60, end latitude 0.64, beginLongitude 0.001 and endLongitude 0.004 give Z =
            // (0.60·0.003 + 0.64·0.001) / 0.004 = 0.61.
            double Z = ((pointBorderBeginX * (endLongitude - beginLongitude)) + (pointBorderEndX * beginLongitude)) / endLongitude;

            // Z is the segment's latitude at the tested longitude, interpolated linearly.

            if (!((pointBorderBeginX >= 0.0d) && (pointBorderEndX >= 0.0d) && (pointX < Z))
                    && (((pointBorderBeginX <= 0.0d) && (pointBorderEndX <= 0.0d) && (pointX >= Z)) || (pointX >= pi / 2) || (Math.tan(pointX) >= ((Math.tan(pointBorderBeginX) * Math.sin(endLongitude - beginLongitude)) + (Math.tan(pointBorderEndX) * Math.sin(beginLongitude))) / Math.sin(endLongitude)))) {
                // Reached only if the point is not below Z when both ends are north of the
                // equator. After that, a point on or above Z with both ends south of the equator
                // counts at once. Otherwise the tangent test compares the point with the
                // great-circle latitude at that longitude, tan φ = (tan φ1·sin(e−b) + tan φ2·sin
                // b) / sin e, where b and e are the begin and end longitudes.
                ++intersection;
            }
        }
        return (intersection & 1) != 0;  //Odd means that the tested point inside the polygon.
    }

    /**
     * The one MathUtil operation the app calls: an angle in radians wrapped into [-pi, pi).
     */
    private static double wrapAngle(double angle) {
        if (angle >= -Math.PI && angle < Math.PI) {
            return angle;
        }
        // Java's % keeps the sign of the dividend, hence fullTurn is added before a second %. For
        // 4: (4+π) % 2π ≈ 0.858, and minus π gives ≈ −2.283, which is 4 − 2π. For −4 the result is
        // ≈ 2.283, which is −4 + 2π.
        double fullTurn = 2 * Math.PI;
        return ((((angle + Math.PI) % fullTurn) + fullTurn) % fullTurn) - Math.PI;
    }

    /**
     * Sends the id as a query parameter on a GET; onDeleteAddressResponse reloads the list when
     * the delete succeeds.
     */
    private void deleteAddress(final int id, View v) {
        loadingDialog.show();
        final String url = ApiUrls.getBaseUrl() + "v1/request/delete-address";

        final StringRequest request1 = new StringRequest(Request.Method.GET, url + "?id=" + id, this::onDeleteAddressResponse, this::onDeleteAddressError) {

            /**
             * Adds the API key header.
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-api-key", preferenceStore.getAuthKey());
                return headers;
            }

        };

        request1.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request1);

    }

    /**
     * Turns on the map picker: it shows the marker image and the confirm card and unlocks scroll
     * and zoom, so the user can move the camera centre that onSelectCurrentLocationClick reads.
     */
    private void showLocationMarker(View v) {
        locationMarkerImage.setVisibility(View.VISIBLE);
        selectCurrentLocationParent.setVisibility(View.VISIBLE);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Toast.makeText(this, "دسترسی به موقعیت یافت نشد!", Toast.LENGTH_SHORT).show();
        }
    }
}
