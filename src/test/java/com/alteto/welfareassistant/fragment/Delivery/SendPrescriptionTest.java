package com.alteto.welfareassistant.fragment.Delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.models.prescriptionlist.PrescriptionListResponse;
import com.alteto.welfareassistant.services.UpdatePrescriptionService;
import com.alteto.welfareassistant.start.HostRunner;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.DeliveryEndpoints;

/** Prescription delivery: the delivery tab's list, a new request, confirming, paying and canceling, new photos, the area check, addresses. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode: photos are decoded as on a device
public class SendPrescriptionTest extends ServerTest {
    private static final String ALI = "0012345678", MARYAM = "0045678901";
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // the user allows what the add screen asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) main.pause().stop().destroy();
    }

    /** Signs in, opens the delivery tab and waits for its list. */
    private RecyclerView openDelivery(String melli, String employeeCode) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, TestHost.signIn(server, melli, employeeCode)).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.i_send_prescription);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView requests = main.get().findViewById(R.id.rv_prescriptions_list);
        TestHost.await(() -> requests.getAdapter() != null);
        return requests;
    }

    /** Taps the delivery tab's add button and opens the screen it starts. */
    private AddNewPrescriptionActivity openAdd() throws Exception {
        main.get().findViewById(R.id.ef_submit_new_prescription).performClick();
        Intent next = TestHost.nextScreen(main.get());
        AddNewPrescriptionActivity add = Robolectric.buildActivity(AddNewPrescriptionActivity.class, next).setup().get();
        TestHost.await(() -> count(add.findViewById(R.id.address_list)) > 0);
        return add;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps an address and waits for the pharmacies near it. */
    private static RecyclerView chooseAddress(AddNewPrescriptionActivity add, int position) throws Exception {
        row(add.findViewById(R.id.address_list), position).performClick();
        RecyclerView centres = add.findViewById(R.id.bottom_sheet_medical_center);
        TestHost.await(() -> count(centres) > 0);
        return centres;
    }

    /** Pulls the list down, as the user does to reload it. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            MotionEvent event = MotionEvent.obtain(t, t, e[0], 100, e[1], 0);
            layout.onTouchEvent(event);
            event.recycle();
        }
    }

    /** Taps the gallery icon and picks a photo there. */
    private static void pickPhoto(Activity activity) throws Exception {
        File photo = File.createTempFile("prescription", ".jpg");
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        activity.findViewById(R.id.tv_new_prescription_add_image_gallery_icon).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Taps yes in the dialog shown last (its ripple layout hands clicks to its child). */
    private static void answerYes() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialg_logout_yes)).getChildAt(0).performClick();
    }

    private static int sheet(Activity activity, int id) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the sheet settles
        return BottomSheetBehavior.from(activity.findViewById(id)).getState();
    }

    @Test
    public void aNewRequestWithAnAddressAndTwoPhotosIsSentAndListed() throws Exception {
        RecyclerView requests = openDelivery(ALI, "123456");
        assertEquals(0, count(requests));
        AddNewPrescriptionActivity add = openAdd();

        pickPhoto(add);
        pickPhoto(add);
        assertEquals(2, count(add.findViewById(R.id.sendPrescription_camera_show)));

        RecyclerView centres = chooseAddress(add, 0);
        assertEquals(View.GONE, add.findViewById(R.id.rl_delivery_out_of_range).getVisibility());
        // each pharmacy shows under its own name
        assertTrue(text(row(centres, 0), R.id.client_name).endsWith(" Pharmacy"));
        add.findViewById(R.id.medical_center_selected).performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(add, R.id.layout_prescription_details));
        TestHost.type(add, R.id.description, "Metformin 500, 60 tablets");
        add.findViewById(R.id.sendPrescription_submit).performClick();
        TestHost.await(add::isFinishing);

        List<JsonObject> sent = DeliveryEndpoints.of(server).requestsOf(ALI);
        assertEquals(1, sent.size());
        JsonObject request = sent.get(0);
        assertEquals("Tehran, Valiasr St., No. 12", request.get("address").getAsString());
        assertEquals(2, request.getAsJsonArray("images").size());
        assertEquals(count(centres), request.getAsJsonArray("contractors").size());
        assertTrue(request.get("active").getAsBoolean());

        pull(main.get().findViewById(R.id.prf_refresh_prescription_list));
        TestHost.await(() -> count(requests) == 1);
        assertEquals("Metformin 500, 60 tablets", text(row(requests, 0), R.id.tv_prescription_request_comment));
        assertEquals(View.GONE, row(requests, 0).findViewById(R.id.btn_prescription_request_status).getVisibility());
    }

    @Test
    public void confirmingThePriceOpensPaymentAndCancelingTakesARequestOffTheList() throws Exception {
        RecyclerView requests = openDelivery(MARYAM, "654321");
        assertEquals(2, count(requests));
        // newest first: request 2 has a pharmacy's price, request 1 waits for one
        View priced = row(requests, 0);
        assertEquals("تایید قیمت", text(priced, R.id.tv_prescription_request_status));
        priced.findViewById(R.id.btn_prescription_request_status).performClick();
        answerYes();
        TestHost.await(() -> DeliveryEndpoints.of(server).request(2).get("status").getAsInt() == DeliveryEndpoints.ACCEPTED);
        View refresh = main.get().findViewById(R.id.prf_refresh_prescription_list);
        TestHost.await(() -> {
            boolean shown = "پرداخت آنلاین".equals(text(row(requests, 0), R.id.tv_prescription_request_status));
            if (!shown) pull(refresh); // a pull while the list loads is ignored
            return shown;
        });
        // paying opens the payment service's page; the request stays unpaid until the service reports it
        row(requests, 0).findViewById(R.id.btn_prescription_request_status).performClick();
        Intent[] payment = new Intent[1];
        TestHost.await(() -> {
            for (Intent i; (i = Shadows.shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) payment[0] = i;
            }
            return payment[0] != null;
        });
        assertTrue(payment[0].getDataString().startsWith("http://shipping.example/api/v1/payment/start?token="));
        assertEquals(0, DeliveryEndpoints.of(server).request(2).get("is_payed").getAsInt());

        row(requests, 1).findViewById(R.id.btn_prescription_request_cancel).performClick();
        answerYes();
        TestHost.await(() -> count(requests) == 1);
        assertEquals("canceled", DeliveryEndpoints.of(server).request(1).get("close_type").getAsString());
        assertTrue(text(row(requests, 0), R.id.tv_prescription_request_comment).startsWith("Amoxicillin"));
    }

    @Test
    public void newPhotosAPharmacyAsksForGoToThatRequest() throws Exception {
        RecyclerView requests = openDelivery(MARYAM, "654321");
        DeliveryEndpoints.of(server).askAgain(1);
        View refresh = main.get().findViewById(R.id.prf_refresh_prescription_list);
        TestHost.await(() -> {
            boolean shown = "بارگذاری مجدد نسخه".equals(text(row(requests, 1), R.id.tv_prescription_request_status));
            if (!shown) pull(refresh);
            return shown;
        });
        row(requests, 1).findViewById(R.id.btn_prescription_request_status).performClick();
        pickPhoto(main.get());
        main.get().findViewById(R.id.sendPrescription_submit).performClick();
        TestHost.await(() -> DeliveryEndpoints.of(server).request(1).getAsJsonArray("images").size() == 2);
        assertEquals(DeliveryEndpoints.SENT, DeliveryEndpoints.of(server).request(1).get("status").getAsInt());
    }

    @Test
    public void anAddressOutsideTheDeliveryAreaNeedsTheCourierFeeAccepted() throws Exception {
        openDelivery(ALI, "123456");
        AddNewPrescriptionActivity add = openAdd();
        chooseAddress(add, 1); // Karaj

        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_delivery_out_of_range).getVisibility());
        add.findViewById(R.id.medical_center_selected).performClick();
        assertEquals("با پرداخت هزینه پیک موافقت نشده است", ShadowToast.getTextOfLatestToast());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(add, R.id.layout_prescription_details));

        add.findViewById(R.id.rl_delivery_out_of_range).performClick();
        add.findViewById(R.id.medical_center_selected).performClick();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(add, R.id.layout_prescription_details));
    }

    @Test
    public void whileTheMainScreenShowsTheServiceBroadcastsTheOpenRequests() throws Exception {
        openDelivery(MARYAM, "654321");
        Intent started = Shadows.shadowOf(main.get()).getNextStartedService();
        ServiceController<UpdatePrescriptionService> service =
                Robolectric.buildService(UpdatePrescriptionService.class, started).create().startCommand(0, 1);
        String action = ((Controller) RuntimeEnvironment.getApplication()).prescriptionIntentAction;
        Intent[] update = new Intent[1];
        TestHost.await(() -> {
            for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(i.getAction())) update[0] = i;
            }
            return update[0] != null;
        });
        service.destroy();
        PrescriptionListResponse sent = new Gson().fromJson(update[0].getStringExtra(UpdatePrescriptionService.EXTRA_RESPONSE),
                PrescriptionListResponse.class);
        assertEquals(2, sent.getData().size());
    }

    @Test
    public void aDeletedAddressLeavesTheList() throws Exception {
        openDelivery(ALI, "123456");
        AddNewPrescriptionActivity add = openAdd();
        RecyclerView addresses = add.findViewById(R.id.address_list);
        assertEquals(2, count(addresses));

        row(addresses, 1).performLongClick();
        answerYes();
        TestHost.await(() -> count(addresses) == 1);
        assertEquals("Tehran, Valiasr St., No. 12", text(row(addresses, 0), R.id.address_name));
    }
}
