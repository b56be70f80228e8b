package com.alteto.welfareassistant.activity.LoginPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.ErrorMessages;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

/** Sign-in: the insured with the SMS code the server issued, a wrong code, and a doctor. */
@RunWith(HostRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", met);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the melli and employee codes and asks for a code; returns once the code form shows. */
    static LoginActivity requestCode(StubServer server, String melli, String employeeCode) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.insurance_login_edtMelliCode, melli);
        type(login, R.id.insurance_login_edtEmpCode, employeeCode);
        int sent = server.sms.size();
        login.findViewById(R.id.login_btnLogin).performClick();
        await(() -> login.findViewById(R.id.activation_parent).getVisibility() == View.VISIBLE);
        assertEquals(sent + 1, server.sms.size());
        return login;
    }

    static String lastCode(StubServer server) {
        String sms = server.sms.get(server.sms.size() - 1);
        return sms.substring(sms.lastIndexOf(' ') + 1);
    }

    private static long familyRows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("db_farm").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "employee_profile");
        } finally {
            db.close();
        }
    }

    @Test
    public void insuredSignInWithTheIssuedCodeOpensMainWithTheFamilyStored() throws Exception {
        LoginActivity login = requestCode(server, "0012345678", "123456");
        type(login, R.id.login_edtCodeActive, lastCode(server));
        login.findViewById(R.id.login_btnActive).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("501", Hawk.get("profileID"));
        assertEquals("0012345678", Hawk.get("melli_code"));
        assertEquals(2, familyRows());
    }

    @Test
    public void wrongCodeShowsTheAppsMessageAndStays() throws Exception {
        LoginActivity login = requestCode(server, "0045678901", "654321");
        String wrong = lastCode(server).equals("11111") ? "22222" : "11111";
        type(login, R.id.login_edtCodeActive, wrong);
        login.findViewById(R.id.login_btnActive).performClick();
        String message = ErrorMessages.getErrorMessage("16");
        await(() -> AppStart.visibleTexts(login.getWindow().getDecorView()).contains(message));

        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.activation_parent).getVisibility());
        assertNull(Hawk.get("profileID"));
    }

    @Test
    public void doctorSignInOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) login.findViewById(R.id.login_body)).setCurrentItem(1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.login_doctor_phone, "09120001122");
        type(login, R.id.login_doctor_code, "4711");
        login.findViewById(R.id.login_btnLogin).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(Hawk.get("csrf_token"));
        assertEquals("9001", Hawk.get("profileID"));
    }
}
