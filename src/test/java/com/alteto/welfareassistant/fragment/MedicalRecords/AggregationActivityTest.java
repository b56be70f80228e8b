package com.alteto.welfareassistant.fragment.MedicalRecords;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Aggregated claims: the downloaded aggregations, each opening its own prescriptions. */
@RunWith(HostRunner.class)
public class AggregationActivityTest extends ServerTest {
    @Test
    public void aggregationsOpenTheirPrescriptions() throws Exception {
        MainActivity main = RecordsHost.signInAndDownload(server);
        main.findViewById(R.id.cv_medical_records_documents).performClick();
        AggregationActivity page = RecordsHost.next(main, AggregationActivity.class);
        RecyclerView list = page.findViewById(R.id.aggregationRec);
        RecordsHost.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("۱۴۰۲/۰۲/۱۰|۲|۳۸۴,۰۰۰|ارسالی به شعبه (اداره امور شعب شمال تهران)", "۱۴۰۲/۰۴/۱۵|۲|۳۰۸,۰۰۰|تایید نشده"),
                RecordsHost.texts(list));

        list.getLayoutManager().findViewByPosition(1).performClick();
        PrescriptionListsActivity prescriptions = RecordsHost.next(page, PrescriptionListsActivity.class);
        RecordsHost.await(() -> PrescriptionListsActivityTest.count(prescriptions).contains("آیتم"));
        // Sara's two prescriptions of aggregation 802, under its header
        assertEquals(Arrays.asList("Dr. Laleh Moradi Office|۱۴۰۲۰۲۲۰۰۰۰۴", "Sina Pharmacy|۱۴۰۲۰۴۰۱۰۰۰۵"),
                PrescriptionListsActivityTest.rows(prescriptions));
        assertEquals("Sara Rahimi", ((TextView) prescriptions.findViewById(R.id.name)).getText().toString());
        assertEquals("۳۰۸,۰۰۰", ((TextView) prescriptions.findViewById(R.id.bank_share)).getText().toString());
    }
}
