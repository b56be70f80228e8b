package com.alteto.welfareassistant.fragment.search;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Finding medical centres on the centres tab: by name and by the filter dialog. */
@RunWith(HostRunner.class)
public class SearchFragmentTest extends ServerTest {
    @Test
    public void searchByNameListsTheCentresWhoseNameHasIt() throws Exception {
        MainActivity main = PlacesTestHost.start(server, "0012345678", "123456");
        PlacesTestHost.centresTab(main);
        RecyclerView list = main.findViewById(R.id.client_list);

        ((EditText) main.findViewById(R.id.search_bar_edittext)).setText("hospital");
        TestHost.await(() -> PlacesTestHost.texts(list, R.id.adapter_client_search_name).size() == 3);
        assertEquals(Arrays.asList("Milad Hospital", "Kowsar Hospital", "Namazi Hospital"),
                PlacesTestHost.texts(list, R.id.adapter_client_search_name));

        // a new name gives a new list; pharmacies get the app's pharmacy prefix
        ((EditText) main.findViewById(R.id.search_bar_edittext)).setText("sina");
        TestHost.await(() -> PlacesTestHost.texts(list, R.id.adapter_client_search_name).size() == 1);
        assertEquals(Arrays.asList("\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647 Sina Pharmacy"),
                PlacesTestHost.texts(list, R.id.adapter_client_search_name));
    }

    private static void pick(int parent, String row) {
        PlacesTestHost.clickInDialog(parent);
        RecyclerView choices = PlacesTestHost.inDialog(R.id.dialog_filter_recycler);
        PlacesTestHost.tap(choices, PlacesTestHost.position(choices, R.id.stateText, row));
    }

    private static void accept(RecyclerView list, String... names) throws InterruptedException {
        PlacesTestHost.clickInDialog(R.id.dialog_filter_accept);
        TestHost.await(() -> PlacesTestHost.texts(list, R.id.adapter_client_search_name).equals(Arrays.asList(names)));
    }

    @Test
    public void filterByTypeServiceAndStateNarrowsTheList() throws Exception {
        MainActivity main = PlacesTestHost.start(server, "0012345678", "123456");
        PlacesTestHost.centresTab(main);
        RecyclerView list = main.findViewById(R.id.client_list);

        // centre type from the contractor table the splash seeded: hospitals
        main.findViewById(R.id.search_bar_filter).performClick();
        PlacesTestHost.idle();
        pick(R.id.dialog_filter_medical_center_type_parent, "\u0628\u06cc\u0645\u0627\u0631\u0633\u062a\u0627\u0646");
        accept(list, "Milad Hospital", "Kowsar Hospital", "Namazi Hospital");

        // a service of that type: radiology
        main.findViewById(R.id.search_bar_filter).performClick();
        PlacesTestHost.idle();
        PlacesTestHost.clickInDialog(R.id.dialog_filter_medical_center_service_parent);
        RecyclerView services = PlacesTestHost.inDialog(R.id.dialog_filter_recycler);
        PlacesTestHost.clickRow(services, PlacesTestHost.position(services, R.id.stateText, "\u0631\u0627\u062f\u06cc\u0648\u0644\u0648\u0698\u06cc"));
        PlacesTestHost.clickInDialog(R.id.dialog_filter_accept);
        accept(list, "Milad Hospital", "Namazi Hospital");

        // a state from the stored labels; its capital city comes with it
        main.findViewById(R.id.search_bar_filter).performClick();
        PlacesTestHost.idle();
        pick(R.id.dialog_filter_state_parent, "Fars");
        assertEquals("Shiraz", ((TextView) PlacesTestHost.inDialog(R.id.dialog_filter_city_text)).getText().toString());
        accept(list, "Namazi Hospital");
    }
}
