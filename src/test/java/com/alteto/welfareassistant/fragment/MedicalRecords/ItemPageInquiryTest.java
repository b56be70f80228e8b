package com.alteto.welfareassistant.fragment.MedicalRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.InquiryItemsActivity;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.InquiryFragment;
import com.alteto.welfareassistant.start.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The item screens (InquiryItemsActivity -> MedicineDetailsActivity and its inquiry tab) ask the same server. */
@RunWith(HostRunner.class)
public class ItemPageInquiryTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestHost.signIn(server, "0012345678", "123456");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void itemFoundByNameOpensItsPageWhoseInquiryTabShowsTheShare() throws Exception {
        InquiryItemsActivity items = Robolectric.buildActivity(InquiryItemsActivity.class).setup().get();
        ((SearchView) items.findViewById(R.id.search_bar_items)).setQuery("blood count", true);
        RecyclerView list = items.findViewById(R.id.items_recycler);
        TestHost.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Complete Blood Count", text(list.getChildAt(0), R.id.en_title));
        list.getChildAt(0).performClick();

        Intent next = TestHost.nextScreen(items);
        MedicineDetailsActivity page = Robolectric.buildActivity(MedicineDetailsActivity.class, next).setup().get();
        TestHost.await(() -> text(page.getWindow().getDecorView(), R.id.website).equals("گروه: آزمایشگاه"));
        assertEquals("شمارش کامل سلول های خون", page.titleText.getText().toString());

        // the inquiry tab: three tests of 250,000, 80% for the head of the family
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment inquiry = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof InquiryFragment) inquiry = f;
        View tab = inquiry.getView();
        ((TextView) tab.findViewById(R.id.number)).setText("3");
        Dialog before = ShadowDialog.getLatestDialog();
        tab.findViewById(R.id.inquiry).performClick();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != before);
        String result = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogInqueryItemTypeTeeth_txtResult);
        assertTrue(result, result.contains("سهم بیمه: 600,000 ریال از 750,000 ریال"));
    }
}
