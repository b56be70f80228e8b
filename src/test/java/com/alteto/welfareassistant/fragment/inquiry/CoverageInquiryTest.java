package com.alteto.welfareassistant.fragment.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.fragment.MedicalRecords.InqueryInvoiceSelect;
import com.alteto.welfareassistant.fragment.MedicalRecords.TeethActivity;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.BabyTeethWebBridge;
import com.alteto.welfareassistant.utility.TeethSelector;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J9: the inquiry tab finds an item, takes a tooth where the item's group needs one, and shows the server's share. */
@RunWith(HostRunner.class)
public class CoverageInquiryTest extends ServerTest {
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class, TestHost.signIn(server, "0012345678", "123456")).setup();
        main = screen.get();
        idle();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.i_inquiry);
        idle();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a list, laid out as the screen shows them. */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message bars an activity shows (TextViews laid over its decor view). */
    private static boolean showsMessage(Activity activity, String message) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(message)) return true;
        }
        return false;
    }

    /** Opens the item search from the tab (for a result). */
    private ShadowActivity.IntentForResult openSearch() {
        main.findViewById(R.id.inqueryInvoice_btnSelectItem).performClick();
        return Shadows.shadowOf(main).getNextStartedActivityForResult();
    }

    /** Builds the search screen, types the text and searches as the user does. */
    private static InqueryInvoiceSelect search(ShadowActivity.IntentForResult started, String text) throws Exception {
        InqueryInvoiceSelect select = Robolectric.buildActivity(InqueryInvoiceSelect.class, started.intent).setup().get();
        TestHost.type(select, R.id.inqueryInvoiceView_edtSearchText, text);
        select.findViewById(R.id.inqueryInvoiceView_imgSearch).performClick();
        TestHost.await(() -> select.findViewById(R.id.inqueryInvoiceView_progress).getVisibility() == View.GONE);
        return select;
    }

    /** Searches the text, picks the first row found and hands the choice back to the tab. */
    private void pick(String text) throws Exception {
        ShadowActivity.IntentForResult started = openSearch();
        InqueryInvoiceSelect select = search(started, text);
        rows(select.findViewById(R.id.inqueryInvoiceView_recyOne)).get(0)
                .findViewById(R.id.adapterInqueryItemSearch_linOne).performClick();
        assertTrue(select.isFinishing());
        Shadows.shadowOf(main).receiveResult(started.intent, Shadows.shadowOf(select).getResultCode(),
                Shadows.shadowOf(select).getResultIntent());
        idle();
    }

    /** Types the count, sends the inquiry and returns the result dialog's text. */
    private String send(String count) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        TestHost.type(main, R.id.inqueryInvoice_edtCount, count);
        main.findViewById(R.id.inqueryInvoice_btnSend).performClick();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogInqueryItemTypeTeeth_txtResult) != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogInqueryItemTypeTeeth_txtResult);
    }

    @Test
    public void searchFindsItemsByText() throws Exception {
        InqueryInvoiceSelect select = search(openSearch(), "ترمیم دندان");
        List<View> rows = rows(select.findViewById(R.id.inqueryInvoiceView_recyOne));

        assertEquals(2, rows.size());
        assertEquals("ترمیم دندان با آمالگام", text(rows.get(0), R.id.adapterInqueryItemSearch_txtTitle_pe));
        assertEquals("Composite Tooth Filling", text(rows.get(1), R.id.adapterInqueryItemSearch_txtTitle_en));
        assertEquals(View.GONE, select.findViewById(R.id.inqueryInvoiceView_cardNotResult).getVisibility());
    }

    @Test
    public void searchWithoutMatchesShowsTheNoResultCard() throws Exception {
        InqueryInvoiceSelect select = search(openSearch(), "واکسن");

        assertTrue(rows(select.findViewById(R.id.inqueryInvoiceView_recyOne)).isEmpty());
        assertEquals(View.VISIBLE, select.findViewById(R.id.inqueryInvoiceView_cardNotResult).getVisibility());
    }

    @Test
    public void shortSearchIsRefusedWithoutAsking() throws Exception {
        InqueryInvoiceSelect select = Robolectric.buildActivity(InqueryInvoiceSelect.class, openSearch().intent).setup().get();
        TestHost.type(select, R.id.inqueryInvoiceView_edtSearchText, "");
        select.findViewById(R.id.inqueryInvoiceView_imgSearch).performClick();

        TextView alert = select.findViewById(R.id.inqueryInvoiceView_txtAlertEdt);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("کاراکترهای وارد شده باید بیش از 3 کاراکتر باشد", alert.getText().toString());
        // no request went out: the search field was never locked for one
        assertTrue(select.findViewById(R.id.inqueryInvoiceView_edtSearchText).isEnabled());
        assertEquals(View.GONE, select.findViewById(R.id.inqueryInvoiceView_progress).getVisibility());
    }

    @Test
    public void dentalItemGoesThroughTheTeethScreenAndGetsItsShare() throws Exception {
        pick("آمالگام");
        assertEquals("ترمیم دندان با آمالگام", text(main.findViewById(R.id.layout_font_root), R.id.inqueryInvoice_txtTitleSelect));
        assertEquals(View.VISIBLE, main.findViewById(R.id.inqueryInvoice_linCoverTeeth).getVisibility());

        // without a tooth the inquiry is not sent
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.inqueryInvoice_btnSend).performClick();
        idle();
        assertTrue(showsMessage(main, "لطفا شماره دندان را انتخاب کنید ."));
        assertEquals(before, ShadowDialog.getLatestDialog());

        // permanent teeth, upper right, tooth 3
        main.findViewById(R.id.inqueryInvoice_btnSelectTeeth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogInqueryItemTypeTeeth_cardDaemi).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TeethActivity.class.getName(), started.intent.getComponent().getClassName());
        TeethActivity teeth = Robolectric.buildActivity(TeethActivity.class, started.intent).setup().get();
        WebView chart = teeth.findViewById(R.id.WV_Teeth);
        assertEquals("file:///android_asset/teeth.html", Shadows.shadowOf(chart).getLastLoadedUrl());
        teeth.findViewById(R.id.part1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.teeth_3).performClick();
        idle();
        assertEquals("javascript:setTeeth(13)", Shadows.shadowOf(chart).getLastLoadedUrl());
        // the page marks the tooth and reports it through its bridge
        ((TeethSelector) Shadows.shadowOf(chart).getJavascriptInterface("android")).showTeeth("13");
        idle();
        // the ripple layout hands its click listener to the view it wraps
        ((ViewGroup) teeth.findViewById(R.id.activityTeethOne_rippSelect)).getChildAt(0).performClick();
        assertEquals("13", Shadows.shadowOf(teeth).getResultIntent().getStringExtra("numberTeeth"));
        Shadows.shadowOf(main).receiveResult(started.intent, Shadows.shadowOf(teeth).getResultCode(),
                Shadows.shadowOf(teeth).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.inqueryInvoice_txtTitleTeeth).getVisibility());

        // 70% of 1,500,000 per filling for the head of the family, two fillings
        String result = send("2");
        assertTrue(result, result.contains("سهم بیمه: 2,100,000 ریال از 3,000,000 ریال"));
        assertTrue(result, result.contains("سهم بیمه شده: 900,000 ریال"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_linTeeth).getVisibility());
        assertEquals(text(main.findViewById(R.id.layout_font_root), R.id.inqueryInvoice_txtTitleTeeth), text(dialog, R.id.dialogInqueryItemTypeTeeth_txtTeeth));
    }

    @Test
    public void babyToothIsNotCoveredForARootCanal() throws Exception {
        pick("درمان ریشه");
        main.findViewById(R.id.inqueryInvoice_btnSelectTeeth).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogInqueryItemTypeTeeth_cardShiri).performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        TeethActivity teeth = Robolectric.buildActivity(TeethActivity.class, started.intent).setup().get();
        WebView chart = teeth.findViewById(R.id.WV_Teeth);
        assertEquals("file:///android_asset/teeth_baby.html", Shadows.shadowOf(chart).getLastLoadedUrl());
        // baby teeth, upper left, tooth c
        teeth.findViewById(R.id.part2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.teeth_3).performClick();
        idle();
        assertEquals("javascript:setTeeth(63)", Shadows.shadowOf(chart).getLastLoadedUrl());
        ((BabyTeethWebBridge) Shadows.shadowOf(chart).getJavascriptInterface("android")).showTeeth("63");
        idle();
        ((ViewGroup) teeth.findViewById(R.id.activityTeethOne_rippSelect)).getChildAt(0).performClick();
        Shadows.shadowOf(main).receiveResult(started.intent, Shadows.shadowOf(teeth).getResultCode(),
                Shadows.shadowOf(teeth).getResultIntent());
        idle();

        String result = send("1");
        assertTrue(result, result.contains("این خدمت برای دندان شیری تحت پوشش بیمه نیست"));
        assertTrue(result, result.contains("فقط برای دندان دائمی"));
    }

    @Test
    public void shareKeepsToTheGroupsCeilingAndCount() throws Exception {
        pick("ام آر آی");
        assertEquals(View.GONE, main.findViewById(R.id.inqueryInvoice_linCoverTeeth).getVisibility());

        // imaging: 75% of 8,000,000 is over the 4,000,000 cap, and one scan is covered per inquiry
        String result = send("2");
        assertTrue(result, result.contains("سهم بیمه: 4,000,000 ریال از 16,000,000 ریال"));
        assertTrue(result, result.contains("تعداد تحت پوشش: 1 از 2"));
        assertTrue(result, result.contains("حداکثر 1 عدد در هر استعلام"));

        // asked again, the user cancels the wait and closes the app before the reply: the late reply is dropped
        main.findViewById(R.id.inqueryInvoice_btnSend).performClick();
        ShadowDialog.getLatestDialog().cancel();
        screen.pause().stop().destroy();
        long late = System.currentTimeMillis() + 1500;
        TestHost.await(() -> System.currentTimeMillis() > late);
    }

    @Test
    public void familyMemberGetsTheFamilyShare() throws Exception {
        // the head of the family asks for his son Nima: picked in the people list with a tap
        main.findViewById(R.id.inqueryInvoice_btnSelectEmployee).performClick();
        idle();
        RecyclerView people = ShadowDialog.getLatestDialog().findViewById(R.id.dialogEmployee_recEmployee);
        View nima = null;
        for (View row : rows(people)) if (AppStart.visibleTexts(row).toString().contains("Nima")) nima = row;
        long now = android.os.SystemClock.uptimeMillis();
        float x = nima.getLeft() + nima.getWidth() / 2f;
        float y = nima.getTop() + nima.getHeight() / 2f;
        people.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        people.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        pick("قند خون");

        // laboratory: 80% for the head of the family, 70% for the people insured under him
        String result = send("1");
        assertTrue(result, result.contains("سهم بیمه: 126,000 ریال از 180,000 ریال"));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.dialogInqueryItemTypeTeeth_txtName).contains("Nima"));
    }
}
