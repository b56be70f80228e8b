package com.alteto.welfareassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;
import com.alteto.welfareassistant.fragment.inquiry.InqueryInvoiceFragment;
import com.alteto.welfareassistant.start.HostRunner;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The main screen after sign-in: the session check, the tabs, and logout. */
@RunWith(HostRunner.class)
public class MainActivityTest extends ServerTest {
    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main_activity_fragment_container);
    }

    @Test
    public void logoutFromTheDrawerClearsTheSessionAndReturnsToSignIn() throws Exception {
        MainActivity main = open(TestHost.signIn(server, "0012345678", "123456"));
        assertEquals(1, server.sessions.size());
        TestHost.tap(main.findViewById(R.id.activity_main_logout));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialg_logout_yes) != null) {
                TestHost.tap(dialog.findViewById(R.id.dialg_logout_yes));
            }
        }
        Intent next = TestHost.nextScreen(main, LoginActivity.class);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.sessions.isEmpty());
        assertNull(Hawk.get("profileID"));
        assertNull(Hawk.get("melli_code"));
        assertEquals(0, TestHost.tableRows("employee_profile"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Username", 0).getAll().isEmpty());
    }

    @Test
    public void sessionTheServerEndedLogsOut() throws Exception {
        Intent intent = TestHost.signIn(server, "0012345678", "123456");
        server.sessions.clear();
        MainActivity main = open(intent);
        Intent next = TestHost.nextScreen(main, LoginActivity.class);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Hawk.get("profileID"));
    }

    @Test
    public void inquiryTabIsForTheInsuredOnly() throws Exception {
        MainActivity insured = open(TestHost.signIn(server, "0012345678", "123456"));
        ((BottomNavigationView) insured.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.i_inquiry);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(insured) instanceof InqueryInvoiceFragment);

    }

    @Test
    public void doctorIsRefusedTheInquiryTab() throws Exception {
        MainActivity doctor = open(TestHost.signInDoctor());
        Fragment before = shown(doctor);
        ((BottomNavigationView) doctor.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.i_inquiry);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(doctor) instanceof InqueryInvoiceFragment);
        assertEquals(before, shown(doctor));
    }
}
