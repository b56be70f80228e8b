package com.alteto.welfareassistant.activity.LoginPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.ErrorMessages;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** Sign-in: the insured with the SMS code the server issued, a wrong code, and a doctor. */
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
    public void doctorSignInOpensMain() throws Exception {
        Intent next = TestHost.signInDoctor();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(Hawk.get("csrf_token"));
        assertEquals("9001", Hawk.get("profileID"));
    }
}
