package com.alteto.welfareassistant.fragment.MedicalRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.activity.UpdateData.UpdateDataActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the medical-record tests share: sign-in with the first download, screens the app starts, the tables. */
public final class RecordsHost {
    private RecordsHost() {
    }

    /** Builds the screen an intent names. */
    public static <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleUnchecked();
        return activity;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen an activity starts, built. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Ali signs in; the medical-records tab sends him to the download, which he runs; back on the main screen. */
    public static MainActivity signInAndDownload(StubServer server) throws Exception {
        MainActivity main = open(TestHost.signIn(server, "0012345678", "123456"));
        UpdateDataActivity update = next(main, UpdateDataActivity.class);
        update.findViewById(R.id.updateData_btnUpdate).performClick();
        return next(update, MainActivity.class);
    }

    /**
     * Waits for a condition as TestHost.await does, letting the app's clock run along (a ripple's
     * delayed click), but runs the main looper only while none of the app's own worker threads is
     * running: the record lists refill their adapters' lists on worker threads, and a layout pass in
     * between would see a list that changes under it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            quiet();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
            idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper's due tasks one at a time, each after the app's worker threads are done. */
    public static void idle() throws InterruptedException {
        org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            quiet();
            looper.runOneTask();
        }
        quiet();
    }

    /** idle() for the helpers that declare no InterruptedException. */
    private static void idleUnchecked() {
        try {
            idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void quiet() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && appThreadRunning()) Thread.sleep(10);
    }

    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith("com.alteto.welfareassistant.")) return true;
            }
        }
        return false;
    }

    /** Types into a search field and lets the screen's 500 ms pause after typing pass (no further: the lists load on threads). */
    public static void search(Activity activity, int id, String text) {
        TestHost.type(activity, id, text);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
        idleUnchecked();
    }

    /** Rows of a query on the app's database, each as its columns joined with "|". */
    public static List<String> rows(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("db_farm").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(i > 0 ? "|" : "").append(c.getString(i));
                out.add(b.toString());
            }
        } finally {
            db.close();
        }
        return out;
    }

    /** A finger's tap on a list row (the lists that listen to touches rather than clicks). */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        int[] at = {row.getLeft() + row.getWidth() / 2, row.getTop() + row.getHeight() / 2};
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        idleUnchecked();
    }

    /** The texts a list's rows show, each row's texts joined with "|". */
    public static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join("|", com.alteto.welfareassistant.start.AppStart.visibleTexts(list.getChildAt(i))));
        }
        return out;
    }
}
