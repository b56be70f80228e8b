/*
 * Base for screens guarded by a PIN lock dialog. Static fields shared by every subclass count the
 * started activities and record whether the app was unlocked. Each instance builds its own
 * full-screen, non-cancelable lock dialog in onCreate. onStart increments the count and onStop
 * decrements it; only when the count reaches 1 in onStart, with the stored lock settings enabled,
 * is the dialog shown. getStatusCode is a helper for Volley error callbacks.
 */
package com.alteto.welfareassistant.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.android.volley.VolleyError;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.LogoutManager;

import java.util.Objects;

public class BaseActivity extends AppCompatActivity {
    public static int startedCount = 0;
    public static boolean appUnlocked = false;
    public static boolean lockEnabled = false;
    public static boolean skipLock = false;
    public static boolean lockPending = false;
    PinLockView pinLockView;
    com.andrognito.pinlockview.d pinLockListener;
    IndicatorDots indicatorDots;
    public Dialog lockDialog;
    public UserPrefs settings;
    public AppUtils sessionManager;
    public LogoutManager lockHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        settings = new UserPrefs(this);
        sessionManager = new AppUtils(this);
        lockHelper = new LogoutManager(this);
        lockDialog = new Dialog(this, R.style.applock);
        lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lockDialog.setContentView(R.layout.activity_applock);
        Objects.requireNonNull(lockDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lockDialog.setCancelable(false);
        this.pinLockView = lockDialog.findViewById(R.id.pin_lock_view);
        this.indicatorDots = lockDialog.findViewById(R.id.indicator_dots);
        this.pinLockView.P = indicatorDots;
        pinLockView.setButtonBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.circle));

        pinLockListener = new com.andrognito.pinlockview.d() {
            @Override
            public void a(String pin) {
                // Compares the entered PIN with the stored lock value. On a match the dialog
                // closes and the shared appUnlocked flag is set; otherwise a short toast is shown.
                if (pin.equals(settings.getLockScreen())) {
                    lockDialog.dismiss();
                    appUnlocked = true;
                    pinLockView.j();
                } else {
                    pinLockView.j();
                    Toast.makeText(BaseActivity.this, "\u0631\u0645\u0632 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void a() {
                Log.d("lockscreenq", "Pin empty");
            }
        };

        this.pinLockView.setPinLockListener(pinLockListener);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        startedCount++;
        Log.d("oncreate-base", appUnlocked + ", " + startedCount + ", base start");
        // Android starts the next activity before stopping the previous one. Screen A runs (count
        // 1); opening B starts it (2) before A stops (1), so no check runs. Home stops B (0), and
        // returning starts B (1), so the check runs, but only if appUnlocked is already true.
        if (startedCount == 1 && appUnlocked) {
            if (!settings.getLockScreen().equals("0") &&
                    settings.getLockStatus().equals("1") && !skipLock)
                lockDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        startedCount--;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static int getStatusCode(VolleyError e) {
        try {
            // With no HTTP reply, networkResponse is missing, this line throws, and the method
            // returns 0, so callers comparing against codes such as 403 see no match.
            return e.networkResponse.statusCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
