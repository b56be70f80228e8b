/*
 * Runs the app's startup screen: it shows a Fresco background and a looping Lottie animation,
 * creates two high-importance notification channels, and seeds three local lookup tables from
 * asset JSON when they are empty. It then asks for location and camera permissions. The update
 * check starts at once if both are held; otherwise it starts from the permission result. The check
 * runs in a fixed chain: connectivity test, then a GET for the server's last update time, then,
 * only if that time differs from the stored one, a GET whose body is saved to a private file.
 * Every failure in the chain leads to showNoConnectionMessage, which offers retry or
 * continue-offline. Success, or choosing offline, leads to navigateNext, which picks onboarding,
 * login or main and only opens it while the activity is in the foreground.
 */
package com.alteto.welfareassistant.activity.splash;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.activity.OnboardingActivity;
import com.alteto.welfareassistant.prefs.UpdatePrefs;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.Constants;
import com.alteto.welfareassistant.utility.NetworkConnectivityChecker;
import com.alteto.welfareassistant.utility.PermissionHelper;
import com.alteto.welfareassistant.utility.StatusBarHelper;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;
import com.pushpole.sdk.PushPole;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends com.alteto.welfareassistant.activity.BaseActivity {
    /**
     * Static and shared by all instances; set in onStart and cleared in onStop. startIfVisible
     * reads it, so a network reply that arrives after the screen has gone to the background opens
     * nothing.
     */
    static boolean isForeground = false;
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    /**
     * Handed to downloadApk from onRequestPermissionsResult when request code 300 is answered.
     */
    private String pendingUrl = "";
    /**
     * Built once in onCreate; navigateNext starts exactly one of them.
     */
    private Intent loginIntent, mainIntent, onboardingIntent;
    private AppUtils appUtils;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Created in onCreate and never read again in this class.
     */
    private SplashViewModel viewModel;

    private LottieAnimationView progressAnimation;
    private CardView retryCard;
    private CardView offlineCard;
    private SimpleDraweeView splashImage;
    private FarmDatabase databaseHelper;
    private NetworkConnectivityChecker connectivityChecker;
    private ValuePrefs sharedPrefs;
    private FontApplier fontApplier;
    private UpdatePrefs updatePrefs;


    @Override
    public void onStart() {
        // isForeground is raised before super.onStart. startedCount is decremented here and
        // incremented in onStop, so each start/stop pair leaves it unchanged.
        isForeground = true;
        lockEnabled = true;
        super.onStart();
        // progressAnimation was assigned in onCreate, which always runs before onStart, so it is
        // not null here.
        progressAnimation.playAnimation();
        startedCount--;
    }

    @Override
    public void onStop() {
        isForeground = false;
        // Clearing before super.onStop drops any subscriptions still held when the screen leaves
        // view.
        disposables.clear();
        super.onStop();
        progressAnimation.cancelAnimation();
        startedCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        StatusBarHelper.setImmersiveStatusBar(this);

        splashImage = this.findViewById(R.id.sdv_splash_screen);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


        new Constants();
        Uri uri = UriUtil.getUriForResourceId(R.drawable.splash_background);
        SimpleDraweeView mSimpleDraweeView = splashImage;
        // getUriForResourceId can yield null, and the controller is only replaced when both the
        // URI and the view exist.
        if (uri != null && mSimpleDraweeView != null) {
            // Load the splash background through Fresco
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            // Fresco runs this postprocessor on the decoded bitmap before display, so the
            // background is rounded rather than shown as the raw drawable.
            requestBuilder.setPostprocessor(new com.facebook.imagepipeline.postprocessors.RoundPostprocessor());
            ImageRequest request = requestBuilder.build();

            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(request);
            // Passing the current controller lets Fresco reuse it instead of building a new one.
            mSimpleDraweeView.setController(controllerBuilder
                    .setOldController(mSimpleDraweeView.getController()).build());
        }


        PushPole.initialize(this, true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);

            // The ids "send_prescription" and "new_prescription" are the keys that posted
            // notifications must use. Creating a channel again with an existing id on later
            // launches does not change the importance the user already has for it.
            CharSequence senPrescriptionChannelName = getString(R.string.channel_send_prescription);
            int senPrescriptionChannelImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel senPrescriptionChannel = new NotificationChannel("send_prescription", senPrescriptionChannelName, senPrescriptionChannelImportance);
            senPrescriptionChannel.setDescription(getString(R.string.channel_description_send_prescription));


            CharSequence newPrescriptionChannelName = getString(R.string.channel_new_prescription);
            int newPrescriptionChannelImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel newPrescriptionChannel = new NotificationChannel("new_prescription", newPrescriptionChannelName, newPrescriptionChannelImportance);
            newPrescriptionChannel.setDescription(getString(R.string.channel_description_new_prescription));


            mNotificationManager.createNotificationChannel(senPrescriptionChannel);
            mNotificationManager.createNotificationChannel(newPrescriptionChannel);
        }

        // Must be set before onStart, which calls playAnimation on it. INFINITE makes the
        // animation loop until onStop cancels it.
        progressAnimation = findViewById(R.id.progressbar);
        progressAnimation.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        progressAnimation.setRepeatCount(LottieDrawable.INFINITE);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        retryCard = findViewById(R.id.retry);
        offlineCard = findViewById(R.id.continue_offline);

        disposables = new io.reactivex.disposables.CompositeDisposable();
        viewModel = new SplashViewModel();

        appUtils = new AppUtils(getBaseContext());
        sharedPrefs = new ValuePrefs(getBaseContext());
        connectivityChecker = new NetworkConnectivityChecker((getBaseContext()));
        databaseHelper = new FarmDatabase(getBaseContext());
        fontApplier = new FontApplier(getBaseContext());
        updatePrefs = new UpdatePrefs(getBaseContext());

        // The database is opened and its helper closed once before the table checks start.
        databaseHelper.open();
        databaseHelper.dbHelper.close();
        // Seed each lookup table from its asset file when it has no rows
        databaseHelper.open();
        // For each table the same order holds: reset, set tableName, query, then read resultCount.
        // resultCount is a String, so emptiness is tested with equals("0"), not a numeric compare.
        databaseHelper.reset();
        databaseHelper.tableName = "contractor_type";
        databaseHelper.query();
        if (databaseHelper.resultCount.equals("0")) {
            // The sync method opens the database itself. It closes dbHelper only if every row
            // parsed.
            syncContractorTypes();
        }

        databaseHelper.dbHelper.close();
        databaseHelper.open();
        databaseHelper.reset();
        databaseHelper.tableName = "conoption";
        databaseHelper.query();
        if (databaseHelper.resultCount.equals("0")) {
            syncConoptions();
        }

        // Seeded last: each row holds contractor_type_id and conoption_id, the ids inserted into
        // the two tables above.
        databaseHelper.open();
        databaseHelper.reset();
        databaseHelper.tableName = "contractor_type_conoption";
        databaseHelper.query();
        if (databaseHelper.resultCount.equals("0")) {
            syncContractorTypeConoptions();
        }


        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        loginIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
        onboardingIntent = new Intent(SplashScreenActivity.this, OnboardingActivity.class);

        // If either permission is missing, the update check is not started here.
        // onRequestPermissionsResult starts it for request code 1, whether or not the permission
        // was granted.
        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CAMERA};
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            PermissionHelper.requestPermissions(this, permissions);
        } else {
            checkForUpdates();
        }

        retryCard.setOnClickListener(this::onRetryClick);
        offlineCard.setOnClickListener(this::onContinueOfflineClick);
    }

    /**
     * Skips the update check and goes on with whatever data an earlier successful sync saved.
     */
    private void onContinueOfflineClick(View view) {
        navigateNext();
    }

    /**
     * Hides both choice cards and runs the whole chain again from the connectivity test.
     */
    private void onRetryClick(View view) {
        retryCard.setVisibility(View.GONE);
        offlineCard.setVisibility(View.GONE);
        checkForUpdates();
    }

    /**
     * The spinner is shown and hidden again in the same call. fetchLastUpdate shows it once more
     * while its request is in flight.
     */
    private void checkForUpdates() {
        progressAnimation.setVisibility(View.VISIBLE);
        if (connectivityChecker.checkConnection("1")) {
            progressAnimation.setVisibility(View.GONE);
            fetchLastUpdate();
        } else {
            progressAnimation.setVisibility(View.GONE);
            showNoConnectionMessage();
        }
    }

    /**
     * All failure paths end here: no connection, either request failing, bad JSON, or a reply
     * whose message is not "OK". Exceptions are caught so a failure while showing the cards cannot
     * crash the splash screen.
     */
    private void showNoConnectionMessage() {
        try {
            progressAnimation.setVisibility(View.GONE);
            retryCard.setVisibility(View.VISIBLE);
            offlineCard.setVisibility(View.VISIBLE);
            org.aviran.cookiebar2.b.a(SplashScreenActivity.this).b().c().a(3500L).a("\u0644\u0637\u0641\u0627 \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f!").a(R.color.alert_danger).d();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateFailure() {
        showNoConnectionMessage();
    }


    /**
     * First request of the chain. Its reply goes to checkDataLabelUpdate and its error to
     * logUpdateCheckError.
     */
    private void fetchLastUpdate() {
        try {
            progressAnimation.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // New request
        String mainURL = "https://backend.example/api/last-update";
        StringRequest stringRequest =
            new StringRequest(Request.Method.GET, mainURL, this::checkDataLabelUpdate, this::logUpdateCheckError) {

                @Override
                public Map<String, String> getHeaders() {
                    return AppUtils.getAjaxHeaders();
                }
            };


        // The initial timeout is 300,000 ms with up to 2 retries. Volley adds timeout × backoff
        // multiplier (1) on each retry, so the attempts wait 300,000, 600,000 and 1,200,000 ms:
        // about 35 minutes at worst.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates and starts a new request queue instead of sharing one.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Compares the server's updated_at with the stored time. If they are equal, the data-label
     * download is skipped. A missing stored value, as on first run, always triggers the download.
     * A reply without updated_at throws JSONException and goes to handleUpdateFailure.
     */
    private void checkDataLabelUpdate(String response) {
        try {
            progressAnimation.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject responseObject = new JSONObject(response);
            String lastUpdatedTime = responseObject.getString("updated_at");

            if (sharedPrefs.getLastUpdatedTime() != null && sharedPrefs.getLastUpdatedTime().equals(lastUpdatedTime)) {
                navigateNext();
            }
            else {
                try {
                    progressAnimation.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String subURL = "https://backend.example/api/data-label";
                StringRequest subStringRequest =
                        new StringRequest(Request.Method.GET, subURL, response1 -> onDataLabelResponse(lastUpdatedTime, response1), this::onDataLabelError) {

                            @Override
                            public Map<String, String> getHeaders() {
                                return AppUtils.getAjaxHeaders();
                            }

                        };

                // Only 1 retry here: 300,000 ms, then 600,000 ms, about 15 minutes at most.
                subStringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Volley.newRequestQueue(this).add(subStringRequest);
            }
        } catch (JSONException e) {
            handleUpdateFailure();
        }
    }

    private void onDataLabelError(VolleyError volleyError) {
        showNoConnectionMessage();
    }

    private void logUpdateCheckError(VolleyError volleyError) {
        Log.e("SplashScreenTag", "checkDataLabelUpdateError: ", volleyError);
        handleUpdateFailure();
    }

    /**
     * Accepts the reply only when its "message" is exactly "OK". The whole raw body, not just one
     * field, is written to the private file "data-label"; MODE_PRIVATE replaces any earlier copy.
     * The new timestamp is stored only on this path, so a failed or rejected fetch keeps the old
     * timestamp and the next launch tries again.
     */
    private void onDataLabelResponse(String lastUpdatedTime, String response1) {
        try {
            JSONObject responseObject = new JSONObject(response1);

            String responseString = responseObject.getString("message");
            String requestResult = responseString;

            if (requestResult.equals("OK")) {
                Context context = getBaseContext();
                String filename = "data-label";
                String string = response1;
                FileOutputStream outputStream;
                try {
                    outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                    outputStreamWriter.write(string);
                    outputStreamWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each commit writes the preference file synchronously before navigateNext runs.
                sharedPrefs.editor.putBoolean("data-label", true);
                sharedPrefs.editor.commit();

                sharedPrefs.editor.putString("last_updated_time", lastUpdatedTime);
                sharedPrefs.editor.commit();

                try{
                    progressAnimation.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                navigateNext();
            } else {
                handleUpdateFailure();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handleUpdateFailure();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Deletes any earlier WelfareAssistant.apk in the public Downloads folder and queues the new
     * one with DownloadManager. A background thread reports progress into a non-cancelable dialog.
     * A receiver for ACTION_DOWNLOAD_COMPLETE then finishes this screen and opens the package
     * installer.
     */
    private void downloadApk(String mainURL) {

        ProgressDialog mProgressDialog;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage("لطفا شکیبا باشید ، صفحه نصب  پس از اتمام بروزرسانی نمایش داده خواهد شد.");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);


        String downloadPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/";

        String desitinationPath = downloadPath + "WelfareAssistant.apk";
        Uri apkFullUri = Uri.parse("file://" + desitinationPath);
        String importDB = desitinationPath;
        File file = new File(importDB);

        if (file.exists()) {
            file.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mainURL));
        request.setDescription("در حال دانلود بروزرسانی");
        request.setTitle(getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(apkFullUri);

        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared under that authority. The URI can be built before the download because it
        // depends only on the path.
        final Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

        final long downloadId = downloadManager.enqueue(request);

        // Poll the download and update the dialog until it succeeds or fails
        Thread thread = new Thread(() -> {
            boolean downloading = true;
            while (downloading) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // The loop ends only when the status is STATUS_FAILED or STATUS_SUCCESSFUL;
                // pending, running and paused states keep it querying. Progress is truncated by
                // integer division: 1,999,999 of 10,000,000 bytes gives 19, and 2,500,000 gives
                // 25.
                if (cursor.moveToFirst()) {
                    long bytesDownloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long bytesTotal = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long progress = (bytesDownloaded * 100 / bytesTotal);

                    int dl_progress = (int) progress;
                    mProgressDialog.setProgress(dl_progress);

                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                            downloading = false;
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloading = false;
                            break;
                    }
                }
                cursor.close();
            }

        });
        thread.start();

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent promptInstall = null;
                // On Android 7.0 and up the installer gets ACTION_INSTALL_PACKAGE with a read
                // grant for the content URI. Older versions use ACTION_VIEW with the APK MIME
                // type, started as a new task.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //For Android 7.0 and up.
                    promptInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    promptInstall.setData(uri);
                    promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The receiver unregisters itself and finishes this screen before starting the
                // installer, so it reacts to one completion broadcast only.
                unregisterReceiver(downloadReceiver);
                finish();
                startActivity(promptInstall);
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * hintstatus defaults to false, so a fresh install always goes to onboarding. After that,
     * UserPrefs.hasProfile chooses main over login. Every branch goes through startIfVisible and
     * may open nothing if the screen is not in front.
     */
    private void navigateNext() {

        boolean hintStatus = settings.prefs.getBoolean("hintstatus", false);
        if (!hintStatus) {
            startIfVisible(onboardingIntent);
        } else {
            if (!UserPrefs.hasProfile()) {
                startIfVisible(loginIntent);
            } else {
                startIfVisible(mainIntent);
            }
        }
        // The fade is requested even when startIfVisible started nothing.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Parses the contractor_type asset as a JSON array and inserts one row per object. If the
     * asset could not be read, readAssetFile returns "", and new JSONArray("") throws. A missing
     * key in any object also throws and ends the loop. Rows inserted before the error stay, and
     * dbHelper is left open because the close is skipped.
     */
    private void syncContractorTypes() {

        String contractorTypeJsonText = readAssetFile("contractor_type");
        ContentValues values = null;

        try {
            databaseHelper.open();

            JSONArray jsonarray = new JSONArray(contractorTypeJsonText);

            for (int i_contractorType = 0; i_contractorType < jsonarray.length(); i_contractorType++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i_contractorType);
                values = new ContentValues();
                values.put("id", jsonobject.getString("id"));
                values.put("title", jsonobject.getString("title"));
                values.put("bank_code", jsonobject.getString("bank_code"));
                values.put("fb", jsonobject.getString("fb"));
                values.put("refah_code", jsonobject.getString("refah_code"));

                databaseHelper.reset();
                databaseHelper.tableName = "contractor_type";
                databaseHelper.insert(values);


            }
            databaseHelper.dbHelper.close();


        } catch (JSONException e) {

            org.aviran.cookiebar2.b.a(SplashScreenActivity.this).b().c().a(3500L).a("خطا در سیستم با پشتیبانی تماس بگیرید" + e.getMessage()).a(R.color.alert_danger).d();

            e.printStackTrace();

        }
    }

    /**
     * The asset is named conoption_name, and its "title" field is stored in the column "name".
     * Otherwise it follows the same open, parse, insert-per-row and close steps, with the same
     * partial-insert behaviour on a JSON error.
     */
    private void syncConoptions() {

        String conoptionNamesJsonText = readAssetFile("conoption_name");

        try {
            databaseHelper.open();

            JSONArray jsonarray = new JSONArray(conoptionNamesJsonText);

            for (int i_conoption = 0; i_conoption < jsonarray.length(); i_conoption++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i_conoption);

                ContentValues values = new ContentValues();

                values.put("id", jsonobject.getString("id"));
                values.put("name", jsonobject.getString("title"));

                databaseHelper.reset();
                databaseHelper.tableName = "conoption";
                databaseHelper.insert(values);

            }
            databaseHelper.dbHelper.close();
        } catch (JSONException e) {

            org.aviran.cookiebar2.b.a(SplashScreenActivity.this).b().c().a(3500L).a("خطا در سیستم با پشتیبانی تماس بگیرید" + e.getMessage()).a(R.color.alert_danger).d();

        }
    }

    /**
     * Fills the link table between contractor types and conoptions. Each object must have id,
     * contractor_type_id and conoption_id.
     */
    private void syncContractorTypeConoptions() {


        String conoptionContractorTypeJsonText = readAssetFile("contractor_type_conoption");

        try {
            databaseHelper.open();

            JSONArray jsonarray = new JSONArray(conoptionContractorTypeJsonText);

            for (int i_contractorTypeConoptions = 0; i_contractorTypeConoptions < jsonarray.length(); i_contractorTypeConoptions++) {
                JSONObject jsonobject = jsonarray.getJSONObject(i_contractorTypeConoptions);

                ContentValues values = new ContentValues();

                values.put("id", jsonobject.getString("id"));
                values.put("contractor_type_id", jsonobject.getString("contractor_type_id"));
                values.put("conoption_id", jsonobject.getString("conoption_id"));


                databaseHelper.reset();
                databaseHelper.tableName = "contractor_type_conoption";
                databaseHelper.insert(values);

            }
            databaseHelper.dbHelper.close();
        } catch (JSONException e) {

            org.aviran.cookiebar2.b.a(SplashScreenActivity.this).b().c().a(3500L).a("خطا در سیستم با پشتیبانی تماس بگیرید" + e.getMessage()).a(R.color.alert_danger).d();

            e.printStackTrace();
        }
    }

    /**
     * Request code 300 leads to the APK download or, if denied on Android 6.0 and up, to
     * navigateNext. Below 6.0 a denial is ignored and the download goes ahead. Request code 1
     * always ends in checkForUpdates, so refusing location or camera does not stop startup. Only
     * grantResults[0] is examined, so the message for code 1 follows the first permission
     * requested.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {

        if (requestCode == 300 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApk(pendingUrl);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    downloadApk(pendingUrl);
                } else {
                    org.aviran.cookiebar2.b.a(SplashScreenActivity.this).b().c().a(3500L).a("دسترسی برای دانلود دریافت نشد ، به روزرسانی انجام نمیشود!").a(R.color.alert_danger).d();
                    navigateNext();
                }
            }
        }


        if (requestCode == 1) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                org.aviran.cookiebar2.b.a(SplashScreenActivity.this).b().c().a(3500L).a("دسترسی دریافت نشد!").a(R.color.alert_danger).d();
            } else {
                org.aviran.cookiebar2.b.a(SplashScreenActivity.this).b().c().a(3500L).a("دسترسی دریافت شد!").a(R.color.alert_success).d();
            }
            checkForUpdates();
        }


    }

    /**
     * Sizes the buffer from available() and reads once. The bytes are decoded with the platform
     * default charset. On IOException it returns "", which the sync methods then fail to parse.
     */
    private String readAssetFile(String fileName) {

        String readContent = "";

        try {

            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            readContent = new String(buffer);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return  readContent;

    }

    /**
     * Starts the intent only while isForeground is true and lockPending is false. finish() comes
     * after it so Back does not return to the splash screen. Any exception is caught and printed.
     */
    private void startIfVisible(Intent intent) {
        try {
            if (isForeground && !lockPending) {
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
