package com.alteto.welfareassistant.activity.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.activity.Tools.BMI.BMICal;
import com.alteto.welfareassistant.activity.Tools.BMI.BMIResult;
import com.alteto.welfareassistant.activity.Tools.BMR.BMRCal;
import com.alteto.welfareassistant.activity.Tools.BodyFat.FatCal;
import com.alteto.welfareassistant.activity.Tools.CBR.CalorieBurnRate;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The health tab's calculators (job J16): each opened from its card in MainActivity's health tab. */
@RunWith(HostRunner.class)
public class HealthToolsTest extends ServerTest {
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in, opens the health tab and clicks the tool's card; returns the screen it starts. */
    private <T extends Activity> T openTool(int cardId, Class<T> type) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456")).setup().get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.i_health_widget);
        idle();
        main.findViewById(cardId).performClick();
        return next(main, type);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = TestHost.nextScreen(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    private static List<String> texts(Activity activity) {
        return AppStart.visibleTexts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills BMICal's dialog (opened by the given button) and submits it. */
    private static Dialog submitBmi(BMICal cal, int openButton, String weight, String height, String age, int sexId) {
        cal.findViewById(openButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bmical_weight)).setText(weight);
        ((EditText) dialog.findViewById(R.id.bmical_height)).setText(height);
        ((EditText) dialog.findViewById(R.id.bmical_age)).setText(age);
        if (sexId != 0) dialog.findViewById(sexId).performClick();
        dialog.findViewById(R.id.bmical_button).performClick();
        idle();
        return dialog;
    }

    private static SQLiteDatabase db() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("db_farm").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
    }

    @Test
    public void bmiIsComputedFromTypedValuesAndSaved() throws Exception {
        BMICal cal = openTool(R.id.cv_bmi, BMICal.class);
        submitBmi(cal, R.id.bmical_button, "70", "175", "30", R.id.bmical_male);
        BMIResult result = next(cal, BMIResult.class);

        // 70 / 1.75^2 = 22.857 -> 22.9; male target BMI 22.9 * 0.5 + 11.5 = 22.95 -> 22.95 * 1.75^2 = 70.3 kg;
        // the healthy band 18.5..25 at 1.75 m is 56.7..76.6 kg
        assertEquals(NumberFormatter.format("22.9"), text(result, R.id.bmical_bmiresult));
        assertEquals(NumberFormatter.format("70 کیلوگرم"), text(result, R.id.bmical_idealweight));
        assertEquals(NumberFormatter.format("بین 57 تا 77 کیلوگرم"), text(result, R.id.bmical_minandmaxweight));
        SQLiteDatabase db = db();
        try (Cursor row = db.rawQuery("SELECT bmiresult, size, idealweight, sex FROM bmi", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("22.9", row.getString(0));
            assertEquals("ایده آل", row.getString(1));
            assertEquals("70", row.getString(2));
            assertEquals("مرد", row.getString(3));
        } finally {
            db.close();
        }
    }

    @Test
    public void bmiOnAPersianDeviceIsComputedAndSaved() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("fa"));
        try {
            BMICal cal = openTool(R.id.cv_bmi, BMICal.class);
            submitBmi(cal, R.id.bmical_button, "70", "175", "30", R.id.bmical_male);
            BMIResult result = next(cal, BMIResult.class);

            assertEquals(NumberFormatter.format("22.9"), text(result, R.id.bmical_bmiresult));
            SQLiteDatabase db = db();
            try (Cursor row = db.rawQuery("SELECT bmiresult, size FROM bmi", null)) {
                row.moveToFirst();
                assertEquals("22.9", row.getString(0));
                assertEquals("ایده آل", row.getString(1));
            } finally {
                db.close();
            }
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void bmiHistoryListsBothEntries() throws Exception {
        BMICal cal = openTool(R.id.cv_bmi, BMICal.class);
        submitBmi(cal, R.id.bmical_button, "70", "175", "30", R.id.bmical_male);
        BMIResult first = next(cal, BMIResult.class);
        first.findViewById(R.id.back_arrow_ind).performClick();
        cal = next(first, BMICal.class);

        // the second entry comes from the floating button the list shows
        submitBmi(cal, R.id.bmical_floating, "60", "165", "30", R.id.bmical_female);
        BMIResult second = next(cal, BMIResult.class);
        // 60 / 1.65^2 = 22.04 -> 22.0; female target 0.4 * 22 + 0.03 * 30 + 11 = 20.7 -> 20.7 * 1.65^2 = 56.4 kg
        assertEquals(NumberFormatter.format("56 کیلوگرم"), text(second, R.id.bmical_idealweight));
        second.findViewById(R.id.back_arrow_ind).performClick();
        cal = next(second, BMICal.class);

        RecyclerView history = cal.findViewById(R.id.bmical_recyclerView);
        assertEquals(2, history.getAdapter().getItemCount());
        List<String> shown = texts(cal);
        assertTrue(shown.toString(), shown.contains(NumberFormatter.format("22.9")));
        assertTrue(shown.toString(), shown.contains(NumberFormatter.format("22.0")));

        // a tap on the first row shows that entry again without saving it twice
        android.view.View row = history.getChildAt(0);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        history.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        history.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        BMIResult again = next(cal, BMIResult.class);
        assertEquals(NumberFormatter.format("22.9"), text(again, R.id.bmical_bmiresult));
        assertEquals(2, TestHost.tableRows("bmi"));
    }

    @Test
    public void bmiRefusesEmptyWeight() throws Exception {
        BMICal cal = openTool(R.id.cv_bmi, BMICal.class);
        Dialog dialog = submitBmi(cal, R.id.bmical_button, "", "175", "30", R.id.bmical_male);

        assertTrue(texts(cal).contains("لطفا وزن خود را وارد کنید"));
        assertTrue(dialog.isShowing());
        // started screens come back last first: the last is not a result
        Intent last = Shadows.shadowOf(cal).getNextStartedActivity();
        assertTrue(last == null || !BMIResult.class.getName().equals(last.getComponent().getClassName()));
        assertEquals(0, TestHost.tableRows("bmi"));
    }

    @Test
    public void bodyFatFollowsTheFemaleFormula() throws Exception {
        FatCal fat = openTool(R.id.cv_fat_percent, FatCal.class);
        fat.findViewById(R.id.fatcal_female).performClick();
        TestHost.type(fat, R.id.fatcal_height, "165");
        TestHost.type(fat, R.id.fatcal_neck, "33");
        TestHost.type(fat, R.id.fatcal_waist, "75");
        TestHost.type(fat, R.id.fatcal_hip, "100");
        TestHost.type(fat, R.id.fatcal_weight, "60");
        TestHost.type(fat, R.id.fatcal_age, "30");
        fat.findViewById(R.id.fatcal_button).performClick();
        idle();

        long percent = Math.round(495 / (1.29579 - 0.35004 * Math.log10(75 + 100 - 33) + 0.22100 * Math.log10(165)) - 450);
        assertEquals(29, percent);
        assertEquals(NumberFormatter.formatNumbers("% 29"), text(fat, R.id.fatcal_fatresult));
        assertEquals("17 کیلوگرم", text(fat, R.id.fatcal_fatmass));   // 29% of 60 kg, truncated
        assertEquals("43 کیلوگرم", text(fat, R.id.fatcal_leanmass));
    }

    @Test
    public void bmrAndDailyNeedFollowHarrisBenedict() throws Exception {
        BMRCal bmr = openTool(R.id.cv_metabolism, BMRCal.class);
        TestHost.type(bmr, R.id.bmrcal_weight, "70");
        TestHost.type(bmr, R.id.bmrcal_height, "175");
        TestHost.type(bmr, R.id.bmrcal_age, "30");
        bmr.findViewById(R.id.bmrcal_male).performClick();
        bmr.findViewById(R.id.bmrcal_dailyactivity).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bmrcal_3).performClick();
        bmr.findViewById(R.id.bmrcal_button).performClick();
        idle();

        // 66 + 13.7 * 70 + 5 * 175 - 6.8 * 30 = 1696; moderate activity: 1696 * 1.55 = 2628.8
        assertEquals("1696 کیلو کالری", text(bmr, R.id.bmrcal_result));
        assertEquals("2629 کیلو کالری", text(bmr, R.id.bmrcal_hbe));
    }

    @Test
    public void calorieBurnIsPerActivityForWeightAndTime() throws Exception {
        CalorieBurnRate cbr = openTool(R.id.cv_fat_burn, CalorieBurnRate.class);
        TestHost.type(cbr, R.id.cbr_weight, "70");
        TestHost.type(cbr, R.id.cbr_time, "30");
        cbr.findViewById(R.id.cbr_result).performClick();
        idle();

        // first row, low-impact aerobics: 0.0968 * 70 kg * 30 min = 203.3
        android.widget.ListView list = cbr.findViewById(R.id.cbr_activities);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("203 کیلوکالری", ((android.widget.TextView) row.findViewById(R.id.cbr_adapter_result)).getText().toString());
    }
}
