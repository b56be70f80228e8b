package com.alteto.welfareassistant.fragment.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.View;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.HostRunner;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The survey from the drawer: the answers to its two questions go to the server, which records them. */
@RunWith(HostRunner.class)
public class SurveyFragmentTest extends ServerTest {
    private JsonObject answers() {
        return server.data.getAsJsonObject("drawer").getAsJsonObject("poll").getAsJsonObject("answers");
    }

    private MainActivity openSurvey() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456")).setup().get();
        TestHost.tap(main.findViewById(R.id.survey));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static SurveyFragment survey(MainActivity main) {
        return (SurveyFragment) main.getSupportFragmentManager().findFragmentByTag("SurveyFragment");
    }

    @Test
    public void answersAreRecordedByTheServer() throws Exception {
        MainActivity main = openSurvey();
        View form = survey(main).getView();
        form.findViewById(R.id.rl_first_soso_button).performClick();
        form.findViewById(R.id.rl_first_good_button).performClick();
        form.findViewById(R.id.rl_second_bad_button).performClick();
        form.findViewById(R.id.rl_submit_button).performClick();

        TestHost.await(() -> answers().has("1001") && survey(main) == null);
        assertEquals("1", answers().getAsJsonObject("1001").get("ans1").getAsString());
        assertEquals("3", answers().getAsJsonObject("1001").get("ans2").getAsString());
    }

    @Test
    public void unansweredQuestionIsRefusedAndTheSurveyStays() throws Exception {
        MainActivity main = openSurvey();
        View form = survey(main).getView();
        form.findViewById(R.id.rl_first_good_button).performClick();
        form.findViewById(R.id.rl_submit_button).performClick();

        TestHost.await(() -> form.findViewById(R.id.rl_progress_bar).getVisibility() == View.GONE);
        assertNotNull(survey(main));
        assertFalse(answers().has("1001"));
        // one back press over the survey does not leave the app
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }
}
