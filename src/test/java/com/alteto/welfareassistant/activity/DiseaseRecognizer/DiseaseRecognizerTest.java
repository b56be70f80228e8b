package com.alteto.welfareassistant.activity.DiseaseRecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.ServerTest;
import com.alteto.welfareassistant.TestHost;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.start.AppStart;
import com.alteto.welfareassistant.start.HostRunner;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The symptom checker, reached from the health tools tab, against the stub server's tritahub.ir. */
@RunWith(HostRunner.class)
public class DiseaseRecognizerTest extends ServerTest {
    /** Signs in, opens the health tools tab and its disease recognizer card; returns the checker once its first question shows. */
    private DiseaseRecognizer open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                TestHost.signIn(server, "0012345678", "123456")).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.i_health_widget);
        idle();
        main.findViewById(R.id.cv_disease_recognizer).performClick();
        Intent next = TestHost.nextScreen(main);
        assertEquals(DiseaseRecognizer.class.getName(), next.getComponent().getClassName());
        DiseaseRecognizer checker = Robolectric.buildActivity(DiseaseRecognizer.class, next).setup().get();
        await(() -> option(checker, "خودم") != null);
        return checker;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits, running frames so the lists lay out their rows. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        TestHost.await(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    private static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The shown option (chip) with this text, or null. */
    private static View option(DiseaseRecognizer checker, String text) {
        for (View v : views(checker.findViewById(R.id.rv_disease_recognizer_option_list), TextView.class)) {
            if (((TextView) v).getText().toString().equals(text)) return v;
        }
        return null;
    }

    private static String title(DiseaseRecognizer checker) {
        return ((TextView) checker.findViewById(R.id.tv_disease_recognizer_title)).getText().toString();
    }

    private static EditText input(DiseaseRecognizer checker) {
        List<View> fields = views(checker.findViewById(R.id.rv_disease_recognizer_option_list), EditText.class);
        return fields.isEmpty() ? null : (EditText) fields.get(0);
    }

    /** A result row as the list binds it: name, percentage, and whether the emergency mark shows. */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View v = holder.itemView;
        return ((TextView) v.findViewById(R.id.tv_disease_name)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_disease_percentage)).getText() + " "
                + (v.findViewById(R.id.tv_disease_emergency).getVisibility() == View.VISIBLE ? "emergency" : "-");
    }

    @Test
    public void answeredSessionShowsTheDiseasesTheAnswersPointTo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // as on a device, a player used in the wrong state throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        DiseaseRecognizer checker = open();
        // the greeting's two sentences are spoken as two clips, one after the other
        await(() -> checker.audioChunks != null && checker.audioIndex == 1);
        assertEquals(2, checker.audioChunks.size());
        assertEquals(DataSource.toDataSource("data:audio/ogg;base64," + checker.audioChunks.get(1)),
                Shadows.shadowOf(checker.player).getDataSource());
        // the volume icon mutes while a clip plays, and unmutes once the speech has ended
        View volume = checker.findViewById(R.id.iv_volume_icon);
        volume.performClick();
        assertEquals(0f, Shadows.shadowOf(checker.player).getLeftVolume(), 0f);
        await(() -> !checker.audioPlaying);
        volume.performClick();
        assertFalse(checker.muted);
        assertEquals(R.drawable.ic_baseline_volume_up,
                Shadows.shadowOf(((android.widget.ImageView) volume).getDrawable()).getCreatedFromResId());

        // "for myself" with no stored profile asks for age and sex, stores them, and starts a session with them
        option(checker, "خودم").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText("34");
        ((EditText) fields.get(1)).setText("زن");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> input(checker) != null);
        SharedPreferences values = checker.getSharedPreferences("Values", 0);
        assertEquals(34, values.getInt("age", 0));
        assertEquals("female", values.getString("gender", null));
        assertTrue(title(checker).contains("مهم‌ترین علامتی"));

        input(checker).setText("سرفه و گلودرد دارم");
        checker.findViewById(R.id.rl_disease_recognizer_submit).performClick();
        await(() -> option(checker, "تب") != null);
        option(checker, "تب").performClick();
        checker.findViewById(R.id.rl_disease_recognizer_submit).performClick();
        await(() -> option(checker, "خیر") != null);
        option(checker, "خیر").performClick();

        RecyclerView results = checker.findViewById(R.id.rv_disease_recognizer_result_list);
        await(() -> results.isShown() && results.getAdapter() != null);
        // cough, sore throat, fever: strep throat 2/3, influenza 3/5, common cold 2/4, pneumonia 2/4 (an emergency),
        // gastroenteritis 1/4; nothing for migraine or a heart attack
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) rows.add(row(results, i));
        assertEquals(Arrays.asList("گلودرد چرکی 66.67% -", "آنفلوآنزا 60% -", "سرماخوردگی 50% -",
                "ذات‌الریه 50% emergency", "گاستروانتریت 25% -"), rows);
        assertTrue(title(checker).contains("اورژانسی"));
        assertFalse(checker.findViewById(R.id.rl_disease_recognizer_submit).isShown());
    }

    @Test
    public void ageInWordsAndEmptyAnswerAreRefusedAndNotSent() throws Exception {
        DiseaseRecognizer checker = open();
        // an age written in words is refused with a message, and no session starts
        option(checker, "فرد دیگری").performClick();
        idle();
        AlertDialog words = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> wordFields = views(words.getWindow().getDecorView(), EditText.class);
        ((EditText) wordFields.get(0)).setText("هشت");
        ((EditText) wordFields.get(1)).setText("مرد");
        words.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("سن را به عدد بنویسید", ShadowToast.getTextOfLatestToast());
        assertNull(input(checker));

        option(checker, "فرد دیگری").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> fields = views(dialog.getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText("8");
        ((EditText) fields.get(1)).setText("مرد");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> input(checker) != null);
        String question = title(checker);

        checker.findViewById(R.id.rl_disease_recognizer_submit).performClick();
        idle();
        assertNotNull(input(checker).getError());
        assertEquals("متن نمیتواند خالی باشد!", input(checker).getError().toString());
        // still the same question: the answer typed next is the first the session gets
        assertEquals(question, title(checker));
        input(checker).setText("اسهال");
        checker.findViewById(R.id.rl_disease_recognizer_submit).performClick();
        await(() -> option(checker, "تب") != null);
        // a chip tapped twice is cleared: with nothing checked, the answer is refused and not sent
        option(checker, "تب").performClick();
        option(checker, "تب").performClick();
        checker.findViewById(R.id.rl_disease_recognizer_submit).performClick();
        idle();
        List<String> shown = AppStart.visibleTexts(checker.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("شما هیج گزینه ای را انتخاب نکرده اید!"));
        // someone else's profile is not stored
        assertEquals(0, checker.getSharedPreferences("Values", 0).getInt("age", 0));
    }
}
