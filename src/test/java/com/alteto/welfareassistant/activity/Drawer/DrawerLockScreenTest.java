package com.alteto.welfareassistant.activity.Drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.activity.OnboardingActivity;
import com.alteto.welfareassistant.activity.splash.SplashScreenActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.AppLock;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The PIN lock: set from the drawer, asked for when the app returns (lock dialog) or starts again (AppLock). */
@RunWith(HostRunner.class)
public class DrawerLockScreenTest extends ServerTest {
    private static final String WRONG = "\u0631\u0645\u0632 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a.";

    @Before
    public void setUp() throws Exception {
        // the lock's counters are static: start them as a fresh process has them
        BaseActivity.startedCount = 0;
        BaseActivity.skipLock = false;
    }

    /** Opens the lock settings from the drawer, turns the lock on and sets the PIN. */
    private static void setPin(MainActivity main, String pin) throws Exception {
        TestHost.tap(main.findViewById(R.id.lockscreen));
        ActivityController<DrawerLockScreen> settings = Robolectric.buildActivity(DrawerLockScreen.class,
                TestHost.nextScreen(main, DrawerLockScreen.class)).setup();
        DrawerLockScreen screen = settings.get();
        screen.findViewById(R.id.applock_status).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.center_lay).getVisibility());
        TestHost.type(screen, R.id.new_pass, pin);
        TestHost.type(screen, R.id.confirm_pass, pin);
        screen.findViewById(R.id.confirm_btn).performClick();
        assertTrue(screen.isFinishing());
        settings.pause().stop().destroy();
        assertEquals(pin, Hawk.get("lock_screen"));
        assertEquals("1", UserPrefs.getLockStatus());
    }

    /** Taps the digits on the keypad of a PinLockView. */
    private static void enterPin(View keypad, String pin) {
        for (char digit : pin.toCharArray()) key(keypad, String.valueOf(digit)).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button key(View view, String text) {
        if (view instanceof Button && ((TextView) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pinSetFromTheDrawerLocksTheAppWhenItReturns() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456"));
        BaseActivity.startedCount = 0; // the sign-in screen has finished: the main screen is the app's only one
        MainActivity main = app.setup().get();
        setPin(main, "2468");
        assertFalse(main.lockDialog.isShowing());

        app.pause().stop(); // the user leaves the app
        app.restart().resume(); // and comes back
        assertTrue(main.lockDialog.isShowing());
        View keypad = main.lockDialog.findViewById(R.id.pin_lock_view);
        enterPin(keypad, "1357");
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        assertTrue(main.lockDialog.isShowing());
        enterPin(keypad, "2468");
        assertFalse(main.lockDialog.isShowing());
    }

    @Test
    public void appStartedAgainAsksForThePinBeforeTheMainScreen() throws Exception {
        // from the start: splash (its permissions allowed), onboarding (skipped), sign-in
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class,
                TestHost.nextScreen(splash, OnboardingActivity.class)).setup().get();
        key(onboarding.getWindow().getDecorView(), "Skip").performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456")).setup().get();
        setPin(main, "2468");

        Activity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MainActivity next = Robolectric.buildActivity(MainActivity.class,
                TestHost.nextScreen(again, MainActivity.class)).setup().get();
        AppLock lock = Robolectric.buildActivity(AppLock.class, TestHost.nextScreen(next, AppLock.class)).setup().get();
        View keypad = lock.findViewById(R.id.pin_lock_view);
        enterPin(keypad, "1111");
        assertEquals(WRONG, ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        enterPin(keypad, "2468");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockTurnedOffOnlyWithThePin() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456"));
        BaseActivity.startedCount = 0; // the sign-in screen has finished
        MainActivity main = app.setup().get();
        setPin(main, "2468");
        TestHost.tap(main.findViewById(R.id.lockscreen));
        ActivityController<DrawerLockScreen> settings = Robolectric.buildActivity(DrawerLockScreen.class,
                TestHost.nextScreen(main, DrawerLockScreen.class)).setup();
        settings.get().findViewById(R.id.applock_status).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.pass)).setText("1357");
        check.findViewById(R.id.dialg_logout_yes).performClick();
        assertTrue(check.isShowing());
        assertEquals("1", UserPrefs.getLockStatus());
        ((EditText) check.findViewById(R.id.pass)).setText("2468");
        check.findViewById(R.id.dialg_logout_yes).performClick();
        assertFalse(check.isShowing());
        assertEquals("0", UserPrefs.getLockStatus());
        settings.pause().stop().destroy();

        app.pause().stop();
        app.restart().resume();
        assertFalse(main.lockDialog.isShowing());
    }
}
