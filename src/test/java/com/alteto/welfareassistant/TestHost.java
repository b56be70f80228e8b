package com.alteto.welfareassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the job tests share: waiting on the main looper, typing, and signing in as a user would. */
public final class TestHost {
    private TestHost() {
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", met);
    }

    /** Waits for the next screen the activity starts. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the screen of the given class among those the activity starts. */
    public static Intent nextScreen(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Taps a view; a MaterialRippleLayout hands its click listener to its child, so the child is tapped. */
    public static void tap(View view) {
        if (view instanceof com.balysv.materialripple.MaterialRippleLayout) {
            ((com.balysv.materialripple.MaterialRippleLayout) view).getChildView().performClick();
        } else {
            view.performClick();
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The number of rows in a table of the app's database. */
    public static long tableRows(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("db_farm").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /** Types the melli and employee codes and asks for a code; returns once the code form shows. */
    public static LoginActivity requestCode(StubServer server, String melli, String employeeCode) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.insurance_login_edtMelliCode, melli);
        type(login, R.id.insurance_login_edtEmpCode, employeeCode);
        int sent = server.sms.size();
        login.findViewById(R.id.login_btnLogin).performClick();
        await(() -> login.findViewById(R.id.activation_parent).getVisibility() == View.VISIBLE);
        assertEquals(sent + 1, server.sms.size());
        return login;
    }

    /** The code in the last SMS the server sent. */
    public static String lastCode(StubServer server) {
        String sms = server.sms.get(server.sms.size() - 1);
        return sms.substring(sms.lastIndexOf(' ') + 1);
    }

    /** Signs in as the doctor of the seed data; returns the intent of the main screen. */
    public static Intent signInDoctor() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) login.findViewById(R.id.login_body)).setCurrentItem(1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.login_doctor_phone, "09120001122");
        type(login, R.id.login_doctor_code, "4711");
        login.findViewById(R.id.login_btnLogin).performClick();
        return nextScreen(login);
    }

    /** Signs in as the insured with the code the server sends; returns the intent of the main screen. */
    public static Intent signIn(StubServer server, String melli, String employeeCode) throws Exception {
        LoginActivity login = requestCode(server, melli, employeeCode);
        type(login, R.id.login_edtCodeActive, lastCode(server));
        login.findViewById(R.id.login_btnActive).performClick();
        return nextScreen(login);
    }
}
