package com.alteto.welfareassistant.activity.UpdateData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.fragment.MedicalRecords.RecordsHost;
import com.alteto.welfareassistant.start.HostRunner;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** The record download: the server's invoices, items and aggregations into the app's tables. */
@RunWith(HostRunner.class)
public class UpdateDataActivityTest extends ServerTest {
    private static String status(UpdateDataActivity update) {
        return ((TextView) update.findViewById(R.id.updateData_txtStatusUpdate)).getText().toString();
    }

    @Test
    public void downloadFillsTheTablesWithTheFamilysRecords() throws Exception {
        MainActivity main = RecordsHost.open(TestHost.signIn(server, "0012345678", "123456"));
        // the medical-records tab sends a first-time user to the download
        UpdateDataActivity update = RecordsHost.next(main, UpdateDataActivity.class);
        assertEquals("شما هیچ به روز رسانی انجام نداده اید .", status(update));
        update.findViewById(R.id.updateData_btnUpdate).performClick();
        main = RecordsHost.next(update, MainActivity.class);

        // Ali's, Sara's and Nima's invoices (not Maryam's), each named after its centre from the place search
        assertEquals(Arrays.asList(
                "30001|1001|9003|Sina Pharmacy|165000|120000|Reza Ahmadi",
                "30002|1001|9005|Noor Laboratory|330000|264000|Reza Ahmadi",
                "30003|1001|9008|Khayyam Pharmacy|60000|42000|Laleh Moradi",
                "30004|1002|9010|Dr. Laleh Moradi Office|400000|280000|Laleh Moradi",
                "30005|1002|9003|Sina Pharmacy|35000|28000|Laleh Moradi",
                "30006|1003|یافت نشد!|اداره امور شعب شرق تهران|900000|450000|Hamid Sadeghi"),
                RecordsHost.rows("select id_invoice, employeeID, place_id, ic_name, invoice_total_price,"
                        + " invoice_total_payed_price, invoice_doctor_name from employee_invoice order by id_invoice"));
        assertEquals(8, RecordsHost.rows("select * from employee_invoice_item").size());
        assertEquals(Arrays.asList("801|Ali Rahimi|384000|2", "802|Sara Rahimi|308000|2"),
                RecordsHost.rows("select id, full_name, amount, invoice_count from employee_aggregation order by id"));

        // no longer sent to the download; the drawer's download screen tells when it last ran
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        ((ViewGroup) main.findViewById(R.id.update_data)).getChildAt(0).performClick(); // the ripple hands clicks to its child
        update = RecordsHost.next(main, UpdateDataActivity.class);
        assertTrue(status(update), status(update).startsWith("آخرین بروز رسانی: "));
    }

    @Test
    public void aSessionTheServerEndedLogsOut() throws Exception {
        UpdateDataActivity update = RecordsHost.next(
                RecordsHost.open(TestHost.signIn(server, "0012345678", "123456")), UpdateDataActivity.class);
        server.sessions.clear();
        update.findViewById(R.id.updateData_btnUpdate).performClick();

        assertEquals(LoginActivity.class.getName(), TestHost.nextScreen(update).getComponent().getClassName());
        assertNull(Hawk.get("profileID"));
        assertTrue(RecordsHost.rows("select * from employee_invoice").isEmpty());
    }

    @Test
    public void anEmployeeTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        UpdateDataActivity update = RecordsHost.next(
                RecordsHost.open(TestHost.signIn(server, "0045678901", "654321")), UpdateDataActivity.class);
        server.data.getAsJsonArray("employees").remove(server.employee("0045678901"));
        update.findViewById(R.id.updateData_btnUpdate).performClick();

        assertEquals(LoginActivity.class.getName(), TestHost.nextScreen(update).getComponent().getClassName());
        assertNull(Hawk.get("profileID"));
    }
}
