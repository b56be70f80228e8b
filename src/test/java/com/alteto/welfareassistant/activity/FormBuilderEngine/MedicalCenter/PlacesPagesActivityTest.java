package com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.CommentsFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.NearbyPlacesFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.PlacesFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.ServicesFragment;
import com.alteto.welfareassistant.fragment.MedicalRecords.fragments.ServicesFragment2;
import com.alteto.welfareassistant.fragment.search.PlacesTestHost;
import com.alteto.welfareassistant.start.HostRunner;
import com.eugeneek.smilebar.SmileBar;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** A centre's page: comments and ratings from a user treated there, its tabs, and the owner's page (my place, edits, gallery). */
@RunWith(HostRunner.class)
public class PlacesPagesActivityTest extends ServerTest {
    private static CommentsFragment comments(PlacesPagesActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentsFragment) return (CommentsFragment) f;
        }
        throw new AssertionError("no comments tab");
    }

    private static List<String> commentTexts(PlacesPagesActivity page) {
        RecyclerView list = comments(page).getView().findViewById(R.id.comment_recycler);
        return PlacesTestHost.texts(list, R.id.main_comment);
    }

    private static int smile(PlacesPagesActivity page, int id) {
        return ((SmileBar) comments(page).getView().findViewById(id)).getRating();
    }

    /** The doctor signs in and opens "my place" from the drawer: the doctor's own page. */
    private static PlacesPagesActivity myPlace() throws Exception {
        MainActivity main = PlacesTestHost.startDoctor();
        ((android.view.ViewGroup) main.findViewById(R.id.myplace)).getChildAt(0).performClick();
        Intent intent = TestHost.nextScreen(main, PlacesPagesActivity.class);
        PlacesPagesActivity page = org.robolectric.Robolectric.buildActivity(PlacesPagesActivity.class, intent).setup().get();
        PlacesTestHost.idle();
        return page;
    }

    @Test
    public void commentAndRatingArePostedAndShownBack() throws Exception {
        // the records name Noor Laboratory among the centres this user was treated at
        MainActivity main = PlacesTestHost.downloadRecords(PlacesTestHost.start(server, "0012345678", "123456"));
        PlacesPagesActivity page = PlacesTestHost.openCentre(main, "noor");
        assertEquals("Noor Laboratory", ((TextView) page.findViewById(R.id.client_page_type_title_text)).getText().toString());
        TestHost.await(() -> comments(page).getView().findViewById(R.id.client_page_comments_status).getVisibility() == View.VISIBLE);
        assertEquals(0, smile(page, R.id.smileBar1));

        // a comment: the tab's button opens the form, the page sends it, the tab lists it
        comments(page).getView().findViewById(R.id.client_page_put_comment_btn).performClick();
        TestHost.type(page, R.id.comment_text, "Quick and friendly reception.");
        page.findViewById(R.id.comment_lay).findViewById(R.id.client_page_put_comment_btn).performClick();
        TestHost.await(() -> commentTexts(page).size() == 1);
        assertEquals("<< Quick and friendly reception. >>", commentTexts(page).get(0));
        // sent with the signed-in user's key, so the server names its author
        assertEquals("Ali Rahimi :", PlacesTestHost.texts(comments(page).getView().findViewById(R.id.comment_recycler),
                R.id.title_comment).get(0));

        // a rating: the averages and the place's rate are fetched again
        comments(page).getView().findViewById(R.id.starbar_lay).performClick();
        int[] parts = {R.id.starBar11, R.id.starBar22, R.id.starBar33, R.id.starBar44};
        for (int i = 0; i < parts.length; i++) ((SmileBar) page.findViewById(parts[i])).setRating(2 + i);
        page.findViewById(R.id.put_evaluation).performClick();
        TestHost.await(() -> smile(page, R.id.smileBar1) == 2);
        assertEquals(Arrays.asList(2, 3, 4, 5), Arrays.asList(smile(page, R.id.smileBar1), smile(page, R.id.smileBar2),
                smile(page, R.id.smileBar3), smile(page, R.id.smileBar4)));
        TestHost.await(() -> page.ratingBarBottom.getRating() == 3);
    }

    private static <T extends Fragment> T tab(PlacesPagesActivity page, int position, Class<T> type) {
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.pager)).setCurrentItem(position, false);
        PlacesTestHost.idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void aCentreFoundBySearchShowsItsServicesAndItsDoctors() throws Exception {
        MainActivity main = PlacesTestHost.start(server, "0012345678", "123456");
        PlacesPagesActivity page = PlacesTestHost.openCentre(main, "milad");

        RecyclerView services = tab(page, 1, ServicesFragment2.class).getView().findViewById(R.id.services_dr_recycler);
        assertEquals(Arrays.asList("Inpatient care", "24-hour emergency", "Radiology", "Emergency", "Parking"),
                PlacesTestHost.texts(services, R.id.service_name));

        RecyclerView doctors = tab(page, 2, PlacesFragment.class).getView().findViewById(R.id.recycler_services_doctors);
        TestHost.await(() -> PlacesTestHost.texts(doctors, R.id.adapter_client_search_name)
                .equals(java.util.Collections.singletonList("Dr. Reza Ahmadi Office")));
    }

    @Test
    public void aCentreTheUserWasNotTreatedAtTakesNoComment() throws Exception {
        List<String> posted = new ArrayList<>();
        server.route("api.example", "/public/api/v1/saveComment", request -> {
            posted.add(request.param("text"));
            return StubServer.Response.text(500, "not expected");
        });
        MainActivity main = PlacesTestHost.downloadRecords(PlacesTestHost.start(server, "0012345678", "123456"));
        PlacesPagesActivity page = PlacesTestHost.openCentre(main, "namazi");
        TestHost.await(() -> commentTexts(page).size() == 1);

        comments(page).getView().findViewById(R.id.client_page_put_comment_btn).performClick();
        TestHost.type(page, R.id.comment_text, "Never been there.");
        page.findViewById(R.id.comment_lay).findViewById(R.id.client_page_put_comment_btn).performClick();
        Thread.sleep(500);
        PlacesTestHost.idle();
        assertTrue(posted.isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.comment_lay).getVisibility());
    }

    @Test
    public void myPlaceOpensTheDoctorsOwnPageWhichTheDoctorEdits() throws Exception {
        PlacesPagesActivity page = myPlace();
        assertEquals("Dr. Reza Ahmadi Office", ((TextView) page.findViewById(R.id.client_page_type_title_text)).getText().toString());

        // the doctor's services, and the centres the doctor works at
        RecyclerView services = tab(page, 1, ServicesFragment.class).getView().findViewById(R.id.services_dr_recycler);
        assertEquals(java.util.Collections.singletonList("GP visit"), PlacesTestHost.texts(services, R.id.service_name));
        RecyclerView list = tab(page, 2, NearbyPlacesFragment.class).getView().findViewById(R.id.recycler_services_doctors);
        TestHost.await(() -> PlacesTestHost.texts(list, R.id.adapter_client_search_name).size() == 2);
        assertEquals(Arrays.asList("Milad Hospital", "Pars Clinic"), PlacesTestHost.texts(list, R.id.adapter_client_search_name));

        // the owner's edit
        assertEquals(View.VISIBLE, page.findViewById(R.id.editPageBtn).getVisibility());
        page.findViewById(R.id.editPageBtn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.editlay).getVisibility());
        TestHost.type(page, R.id.place_name, "Dr. Reza Ahmadi Heart Clinic");
        TestHost.type(page, R.id.hour_open, "15:00");
        TestHost.type(page, R.id.hour_close, "22:00");
        TestHost.type(page, R.id.adress, "Tehran, Azadi St., No. 14");
        TestHost.type(page, R.id.tell, "02188001133");
        page.findViewById(R.id.verify_edit_page).performClick();
        TestHost.await(() -> ((TextView) page.findViewById(R.id.client_page_type_title_text)).getText().toString()
                .equals("Dr. Reza Ahmadi Heart Clinic"));
        assertEquals("Tehran, Azadi St., No. 14", ((TextView) page.findViewById(R.id.client_page_type_address)).getText().toString());
        assertEquals("22:00", ((TextView) page.findViewById(R.id.mhourclose)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOwnerAddsAPictureToTheGalleryAndDeletesOne() throws Exception {
        PlacesPagesActivity page = myPlace();
        assertEquals(1, page.place.imageUrlList.size());

        // a photo from the camera, with a caption
        page.findViewById(R.id.upload_image).performClick();
        page.findViewById(R.id.cameraTxt2).performClick();
        Intent camera;
        do {
            camera = org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        } while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Intent photo = new Intent();
        photo.putExtra("data", android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
        org.robolectric.Shadows.shadowOf(page).receiveResult(camera, android.app.Activity.RESULT_OK, photo);
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_preview).getVisibility());
        TestHost.type(page, R.id.image_caption, "Waiting room");
        page.findViewById(R.id.saveCaption).performClick();
        TestHost.await(() -> page.place.imageUrlList.size() == 2);
        assertEquals("Waiting room", page.place.imageCaptions_innerSpace.get(1));
        java.net.HttpURLConnection picture = (java.net.HttpURLConnection) new java.net.URL(page.place.imageUrlList.get(1)).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertEquals("image/png", picture.getContentType());

        // the gallery: a long press on the first picture deletes it
        page.findViewById(R.id.client_page_picgallery).performClick();
        PlacesTestHost.idle();
        android.widget.GridView grid = page.findViewById(R.id.client_page_gridview);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        PlacesTestHost.pickPopupItem();
        TestHost.await(() -> page.place.imageUrlList.size() == 1);
        assertEquals("Waiting room", page.place.imageCaptions_innerSpace.get(0));
    }
}
