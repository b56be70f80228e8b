/*
 * Shows the signed-in user's prescription requests and lets them act on each one and attach new
 * photos to a request. onCreateView builds the view once. It starts an employee check and a first
 * list load, both of which feed loadPrescriptions, which renders the list and starts a 20-second
 * poll. Each row's status code chooses one of four flows: price confirmation, cancellation,
 * payment, or opening a bottom sheet where up to 5 camera or gallery photos are collected.
 * imageNames and imageItems are parallel lists sharing indexes. On submit, the photos are encoded
 * into uploadQueue and sent one per request, and each successful response triggers the next upload
 * for the request id held in selectedIndex.
 */
package com.alteto.welfareassistant.fragment.Delivery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.widget.PullRefreshLayout;
import com.codesgood.views.JustifiedTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.models.payment.PaymentResponse;
import com.alteto.welfareassistant.models.prescriptionlist.DataItem;
import com.alteto.welfareassistant.models.prescriptionlist.PrescriptionListResponse;
import com.alteto.welfareassistant.utility.ApiUrls;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.LogoutManager;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.RecyclerItemClickListener;
import com.alteto.welfareassistant.utility.SpacingItemDecoration2;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.image.ImageEncoder;
import com.alteto.welfareassistant.utility.model.Photo;
import com.alteto.welfareassistant.utility.model.PhotoAdapter;
import com.orhanobut.hawk.Hawk;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.aviran.cookiebar2.CookieBar;
import org.json.JSONException;
import org.json.JSONObject;

public class SendPrescriptionFragment extends Fragment {

    private ViewGroup fontRoot;
    private RecyclerView prescriptionList;
    private PullRefreshLayout refreshLayout;
    /**
     * Rebuilt from scratch on every successful list load or poll and then set on prescriptionList.
     */
    private PrescriptionListAdapter prescriptionAdapter;
    DeliveryViewModel prescriptionApi;
    /**
     * The 20-second polling subscription. It is not part of disposables, so loadPrescriptions and
     * onStop dispose it themselves.
     */
    private Disposable pollDisposable;
    /**
     * Collects the Rx subscriptions for list loads, polls, payment, cancellation and confirmation
     * so onDestroy can drop them together.
     */
    CompositeDisposable disposables;
    Context context;
    private View emptyView;
    private AppUtils headerProvider;
    UserPrefs sessionStore;
    /**
     * The most recently fetched list. showAcceptPriceDialog indexes into it, so it must be loaded
     * before any status button can be tapped.
     */
    private List<DataItem> prescriptions;
    private StringRequest checkEmployeeRequest;
    private StringRequest confirmRequest;
    private View rootView;
    /**
     * Written by hasPlayServicesError: true only when the availability status is
     * SERVICE_VERSION_UPDATE_REQUIRED.
     */
    private boolean playServicesNeedUpdate;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * poll ticks post to it so the list request starts from that thread, not from the interval's
     * thread.
     */
    private Handler mainHandler = new Handler();
    private View detailsLayout;
    private Handler delayHandler = new Handler();
    BottomSheetBehavior detailsSheet;
    FontApplier fontApplier;

    ExtendedFloatingActionButton submitFab;
    private LogoutManager sessionHandler;
    PhotoAdapter imageAdapter;
    private RecyclerView imagePreviewList;
    /**
     * Preview bitmaps backing imageAdapter. Index i here always describes the same photo as
     * imageNames index i, so every add and remove touches both lists.
     */
    ArrayList<Photo> imageItems;
    private ImageView cameraIcon;
    private ImageView galleryIcon;
    /**
     * Static, so it is shared by every instance and readable from other classes. It is set true
     * just before the camera or gallery activity is started.
     */
    public static boolean launchingImagePicker;
    /**
     * Bare file names of saved photos, for example "1700000000000.jpg". They are resolved against
     * AddNewPrescriptionActivity.storageDirectory. openCamera and openGalleryPicker refuse to add
     * more once the size reaches 5.
     */
    ArrayList<String> imageNames;
    private File imageFolder;
    private View submitButton;
    /**
     * Holds the request id chosen by a status-4 action, not a list position. It is sent as
     * request_id for every photo upload and stays 0 until such an action happens.
     */
    private int selectedIndex = 0;
    /**
     * Encoded images still to upload. Index 0 is always the one currently in flight.
     */
    private ArrayList<String> uploadQueue;
    /**
     * Guards the spacing decoration, which would otherwise stack up and widen the gaps, because
     * decorations survive adapter replacement.
     */
    private boolean firstLoad = true;
    FragmentManager fragmentManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached. When the fragment's view is recreated, the same view comes
        // back without rebuilding, so listeners, the first load and the employee check run only
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_send_prescription, container, false);
            context = rootView.getContext();
            headerProvider = new AppUtils(context);
            fontApplier = new FontApplier(context);
            fragmentManager = getChildFragmentManager();
            fontApplier = new FontApplier(context);
            fontRoot = rootView.findViewById(R.id.dialog_layout_font);
            refreshLayout = rootView.findViewById(R.id.prf_refresh_prescription_list);
            sessionStore = new UserPrefs(context);
            prescriptionList = rootView.findViewById(R.id.rv_prescriptions_list);
            emptyView = rootView.findViewById(R.id.image_not_found);
            disposables = new CompositeDisposable();
            prescriptionApi = new DeliveryViewModel();
            headerProvider = new AppUtils(context);
            sessionHandler = new LogoutManager((Activity) Objects.requireNonNull(getActivity()));
            submitFab = rootView.findViewById(R.id.ef_submit_new_prescription);
            detailsLayout = rootView.findViewById(R.id.layout_prescription_details);
            detailsSheet = BottomSheetBehavior.from(detailsLayout);
            // Runs asynchronously. Volley delivers its result on the main thread after
            // onCreateView returns, so every field used by its callbacks is assigned before any
            // callback runs.
            checkEmployeeStatus();

            imageItems = new ArrayList<>();
            imageAdapter = new PhotoAdapter(imageItems);
            imagePreviewList = rootView.findViewById(R.id.sendPrescription_camera_show);
            submitButton = rootView.findViewById(R.id.sendPrescription_submit);
            cameraIcon = rootView.findViewById(R.id.tv_new_prescription_add_image_camera_icon);
            galleryIcon = rootView.findViewById(R.id.tv_new_prescription_add_image_gallery_icon);
            // Paths elsewhere are built by string concatenation with this value, such as
            // storageDirectory + "picture.jpg". It therefore has to end with a path separator to
            // name the same folder as imageFolder.
            String storageDirectory = AddNewPrescriptionActivity.storageDirectory;
            imageFolder = new File(storageDirectory);
            imageNames = new ArrayList<>();

            fontApplier = new FontApplier(context);

            // Horizontal strip of the photos collected so far. A tap opens a full-screen preview
            // with a delete button, and a long press opens a delete confirmation.
            imagePreviewList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            imagePreviewList.addOnItemTouchListener(new RecyclerItemClickListener(context, imagePreviewList, new MainActivity.ClickListener() {
                @Override
                public boolean onClick(View view, final int position) {
                    final Dialog previewImage = new Dialog(context);
                    previewImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    previewImage.setContentView(R.layout.dialog_show_image);
                    // Alpha 200 out of 255 gives a mostly opaque black backdrop behind the
                    // zoomable photo.
                    Objects.requireNonNull(previewImage.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));

                    fontApplier.applyFonts(previewImage.findViewById(R.id.dialog_layout_font));
                    previewImage.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // position comes from the touch listener and indexes imageItems and imageNames
                    // alike. The delete action captures it, so deleting reuses the index from when
                    // the dialog opened.
                    Photo imageItem = imageItems.get(position);
                    Button deleteButton = previewImage.findViewById(R.id.dialog_send_prescription_delete);
                    PhotoView imageview = previewImage.findViewById(R.id.dialog_send_prescription_image);
                    imageview.setImageBitmap(imageItem.bitmap);

                    deleteButton.setOnClickListener(view1 -> deleteImageAt(position, previewImage, view1));

                    previewImage.show();
                    return true;
                }

                @Override
                public boolean onLongClick(View view, final int position) {

                    final Dialog deleteDialog = new Dialog(context);
                    deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deleteDialog.setContentView(R.layout.dialog_delete);

                    fontApplier.applyFonts(deleteDialog.findViewById(R.id.dialog_layout_font));

                    // The dialog is 90 percent of the screen width. For example, 1080 px wide
                    // gives (int)(1080 * 0.9) = 972 px.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                    deleteDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                    TextView deleteButton = deleteDialog.findViewById(R.id.dialog_delete);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String path = AddNewPrescriptionActivity.storageDirectory + imageNames.get(position);
                            File image = new File(path);
                            // Removing the same index from both lists keeps names and bitmaps
                            // aligned. Removing only one would make later uploads and previews
                            // refer to different photos.
                            imageNames.remove(position);
                            imageItems.remove(position);

                            // notifyItemRemoved lets the adapter shift the remaining previews down
                            // by one without a full rebind.
                            imageAdapter.notifyItemRemoved(position);

                            deleteDialog.dismiss();

                        }
                    });
                    deleteDialog.show();

                    return true;
                }
            }));

            // Method references keep the click handlers short. All three buttons live inside the
            // details bottom sheet.
            cameraIcon.setOnClickListener(view -> openCamera(view));
            galleryIcon.setOnClickListener(view -> pickFromGallery(view));
            submitButton.setOnClickListener(view -> submitSelectedImage(view));

            prescriptionList.setLayoutManager(new LinearLayoutManager(context));
            prescriptionList.setHasFixedSize(true);

            // Pull-to-refresh runs the same path as the first load, including replacing the poll.
            refreshLayout.setOnRefreshListener(this::loadPrescriptions);

            fontApplier.applyFonts(fontRoot);

            // Any availability status other than SUCCESS leads here. The non-cancelable dialog
            // leaves its button, which goes to the store and pops this fragment, as the only way
            // out.
            if (hasPlayServicesError()) {
                LoadingDialog.ProgressDialogBuilder progressBuilder = new LoadingDialog.ProgressDialogBuilder();
                progressBuilder.context = context;
                progressBuilder.messageResId = R.string.wait;
                progressBuilder.create();
                final Dialog auth = new Dialog(context);
                auth.requestWindowFeature(Window.FEATURE_NO_TITLE);
                auth.setContentView(R.layout.dialogue_info);
                // 85 percent of the screen width. For example, 1080 px gives 918 px.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
                Objects.requireNonNull(auth.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                Button tapToVerify = auth.findViewById(R.id.verify);
                JustifiedTextView info = auth.findViewById(R.id.info);

                if (hasPlayServicesError()) {
                    info.setText("لطفا گوگل پلی سرویس خود را آپدیت کنید .");
                } else {
                    info.setText("لطفا گوگل پلی سرویس را دانلود کنید .");
                }
                tapToVerify.setOnClickListener(view -> openPlayStore(auth, view));

                // With cancel disabled, back presses and outside taps cannot dismiss the dialog.
                auth.setCancelable(false);
                auth.show();
            }

            // This first load does not wait for checkEmployeeStatus. If the check succeeds, it
            // calls loadPrescriptions again, so the list can be fetched twice at startup.
            loadPrescriptions();

            submitFab.setOnClickListener(v -> openAddPrescription(v));

            // The sheet is opened by a status-4 action, which also hides the FAB. Collapsing it by
            // any means brings the FAB back, and other states leave the FAB as it is.
            detailsSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_COLLAPSED:
                            submitFab.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                public void onSlide(View bottomSheet, float slideOffset) { }

            });
        }
        return rootView;
    }

    private void openAddPrescription(View v) {
        // Request code 110. onActivityResult only handles codes 1 and 2.
        startActivityForResult(new Intent(getActivity(), AddNewPrescriptionActivity.class), 110);
    }

    /**
     * On API 23 and later, storage access is checked first. Without it, an explanation dialog asks
     * for permission (request code 53) and the gallery is not opened, so the user taps again once
     * access is granted.
     */
    private void pickFromGallery(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                final Dialog permissionDialog = new Dialog(context);
                permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                permissionDialog.setContentView(R.layout.dialog_permission);
                int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                Objects.requireNonNull(permissionDialog.getWindow()).setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup fontRoot = permissionDialog.findViewById(R.id.layout_font_root);
                fontApplier.applyFonts(fontRoot);
                TextView title = permissionDialog.findViewById(R.id.dialogPermission_txtTitle);
                TextView comment = permissionDialog.findViewById(R.id.dialogPermission_txtComment);
                Button buttonPermit = permissionDialog.findViewById(R.id.dialogPermission_btnok);
                Button buttonCancel = permissionDialog.findViewById(R.id.dialogPermission_btnCancel);
                title.setText("پیغام سیستم");
                comment.setText("برای ادامه برنامه نیاز به دسترسی به حافظه داخلی می باشد.");
                buttonPermit.setOnClickListener(view1 -> onPermissionChoice("storage", 53, permissionDialog, view1));
                buttonCancel.setOnClickListener(view12 -> dismissPermissionDialog(permissionDialog, view12));
                permissionDialog.show();
            } else {
                openGalleryPicker();
            }
        } else {
            openGalleryPicker();
        }
    }

    /**
     * Encodes every saved photo, then sends only the head of the queue. onUploadResponse sends the
     * rest one at a time. For example, three photos give a queue [a, b, c]: a is sent, its success
     * removes a and sends b, and so on until one entry is left. With no photos, only a toast is
     * shown.
     */
    private void submitSelectedImage(View view) {
        if (imageNames.size() != 0) {
            ImageEncoder bitmapEncoder = new ImageEncoder(context);
            uploadQueue = bitmapEncoder.encodeImages(imageNames);
            uploadImage(selectedIndex, uploadQueue.get(0));
            // The sheet collapses and the FAB returns as soon as the first upload is queued,
            // without waiting for any upload to finish.
            submitFab.setVisibility(View.VISIBLE);
            detailsSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else
            Toast.makeText(rootView.getContext(), "لطفا حداقل یک عکس انتخاب کنید!", Toast.LENGTH_SHORT).show();
    }

    /**
     * type selects which permission to request. Only the "storage" branch dismisses the dialog,
     * and that is the only type passed in the shown code.
     */
    private void onPermissionChoice(String type, int id, Dialog dialog, View view1) {
        if (type.equals("storage")) {
            requestPermission(AddNewPrescriptionActivity.writeStoragePermission, id);
            dialog.dismiss();
        } else if (type.equals("camera"))
            requestPermission(AddNewPrescriptionActivity.cameraPermission, id);
    }

    private static void dismissPermissionDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Asks only when the permission is not yet granted. The request goes through the host
     * activity, so the grant result reaches the activity's onRequestPermissionsResult, not this
     * fragment.
     */
    private void requestPermission(String permission, Integer id) {
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{permission}, id);
        }
    }

    /**
     * Shared by the preview dialog's delete button. It removes the same index from both parallel
     * lists and then closes the preview.
     */
    private void deleteImageAt(int position, Dialog previewImage, View view1) {
        String path = AddNewPrescriptionActivity.storageDirectory + imageNames.get(position);
        File image = new File(path);
        imageNames.remove(position);
        imageItems.remove(position);

        imageAdapter.notifyItemRemoved(position);

        previewImage.dismiss();
    }

    /**
     * Enforces the 5-photo cap before launching the picker. The folder is created first because
     * the picked image is written into it on return.
     */
    private void openGalleryPicker() {
        if (imageNames.size() < 5) {
            if (!imageFolder.exists()) {
                imageFolder.mkdirs();
            }
            // ACTION_PICK on external image content returns a content Uri in the result, which
            // onActivityResult reads under request code 2.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            SendPrescriptionFragment.this.launchingImagePicker = true;
            startActivityForResult(galleryIntent, 2);
        } else {
            CookieBar.build(getActivity()).b().c().a(3500L).a("تعداد عکس های ارسالی حداکثر " + NumberFormatter.formatDigits("5") + " عدد می باشد!").a(R.color.alert_warning).d();
        }
    }

    /**
     * position is the request id taken from selectedIndex and is sent as request_id. The image
     * goes as a form field, and the auth key goes in the x-api-key header.
     */
    private void uploadImage(int position, final String encodedImage) {
        StringRequest uploadImageRequest = new StringRequest(Request.Method.POST, ApiUrls.getImageUploadUrl(), (String response) -> onUploadResponse(position, response), error -> onUploadError(error)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("x-api-key", UserPrefs.getAuthKey());
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("request_id", position + "");
                params.put("image", encodedImage);
                return params;
            }
        };
        // 30-second timeout with one retry. A slow upload can therefore take about a minute before
        // onUploadError runs.
        uploadImageRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new Volley queue is created per upload. Chaining the uploads in onUploadResponse keeps
        // them sequential instead of parallel.
        Volley.newRequestQueue(context).add(uploadImageRequest);
    }

    /**
     * Parses the server's JSON reply. A missing or non-boolean "success" field throws
     * JSONException, which is only logged, so the chain stops silently with uploadQueue untouched.
     */
    private void onUploadResponse(int position, String response) {

        Log.d("image-requestimage", response);
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(response);
            Log.d("taggg", uploadQueue.size() + "");
            if (jsonResponse.getBoolean("success")) {
                // The head of the queue has just been uploaded; drop it and send the next one.
                if (!(uploadQueue.size() == 1)) {
                    uploadQueue.remove(0);
                    uploadImage(position, uploadQueue.get(0));
                }
                // Once the queue is down to its last entry, that entry stays in uploadQueue and
                // nothing more is sent.
                Log.d("LivePrescriptionTag", "lol: ");
            } else {
                Log.d("LivePrescriptionTag", "dol" + response);
                Toast.makeText(context, "خطا در ارسال نسخه", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.d("LivePrescriptionTag", "7");


            e.printStackTrace();

        }
    }

    /**
     * Any network or HTTP failure ends the upload chain at the current photo. Later photos are not
     * sent.
     */
    private void onUploadError(VolleyError error) {
        CookieBar.build(getActivity()).b().c().a(3500L).a(" خطا رخ داد").a(R.color.alert_danger).d();
        Log.d("LivePrescriptionTag", "5");
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Fetches on the io scheduler and renders on the main thread. The subscription joins
     * disposables so onDestroy can cancel a load still in flight.
     */
    private void loadPrescriptions() {
        startRefreshing();

        prescriptionApi.getPrescriptionList(UserPrefs.getAuthKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PrescriptionListResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }


                    @Override
                    public void onSuccess(PrescriptionListResponse response) {
                        Log.d("LivePrescriptionTag", response.toString());


                        // Only the combination of success false and code 401 is skipped. Any other
                        // reply, including other failures, is rendered from getData.
                        if (!response.isSuccess() && response.getCode() == 401) {
                            stopRefreshing();
                        } else {

                            prescriptions = response.getData();

                            // The placeholder image is shown when the list is empty and hidden
                            // otherwise.
                            if (response.getData().size() != 0) {
                                emptyView.setVisibility(View.GONE);
                            } else
                                emptyView.setVisibility(View.VISIBLE);


                            if (firstLoad) {
                                // Converts 16 dp to pixels as 16 × densityDpi / 160. For example,
                                // 480 dpi gives 16 × 3 = 48 px of spacing.
                                prescriptionList.addItemDecoration(new SpacingItemDecoration2((int) ((16 * (context.getResources().getDisplayMetrics().densityDpi / 160f)))));
                                firstLoad = false;
                            }

                            // Status codes: 1 confirm price, 3 cancel, 2 pay, 4 re-upload photos.
                            // For status 1, contractorId is passed as the index into prescriptions
                            // that showAcceptPriceDialog reads.
                            prescriptionAdapter = new PrescriptionListAdapter(context, response.getData(), new PrescriptionListAdapter.PrescriptionItemListener() {
                                @Override
                                public void onStatusAction(int id, int contractorId, int userStatus) {
                                    if (userStatus == 1) {
                                        showAcceptPriceDialog(String.valueOf(id), contractorId);
                                    } else if (userStatus == 3) {
                                        showCancelRequestDialog(id);
                                    } else if (userStatus == 2) {
                                        payThePrice(id);

                                    } else if (userStatus == 4) {
                                        // Expanding the sheet exposes the photo picker and submit
                                        // button. The FAB is hidden until the sheet collapses
                                        // again.
                                        detailsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                        submitFab.setVisibility(View.GONE);
                                        selectedIndex = id; // the request the new photos go to
                                    }
                                }

                                @Override
                                public void bindStatusButton(View view, TextView userStatusButton, int id, int position) {
                                    if (id == 1) {
                                        view.setVisibility(View.VISIBLE);
                                        userStatusButton.setText("تایید قیمت");
                                    } else if (id == 4) {
                                        userStatusButton.setText("بارگذاری مجدد نسخه");
                                    } else {
                                        view.setVisibility(View.VISIBLE);
                                        // An isPayed of exactly 1 means paid. Any other value
                                        // keeps the button in its pay-online state.
                                        if (response.getData().get(position).getIsPayed() != 1) {
                                            userStatusButton.setText("پرداخت آنلاین");
                                        } else {
                                            userStatusButton.setText("پرداخت شده");

                                        }


                                    }
                                }
                            });

                            prescriptionList.setAdapter(prescriptionAdapter);


                            // Scrolling down while the FAB is visible shrinks it to an icon.
                            // Starting a drag extends it again.
                            prescriptionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    if (dy > 0 && submitFab.isShown()) {
                                        submitFab.shrink();
                                    }
                                }

                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                        submitFab.extend();
                                    }
                                    super.onScrollStateChanged(recyclerView, newState);
                                }
                            });

                            stopRefreshing();

                            // Each successful first-level load disposes the previous poll and
                            // stores the new one in pollDisposable, which onStop disposes. The
                            // tick handler posts pollPrescriptions to mainHandler, so the poll
                            // request is started from that handler's thread.
                            if (pollDisposable != null) {
                                pollDisposable.dispose();
                            }
                            // Observable.interval emits on RxJava's computation scheduler,
                            // starting 20 s after subscription and then every 20 s, so each tick
                            // only posts work. For example, ticks at 20 s, 40 s and 60 s each
                            // start one pollPrescriptions.
                            pollDisposable = Observable.interval(20L, TimeUnit.SECONDS)
                                    .map(tick -> {
                                        mainHandler.post(() -> pollPrescriptions());
                                        return true;
                                    })
                                    .subscribe();
                        }
                    }

                    // Repeats the render path of the first load for each tick. It does not check
                    // for 401 and does not start another interval, so there is one poll per
                    // successful first-level load.
                    private void pollPrescriptions() {


                        prescriptionApi.getPrescriptionList(UserPrefs.getAuthKey())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleObserver<PrescriptionListResponse>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposables.add(d);
                                    }


                                    @Override
                                    public void onSuccess(PrescriptionListResponse response) {
                                        Log.d("LivePrescriptionTag", response.toString());

                                        // Replacing prescriptions here changes what a later
                                        // status-1 action reads in showAcceptPriceDialog.
                                        prescriptions = response.getData();

                                        if (response.getData().size() != 0) {
                                            emptyView.setVisibility(View.GONE);
                                        } else
                                            emptyView.setVisibility(View.VISIBLE);


                                        if (firstLoad) {
                                            prescriptionList.addItemDecoration(new SpacingItemDecoration2((int) ((16 * (context.getResources().getDisplayMetrics().densityDpi / 160f)))));
                                            firstLoad = false;
                                        }

                                        prescriptionAdapter = new PrescriptionListAdapter(context, response.getData(), new PrescriptionListAdapter.PrescriptionItemListener() {
                                            @Override
                                            public void onStatusAction(int id, int contractorId, int userStatus) {
                                                if (userStatus == 1) {
                                                    showAcceptPriceDialog(String.valueOf(id), contractorId);
                                                } else if (userStatus == 3) {
                                                    showCancelRequestDialog(id);
                                                } else if (userStatus == 2) {
                                                    payThePrice(id);
                                                } else if (userStatus == 4) {
                                                    detailsSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                    submitFab.setVisibility(View.GONE);
                                                    selectedIndex = id; // the request the new photos go to
                                                }


                                            }

                                            @Override
                                            public void bindStatusButton(View view, TextView userStatusButton, int id, int position) {
                                                if (id == 1) {
                                                    view.setVisibility(View.VISIBLE);
                                                    userStatusButton.setText("تایید قیمت");
                                                } else if (id == 4) {
                                                    userStatusButton.setText("بارگذاری مجدد نسخه");
                                                } else {

                                                    view.setVisibility(View.VISIBLE);
                                                    if (response.getData().get(position).getIsPayed() != 1) {
                                                        userStatusButton.setText("پرداخت آنلاین");
                                                    } else {
                                                        userStatusButton.setText("پرداخت شده");

                                                    }


                                                }
                                            }
                                        });

                                        // Swapping in a new adapter on each tick rebinds the whole
                                        // list.
                                        prescriptionList.setAdapter(prescriptionAdapter);

                                        prescriptionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                            @Override
                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                if (dy > 0 && submitFab.isShown()) {
                                                    submitFab.shrink();
                                                }
                                            }

                                            @Override
                                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                                    submitFab.extend();
                                                }
                                                super.onScrollStateChanged(recyclerView, newState);
                                            }
                                        });

                                        stopRefreshing();
                                    }


                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e("LivePrescriptionTag", "onGetPrescriptionListError: ", e);
                                        stopRefreshing();
                                    }


                                });

                    }


                    @Override
                    public void onError(Throwable e) {
                        Log.e("LivePrescriptionTag", "onGetPrescriptionListError: ", e);
                        stopRefreshing();
                    }


                });
    }

    /**
     * Asks the server for a payment link for request id and opens it with ACTION_VIEW, which hands
     * it to whatever app handles the Uri, usually a browser.
     */
    private void payThePrice(int id) {

        prescriptionApi.apiService.payThePrice(UserPrefs.getAuthKey(), String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PaymentResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }


                    @Override
                    public void onSuccess(PaymentResponse paymentResponse) {
                        Log.d("LivePrescriptionTag", "onSuccess: " + paymentResponse);

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The Uri comes straight from the response's data object. The payment
                        // itself happens outside the app, and the paid state shows up on a later
                        // load or poll.
                        i.setData(Uri.parse(paymentResponse.getData().getUrl()));
                        startActivity(i);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LivePrescriptionTag", "onPayError: ", e);

                        // Errors only show a long toast. No list reload follows.
                        Toast.makeText(context, "خطا در دریافت لینک پرداخت !", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Stopping cancels the poll. Because onCreateView returns the cached view without loading,
     * polling resumes only after another successful loadPrescriptions, for example after a
     * pull-to-refresh or a finished action.
     */
    @Override
    public void onStop() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        super.onStop();
    }

    /**
     * Handles camera (1) and gallery (2) results. Both scale the image to 600 px wide, write it as
     * JPEG quality 90 into imageFolder under a millisecond-timestamp name, and append the name and
     * the bitmap to the parallel lists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // A canceled picker adds nothing, so the cap count and the lists stay as they were.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // The fixed file the camera was told to write into. openCamera uses the same path, and a
        // new capture overwrites it.
        String picturePath = AddNewPrescriptionActivity.storageDirectory + "picture.jpg";

        Log.d("requestcode",String.valueOf(requestCode));

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // ARGB_8888 decodes to full 32-bit color before scaling.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bitmap = BitmapFactory.decodeFile(picturePath, options);

                        if (bitmap == null) {

                            CookieBar.build(getActivity()).b().c().a(3500L).a("خطا در دریافت عکس!").a(R.color.alert_danger).d();

                            return;
                        }
                        // Millisecond timestamps name the saved files. Two saves within the same
                        // millisecond would get the same name.
                        Long timestamp = System.currentTimeMillis();
                        String file_name = timestamp.toString() + ".jpg";
                        File file = new File(imageFolder, timestamp.toString() + ".jpg");
                        FileOutputStream stream = new FileOutputStream(file);
                        File photo = new File(picturePath);
                        imageNames.add(file_name);
                        Matrix matrix = new Matrix();

                        // Camera shots are always turned 90 degrees clockwise, whatever
                        // orientation the device recorded. Gallery picks use 0.
                        matrix.postRotate(90);

                        int width = 600;
                        // Keeps the aspect ratio with integer division. For example, a 3000 × 4000
                        // capture scales to 600 × 800, and the 90-degree turn then stores an 800 ×
                        // 600 image.
                        int height = (600 * bitmap.getHeight()) / bitmap.getWidth();
                        Bitmap immutableBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);


                        immutableBitmap = Bitmap.createBitmap(immutableBitmap, 0, 0, immutableBitmap.getWidth(), immutableBitmap.getHeight(), matrix, true);
                        // Writes the final bitmap to the timestamp file. That file is what
                        // ImageEncoder later reads by name for upload.
                        immutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        Photo photoResult = new Photo();
                        photoResult.bitmap = immutableBitmap;
                        imageItems.add(photoResult);

                        // Setting the adapter again rebinds the whole strip, so the new item
                        // appears without a separate notify call.
                        if (imageAdapter != null) {
                            imagePreviewList.setAdapter(imageAdapter);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's content Uri, read through the activity's ContentResolver.
                    Uri uri = result.getData();

                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(Objects.requireNonNull(getActivity()).getContentResolver().openInputStream(uri));
                        if (bitmap == null) {

                            CookieBar.build(getActivity()).b().c().a(3500L).a("خطا در دریافت عکس!").a(R.color.alert_danger).d();


                            return;
                        }

                        Long timestamp = System.currentTimeMillis();
                        String file_name = timestamp.toString() + ".jpg";
                        File file = new File(imageFolder, timestamp.toString() + ".jpg");
                        FileOutputStream stream = new FileOutputStream(file);
                        File photo = new File(picturePath);
                        imageNames.add(file_name);
                        Matrix matrix = new Matrix();

                        // A 0-degree rotation leaves the picked image's orientation unchanged.
                        // Only the scaling to 600 px applies.
                        matrix.postRotate(0);

                        int width = 600;
                        // Same proportional height as the camera path. For example, a 1200 × 900
                        // pick becomes 600 × 450.
                        int height = (600 * bitmap.getHeight()) / bitmap.getWidth();
                        Bitmap immutableBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);


                        immutableBitmap = Bitmap.createBitmap(immutableBitmap, 0, 0, immutableBitmap.getWidth(), immutableBitmap.getHeight(), matrix, true);
                        immutableBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        Photo photoResult = new Photo();
                        photoResult.bitmap = immutableBitmap;
                        imageItems.add(photoResult);

                        if (imageAdapter != null) {
                            imagePreviewList.setAdapter(imageAdapter);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }
    /**
     * Confirms the user still counts as an employee and refreshes the stored auth key. It is also
     * called again when a price confirmation returns a non-success reply.
     */
    private void checkEmployeeStatus() {
        startRefreshing();

        checkEmployeeRequest = new StringRequest(
                Request.Method.POST,
                "https://app.example/mobile/employee/check-employee",
                (String response) -> onEmployeeCheckResponse(response),
                error -> onEmployeeCheckError(error)) {
            @Override
            public Map<String, String> getHeaders() {
                return headerProvider.getHeaders();
            }
        };

        // 60-second timeout with one retry, so a stalled check can take about two minutes to fail.
        checkEmployeeRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(context).add(checkEmployeeRequest);
    }



    /**
     * When flag is true, flag_text is stored in Hawk under "auth_key" and the list is reloaded.
     * When flag is false, the user is logged out. Malformed JSON is only logged and leaves the
     * refresh spinner running.
     */
    private void onEmployeeCheckResponse(String response) {
        Log.d("LivePrescriptionTag", "check-employee response received");

        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean flag = jsonObject.getBoolean("flag");

            if (flag) {
                String auth_key = jsonObject.getString("flag_text");
                Hawk.put("auth_key", auth_key);
                Log.d("LivePrescriptionTag", "get_auth_key: received");
                stopRefreshing();
                loadPrescriptions();
            } else {
                sessionHandler.logout();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    /**
     * A 401 logs the user out. Any other failure shows the empty placeholder and stops the
     * spinner.
     */
    private void onEmployeeCheckError(VolleyError error) {
        if (BaseActivity.getStatusCode(error) == 401) {
            sessionHandler.logout();
        } else {
            Log.e("LivePrescriptionTag", "getAuthKeyYo: " + error.getMessage(), error);
            emptyView.setVisibility(View.VISIBLE);
            stopRefreshing();
        }


    }
    /**
     * prescriptionIndex is used as an index into prescriptions, and that entry must have at least one
     * contractor, whose first image is shown. An index outside the list throws
     * IndexOutOfBoundsException before the dialog appears.
     */
    public void showAcceptPriceDialog(String requestId, int prescriptionIndex) {
        // Uses the same dialog layout and button ids as the logout dialog, with the title text
        // replaced.
        final Dialog acceptPriceDialog = new Dialog(context);
        acceptPriceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        acceptPriceDialog.setContentView(R.layout.dialogue_exit);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        Objects.requireNonNull(acceptPriceDialog.getWindow()).setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View yes = acceptPriceDialog.findViewById(R.id.dialg_logout_yes);
        View no = acceptPriceDialog.findViewById(R.id.dialg_logout_no);
        TextView txt = acceptPriceDialog.findViewById(R.id.title);
        SimpleDraweeView mainImage = acceptPriceDialog.findViewById(R.id.sdv_accept_payment_factor_image);
        // Shows the first contractor's image from the list entry at prescriptionIndex.
        mainImage.setImageURI(Uri.parse(prescriptions.get(prescriptionIndex).getContractors().get(0).getImage()));
        txt.setText("آیا از پذیرش قیمت اطمینان دارید؟");
        yes.setOnClickListener(view -> acceptPrice(acceptPriceDialog, requestId, view));
        no.setOnClickListener(view -> declinePrice(acceptPriceDialog, requestId, view));
        acceptPriceDialog.show();
    }

    /**
     * confirm "1" accepts the price for requestId. The dialog closes before the request starts.
     */
    private void acceptPrice(Dialog finishDialog, String requestId, View view) {
        finishDialog.dismiss();
        confirmPayment("1", requestId, "شما قیمت بسته را تایید کردید.");
    }

    /**
     * confirm "0" declines the price for requestId.
     */
    private void declinePrice(Dialog finishDialog, String requestId, View view3) {
        finishDialog.dismiss();
        confirmPayment("0", requestId, "شما قیمت بسته را رد کردید!");
    }

    /**
     * id is the request id from the row. Confirming calls cancelRequest, and declining only closes
     * the dialog.
     */
    public void showCancelRequestDialog(int id) {
        final Dialog cancelRequestDialog = new Dialog(context);
        cancelRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelRequestDialog.setContentView(R.layout.decline_dialogue);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        Objects.requireNonNull(cancelRequestDialog.getWindow()).setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        View yes = cancelRequestDialog.findViewById(R.id.dialg_logout_yes);
        View no = cancelRequestDialog.findViewById(R.id.dialg_logout_no);
        TextView txt = cancelRequestDialog.findViewById(R.id.title);
        txt.setText("آیا از لغو درخواست خود اطمینان دارید؟");
        yes.setOnClickListener(view -> cancelRequest(id, cancelRequestDialog, view));
        no.setOnClickListener(view2 -> dismissDialog(cancelRequestDialog, view2));
        cancelRequestDialog.show();

    }

    /**
     * Deletes request id on the server. A success shows a toast and reloads the list, and an error
     * only shows a toast.
     */
    private void cancelRequest(int id, Dialog deleteDialog, View view) {

        prescriptionApi.apiService.deleteTheRequest(UserPrefs.getAuthKey(), String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }


                    @Override
                    public void onComplete() {
                        Toast.makeText(context, "درخواست شما با موفقیت لغو شد.", Toast.LENGTH_LONG).show();
                        loadPrescriptions();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LivePrescriptionTag", "onPayError: ", e);

                        Toast.makeText(context, "خطا در لغو درخواست", Toast.LENGTH_LONG).show();
                    }
                });

        // The dialog closes right after the request is subscribed, without waiting for the server
        // reply.
        deleteDialog.dismiss();


    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Sends the decision twice: once through the Rx API and once as a Volley POST. Each reply
     * shows resultMessage on success. The Rx reply reloads the list, and a non-success Volley
     * reply runs checkEmployeeStatus.
     */
    private void confirmPayment(String confirm, String id, String resultMessage) {
        startRefreshing();

        prescriptionApi.apiService.confirmPaymentMethod(id, confirm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {
                        loadPrescriptions();
                        Toast.makeText(rootView.getContext(), resultMessage, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("LivePrescriptionTag", "onError: ", e);
                        stopRefreshing();
                    }
                });

        // ApiUrls.getBaseUrl() must end with a slash. For example, a base of "…/api/" yields
        // "…/api/v1/request/confirm?expand=contractors".
        String url = ApiUrls.getBaseUrl() + "v1/request/confirm";
        url = url + "?expand=contractors";
        confirmRequest = new StringRequest(Request.Method.POST, url,
                (String response) -> onPaymentConfirmed(resultMessage, response),
                error -> onPrescriptionListError(error)) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("x-api-key", UserPrefs.getAuthKey());
                Log.d("Tag", params.keySet().toString());
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                params.put("confirm", confirm);
                return params;
            }
        };
        // 60-second timeout with one retry, the same policy as the employee check.
        confirmRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(context).add(confirmRequest);

    }

    /**
     * isSuccessResponse decides the branch. A failure re-checks the employee status, which can
     * reload the list or log the user out.
     */
    private void onPaymentConfirmed(String resultMessage, String response) {
        Log.d("LivePrescriptionTag", response);

        if (ApiUrls.isSuccessResponse(response)) {
            Toast.makeText(context, resultMessage, Toast.LENGTH_LONG).show();
            Log.d("LivePrescriptionTag", "acceptPayment: " + response);
            stopRefreshing();
        } else {
            stopRefreshing();
            checkEmployeeStatus();
        }

    }

    /**
     * Error handler for the Volley confirm request. A 403 logs out, and every error also shows the
     * empty placeholder and stops the spinner.
     */
    private void onPrescriptionListError(VolleyError error) {
        if (BaseActivity.getStatusCode(error) == 403) {
            sessionHandler.logout();
        }
        emptyView.setVisibility(View.VISIBLE);
        stopRefreshing();
        Log.e("LivePrescriptionTag", "checkListUpdate: ", error);
    }


    /**
     * Cancels the blocking dialog, opens the Play Store listing, and pops the back stack of the
     * manager holding this fragment, if there is one.
     */
    private void openPlayStore(Dialog dialog, View v) {
        dialog.cancel();
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.android.vending"));
        startActivity(playStoreIntent);
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Any status other than SUCCESS counts as an error, whether services are missing, disabled or
     * outdated.
     */
    private boolean hasPlayServicesError() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            playServicesNeedUpdate = status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
            return true;
        }
        return false;
    }

    /**
     * clear() disposes every collected subscription and keeps the container usable. The poll is
     * not in it and is disposed in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    /**
     * Launches the camera with request code 1 when fewer than 5 photos are held, and otherwise
     * shows the cap warning. The photo is written to picture.jpg in the storage directory and
     * processed in onActivityResult.
     */
    private void openCamera(View view) {
        if (imageNames.size() < 5) {
            if (!imageFolder.exists()) {
                Boolean result = imageFolder.mkdirs();
                Log.d("Image folder status", result + "");
            }

            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = new File(AddNewPrescriptionActivity.storageDirectory + "picture.jpg");
            Uri uri = Uri.fromFile(imageFile);
            Uri photoUri = FileProvider.getUriForFile(context, "com.alteto.welfareassistant.provider", imageFile);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? photoUri : uri);
            launchingImagePicker = true;
            // Request code 1 is matched in onActivityResult to decode picture.jpg.
            startActivityForResult(camera, 1);

        } else {
            CookieBar.build(getActivity()).b().c().a(3500L).a("تعداد عکس های ارسالی حداکثر " + NumberFormatter.formatDigits("5") + " عدد می باشد!").a(R.color.alert_warning).d();
        }
    }



}
