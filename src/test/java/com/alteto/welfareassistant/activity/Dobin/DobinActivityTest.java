package com.alteto.welfareassistant.activity.Dobin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

/** Online sessions from the drawer: the server lists the employee's open sessions; a tap opens one. */
@RunWith(HostRunner.class)
public class DobinActivityTest extends ServerTest {
    private DobinActivity openSessions(String melli, String code) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.signIn(server, melli, code))
                .setup().get();
        TestHost.tap(main.findViewById(R.id.dobin));
        return Robolectric.buildActivity(DobinActivity.class, TestHost.nextScreen(main, DobinActivity.class))
                .setup().get();
    }

    @Test
    public void sessionsListedAndATapOpensTheSession() throws Exception {
        DobinActivity sessions = openSessions("0012345678", "123456");
        RecyclerView list = sessions.findViewById(R.id.rv_dobin_list);
        TestHost.await(() -> list.getChildCount() == 2);
        List<String> shown = AppStart.visibleTexts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("3101", "Healthy heart", "3102", "Diabetes care")));
        assertTrue(shown.toString(), !shown.contains("First aid")); // ended
        assertEquals(View.GONE, sessions.progressBar.getVisibility());

        list.getChildAt(1).findViewById(R.id.rl_dobin_list_root_view).performClick();
        Intent open = TestHost.nextScreen(sessions);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://portal.example/conference/join/3102"), open.getData());
    }
}
