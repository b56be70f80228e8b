/*
 * Onboarding slideshow built on AppIntro2. onCreate adds four IntroFragment slides in display
 * order and enables the skip button, the progress button and vibration. Skip and done both call
 * settings.markHintSeen() and then goToNextScreen, which opens MainActivity when
 * settings.hasProfile() is true and LoginActivity otherwise, then finishes. The lifecycle
 * overrides move BaseActivity.startedCount the opposite way to BaseActivity, shifting the shared
 * count while this screen is started.
 */
package com.alteto.welfareassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.LoginPage.LoginActivity;
import com.alteto.welfareassistant.activity.intro.IntroFragment;
import com.alteto.welfareassistant.prefs.UserPrefs;

public class OnboardingActivity extends AppIntro2 {

    private UserPrefs settings;
    private Intent loginIntent;
    private Intent mainIntent;

    @Override
    public void onStop() {
        super.onStop();
        // This undoes the decrement from onStart, so a full start/stop cycle leaves the shared
        // count unchanged.
        BaseActivity.startedCount++;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting from 0, this makes the count -1. Android starts the next activity before
        // stopping this one, so a BaseActivity opened from here sees 0 in its onStart instead of 1
        // and skips the lock check. This screen's onStop then brings the count to 1.
        BaseActivity.startedCount--;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackgroundView(LayoutInflater.from(this).inflate(R.layout.empty, null));

        settings = new UserPrefs(getBaseContext());
        mainIntent = new Intent(this, MainActivity.class);
        loginIntent = new Intent(this, LoginActivity.class);

        IntroFragment medicalRecordSlide = IntroFragment.newInstance(
                "\u067e\u0631\u0648\u0646\u062f\u0647 \u067e\u0632\u0634\u06a9\u06cc",
                "\u062f\u0633\u062a\u0631\u0633\u06cc \u0622\u0633\u0627\u0646 \u0628\u0647 \u067e\u0631\u0648\u0646\u062f\u0647 \u067e\u0632\u0634\u06a9\u06cc \n \u062e\u0648\u062f \u0648 \u0627\u0639\u0636\u0627\u06cc \u062e\u0627\u0646\u0648\u0627\u062f\u0647 \u062a\u0627\u0646",
                R.drawable.ic_medical_result);

        IntroFragment pharmacySlide = IntroFragment.newInstance("\u0645\u0631\u0627\u06a9\u0632 \u062f\u0631\u0645\u0627\u0646\u06cc",
                "\u062f\u0633\u062a\u0631\u0633\u06cc \u0631\u0627\u062d\u062a \u0628\u0647 \n \u0645\u0631\u0627\u06a9\u0632 \u062f\u0631\u0645\u0627\u0646\u06cc \u0627\u0637\u0631\u0627\u0641 \u0634\u0645\u0627",
                R.drawable.ic_hospital_full);

        IntroFragment inquirySlide = IntroFragment.newInstance("\u0627\u0633\u062a\u0639\u0644\u0627\u0645",
                "\u0627\u0633\u062a\u0639\u0644\u0627\u0645 \u0633\u0647\u0645 \u0628\u06cc\u0645\u0647 \u0648 \u0641\u0631\u0627\u0646\u0634\u06cc\u0632 \n \u062f\u0631 \u062c\u06cc\u0628 \u0634\u0645\u0627",
                R.drawable.ic_experiment_results);


        IntroFragment prescriptionSlide = IntroFragment.newInstance(
                "\u0627\u0631\u0633\u0627\u0644 \u0646\u0633\u062e\u0647",
                "\u0646\u0633\u062e\u0647 \u0647\u0627\u06cc \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u0646\u0632\u062f\u06cc\u06a9 \u062a\u0631\u06cc\u0646 \n \u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647 \u0647\u0627\u06cc \u0627\u0637\u0631\u0627\u0641 \u0628\u0641\u0631\u0633\u062a\u06cc\u062f \u0648 \u0627\u0632 \u0642\u06cc\u0645\u062a \n  \u0648 \u0645\u0648\u062c\u0648\u062f\u06cc \u0622\u0646 \u0645\u0637\u0644\u0639 \u0634\u0648\u06cc\u062f",
                R.drawable.ic_upload_recipe);

        addSlide(medicalRecordSlide);
        addSlide(pharmacySlide);
        addSlide(inquirySlide);
        addSlide(prescriptionSlide);

        showSkipButton(true);
        setProgressButtonEnabled(true);

        setVibrate(true);
        setVibrateIntensity(30);

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        settings.markHintSeen();
        goToNextScreen();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        settings.markHintSeen();
        goToNextScreen();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    private void goToNextScreen() {
        // Relies on the intents built in onCreate, which the activity lifecycle runs before any
        // button press.
        if (settings.hasProfile()) startActivity(mainIntent);
        else startActivity(loginIntent);

        // finish removes the onboarding screen once the next one is started.
        // overridePendingTransition, called right after, replaces the default transition with a
        // fade.
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
