package com.alteto.welfareassistant.fragment.search;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.activity.UpdateData.UpdateDataActivity;
import com.alteto.welfareassistant.activity.splash.SplashScreenActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** What the centre tests share: the app's start up to the main screen, and taps on list rows. */
public final class PlacesTestHost {
    private PlacesTestHost() {
    }

    /** From the splash (which stores the labels and seeds the centre types) through sign-in to the main screen. */
    public static MainActivity start(StubServer server, String melli, String code) throws Exception {
        splash();
        return open(TestHost.signIn(server, melli, code));
    }

    /** From the splash through the doctor's sign-in to the main screen. */
    public static MainActivity startDoctor() throws Exception {
        splash();
        return open(TestHost.signInDoctor());
    }

    /** The user allows location and camera; the splash runs until it starts its next screen. */
    private static void splash() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TestHost.nextScreen(splash);
    }

    /** The first update the main screen asks for: downloads the records (the invoices name their centres). */
    public static MainActivity downloadRecords(MainActivity main) throws Exception {
        Intent update = TestHost.nextScreen(main, UpdateDataActivity.class);
        UpdateDataActivity activity = Robolectric.buildActivity(UpdateDataActivity.class, update).setup().get();
        activity.findViewById(R.id.updateData_btnUpdate).performClick();
        return open(TestHost.nextScreen(activity, MainActivity.class));
    }

    /** Finds the centre by name on the centres tab and opens its page. */
    public static PlacesPagesActivity openCentre(MainActivity main, String name) throws Exception {
        centresTab(main);
        RecyclerView list = main.findViewById(R.id.client_list);
        TestHost.type(main, R.id.search_bar_edittext, name);
        TestHost.await(() -> texts(list, R.id.adapter_client_search_name).size() == 1);
        tap(list, 0);
        Intent page = TestHost.nextScreen(main, PlacesPagesActivity.class);
        PlacesPagesActivity activity = Robolectric.buildActivity(PlacesPagesActivity.class, page).setup().get();
        idle();
        return activity;
    }

    public static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the centres tab of the main screen. */
    public static void centresTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.i_medical_centers);
        idle();
    }

    private static View row(RecyclerView list, int position) {
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            // not laid out by its window (yet): lay the list out tall enough to hold the row
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            row = list.getLayoutManager().findViewByPosition(position);
        }
        if (row == null) throw new AssertionError("no row " + position);
        return row;
    }

    private static MotionEvent event(long down, int action, View row) {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.getLeft() + row.getWidth() / 2f,
                row.getTop() + row.getHeight() / 2f, 0);
    }

    /** A tap on a row, as RecyclerItemClickListener's gesture detector sees it. */
    public static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, row));
        list.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, row));
        idle();
    }

    /** A long press on a row. */
    public static void longPress(RecyclerView list, int position) {
        View row = row(list, position);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, row));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        list.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, row));
        idle();
    }

    /**
     * The texts of the view with the given id in each row the list's adapter binds (bound apart from the
     * list, so reading them lays nothing out and scrolls nothing).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null) return texts;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The view with the given id in the newest dialog showing that has one. */
    public static <T extends View> T inDialog(int id) {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) return dialogs.get(i).findViewById(id);
        }
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /** Clicks the view with the given id in the newest dialog showing that has one. */
    public static void clickInDialog(int id) {
        inDialog(id).performClick();
        idle();
    }

    /** The position of the list's row whose view with the given id shows the text. */
    public static int position(RecyclerView list, int id, String text) {
        List<String> texts = texts(list, id);
        int position = texts.indexOf(text);
        if (position < 0) throw new AssertionError(text + " is not in " + texts);
        return position;
    }

    /** A click on the row itself (for adapters that set the row's own click listener). */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** Picks the first item of the popup menu shown last (a long press's menu). */
    public static void pickPopupItem() {
        android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = listIn(popup.getContentView());
        items.performItemClick(null, 0, 0);
        idle();
    }

    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
