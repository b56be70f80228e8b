/*
 * Full-screen PIN activity built on a PinLockView with indicator dots. The listener's a(String)
 * compares the string it receives with UserPrefs.getLockScreen() and finishes the activity on a
 * match. Otherwise it calls pinLockView.j() and shows a toast. The inherited appUnlocked flag is
 * false from onCreate until onDestroy sets it to true. Back presses do nothing.
 */
package com.alteto.welfareassistant.utility;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.andrognito.pinlockview.d;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;

public class AppLock extends BaseActivity {

    UserPrefs pinStore;
    PinLockView pinLockView;
    d pinListener;
    IndicatorDots indicatorDots;


    @Override
    public void onDestroy(){
        super.onDestroy();
        appUnlocked = true;
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock);
        pinStore = new UserPrefs(this);
        // Cleared here and set back to true in onDestroy, so the flag stays false while this
        // activity exists.
        appUnlocked = false;

        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);


        pinLockView.P = indicatorDots;
        pinLockView.setButtonBackgroundDrawable(this.getApplication().getResources().getDrawable(R.drawable.circle));

        pinListener = new d() {
            @Override
            public void a(String pin) {
                // equals is called on the received pin, so a null stored value never matches any
                // pin.
                if (pin.equals(UserPrefs.getLockScreen()))
                {
                    finish();
                }else {
                    pinLockView.j();
                    Toast.makeText(AppLock.this, "رمز اشتباه است.",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void a() {
                // Only logs; no state changes here.
                Log.d("lockscreenq","Pin empty");
            }
        };
        pinLockView.setPinLockListener(pinListener);
    }


    /**
     * Left empty so back presses neither finish the activity nor reach super.
     */
    @Override
    public void onBackPressed()
    {
    }



}
