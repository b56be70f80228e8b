package com.alteto.welfareassistant.fragment.MedicalRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.Volley.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** Prescriptions: the list and its searches, a prescription's page with its images, its centre. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrescriptionListsActivityTest extends ServerTest {
    static String count(PrescriptionListsActivity page) {
        return ((TextView) page.findViewById(R.id.description_num)).getText().toString();
    }

    /** Each row's centre and code. */
    static List<String> rows(PrescriptionListsActivity page) {
        List<String> rows = new java.util.ArrayList<>();
        for (String row : RecordsHost.texts(page.findViewById(R.id.description_list))) {
            String[] texts = row.split("\\|");
            rows.add(texts[1] + "|" + texts[3]);
        }
        return rows;
    }

    private PrescriptionListsActivity list() throws Exception {
        com.alteto.welfareassistant.activity.MainActivity main = RecordsHost.signInAndDownload(server);
        main.findViewById(R.id.cv_medical_records_prescription).performClick();
        PrescriptionListsActivity page = RecordsHost.next(main, PrescriptionListsActivity.class);
        RecordsHost.await(() -> count(page).contains("آیتم"));
        return page;
    }

    /** Opens a row and taps one of its links. */
    static void tapInRow(PrescriptionListsActivity page, int position, int link) throws Exception {
        RecyclerView list = page.findViewById(R.id.description_list);
        RecordsHost.texts(list);
        list.getLayoutManager().findViewByPosition(position).performClick();
        RecordsHost.texts(list);
        list.getLayoutManager().findViewByPosition(position).findViewById(link).performClick();
    }

    @Test
    public void listShowsTheEmployeesPrescriptionsAndTheSearchesFilterThem() throws Exception {
        PrescriptionListsActivity page = list();
        assertEquals(Arrays.asList("Sina Pharmacy|۱۴۰۲۰۱۱۵۰۰۰۱", "Noor Laboratory|۱۴۰۲۰۲۰۳۰۰۰۲", "Khayyam Pharmacy|۱۴۰۲۰۳۱۰۰۰۰۳"), rows(page));
        assertEquals("تعداد نسخ : ۳        تعداد آیتم ها : ۵", count(page));

        // by code
        RecordsHost.search(page, R.id.medical_edtSearch, "0002");
        RecordsHost.await(() -> count(page).startsWith("تعداد نسخ : ۱"));
        assertEquals(Arrays.asList("Noor Laboratory|۱۴۰۲۰۲۰۳۰۰۰۲"), rows(page));

        // by doctor, chosen in the filter dialog
        page.findViewById(R.id.filters).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        RecyclerView modes = filters.findViewById(R.id.dialogEmployee_recEmployee);
        RecordsHost.texts(modes);
        RecordsHost.tap(modes, 1);
        RecordsHost.search(page, R.id.medical_edtSearch, "Moradi");
        RecordsHost.await(() -> count(page).startsWith("تعداد نسخ : ۱") && rows(page).get(0).startsWith("Khayyam"));
    }

    @Test
    public void detailsShowTheItemsAndTheServersImages() throws Exception {
        PrescriptionListsActivity page = list();
        tapInRow(page, 0, R.id.prescription_page);
        PrescriptionDetailsActivity details = RecordsHost.next(page, PrescriptionDetailsActivity.class);
        RecordsHost.await(() -> details.findViewById(R.id.loading_image).getVisibility() == View.GONE);

        assertEquals("۱۴۰۲۰۱۱۵۰۰۰۱", ((TextView) details.findViewById(R.id.medicalView_txtCodeInvoice)).getText().toString());
        assertEquals("Reza Ahmadi", ((TextView) details.findViewById(R.id.medicalView_txtDoctorName)).getText().toString());
        assertEquals("۲", ((TextView) details.findViewById(R.id.medicalView_txtCount)).getText().toString());
        // the patient's share: the total less what the insurer paid
        String share = ((TextView) details.findViewById(R.id.medicalView_emp_price)).getText().toString();
        assertTrue(share, share.endsWith("۴۵,۰۰۰ ریال"));
        List<String> items = RecordsHost.texts(details.findViewById(R.id.medicalView_recyInvoiceItem));
        assertTrue(items.toString(), items.get(0).startsWith("Amoxicillin ۵۰۰mg") && items.get(1).startsWith("Ibuprofen ۴۰۰mg"));

        // two images; the thumbnails show what the server serves at the image addresses
        RecyclerView images = details.findViewById(R.id.prescription_image);
        assertEquals(2, images.getAdapter().getItemCount());
        RecordsHost.texts(images);
        ImageView thumb = images.getChildAt(1).findViewById(R.id.imageview);
        Bitmap served;
        try (InputStream in = new URL("https://portal.example/images/prescription/1001/rx-30001-2.png").openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        RecordsHost.await(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(10, 10) == served.getPixel(10, 10));

        thumb.performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_preview).getVisibility());
        ViewPager pager = details.findViewById(R.id.client_page_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void centreOpensThePlacePageOfTheInvoicesCentre() throws Exception {
        PrescriptionListsActivity page = list();
        tapInRow(page, 1, R.id.center_page);
        Intent next = TestHost.nextScreen(page);

        assertEquals(PlacesPagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Noor Laboratory", ((Controller) page.getApplication()).services.get(0).name);
        assertEquals("9005", ((Controller) page.getApplication()).services.get(0).placeId);
    }
}
