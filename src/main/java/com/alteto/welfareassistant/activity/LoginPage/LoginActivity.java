/*
 * Runs the sign-in screen for three kinds of user, picked by swiping a ViewPager. On the employee
 * page it posts an encrypted login, stores the returned mobile number and tokens, then switches to
 * an activation-code form; a successful encrypted activation saves the employee data and opens
 * MainActivity. The doctor page posts phone and id as form fields and opens MainActivity on a 200
 * reply, while the third page sends nothing. The bank and doctor flags, set while paging, choose
 * the branch that validation and the request follow. The activation expiry in ValuePrefs is shared
 * by onCreate, a one-second timer and the reply handlers to decide which form and resend label to
 * show.
 */
package com.alteto.welfareassistant.activity.LoginPage;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.AvatarErrorListener;
import com.alteto.welfareassistant.utility.AvatarRepository;
import com.alteto.welfareassistant.utility.AvatarRequest;
import com.alteto.welfareassistant.utility.AvatarResponseListener;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.ErrorMessages;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.NetworkConnectivityChecker;
import com.alteto.welfareassistant.utility.NumberFormatter;

import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.LoginPagerAdapter;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;
import com.orhanobut.hawk.Hawk;
import com.pushpole.sdk.PushPole;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.aviran.cookiebar2.b;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request builds a new Volley queue. The single loadingDialog is shown before a request goes
 * out and is cancelled by that request's success or error callback.
 */
public class LoginActivity extends BaseActivity {

    /**
     * JSON key for the code. The login body sends it empty, and the activation body sends the text
     * typed into edtCodeActivation.
     */
    private static final String ACTIVE_CODE = "active_code";
    /**
     * Key read from the decrypted resend reply. The login reply gives the length under a different
     * key, activate_code_length, so both keys must stay in step with the server.
     */
    private static final String ACTIVE_CODE_LENGTH = "active_code_length";
    final String TAG = this.getClass().getSimpleName();
    /**
     * Page flags, written only by onPageScrolled: page 2 gives bank true, page 1 gives doctor
     * true, and page 0 clears both. The defaults match the start page, 2, that onCreate selects.
     */
    boolean bank = true;
    boolean doctor = false;
    private LoadingDialog loadingDialog;
    private Dialog mBankSelectDialog;
    private NetworkConnectivityChecker connectivityChecker;
    UserPrefs userPrefs;
    private ValuePrefs valuePrefs;
    /**
     * These are fields because onLoginClick fills them but the request's getBody or getParams
     * reads them later, when Volley sends. melliCode is also the first argument when decrypting
     * the login reply, so it must not change while a login is in flight.
     */
    String userCode, melliCode, phoneNumber , activationCode;
    private String altetoCode;
    private LoginPagerAdapter mAdapterViewPager;
    ViewPager vp_login;
    AppUtils appUtils;
    private Handler handler = new Handler();
    private NumberFormatter numberFormatter;
    private String phoneNUm;
    /**
     * Minimum code length used by the activation check. It is loaded from ValuePrefs in onCreate
     * and refreshed after a resend reply.
     */
    private int mLength;
    private CardView btnLogin;
    private LinearLayout linLogin;
    private LinearLayout linParentLogin;
    private LinearLayout linParentActivationCode;
    private ErrorMessages errorMessages;
    private LinearLayout linLogo;
    private CardView btnActive;
    private EditText edtCodeActivation;
    private LinearLayout linRepeatActivation;
    private TextView txtRepeatActivation;
    /**
     * Prefill text for the activation field. showLoginForm resets it to empty, and
     * showActivationForm copies it into the field only when it is not empty.
     */
    private String activationCode2 = "";
    /**
     * Filled with btnActive's on-screen x and y just before the activation request is sent.
     */
    private int[] locationButton;
    private FarmDatabase farmDatabase;
    private ScrollView scrollView;
    private ArrayList<String> attachList;
    private Controller controller;

    /**
     * startedCount comes from BaseActivity. This screen lowers it by one when started and raises
     * it by one when stopped, so each start/stop pair leaves it unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        startedCount--;
    }

    @Override
    public void onStop() {
        super.onStop();
        startedCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //lock portrait state
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appUtils = new AppUtils(this);

        userPrefs = new UserPrefs(this);
        connectivityChecker = new NetworkConnectivityChecker(this);

        // The dialog is built once here and reused by every request on this screen.
        LoadingDialog.ProgressDialogBuilder builder = new LoadingDialog.ProgressDialogBuilder();
        builder.context = this;
        builder.messageResId = R.string.wait;
        loadingDialog = builder.create();

        numberFormatter = new NumberFormatter();
        errorMessages = new ErrorMessages();
        valuePrefs = new ValuePrefs(this);
        // The database helper uses the base context and is opened and closed around each insert in
        // handleActivationResponse.
        farmDatabase = new FarmDatabase(getBaseContext());



        mAdapterViewPager = new LoginPagerAdapter(getSupportFragmentManager());

        btnLogin = findViewById(R.id.login_btnLogin);
        linLogin = findViewById(R.id.login);
        linParentLogin = findViewById(R.id.login_parent);
        linParentActivationCode = findViewById(R.id.activation_parent);
        linLogo = findViewById(R.id.login_logo_part);
        btnActive = findViewById(R.id.login_btnActive);
        edtCodeActivation = findViewById(R.id.login_edtCodeActive);
        linRepeatActivation = findViewById(R.id.login_linRepeatActivation);
        txtRepeatActivation = findViewById(R.id.login_txtRepeatActivation);
        vp_login = findViewById(R.id.login_body);
        scrollView = findViewById(R.id.activity_sign_in);
        // Runs on every layout pass of the scroll view, so the logo hides and shows as the soft
        // keyboard opens and closes.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                this::adjustLayoutForKeyboard);
        vp_login.setAdapter(mAdapterViewPager);
        // The pager starts on page 2, the employee page, which matches the initial bank=true. An
        // offscreen limit of 3 keeps every login fragment alive, so its fields still exist when
        // read.
        vp_login.setCurrentItem(2);
        vp_login.setOffscreenPageLimit(3);
        vp_login.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The flags change during a drag, not only on selection. position is the page at
                // the left of the view, so dragging from page 2 toward page 1 already reports 1.
                if (position == 2) {
                    bank = true;
                    doctor = false;
                } else if (position == 1) {
                    bank = false;
                    doctor = true;
                } else if (position == 0) {
                    bank = false;
                    doctor = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Casts the Application object, which throws ClassCastException unless the app's
        // Application class is Controller.
        controller = (Controller) getApplication();
        attachList = new ArrayList<>();


        // If a code was sent earlier and its expiry time is still ahead, reopening the screen goes
        // straight to the activation form instead of the login pages.
        mLength = valuePrefs.getActiveCodeLength();
        if (System.currentTimeMillis() < valuePrefs.getExpireTimeActiveCode()) {
            showActivationForm();
        }

        btnLogin.setOnClickListener(this::onLoginClick);
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!connectivityChecker.checkConnection("1")) {
                    b.a(LoginActivity.this)
                            .b().c()
                            .a(3500L)
                            .a(ErrorMessages.getErrorMessage("17"))
                            .a(R.color.alert_danger)
                            .d();
                } else if (!appUtils.digitPattern.matcher(edtCodeActivation.getText().toString()).matches()
                        && edtCodeActivation.length() < mLength) {
                    b.a(LoginActivity.this)
                            .b().c()
                            .a(3500L)
                            .a("لطفا کد دریافتی را صحیح وارد کنید .")
                            .a(R.color.alert_warning).d();
                } else {
                    loadingDialog.show();
                    // The button's screen position is captured before the request is queued.
                    locationButton = new int[2];
                    btnActive.getLocationOnScreen(locationButton);
                    sendActivationRequest();
                }
            }
        });


        // The runnable posts itself again on every run, so the resend label is refreshed once a
        // second on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateResendTimer();
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        linRepeatActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRepeatActivation();
            }
        });




    }

    /**
     * Reads and checks the fields of the page chosen by the flags. Each failed check returns
     * before the keyboard is hidden or the dialog is shown. Only checks that pass lead to a
     * request.
     */
    private void onLoginClick(View v) {
        if (!connectivityChecker.checkConnection("1")) {
            b.a(LoginActivity.this)
                    .b().c()
                    .a(3500L)
                    .a(ErrorMessages.getErrorMessage("17"))
                    .a(R.color.alert_danger)
                    .d();
            return;
        }


        if (bank == true) {
            // Casts the adapter's currentFragment to the type matching the flags, so the flags and
            // the fragment must refer to the same page or the cast throws.
            InsuranceLoginFragment insuranceFragment = (InsuranceLoginFragment) mAdapterViewPager.currentFragment;
            melliCode = insuranceFragment.melliCodeField.getText().toString().trim();
            userCode = insuranceFragment.empCodeField.getText().toString().trim();
            if (melliCode.length() == 0 || userCode.length() == 0) {

                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("لطفا فیلدهای مورد نیاز را پر کنید!")
                        .a(R.color.alert_warning)
                        .d();
                return;
            }
            // The melli code must match appUtils.mobilePattern and the employee code must match
            // appUtils.shortIdPattern. Both are trimmed first, so surrounding spaces never cause a
            // rejection.
            if (!appUtils.mobilePattern.matcher(melliCode).matches()) {

                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("لطفا کد ملی را صحیح وارد کنید!")
                        .a(R.color.alert_warning)
                        .d();
                return;
            }
            if (!appUtils.shortIdPattern.matcher(userCode).matches()) {
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("لطفا کد استخدامی را صحیح وارد کنید!")
                        .a(R.color.alert_warning)
                        .d();
                return;
            }

        } else if (doctor == true) {
            DoctorLoginFragment fragmentDoctor = (DoctorLoginFragment) mAdapterViewPager.currentFragment;
            activationCode = fragmentDoctor.codeField.getText().toString().trim();
            phoneNumber = fragmentDoctor.phoneField.getText().toString().trim();
            // For the doctor and third pages only emptiness is checked. Any non-empty phone or
            // code is accepted and left for the server to reject.
            if (phoneNumber.equals("")) {
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("لطفا شماره تلفن را صحیح وارد کنید!")
                        .a(R.color.alert_warning)
                        .d();
                return;
            }
            if (activationCode.equals("")) {
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("لطفا کد نظام را صحیح وارد کنید!")
                        .a(R.color.alert_warning)
                        .d();
                return;
            }

        } else {
            MedicalCenterLoginFragment fragmentMedicalCenter = (MedicalCenterLoginFragment) mAdapterViewPager.currentFragment;
            phoneNUm = fragmentMedicalCenter.phoneField.getText().toString().trim();
            altetoCode = fragmentMedicalCenter.altetoCodeField.getText().toString().trim();
            if (phoneNUm.equals("")) {
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("لطفا شماره تلفن را صحیح وارد کنید!")
                        .a(R.color.alert_warning)
                        .d();
                return;
            }
            if (altetoCode.equals("")) {
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("لطفا کد مرکز را صحیح وارد کنید!")
                        .a(R.color.alert_warning)
                        .d();
                return;
            }

        }

        // Hides the keyboard using the scroll view's window token. This step is skipped if the
        // view was not found.
        if (scrollView != null) {
            InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
        }

        loadingDialog.show();
        // The bank id is set to "1" before any request. requestRepeatActivation later sends it,
        // and saveEmployeeData overwrites it with the server's value.
        userPrefs.setBankId("1");


        if (bank == true) {
            // The employee login body is an encrypted JSON string, with melliCode as the first
            // argument to CryptoHelper.encrypt. handleLoginResponse decrypts the reply with the
            // same melliCode.
            StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://portal.example/mobile/employee/login",
                    this::handleLoginResponse,
                    this::onLoginError) {
                @Override
                public Map<String, String> getHeaders() {
                    return appUtils.getHeaders();
                }

                @Override
                public byte[] getBody() {
                    Map<String, String> params = new HashMap<>();
                    // No code exists yet at this stage, so the key is present with an empty value.
                    params.put(ACTIVE_CODE, "");
                    params.put("pushe_id", PushPole.b(LoginActivity.this));
                    String encryptedBody;
                    try {
                        encryptedBody = CryptoHelper.encrypt(melliCode, new JSONObject(params).toString());
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                        loadingDialog.cancel();
                        encryptedBody = null;
                    }
                    // String.getBytes() uses the platform default charset, which is UTF-8 on
                    // Android.
                    return encryptedBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // The body is ciphertext text, not form fields, so the content type is plain
                    // application/text rather than Volley's form encoding.
                    return "application/text";
                }
            };
            // Timeout 30 s with 1 retry gives at most two attempts. With the default backoff
            // multiplier of 1, the second attempt waits 30000 + 30000 × 1 = 60000 ms.
            loginRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(this)
                    .add(loginRequest);
        } else if (doctor == true) {
            // The doctor login sends phone and id as ordinary form parameters, and the reply is
            // parsed as plain JSON with no decryption.
            StringRequest loginRequest = new StringRequest(Request.Method.POST, "https://travel.example/api/login",
                    this::handleCheckLoginResponse,
                    this::onCheckLoginError) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Accept", "application/json");
                    return params;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phoneNumber);
                    params.put("id", activationCode);
                    return params;
                }
            };
            // Timeout 300 s with 1 retry means the second attempt may wait 600 s before
            // onCheckLoginError runs.
            loginRequest.setRetryPolicy(new DefaultRetryPolicy(300 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(this)
                    .add(loginRequest);
        } else {
            // The third page gets no request, only this notice.
            b.a(LoginActivity.this)
                    .b().c()
                    .a(3500L)
                    .a("در حال ساخت \u066c به زودی")
                    .a(R.color.alert_info)
                    .d();
        }
    }

    /**
     * Keyboard height is estimated as the root view height minus the bottom of the visible frame,
     * and over 15% of the screen counts as open. Example: height 2000 with visible bottom 1100
     * gives 900 > 300, so the weight sum becomes 7 and the logo is hidden.
     */
    private void adjustLayoutForKeyboard() {

        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);

        int screenHeight = scrollView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        if (screenHeight > 1300) {
            if (keypadHeight > screenHeight * 0.15) {
                linLogin.setWeightSum(7);
                linLogo.setVisibility(View.GONE);
            } else {
                linLogin.setWeightSum(10);
                linLogo.setVisibility(View.VISIBLE);
            }
        } else if (screenHeight > 900 && screenHeight < 1300) {
            if (keypadHeight > screenHeight * 0.15) {
                linLogin.setWeightSum(7);
                linLogo.setVisibility(View.GONE);
            } else {
                linLogin.setWeightSum(10);
                linLogo.setVisibility(View.VISIBLE);
            }
        } else {
            if (keypadHeight > screenHeight * 0.15) {
                linLogin.setWeightSum(7);
                linLogo.setVisibility(View.GONE);
            } else {
                linLogin.setWeightSum(10);
                linLogo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new untitled dialog each call, 90% of the display width wide. For a 1080 px display
     * the width is 972 px.
     */
    public void showBankSelectDialog() {
        mBankSelectDialog = new Dialog(this);
        mBankSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBankSelectDialog.setContentView(R.layout.dialog_bank_select);
        mBankSelectDialog.setCanceledOnTouchOutside(true);


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int dialogWindowWidth = (int) (displayWidth * 0.9);
        mBankSelectDialog.getWindow().setLayout(dialogWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);


        CardView bankMelli = mBankSelectDialog.findViewById(R.id.melli);
        // The melli card only closes the dialog. A touch outside it also cancels the dialog.
        bankMelli.setOnClickListener(this::dismissBankSelectDialog);
        mBankSelectDialog.show();
    }

    private void dismissBankSelectDialog(View v) {
        mBankSelectDialog.dismiss();
    }

    /**
     * Asks the server to resend the code, using the mobile number saved by handleLoginResponse and
     * the current bank id as form parameters. The reply comes back encrypted.
     */
    public void requestRepeatActivation() {
        StringRequest repeatRequest = new StringRequest(Request.Method.POST, "https://portal.example/mobile/employee/repeat",
                this::handleRepeatActivationResponse,
                this::onRepeatActivationError
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return appUtils.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Falls back to "-" if no login reply has stored a mobile number yet.
                params.put("mobile", valuePrefs.prefs.getString("mobile_number", "-"));
                params.put("bankID", userPrefs.getBankId());
                return params;
            }
        };
        repeatRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this)
                .add(repeatRequest);
    }

    private void handleRepeatActivationResponse(String encryptedResponse) {
        try {
            // Decrypts with UserPrefs.getMelliCode(). Any failure in decryption, parsing or the
            // integer conversion lands in the catch below.
            String decrypted = CryptoHelper.decrypt(UserPrefs.getMelliCode(), encryptedResponse);
            JSONObject response = new JSONObject(decrypted);

            // Stores the new code length and a fresh expiry, then refreshes the label at once
            // instead of waiting up to a second for the timer tick.
            valuePrefs.setActiveCodeLength(Integer.parseInt(response.getString(ACTIVE_CODE_LENGTH)));
            mLength = valuePrefs.getActiveCodeLength();

            valuePrefs.setExpireTimeActiveCode(AppUtils.getTokenExpiry());
            updateResendTimer();
            b.a(LoginActivity.this)
                    .b().c()
                    .a(3500L)
                    .a("کد فعال سازی برای شماره موبایل زیر ارسال شد!\n" + valuePrefs.prefs.getString("mobile_number_code", "-"))
                    .a(R.color.alert_success)
                    .d();


        } catch (Exception e) {
            e.printStackTrace();
            b.a(LoginActivity.this)
                    .b().c()
                    .a(3500L)
                    .a("خطای رخ داد با پشتیبانی تماس بگیرید")
                    .a(R.color.alert_danger)
                    .d();
        }
    }

    private void onRepeatActivationError(VolleyError volleyError) {
        int statusCode = getStatusCode(volleyError);
        // A 403 status calls lockHelper.logout() from BaseActivity before the error text is shown.
        // Other statuses only show the error.
        if (statusCode == 403) {
            lockHelper.logout();
        }
        b.a(LoginActivity.this)
                .b().c()
                .a(3500L)
                .a(" خطای رخ داد" + volleyError)
                .a(R.color.alert_danger)
                .d();
    }

    /**
     * The resend link is enabled once the stored expiry has passed. Before that it shows a
     * countdown, and the timer in onCreate calls this every second.
     */
    public void updateResendTimer() {
        Long expireTime = valuePrefs.getExpireTimeActiveCode();
        if (System.currentTimeMillis() > expireTime) {
            linRepeatActivation.setEnabled(true);
            txtRepeatActivation.setText("ارسال مجدد کد فعالسازی");
        } else {
            linRepeatActivation.setEnabled(false);
            Long remaining = valuePrefs.getExpireTimeActiveCode() - System.currentTimeMillis();
            // The cast binds before the modulo. Example: remaining 125000 ms gives minutes
            // 125000/60000 = 2 and seconds 125 % 60 = 5, so "2:5" is passed to
            // NumberFormatter.format without zero padding.
            int seconds = (int) (remaining / 1000L) % 60;
            txtRepeatActivation.setText("ارسال مجدد کد بعد از " + NumberFormatter.format((int) (remaining / 60000L % 60L) + ":" + seconds));
        }
    }

    /**
     * The body is built when Volley sends it, so it carries the field text as it is at that
     * moment. It is encrypted with UserPrefs.getMelliCode() as the first argument, and
     * handleActivationResponse decrypts with that same value.
     */
    public void sendActivationRequest() {

        StringRequest sendActivationCode = new StringRequest(
                Request.Method.POST,
                "https://portal.example/mobile/employee/activation",
                this::handleActivationResponse,
                this::onActivationError) {

            @Override
            public Map<String, String> getHeaders() {
                return appUtils.getHeaders();
            }

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(ACTIVE_CODE, edtCodeActivation.getText().toString());
                params.put("pushe_id", PushPole.b(LoginActivity.this));
                String encryptedBody;
                try {
                    encryptedBody = CryptoHelper.encrypt(UserPrefs.getMelliCode(), new JSONObject(params).toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    loadingDialog.cancel();
                    encryptedBody = null;
                }
                return encryptedBody.getBytes();

            }

            @Override
            public String getBodyContentType() {
                return "application/text";
            }
        };
        sendActivationCode.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(sendActivationCode);
    }

    /**
     * Success is flag true with flag_code "15". Flag true with any other code only cancels the
     * dialog. Every path that parses ends by cancelling the dialog at the bottom.
     */
    private void handleActivationResponse(String encryptedResponse) {
        String decrypted = CryptoHelper.decrypt(UserPrefs.getMelliCode(), encryptedResponse);
        try {
            JSONObject response = new JSONObject(decrypted);
            boolean flag = response.getBoolean("flag");
            String flagCode = response.getString("flag_code");
            // The value is discarded, but the reply must still contain flag_text or getString
            // throws and the catch branch runs.
            response.getString("flag_text");
            if (flag == true) {
                if (flagCode.equals("15")) {
                    String parent_or_child = response.getString("parent_child");
                    JSONArray employeeData = response.getJSONArray("employee_data");
                    if (employeeData.length() == 0) {
                        b.a(LoginActivity.this)
                                .b().c()
                                .a(3500L)
                                .a("خطا در دریافت اطلاعات . دوباره تلاش کنید .")
                                .a(R.color.alert_danger)
                                .d();
                    } else {
                        // With "parent", only the row whose employeeID equals its id_parent is
                        // written to the preferences, and every other row goes into the
                        // employee_profile table. With any other value, every row is written to
                        // the preferences, so the last row wins.
                        for (int i = 0; i < employeeData.length(); i++) {
                            JSONObject employee = employeeData.getJSONObject(i);
                            if (parent_or_child.equals("parent")) {
                                String employeeIDDemo = employee.getString("employeeID");
                                String id_parent = employee.getString("id_parent");
                                if (employeeIDDemo.equals(id_parent)) {
                                    saveEmployeeData(employee);
                                } else {
                                    try {
                                        // The database is opened, reset and pointed at the table
                                        // before each single insert, and its helper is closed
                                        // right after. A missing key skips only that row.
                                        farmDatabase.open();
                                        farmDatabase.reset();
                                        farmDatabase.tableName = "employee_profile";
                                        ContentValues values = new ContentValues();
                                        values.put("profileID", employee.getString("profileID"));
                                        values.put("employeeID", employee.getString("employeeID"));
                                        values.put("bankID", employee.getString("bankID"));
                                        values.put("melli_code", employee.getString("melli_code"));
                                        values.put("emp_active", employee.getString("emp_active"));
                                        values.put("emp_status", employee.getString("emp_status"));
                                        values.put("priority", employee.getString("priority"));
                                        values.put("id_parent", employee.getString("id_parent"));
                                        values.put("discription", employee.getString("discription"));
                                        values.put("first_name", employee.getString("first_name"));
                                        values.put("last_name", employee.getString("last_name"));
                                        values.put("father_name", employee.getString("father_name"));
                                        values.put("phone_number", employee.getString("phone_number"));
                                        values.put("mobile_number", employee.getString("mobile_number"));
                                        values.put("sh_sh", employee.getString("sh_sh"));
                                        values.put("email", employee.getString("email"));
                                        // Image and employee_medical_status are stored as "-"
                                        // rather than read from the reply, the same as
                                        // saveEmployeeData does.
                                        values.put("img", "-");
                                        values.put("birthday", employee.getString("birthday"));
                                        values.put("address", employee.getString("address"));
                                        values.put("status", employee.getString("status"));
                                        values.put("personnel_code", employee.getString("personnel_code"));
                                        values.put("account_number", employee.getString("account_number"));
                                        values.put("date_create", employee.getString("date_create"));
                                        values.put("date_recruitment", employee.getString("date_recruitment"));
                                        values.put("date_retired", employee.getString("date_retired"));
                                        values.put("id_cec", employee.getString("id_cec"));
                                        values.put("id_set", employee.getString("id_set"));
                                        values.put("id_rt", employee.getString("id_rt"));
                                        values.put("id_gt", employee.getString("id_gt"));
                                        values.put("id_ms", employee.getString("id_ms"));
                                        values.put("id_gender", employee.getString("id_gender"));
                                        values.put("id_location", employee.getString("id_location"));
                                        values.put("id_location_work", employee.getString("id_location_work"));
                                        values.put("id_branch", employee.getString("id_branch"));
                                        values.put("id_branch_hoghogh", employee.getString("id_branch_hoghogh"));
                                        values.put("employee_medical_status", "-");
                                        farmDatabase.insert(values);
                                        farmDatabase.dbHelper.close();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                saveEmployeeData(employee);
                            }
                        }

                        // The avatar download is queued on the repository's context, and
                        // MainActivity is opened without waiting for it to finish.
                        AvatarRepository repository = new AvatarRepository(this);
                        AvatarRequest avatarRequest = new AvatarRequest(repository,
                                "https://portal.example/mobile/employee/avatar",
                                new AvatarResponseListener(repository),
                                new AvatarErrorListener(repository));
                        Volley.newRequestQueue(repository.context).add(avatarRequest);
                        presentActivity(btnActive);

                    }
                }
            } else {
                // Codes 13 and 14 both send the user back to the login pages with the same
                // message.
                if (flagCode.equals("13") || flagCode.equals("14")) {

                    b.a(LoginActivity.this)
                            .b().c()
                            .a(3500L)
                            .a("مدت زمان ورود به سیستم به اتمام رسید . دوباره تلاش کنید .")
                            .a(R.color.alert_warning)
                            .d();
                    showLoginForm();
                } else if (flagCode.equals("18")) {
                    b.a(LoginActivity.this)
                            .b().c()
                            .a(3500L)
                            .a("بیش از حد مجاز تلاش کرده اید . دوباره تلاش کنید .")
                            .a(R.color.alert_warning)
                            .d();
                    // An expiry of 0 is always in the past, so updateResendTimer enables resending
                    // and onCreate no longer restores the activation form.
                    valuePrefs.setExpireTimeActiveCode(Long.valueOf(0));
                    showLoginForm();
                } else {
                    b.a(LoginActivity.this)
                            .b().c()
                            .a(3500L)
                            .a(ErrorMessages.getErrorMessage(flagCode))
                            .a(R.color.alert_warning)
                            .d();

                }
            }
        } catch (JSONException e) {
            b.a(LoginActivity.this)
                    .b().c()
                    .a(3500L)
                    .a("خطا در سیستم با پشتیبان تماس بگیرید  .")
                    .a(R.color.alert_danger)
                    .d();
        }
        loadingDialog.cancel();
    }

    private void onActivationError(VolleyError volleyError) {

        loadingDialog.cancel();

        b.a(LoginActivity.this)
                .b().c()
                .a(3500L)
                .a(" خطا رخ داد")
                .a(R.color.alert_danger)
                .d();

    }

    /**
     * The reply is decrypted with the melliCode typed for this login. Success is flag true with
     * flag_code "12", which saves the mobile details, code length, expiry and tokens and then
     * switches to the code form.
     */
    private void handleLoginResponse(String encryptedResponse) {
        loadingDialog.cancel();
        Log.d(TAG, encryptedResponse);
        String decrypted = CryptoHelper.decrypt(melliCode, encryptedResponse);
        try {
            JSONObject response = new JSONObject(decrypted);

            boolean flag = response.getBoolean("flag");

            String flagCode = response.getString("flag_code");

            if (flag == true) {
                if (flagCode.equals("12")) {
                    String mobile_code = response.getString("mobile_code");
                    String mobile_number = response.getString("mobile");
                    String csrfToken = response.getString("csrf_token");
                    String tokenid = response.getString("tokenID");
                    String activeCodeLength = response.getString("activate_code_length");
                    // The value is discarded, but the key must be present or the catch branch
                    // runs.
                    response.getInt("istest");

                    valuePrefs.setActiveCodeLength(Integer.parseInt(activeCodeLength));


                    // store mobile number in preferences
                    valuePrefs.editor.putString("mobile_number", mobile_number);
                    valuePrefs.editor.commit();
                    valuePrefs.editor.putString("mobile_number_code", mobile_code);
                    valuePrefs.editor.commit();



                    // This message stays up for 10000 ms, longer than the usual 3500 ms, because
                    // it carries mobile_code.
                    b.a(LoginActivity.this)
                            .b().c()
                            .a(10000L)
                            .a("کد فعال سازی برای شماره موبایل زیر ارسال شد!\n" + mobile_code)
                            .a(R.color.alert_success)
                            .d();


                    // The expiry saved here drives both the resend countdown and whether onCreate
                    // reopens the code form.
                    valuePrefs.setExpireTimeActiveCode(AppUtils.getTokenExpiry());
                    Hawk.put("csrf_token", csrfToken);
                    Hawk.put("token_id", tokenid);
                    Hawk.put("melli_code", melliCode);

                    showActivationForm();
                }
            } else {
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a(ErrorMessages.getErrorMessage(flagCode))
                        .a(R.color.alert_danger)
                        .d();
                // The dialog was already cancelled at the top of this method, so this second
                // cancel makes no difference.
                loadingDialog.cancel();
            }

        } catch (JSONException e) {
            Log.d("LoginDebug", e.getMessage());
            b.a(LoginActivity.this)
                    .b().c()
                    .a(3500L)
                    .a("خطا در سیستم با پشتیبانی تماس بگیرید !")
                    .a(R.color.alert_danger)
                    .d();
            loadingDialog.cancel();
        }
    }

    /**
     * Any Volley failure, including an error status from the server, ends up with the same
     * connectivity message.
     */
    private void onLoginError(VolleyError volleyError) {
        b.a(LoginActivity.this)
                .b().c()
                .a(3500L)
                .a("لطفا اتصال اینترنت را بررسی کنید.")
                .a(R.color.alert_danger)
                .d();

        loadingDialog.cancel();
        Log.e(TAG, "checkLogin_sendServer: ", volleyError);
    }

    private void handleCheckLoginResponse(String response) {

        // only a successful 200 reply opens the main screen; any other status stays on this screen
        boolean openMain = false;
        try {
            JSONObject responseObject = new JSONObject(response);

            // status and name come from the reply body, not the HTTP status. A status other than
            // 200, 406 or 401 shows nothing and leaves openMain false.
            int status = responseObject.getInt("status");

            if (responseObject.getString("name").equals("OK") && status == 200) {
                JSONObject data = responseObject.getJSONObject("data");
                String token = data.getString("token");
                JSONObject acl = data.getJSONObject("acl");
                JSONArray ownedArrayObject = data.getJSONArray("owned");
                boolean visitor = acl.getBoolean("visitor");
                Hawk.put("csrf_token", token);
                userPrefs.editor.putBoolean("visitor", visitor);
                userPrefs.editor.commit();

                // Only the first owned entry's place_id is kept. An empty array leaves any earlier
                // stored place_id unchanged.
                if (ownedArrayObject.length() > 0) {
                    JSONObject owned = ownedArrayObject.getJSONObject(0);
                    userPrefs.editor.putString("place_id", owned.getString("place_id"));
                    userPrefs.editor.commit();
                }


                JSONObject profileObject = data.getJSONObject("profile");
                // The literal text "null", which getString also returns for a JSON null, is
                // replaced with "-" before being stored.
                if (!profileObject.getString("name").equals("null")) {
                    userPrefs.setFirstName(profileObject.getString("name"));
                } else userPrefs.setFirstName("-");
                if (!profileObject.getString("last_name").equals("null")) {
                    userPrefs.setLastName(profileObject.getString("last_name"));
                } else userPrefs.setLastName("-");
                openMain = true;

            } else if (status == 406) {
                JSONObject dataObject = responseObject.getJSONObject("data");
                // The code array is read but not shown. If it is missing, the catch branch shows
                // the same message.
                JSONArray codeArrayObject = dataObject.getJSONArray("code");
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("خطا در سیستم با پشتیبانی تماس بگیرید !")
                        .a(R.color.alert_danger)
                        .d();
                openMain = false;
            } else if (status == 401) {
                b.a(LoginActivity.this)
                        .b().c()
                        .a(3500L)
                        .a("نام کاربری یا رمز عبور اشتباه است !")
                        .a(R.color.alert_warning)
                        .d();
                openMain = false;
            }

        } catch (JSONException e) {
            b.a(LoginActivity.this)
                    .b().c()
                    .a(3500L)
                    .a("خطا در سیستم با پشتیبانی تماس بگیرید !")
                    .a(R.color.alert_danger)
                    .d();
            openMain = false;
        }

        if (openMain) {
            // Insurance type 0 marks this login path, while saveEmployeeData sets 1. The place id
            // saved above becomes the profileID in Hawk.
            userPrefs.setInsuranceType(0);
            Hawk.put("profileID", userPrefs.getPlaceId());


            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("position", 0);
            intent.putExtra("contentdescription", "loading");
            intent.putExtra("type", "normal");
            startActivity(intent);
        }


        loadingDialog.cancel();

    }


    private void onCheckLoginError(VolleyError error) {
        b.a(LoginActivity.this)
                .b().c()
                .a(3500L)
                .a("لطفا اتصال اینترنت را بررسی کنید.")
                .a(R.color.alert_danger)
                .d();
        loadingDialog.cancel();
    }


    /**
     * Returns to the login pages and clears the prefill so an old code is not put back later.
     */
    private void showLoginForm() {
        linParentActivationCode.setVisibility(View.GONE);
        linParentLogin.setVisibility(View.VISIBLE);
        activationCode2 = "";
    }

    private void showActivationForm() {
        linParentLogin.setVisibility(View.GONE);
        linParentActivationCode.setVisibility(View.VISIBLE);
        if(!activationCode2.equals("")){
            edtCodeActivation.setText(activationCode2);
        }
    }


    /**
     * Opens MainActivity with a shared-element transition from view, passing half of the scroll
     * view's x and y as reveal extras. appUnlocked is set before the start.
     */
    public void presentActivity(View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", scrollView.getX() / 2);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", scrollView.getY() / 2);
        BaseActivity.appUnlocked = true;
        ActivityCompat.startActivity(this, intent, options.toBundle());

        // finish runs one second later rather than at once, so this activity is still alive while
        // the transition from it plays.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Copies one employee row into UserPrefs and Hawk. The first missing key throws JSONException,
     * and userPrefs.clear() then wipes what was already written to the preferences; profileID and
     * melli_code stay in Hawk.
     */
    private void saveEmployeeData(JSONObject employee) {
        try {
            Hawk.put("profileID", employee.getString("profileID"));
            userPrefs.setEmployeeId(employee.getString("employeeID"));
            userPrefs.setBankId(employee.getString("bankID"));
            userPrefs.setEmpActive(employee.getString("emp_active"));
            userPrefs.setEmpStatus(employee.getString("emp_status"));
            userPrefs.setPriority(employee.getString("priority"));
            Hawk.put("melli_code", employee.getString("melli_code"));
            userPrefs.setIdParent(employee.getString("id_parent"));
            userPrefs.setDescription(employee.getString("discription"));
            userPrefs.setFirstName(employee.getString("first_name"));
            userPrefs.setLastName(employee.getString("last_name"));
            userPrefs.setFatherName(employee.getString("father_name"));
            userPrefs.setPhoneNumber(employee.getString("phone_number"));
            userPrefs.setMobileNumber(employee.getString("mobile_number"));
            userPrefs.setShNumber(employee.getString("sh_sh"));
            userPrefs.setEmail(employee.getString("email"));
            userPrefs.setImage("-");
            userPrefs.setBirthday(employee.getString("birthday"));
            userPrefs.setAddress(employee.getString("address"));
            userPrefs.setStatus(employee.getString("status"));
            userPrefs.setPersonnelCode(employee.getString("personnel_code"));
            userPrefs.setAccountNumber(employee.getString("account_number"));
            userPrefs.setDateCreated(employee.getString("date_create"));
            userPrefs.setDateRecruitment(employee.getString("date_recruitment"));
            userPrefs.setDateRetired(employee.getString("date_retired"));
            userPrefs.setIdCec(employee.getString("id_cec"));
            userPrefs.setIdSet(employee.getString("id_set"));
            userPrefs.setIdRt(employee.getString("id_rt"));
            userPrefs.setIdGt(employee.getString("id_gt"));
            userPrefs.setIdMs(employee.getString("id_ms"));
            userPrefs.setIdGender(employee.getString("id_gender"));
            userPrefs.setIdLocation(employee.getString("id_location"));
            userPrefs.setIdLocationWork(employee.getString("id_location_work"));
            userPrefs.setIdBranch(employee.getString("id_branch"));
            userPrefs.setIdBranchHoghogh(employee.getString("id_branch_hoghogh"));
            userPrefs.setEmployeeMedicalStatus("-");
            // The permission value is encrypted with AESCrypt before it is stored. If that throws
            // GeneralSecurityException, the earlier fields remain but insurance type 1 is never
            // set.
            userPrefs.setPermission(com.scottyab.aescrypt.AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", employee.getString("permission")));
            userPrefs.setInsuranceType(1);


        } catch (JSONException e) {
            userPrefs.clear();
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }


}
