/*
 * Portrait screen that takes a body weight and a time, checks them when the result button is
 * tapped, and fills a list through a CalorieActivityAdapter built from the two numbers. Before any
 * tap, the list holds an adapter built with zero weight and zero time. A failed check shows a
 * warning bar and puts the same zero-valued list back, so the list never keeps results from an
 * earlier valid tap.
 */
package com.alteto.welfareassistant.activity.Tools.CBR;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.adapter.CalorieActivityAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;

import org.aviran.cookiebar2.CookieBar;

public class CalorieBurnRate extends BaseActivity {

    // properties
    private FontApplier fontHelper;
    private EditText weightInput, timeInput;
    private Button resultButton;
    private ListView activityList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // page setup
        setContentView(R.layout.activity_calorie_burn_rate);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The font helper is created before the layout container is looked up because applyFonts
        // needs it right after.
        this.fontHelper = new FontApplier(getBaseContext());
        AppUtils.applyToolbarColor(this, false, "نرخ چربی سوزی", "blue");
        AppUtils.setupBackArrow(this);

        // page layout
        ViewGroup mContainer = findViewById(R.id.dialog_layout_font);
        this.fontHelper.applyFonts(mContainer);

        // page components initialize
        this.activityList = findViewById(R.id.cbr_activities);
        this.weightInput = findViewById(R.id.cbr_weight);
        // The weight field gets focus first, so the keyboard opens on the first value the checks
        // read.
        this.weightInput.requestFocus();
        this.timeInput = findViewById(R.id.cbr_time);
        this.resultButton = findViewById(R.id.cbr_result);
        // Held so the click lambda can pass the activity as the adapter context on the valid path.
        final CalorieBurnRate activity = this;

        // hide keyboard, then validate inputs and show results
        this.resultButton.setOnClickListener(view -> {
            // A focused view is needed for its window token, so the keyboard is only hidden when
            // one exists.
            View viewFocus = getCurrentFocus();
            if (viewFocus != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
            }
            // calculate result
            String weight = CalorieBurnRate.this.weightInput.getText().toString().trim();
            String time = CalorieBurnRate.this.timeInput.getText().toString().trim();
            // errorString stays null only on the valid path, where it is never read.
            String errorString = null;

            // inputs validation; isError is true when the inputs are valid
            boolean isError = false;
            // Checks run in order and stop at the first failure, so an empty weight is reported
            // even when the time is also empty.
            if (weight.isEmpty() || weight.length() == 0 || weight.equals("")) {
                errorString = "مقدرا وزن را وارد نمایید!";
            } else if (time.isEmpty() || time.length() == 0 || time.equals("") || time.equals("0")) {
                // A time of exactly "0" is rejected like an empty one.
                errorString = "اندازه قد را وارد نمایید!";
            } else if (Integer.parseInt(weight) < 10 || Integer.parseInt(weight) > 300) {
                // The bounds are inclusive: 9 or 301 fail, while 10 and 300 pass. Parsing only
                // happens once both fields are known to be non-empty.
                errorString = "اندازه وزن باید بین ۱۰ تا ۳۰۰ کیلو گرم باشد!";
            } else {
                // Only reached when every earlier branch passed.
                isError = true;
            }

            if (isError) {
                // calculate calorie result
                CalorieActivityAdapter calorieActivityAdapter = new CalorieActivityAdapter(activity,
                        Integer.parseInt(CalorieBurnRate.this.weightInput.getText().toString()),
                        Integer.parseInt(CalorieBurnRate.this.timeInput.getText().toString()));
                // Each valid tap swaps in a new adapter, so the list is rebuilt from the current
                // inputs.
                CalorieBurnRate.this.activityList.setAdapter(calorieActivityAdapter);
            } else {
                // show error
                CookieBar.build(CalorieBurnRate.this)
                        .b()
                        .c()
                        .a(3500L)
                        .a(errorString)
                        .a(R.color.alert_warning).d();

                // load by default list
                CalorieActivityAdapter calorieActivityAdapter = new CalorieActivityAdapter(this.getApplicationContext(),
                        0, 0);
                // This reset uses the application context, while the valid path and the first load
                // use the activity.
                CalorieBurnRate.this.activityList.setAdapter(calorieActivityAdapter);
            }
        });

        // load first time list
        CalorieActivityAdapter calorieActivityAdapter = new CalorieActivityAdapter(CalorieBurnRate.this, 0, 0);
        // The initial zero-valued list is shown until the first tap.
        this.activityList.setAdapter(calorieActivityAdapter);
    }

}
