package com.alteto.welfareassistant.activity.Drawer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.fragment.search.PlacesTestHost;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** Favourite folders: made here, filled from a centre's page, listed, opened and emptied again. */
@RunWith(HostRunner.class)
public class DrawerFavoriteTest extends ServerTest {
    private static final String ADDED = "\u0627\u0636\u0627\u0641\u0647 \u0634\u062f";

    private static DrawerFavorite favourites(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.favorite)).getChildAt(0).performClick();
        Intent intent = TestHost.nextScreen(main, DrawerFavorite.class);
        DrawerFavorite activity = Robolectric.buildActivity(DrawerFavorite.class, intent).setup().get();
        PlacesTestHost.idle();
        return activity;
    }

    private static void newFolder(DrawerFavorite favourites, String name) {
        favourites.findViewById(R.id.add_folder).performClick();
        TestHost.type(favourites, R.id.folder_name_et, name);
        favourites.findViewById(R.id.emoji_5).performClick();
        favourites.findViewById(R.id.okBtn).performClick();
    }

    private static boolean shows(android.app.Activity activity, String text) {
        return AppStart.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aCentreBookmarkedIntoANewFolderIsListedOpenedAndDeleted() throws Exception {
        MainActivity main = PlacesTestHost.start(server, "0012345678", "123456");
        DrawerFavorite favourites = favourites(main);
        TestHost.await(() -> favourites.findViewById(R.id.folder_list_empty).getVisibility() == View.VISIBLE);
        RecyclerView folders = favourites.findViewById(R.id.myfolder_lists);
        newFolder(favourites, "Hospitals");
        TestHost.await(() -> PlacesTestHost.texts(folders, R.id.folder_name).equals(Collections.singletonList("Hospitals")));

        // the centre's page offers the folder and bookmarks the centre into it
        PlacesPagesActivity page = PlacesTestHost.openCentre(main, "milad");
        page.findViewById(R.id.bookmark).performClick();
        RecyclerView pick = page.findViewById(R.id.folder_list);
        TestHost.await(() -> PlacesTestHost.texts(pick, R.id.folder_name).equals(Collections.singletonList("Hospitals")));
        PlacesTestHost.clickRow(pick, 0);
        TestHost.await(() -> shows(page, ADDED));

        // the folder lists it, and its row opens the centre's page
        PlacesTestHost.tap(folders, 0);
        RecyclerView bookmarks = favourites.findViewById(R.id.bookmarks);
        TestHost.await(() -> PlacesTestHost.texts(bookmarks, R.id.adapter_client_search_name)
                .equals(Collections.singletonList("Milad Hospital")));
        PlacesTestHost.tap(bookmarks, 0);
        Intent opened = TestHost.nextScreen(favourites, PlacesPagesActivity.class);
        PlacesPagesActivity again = Robolectric.buildActivity(PlacesPagesActivity.class, opened).setup().get();
        assertEquals("Milad Hospital", ((TextView) again.findViewById(R.id.client_page_type_title_text)).getText().toString());

        // deleting the bookmark empties the folder
        PlacesTestHost.longPress(bookmarks, 0);
        PlacesTestHost.pickPopupItem();
        TestHost.await(() -> bookmarks.getAdapter().getItemCount() == 0
                && favourites.findViewById(R.id.empty_folder).getVisibility() == View.VISIBLE);
    }

    private static void createFolderDirectly(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/public/api/v1/createFolder").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String body = "auth_key=" + URLEncoder.encode(Hawk.get("csrf_token"), "UTF-8") + "&icon_id=1&folder_name="
                + URLEncoder.encode(name, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void sixteenFoldersAreTheMostUntilOneIsDeleted() throws Exception {
        MainActivity main = PlacesTestHost.start(server, "0012345678", "123456");
        for (int i = 1; i <= 16; i++) createFolderDirectly("Folder " + i);
        DrawerFavorite favourites = favourites(main);
        RecyclerView folders = favourites.findViewById(R.id.myfolder_lists);
        TestHost.await(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 16);

        favourites.findViewById(R.id.add_folder).performClick();
        assertEquals(View.GONE, favourites.findViewById(R.id.second_parent).getVisibility());

        PlacesTestHost.longPress(folders, 0);
        PlacesTestHost.pickPopupItem();
        TestHost.await(() -> folders.getAdapter().getItemCount() == 15);
        assertEquals("Folder 2", PlacesTestHost.texts(folders, R.id.folder_name).get(0));
        newFolder(favourites, "Clinics");
        TestHost.await(() -> folders.getAdapter().getItemCount() == 16);
        assertEquals(Arrays.asList("Folder 16", "Clinics"), PlacesTestHost.texts(folders, R.id.folder_name).subList(14, 16));
    }
}
