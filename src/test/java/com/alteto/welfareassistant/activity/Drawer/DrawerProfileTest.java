package com.alteto.welfareassistant.activity.Drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The profile screen from the drawer: the photo the server keeps, set from the gallery and deleted. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerProfileTest extends ServerTest {
    private DrawerProfile openProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456")).setup().get();
        TestHost.tap(main.findViewById(R.id.profile));
        return Robolectric.buildActivity(DrawerProfile.class, TestHost.nextScreen(main, DrawerProfile.class))
                .setup().get();
    }

    /** Picks a 40x30 picture in the gallery the screen opens. */
    private static void pickFromGallery(DrawerProfile profile) {
        profile.findViewById(R.id.camera).performClick();
        profile.findViewById(R.id.galleryTxt).performClick();
        Intent pick = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Taps the photo and chooses the menu item at the position. */
    private static void photoMenu(DrawerProfile profile, int position) {
        profile.findViewById(R.id.profile_image).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = listIn(popup.getContentView());
        items.performItemClick(null, position, position);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private JsonObject ali() {
        return server.employee("0012345678");
    }

    @Test
    public void photoSetFromTheGalleryThenDeleted() throws Exception {
        DrawerProfile profile = openProfile();
        ImageView photo = profile.findViewById(R.id.profile_image);
        assertEquals("Ali Rahimi", ((TextView) profile.findViewById(R.id.employee_name)).getText().toString());

        pickFromGallery(profile);
        TestHost.await(() -> ali().has("image_data"));
        TestHost.await(() -> {
            Drawable shown = photo.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40;
        });
        assertEquals(View.GONE, profile.findViewById(R.id.galcam).getVisibility());

        photoMenu(profile, 1);
        TestHost.await(() -> !ali().has("image_data"));
        TestHost.await(() -> "-".equals(profile.getSharedPreferences("Username", 0).getString("img", null)));
    }

    @Test
    public void deletingWhenNoPhotoIsSetShowsTheRefusal() throws Exception {
        DrawerProfile profile = openProfile();
        photoMenu(profile, 1);
        TestHost.await(() -> AppStart.visibleTexts(profile.getWindow().getDecorView())
                .contains("عکس اصلی شما قابل حذف شدن نیست!"));
        assertFalse(ali().has("image_data"));
    }

    @Test
    public void pickingAPhotoSkipsThePinLockOnlyOnItsOwnReturn() throws Exception {
        Intent signedIn = TestHost.signIn(server, "0012345678", "123456");
        BaseActivity.startedCount = 0; // the lock's static counters as a fresh process has them, the sign-in screen gone
        BaseActivity.skipLock = false;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, signedIn).setup();
        Hawk.put("lock_screen", "2468");
        UserPrefs.setLockStatus(1);
        TestHost.tap(app.get().findViewById(R.id.profile));
        ActivityController<DrawerProfile> screen = Robolectric.buildActivity(DrawerProfile.class,
                TestHost.nextScreen(app.get(), DrawerProfile.class)).setup();
        app.pause().stop(); // covered by the profile screen
        DrawerProfile profile = screen.get();

        screen.pause().stop(); // the gallery opens
        pickFromGallery(profile);
        screen.restart().resume();
        assertFalse(profile.lockDialog.isShowing());

        screen.pause().stop(); // the user leaves the app and comes back
        screen.restart().resume();
        assertTrue(profile.lockDialog.isShowing());
    }
}
