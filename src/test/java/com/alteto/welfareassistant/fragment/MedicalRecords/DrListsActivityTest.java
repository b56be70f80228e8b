package com.alteto.welfareassistant.fragment.MedicalRecords;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.model.ClientModel;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Treating doctors: those of the downloaded invoices, their prescriptions, and a doctor's page. */
@RunWith(HostRunner.class)
public class DrListsActivityTest extends ServerTest {
    private DrListsActivity doctors() throws Exception {
        MainActivity main = RecordsHost.signInAndDownload(server);
        main.findViewById(R.id.cv_medical_records_doctors).performClick();
        DrListsActivity page = RecordsHost.next(main, DrListsActivity.class);
        RecordsHost.await(() -> ((RecyclerView) page.findViewById(R.id.dr_list_recycler)).getAdapter().getItemCount() > 0);
        return page;
    }

    private static void tapInRow(DrListsActivity page, int position, int link) {
        RecyclerView list = page.findViewById(R.id.dr_list_recycler);
        RecordsHost.texts(list);
        list.getLayoutManager().findViewByPosition(position).findViewById(link).performClick();
    }

    @Test
    public void doctorsOfTheInvoicesListTheirPrescriptionsAndTheSearchFindsOne() throws Exception {
        DrListsActivity page = doctors();
        RecyclerView list = page.findViewById(R.id.dr_list_recycler);
        assertEquals(Arrays.asList("Reza Ahmadi|General practitioner", "Laleh Moradi|Paediatrician"), RecordsHost.texts(list));

        tapInRow(page, 1, R.id.prescription_page);
        PrescriptionListsActivity prescriptions = RecordsHost.next(page, PrescriptionListsActivity.class);
        RecordsHost.await(() -> PrescriptionListsActivityTest.count(prescriptions).contains("آیتم"));
        assertEquals(Arrays.asList("Khayyam Pharmacy|۱۴۰۲۰۳۱۰۰۰۰۳"), PrescriptionListsActivityTest.rows(prescriptions));

        // a name no invoice holds empties the list, counts 0 and stops the spinner
        RecordsHost.search(page, R.id.medical_edtSearch, "Nobody");
        RecordsHost.await(() -> ((TextView) page.findViewById(R.id.itemCount)).getText().toString().equals("تعداد پزشکان: 0"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.medical_progressSeach).getVisibility());

        RecordsHost.search(page, R.id.medical_edtSearch, "Laleh");
        RecordsHost.await(() -> ((TextView) page.findViewById(R.id.itemCount)).getText().toString().equals("تعداد پزشکان: 1"));
        assertEquals(Arrays.asList("Laleh Moradi|Paediatrician"), RecordsHost.texts(list));
    }

    @Test
    public void doctorPageShowsTheServersDoctor() throws Exception {
        DrListsActivity page = doctors();
        tapInRow(page, 0, R.id.doctor_page);
        DrPagesActivity doctor = RecordsHost.next(page, DrPagesActivity.class);

        assertEquals("Reza Ahmadi (۷۰۱)", ((TextView) doctor.findViewById(R.id.client_page_type_title_text)).getText().toString());
        ClientModel shown = ((Controller) doctor.getApplication()).services.get(0);
        assertEquals("9001", shown.placeId);
        assertEquals("Tehran, Valiasr St. 12", shown.address);
    }
}
