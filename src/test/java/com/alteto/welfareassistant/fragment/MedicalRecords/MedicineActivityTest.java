package com.alteto.welfareassistant.fragment.MedicalRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.HostRunner;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Medicines and services history: the downloaded items, their search, and the person picker. */
@RunWith(HostRunner.class)
public class MedicineActivityTest extends ServerTest {
    private static MedicineActivity open(MainActivity main, int card) throws Exception {
        main.findViewById(card).performClick();
        MedicineActivity page = RecordsHost.next(main, MedicineActivity.class);
        RecyclerView list = page.findViewById(R.id.medicine_recycler);
        RecordsHost.await(() -> list.getAdapter().getItemCount() > 0);
        return page;
    }

    private static String count(MedicineActivity page) {
        return ((TextView) page.findViewById(R.id.itemCount)).getText().toString();
    }

    private static List<String> titles(MedicineActivity page) {
        List<String> titles = new java.util.ArrayList<>();
        for (String row : RecordsHost.texts(page.findViewById(R.id.medicine_recycler))) titles.add(row.split("\\|")[0]);
        return titles;
    }

    @Test
    public void medicinesShowAndTheSearchFiltersThem() throws Exception {
        MedicineActivity page = open(RecordsHost.signInAndDownload(server), R.id.cv_medical_records_medicine);
        assertEquals(Arrays.asList("Amoxicillin ۵۰۰mg", "Ibuprofen ۴۰۰mg", "Cetirizine ۱۰mg"), titles(page));
        assertEquals("تعداد آیتم : ۳", count(page));

        RecordsHost.search(page, R.id.medical_edtSearch, "Amox");
        RecordsHost.await(() -> count(page).equals("تعداد آیتم : ۱"));
        assertEquals(Arrays.asList("Amoxicillin ۵۰۰mg"), titles(page));
    }

    @Test
    public void servicesPageListsTheOtherItems() throws Exception {
        MedicineActivity page = open(RecordsHost.signInAndDownload(server), R.id.cv_medical_records_services);
        assertEquals(Arrays.asList("Complete blood count", "Fasting blood sugar"), titles(page));
    }

    @Test
    public void pickerShowsAnotherFamilyMembersItemsAndItsRefreshAddsNewMembers() throws Exception {
        MedicineActivity page = open(RecordsHost.signInAndDownload(server), R.id.cv_medical_records_medicine);
        page.findViewById(R.id.select_employee).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView people = dialog.findViewById(R.id.dialogEmployee_recEmployee);
        assertEquals(Arrays.asList("Ali Rahimi", "Sara Rahimi", "Nima Rahimi"), RecordsHost.texts(people));

        // the server learns of a new family member; the picker's refresh brings them in
        JsonObject dina = server.employee("0034567890").deepCopy();
        dina.addProperty("employeeID", "1004");
        dina.addProperty("profileID", "504");
        dina.addProperty("melli_code", "0056789012");
        dina.addProperty("first_name", "Dina");
        server.data.getAsJsonArray("employees").add(dina);
        dialog.findViewById(R.id.refresh_employees).performClick();
        RecordsHost.await(() -> RecordsHost.texts(people).contains("Dina Rahimi"));
        assertEquals(3, RecordsHost.rows("select employeeID from employee_profile").size());

        RecordsHost.tap(people, 1);
        assertEquals("Sara Rahimi", ((TextView) page.findViewById(R.id.medical_txtNameSearch)).getText().toString());
        RecordsHost.await(() -> count(page).equals("تعداد آیتم : ۱"));
        assertEquals(Arrays.asList("Ferrous sulfate ۵۰mg"), titles(page));
    }

    @Test
    public void pickerRefreshAfterTheServerEndedTheSessionLogsOut() throws Exception {
        MedicineActivity page = open(RecordsHost.signInAndDownload(server), R.id.cv_medical_records_medicine);
        page.findViewById(R.id.select_employee).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        server.sessions.clear();
        dialog.findViewById(R.id.refresh_employees).performClick();

        assertEquals(LoginActivity.class.getName(), TestHost.nextScreen(page).getComponent().getClassName());
        assertTrue(RecordsHost.rows("select * from employee_profile").isEmpty());
    }
}
