package com.alteto.welfareassistant.activity.Drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** The drawer's about and contact items open their screens with their texts. */
@RunWith(HostRunner.class)
public class DrawerAboutUsTest extends ServerTest {
    /** Opens the screen of the drawer item; returns its visible texts, checking its paragraph has the app's font. */
    private static List<String> open(MainActivity main, int item, Class<? extends Activity> screen) throws Exception {
        TestHost.tap(main.findViewById(item));
        Activity shown = Robolectric.buildActivity(screen, TestHost.nextScreen(main, screen)).setup().get();
        Typeface font = ((TextView) shown.findViewById(R.id.tv_justified_paragraph)).getTypeface();
        assertNotEquals(new TextView(shown).getTypeface(), font);
        return AppStart.visibleTexts(shown.getWindow().getDecorView());
    }

    @Test
    public void aboutAndContactOpenWithTheirTexts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456")).setup().get();
        // the "about us" item opens DrawerContactUs, whose title is "about us" (and the contact item the other)
        assertEquals(List.of("\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627",
                        "\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0627", "2.0.0"),
                open(main, R.id.about_us, DrawerContactUs.class));
        assertEquals(List.of("\u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0627",
                        "\u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0627", "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633"),
                open(main, R.id.call_us, DrawerAboutUs.class));
    }
}
