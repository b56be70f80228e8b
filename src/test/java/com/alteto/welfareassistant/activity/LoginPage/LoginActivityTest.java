package com.alteto.welfareassistant.activity.LoginPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.ErrorMessages;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Sign-in: the insured with the SMS code the server issued, a resent code, a wrong code, an unknown melli code, and a doctor. */
@RunWith(HostRunner.class)
public class LoginActivityTest extends ServerTest {
    @Test
    public void insuredSignInWithTheIssuedCodeOpensMainWithTheFamilyStored() throws Exception {
        Intent next = TestHost.signIn(server, "0012345678", "123456");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", Hawk.get("profileID"));
        assertEquals("0012345678", Hawk.get("melli_code"));
        assertEquals(2, TestHost.tableRows("employee_profile"));
    }

    @Test
    public void wrongCodeShowsTheAppsMessageAndStays() throws Exception {
        LoginActivity login = TestHost.requestCode(server, "0045678901", "654321");
        String wrong = TestHost.lastCode(server).equals("11111") ? "22222" : "11111";
        TestHost.type(login, R.id.login_edtCodeActive, wrong);
        login.findViewById(R.id.login_btnActive).performClick();
        String message = ErrorMessages.getErrorMessage("16");
        TestHost.await(() -> AppStart.visibleTexts(login.getWindow().getDecorView()).contains(message));

        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.activation_parent).getVisibility());
        assertNull(Hawk.get("profileID"));
    }

    @Test
    public void resendAfterTheWindowSendsANewCodeAndRestartsTheWindow() throws Exception {
        LoginActivity login = TestHost.requestCode(server, "0045678901", "654321");
        new ValuePrefs(login).setExpireTimeActiveCode(0L);
        login.updateResendTimer();
        View resend = login.findViewById(R.id.login_linRepeatActivation);
        assertTrue(resend.isEnabled());
        int sent = server.sms.size();
        resend.performClick();
        TestHost.await(() -> !resend.isEnabled());

        assertEquals(sent + 1, server.sms.size());
        assertTrue(new ValuePrefs(login).getExpireTimeActiveCode() > System.currentTimeMillis());
        assertFalse(AppStart.visibleTexts(login.getWindow().getDecorView()).contains("خطای رخ داد با پشتیبانی تماس بگیرید"));
        TestHost.type(login, R.id.login_edtCodeActive, TestHost.lastCode(server));
        login.findViewById(R.id.login_btnActive).performClick();
        assertEquals(MainActivity.class.getName(), TestHost.nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void unknownMelliCodeShowsTheAppsMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.type(login, R.id.insurance_login_edtMelliCode, "0099887766");
        TestHost.type(login, R.id.insurance_login_edtEmpCode, "123456");
        int sent = server.sms.size();
        login.findViewById(R.id.login_btnLogin).performClick();
        TestHost.await(() -> AppStart.visibleTexts(login.getWindow().getDecorView()).contains("لطفا اتصال اینترنت را بررسی کنید."));

        assertEquals(sent, server.sms.size());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertEquals(View.GONE, login.findViewById(R.id.activation_parent).getVisibility());
    }

    @Test
    public void doctorSignInOpensMain() throws Exception {
        Intent next = TestHost.signInDoctor();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Hawk.get("csrf_token"));
        assertEquals("9001", Hawk.get("profileID"));
    }
}
