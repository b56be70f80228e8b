/*
 * The start: this app's host here is Robolectric. It runs the stub server (stubs/server), launches
 * SplashScreenActivity through the manifest's Application (Controller), lets the start sequence run,
 * follows each screen that a screen starts (up to -Dstart.steps, default 1: the splash's next screen),
 * doing a user's part on the way (skipping the intro; signing in with -Dstart.melli and -Dstart.code and
 * the code the server sends), prints the activity it lands on with its visible texts, and writes a PNG
 * of that screen (-Dstart.png, default target/start-screen.png).
 */
package com.alteto.welfareassistant.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;
import com.alteto.welfareassistant.activity.OnboardingActivity;
import com.alteto.welfareassistant.activity.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    /** Starts the stub server once per JVM and points the app's HTTP clients at it. */
    public static StubServer startServer() throws Exception {
        File project = new File(System.getProperty("project.dir", "."));
        StubServer server = new StubServer(StubServer.loadData(project));
        int port = server.start(new File(project, "target"));
        server.configureClient(port);
        return server;
    }

    /** Runs the main looper and the network threads until an activity is started or time runs out. */
    public static Intent awaitNextActivity(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** What a user does on a screen to go on: skips the intro; signs in when -Dstart.melli is given. */
    private static void actAsUser(Activity screen, StubServer server) throws Exception {
        View root = screen.getWindow().getDecorView();
        String melli = System.getProperty("start.melli");
        if (screen instanceof OnboardingActivity) {
            for (View view : root.getTouchables()) {
                if (view instanceof TextView && "Skip".contentEquals(((TextView) view).getText())) view.performClick();
            }
        } else if (screen instanceof LoginActivity && melli != null) {
            ((EditText) screen.findViewById(R.id.insurance_login_edtMelliCode)).setText(melli);
            ((EditText) screen.findViewById(R.id.insurance_login_edtEmpCode)).setText(System.getProperty("start.code", ""));
            int sent = server.sms.size();
            screen.findViewById(R.id.login_btnLogin).performClick();
            long end = System.currentTimeMillis() + 20000;
            while (server.sms.size() == sent && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            String sms = server.sms.get(server.sms.size() - 1);
            ((EditText) screen.findViewById(R.id.login_edtCodeActive)).setText(sms.substring(sms.lastIndexOf(' ') + 1));
            screen.findViewById(R.id.login_btnActive).performClick();
        }
    }

    @Test
    public void start() throws Exception {
        StubServer server = startServer();
        try {
            int steps = Integer.getInteger("start.steps", 1);
            // the user allows the permissions the splash asks for
            Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
            Activity current = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            for (int i = 0; i < steps; i++) {
                Intent next = awaitNextActivity(current, 20000);
                if (next == null) break;
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (i + 1 < steps) actAsUser(current, server);
            }
            View root = current.getWindow().getDecorView();
            System.out.println("Landed on: " + current.getClass().getName());
            for (String text : visibleTexts(root)) System.out.println("  text: " + text);
            File png = new File(System.getProperty("start.png",
                    new File(System.getProperty("project.dir", "."), "target/start-screen.png").getPath()));
            int width = root.getWidth() > 0 ? root.getWidth() : 480;
            int height = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
