// Stand-in for AppIntro, which no registry serves here: only the members this app calls.
package com.github.paolorotolo.appintro;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * An intro screen: the slides added in onCreate are pages of a pager, with a skip button and a
 * next button that turns into done on the last slide; the subclass handles the callbacks.
 */
public abstract class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private FrameLayout root;
    private ViewPager2 pager;
    private Button skipButton;
    private Button nextButton;
    private boolean vibrate;
    private int vibrateIntensity = 20;
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        skipButton = new Button(this, null, android.R.attr.borderlessButtonStyle);
        skipButton.setText("Skip");
        nextButton = new Button(this, null, android.R.attr.borderlessButtonStyle);
        bar.addView(skipButton);
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(nextButton);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        skipButton.setOnClickListener(v -> {
            buzz();
            onSkipPressed(slide(current));
        });
        nextButton.setOnClickListener(v -> {
            buzz();
            if (current >= slides.size() - 1) onDonePressed(slide(current));
            else pager.setCurrentItem(current + 1);
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Fragment old = slide(current);
                current = position;
                updateNextButton();
                if (old != slide(position)) onSlideChanged(old, slide(position));
            }
        });
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The slides are added in the subclass's onCreate, so the pager gets them only now.
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return slides.get(position);
            }

            @Override
            public int getItemCount() {
                return slides.size();
            }
        });
        updateNextButton();
    }

    private Fragment slide(int position) {
        return position >= 0 && position < slides.size() ? slides.get(position) : null;
    }

    private void updateNextButton() {
        nextButton.setText(current >= slides.size() - 1 ? "Done" : "Next");
    }

    private void buzz() {
        if (vibrate && checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrateIntensity);
        }
    }

    /** A view shown behind the slides. */
    public void setBackgroundView(View view) {
        root.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the next/done button. */
    public void setProgressButtonEnabled(boolean enabled) {
        nextButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Buttons vibrate when pressed (where the app holds the VIBRATE permission). */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** The length of that vibration in milliseconds. */
    public void setVibrateIntensity(int intensity) {
        vibrateIntensity = intensity;
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
