/*
 * Shows a sign-out confirmation dialog and, when the user confirms, sends an encrypted logout POST
 * with Volley. The loading dialog and the confirmation dialog are passed on to the response and
 * error callbacks, so whichever callback runs can close them. A true "flag" in the decrypted
 * reply, or an HTTP 403 error, leads to logout; any other outcome shows an error notice and leaves
 * the dialog open. logout clears the three preference stores, Hawk storage and the FarmDatabase
 * tables, then writes reset update markers, starts LoginActivity and finishes the current
 * activity.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.balysv.materialripple.MaterialRippleLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;
import com.alteto.welfareassistant.prefs.UpdatePrefs;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogoutManager {
    private Activity activity;
    private FontApplier fontApplier;
    private FarmDatabase database;
    private UserPrefs userPrefs;
    private ValuePrefs valuePrefs;
    private UpdatePrefs updatePrefs;
    /**
     * Supplies the request headers through getHeaders each time Volley asks for them.
     */
    AppUtils authHeaders;
    /**
     * Holds the value written as the first-update flag by logout; it stays null until logout has
     * run.
     */
    private String cipherKey = null;

    /**
     * All helpers are built from the base context at construction. The activity itself is kept for
     * the dialogs, notices and navigation.
     */
    public LogoutManager(Activity activity) {
        this.activity = activity;
        this.database = new FarmDatabase(activity.getBaseContext());
        this.userPrefs = new UserPrefs(activity.getBaseContext());
        this.valuePrefs = new ValuePrefs(activity.getBaseContext());
        this.updatePrefs = new UpdatePrefs(activity.getBaseContext());
        this.fontApplier = new FontApplier(activity.getBaseContext());
        this.authHeaders= new AppUtils(activity.getBaseContext());

    }

    public final void showLogoutDialog() {
        // This loading dialog is never shown here, only cancelled by the request callbacks, so
        // every outcome closes it.
        LoadingDialog.ProgressDialogBuilder dialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        dialogBuilder.context = this.activity;
        dialogBuilder.messageResId = R.string.wait;
        LoadingDialog loadingDialog = dialogBuilder.create();


        Dialog dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);

        // The dialog width is 85% of the screen width. For example, a 1080-pixel-wide display
        // gives (int) 918.0 = 918 pixels, and the height wraps the content.
        int width = (int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup rootView = dialog.findViewById(R.id.dialg_logout_parent);
        fontApplier.applyFonts(rootView);

        MaterialRippleLayout yesButton = dialog.findViewById(R.id.dialg_logout_yes);
        MaterialRippleLayout noButton = dialog.findViewById(R.id.dialg_logout_no);
        // Each tap on yes starts a new request, and the confirmation stays open until a success or
        // a 403 dismisses it.
        yesButton.setOnClickListener((View c_item) -> {
            sendLogoutRequest(loadingDialog, dialog, c_item);
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View c_item) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void sendLogoutRequest(LoadingDialog loadingDialog, Dialog dialog, View view) {

        StringRequest request = new StringRequest(Request.Method.POST, "https://service.example/mobile/employee/logout",
                (String response) -> {
                    handleLogoutResponse(loadingDialog, dialog, response);
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The loading dialog is cancelled first on every error. Only a 403 status
                        // is treated as already signed out and clears local data. A missing
                        // response, such as no connection, or any other status shows the error
                        // notice instead.
                        loadingDialog.cancel();
                        NetworkResponse res= error.networkResponse;
                        if (res != null && res.statusCode == 403) {
                            logout();
                            dialog.dismiss();
                            return;
                        }
                        showErrorMessage();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return authHeaders.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The payload is the JSON text {"account":"logout"}, encrypted with CryptoHelper
                // under UserPrefs.getMelliCode() and sent as the bytes of the resulting string.
                Map<String, String> params1 = new HashMap<>();
                params1.put("account", "logout");
                String text3 = null;
                try {
                    text3 = CryptoHelper.encrypt(UserPrefs.getMelliCode(), new JSONObject(params1).toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    loadingDialog.cancel();
                }
                Log.d("text32", text3);
                return text3.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/text";
            }
        };
        // A new request queue is created on every call, built from the application context rather
        // than the activity.
        Volley.newRequestQueue(activity.getApplicationContext()).add(request);
    }

    private void handleLogoutResponse(LoadingDialog loadingDialog, Dialog dialog, String
            response) {
        loadingDialog.cancel();
        // The reply is decrypted with the same key used to encrypt the request before it is parsed
        // as JSON.
        String decryptedRes = CryptoHelper.decrypt(UserPrefs.getMelliCode(), response);
        JSONObject jData = null;
        boolean succeeded = false;
        try {
            jData = new JSONObject(decryptedRes);
            // A body that does not parse, or has no "flag", leaves succeeded false and shows the
            // error.
            succeeded = jData.getBoolean("flag");
            // A missing "flag_code" throws only after succeeded is set, so it does not change the
            // outcome.
            jData.getString("flag_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a true "flag" clears local data and closes the confirmation. A false flag or a
        // parse failure shows the error notice and keeps the dialog open for a retry.
        if (succeeded) {
            this.logout();
            dialog.dismiss();
        } else {
            showErrorMessage();
        }
    }


    final void showErrorMessage() {
        // Builds the cookiebar2 notice on this activity from the message ErrorMessages returns for
        // code "17", the alert_danger colour and the value 3500L.
        org.aviran.cookiebar2.b.a(this.activity).b().c().a(3500L)
                .a(ErrorMessages.getErrorMessage("17"))
                .a(R.color.alert_danger).d();
    }

    public final void logout() {
        // Hawk must be initialised before deleteAll can run, so it is initialised here from the
        // application context.
        com.orhanobut.hawk.Hawk.init(this.activity.getApplicationContext()).build();
        userPrefs.clear();
        valuePrefs.clear();
        updatePrefs.clear();
        com.orhanobut.hawk.Hawk.deleteAll();

        // The database is opened before reset and clearAllTables, which both act on it.
        database.open();
        database.reset();
        database.clearAllTables();

        try {
            // The first-update flag is set to "-" encrypted under a fixed key. If that fails, a
            // warning notice is shown, but logout still finishes.
            this.cipherKey = com.scottyab.aescrypt.AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", "-");
            this.valuePrefs.setFirstUpdateFlag(cipherKey);
        } catch (Exception e) {
            e.printStackTrace();
            org.aviran.cookiebar2.b.a(activity).b().c().a(3500L)
                    .a("وضعیت اپدیت تنظیم نشد!")
                    .a(R.color.alert_warning).d();
        }
        // last_updated_time is reset to "0", and commit writes it synchronously before the
        // activity switches.
        this.valuePrefs.editor.putString("last_updated_time", "0").commit();
        Intent mIntent = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivity(mIntent);
        // Finishing the current activity means Back from the login screen does not return to it.
        this.activity.finish();


    }


}
