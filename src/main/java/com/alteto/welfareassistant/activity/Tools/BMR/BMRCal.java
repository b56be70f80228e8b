/*
 * Runs a basal metabolic rate calculator screen. The user enters weight, height and age, picks a
 * sex radio button, and chooses a daily activity level from a dialog of five cards. The dialog's
 * card handlers store the chosen level in the shared activityLevel field and show its label. The
 * calculate button validates the inputs in a fixed order and shows the first failure as a
 * notification; otherwise it computes BMR with the Harris-Benedict formula. showResults then
 * prints the BMR and multiplies it by a per-level factor to show daily energy expenditure.
 */
package com.alteto.welfareassistant.activity.Tools.BMR;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.font.FontApplier;

import org.aviran.cookiebar2.b;

public class BMRCal extends BaseActivity {

    private FontApplier fontHelper;
    private EditText weightInput;
    private EditText heightInput;
    private EditText ageInput;
    private RadioGroup sexGroup;
    private RadioButton selectedSexButton;
    private Button calculateButton;
    TextView activityLevelView;
    private TextView tdeeView;
    private TextView bmrView;
    /**
     * Shared between the dialog card handlers, which set it to a value from 1 to 5, and the
     * calculate handler, which rejects 0 and leaves the value for showResults to pick the
     * multiplier. It keeps its last value if the dialog is reopened and then closed without a
     * choice.
     */
    int activityLevel = 0; // 0: none, 1: low, 2: light, 3: medium, 4: high, 5: athlete
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //=\\=\\=\\=\\=\\=\\=\\=\\ Initialization \\=\\=\\=\\=\\=\\=\\=\\=\\=//
        setContentView(R.layout.activity_bmr_cal);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /** Apply the font to the layout. **/
        fontHelper = new FontApplier(this.getBaseContext());
        // Fonts are applied to the whole view tree under this root, so this has to run after
        // setContentView has inflated the layout.
        ViewGroup rootView = findViewById(R.id.dialog_layout_font);
        fontHelper.applyFonts(rootView);

        /** Call AppUtils methods for toolbar & UI back arrow. **/
        AppUtils.applyToolbarColor(
                BMRCal.this,
                false,
                "میزان متابولیسم پایه",
                "red");
        AppUtils.setupBackArrow(BMRCal.this);

        //=\\=\\=\\=\\=\\=\\=\\=\\ Main Body \\=\\=\\=\\=\\=\\=\\=\\=\\=//

        weightInput = findViewById(R.id.bmrcal_weight);
        heightInput = findViewById(R.id.bmrcal_height);
        // Focus on weightInput
        weightInput.requestFocus();
        ageInput = findViewById(R.id.bmrcal_age);
        calculateButton = findViewById(R.id.bmrcal_button);
        sexGroup = findViewById(R.id.bmrcal_sex);
        // tdeeView receives the daily expenditure and bmrView the basal rate, and showResults
        // writes to both.
        tdeeView = findViewById(R.id.bmrcal_hbe);
        bmrView = findViewById(R.id.bmrcal_result);

        activityLevelView = findViewById(R.id.bmrcal_dailyactivity);

        // Each click builds a fresh dialog and attaches new card listeners, so nothing from an
        // earlier opening is reused.
        activityLevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// Create dialog
                final Dialog dialog = new Dialog(BMRCal.this);

                // Remove default title bar
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Set the dialog layout
                dialog.setContentView(R.layout.dialog_bmr_select_daily_activity);

                // Get the screen width
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Get width in pixels
                int screenWidth = metrics.widthPixels;
                // Calculate the dialog width as 90% of the screen width
                int dialogWidth = (int) (screenWidth * 0.9); // 90% of screen width

                // Set the dialog width to 90% of the screen width
                dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                // The dialog has its own view tree, so fonts must be applied to it separately from
                // the activity's root, and the cast expects this view to be a ViewGroup. With the
                // layout set above, a 1080-pixel-wide screen gives a dialog 972 pixels wide and as
                // tall as its content.
                View frameLayout = dialog.findViewById(R.id.layout_font_root);
                ViewGroup rootLayout = (ViewGroup) frameLayout;

                fontHelper.applyFonts(rootLayout);
                // Access elements
                CardView firstCard = dialog.findViewById(R.id.bmrcal_1);
                CardView secondCard = dialog.findViewById(R.id.bmrcal_2);
                CardView thirdCard = dialog.findViewById(R.id.bmrcal_3);
                CardView fourthCard = dialog.findViewById(R.id.bmrcal_4);
                CardView fifthCard = dialog.findViewById(R.id.bmrcal_5);
                // Every card handler follows the same pattern: it updates the visible label,
                // stores the level number later used to pick the multiplier, then dismisses the
                // dialog, so a choice is recorded before the dialog closes.
                firstCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handle the first card click
                        activityLevelView.setText("غیر متحرک (یا ورزش کم)");
                        activityLevel = 1;
                        dialog.dismiss(); // Close the dialog
                    }
                });
                secondCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handle the second card click
                        activityLevelView.setText("تحرک سبک (ورزش سبک - ۱ تا ۳ روز در هفته)");
                        activityLevel = 2;
                        dialog.dismiss(); // Close the dialog
                    }
                });

                thirdCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handle the third card click
                        activityLevelView.setText("تحرک متوسط (ورزش متوسط / ۳ تا ۵ روز در هفته)");
                        activityLevel = 3;
                        dialog.dismiss(); // Close the dialog
                    }
                });
                fourthCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handle the fourth card click
                        activityLevelView.setText("تحرک زیاد (ورزش زیاد - ۶ یا ۷ روز در هفته)");
                        activityLevel = 4;
                        dialog.dismiss(); // Close the dialog
                    }
                });
                fifthCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handle the fifth card click
                        activityLevelView.setText("تحرک اضافی یا بیش از حد (ورزش بسیار سخت - شغل فیزیکی سنگین - تمرین هابسیار سنگین)");
                        activityLevel = 5;
                        dialog.dismiss(); // Close the dialog
                    }
                });

                // Show the dialog
                dialog.show();


            }

        });

        calculateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hides the soft keyboard from whichever view holds focus, so it does not cover
                // the results or the notification. When no view has focus there is nothing to
                // hide.
                View view2 = getCurrentFocus();

                if(view2 != null)
                {
                    Context context = getApplicationContext();
                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                }

                // These trimmed copies are used only for validation, so input made only of spaces
                // counts as empty.
                final String Weight = weightInput.getText().toString().trim();
                final String Height = heightInput.getText().toString().trim();
                final String Age = ageInput.getText().toString().trim();

                // error holds the message of the first check that fails, and success turns true
                // only when every check in the chain passes.
                String error = null;
                boolean success = false;

                // Checks run in order and stop at the first failure: empty weight, empty height,
                // empty age, no sex chosen, no activity level, then the numeric ranges. The range
                // checks parse the text only after all three fields are known to be non-empty.
                if (Weight.isEmpty() || Weight.length() == 0 || Weight.equals(""))
                {
                    error = "لطفا وزن خود را وارد کنید";
                }

                else if (Height.isEmpty() || Height.length() == 0 || Height.equals(""))
                {
                    error = "لطفا قد خود را وارد کنید";
                }

                else if (Age.isEmpty() || Age.length() == 0 || Age.equals(""))
                {
                    error = "لطفا سن خود را وارد کنید";
                }

                else if (sexGroup.getCheckedRadioButtonId() == -1)
                {
                    // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                    error = "لطفا جنسیت خود را انتخاب کنید";
                }
                else if (activityLevel == 0)

                {
                    error = "لطفا میزان فعالیت روزانه خود را انتخاب کنید";
                }

                else if (Integer.parseInt(Weight) < 10 || Integer.parseInt(Weight) > 300)
                {
                    // Bounds are inclusive, so 10 and 300 kg pass while 9 or 301 fail. Height
                    // accepts 60 to 250 cm and age accepts 2 to 130 years in the same way.
                    error = "وزن باید بین ۱۰ تا ۳۰۰ کیلوگرم باشد!";
                }

                else if (Integer.parseInt(Height) < 60 || Integer.parseInt(Height) > 250)
                {
                    error = "قد باید بین ۶۰ تا ۲۵۰ سانتی متر باشد!";
                } else if (Integer.parseInt(Age) < 2 || Integer.parseInt(Age) > 130)
                {
                    error = "سن باید بین ۲ تا ۱۳۰ سال باشد!";
                }

                else
                {
                    success = true;
                }

                // On failure the collected message and the warning color resource are passed to
                // the notification builder. No result is computed, and any earlier results stay on
                // screen.
                if (!success)
                {
                    int color = R.color.alert_warning;

                    b.a(BMRCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a(error)
                            .a(color)
                            .d();
                }

                else
                {
                    String sex = null;

                    // Looks up the checked button by its id. The validation above guarantees that
                    // a button is checked, so the id is not -1 here.
                    selectedSexButton = findViewById(sexGroup.getCheckedRadioButtonId());

                    // Sex is decided by comparing the button's visible text with a fixed label,
                    // and any other checked button is treated as female.
                    if (selectedSexButton.getText().equals("مرد"))
                    {
                        sex = "male";
                    }

                    else
                    {
                        sex = "female";
                    }

                    // Because sex is always set to one of the two values above, one of the two
                    // formulas below always replaces this 0.
                    long bmr = 0;

                    // Using Harris-Benedict.

                    if (sex.equals("male"))
                    {
                        // Male formula: 66 + 13.7×weight + 5×height − 6.8×age, rounded to a whole
                        // number. For example, 70 kg, 175 cm and 30 years give 66 + 959 + 875 −
                        // 204 = 1696.
                        bmr = Math.round((66.0 + (13.7 * (float) (Integer.parseInt(weightInput.getText().toString()))) + (5f * (Integer.parseInt(heightInput.getText().toString()))) - (6.8 * (float) (Integer.parseInt(ageInput.getText().toString())))));
                    }

                    else if (sex.equals("female"))
                    {
                        // Female formula: 655 + 9.6×weight + 1.8×height − 4.7×age, rounded to a
                        // whole number. For example, 60 kg, 165 cm and 30 years give 655 + 576 +
                        // 297 − 141 = 1387.
                        bmr = Math.round((655.0 + (9.6 * (float) (Integer.parseInt(weightInput.getText().toString()))) + (1.8 * (float) (Integer.parseInt(heightInput.getText().toString()))) - (4.7 * (float) (Integer.parseInt(ageInput.getText().toString())))));
                    }

                    showResults(bmr);
                }
            }
        });

    }

    /**
     * Writes the BMR and the derived daily energy expenditure into the two result views in green.
     * It relies on activityLevel already being between 1 and 5, which the calculate handler
     * ensures before calling it; any other value would leave the multiplier at 0 and show 0.
     */
    private void showResults(long bmr)
    {
        bmrView.setTextColor(Color.parseColor("#00B342"));
        tdeeView.setTextColor(Color.parseColor("#00B342"));

        bmrView.setText(String.valueOf(bmr) + " "+ "کیلو کالری");

// Initialize the multiplier variable
        double multiplier = 0.0;

        // Assign the appropriate multiplier based on the selected activity level
        if (activityLevel == 1) {
            // جدول ضریب فعالیت ها
            // Sedentary (little or no exercise)
            multiplier = 1.2;
        } else if (activityLevel == 2) {
            // Lightly Active (exercise 1–3 days per week)
            multiplier = 1.375;
        } else if (activityLevel == 3) {
            // Moderately Active (exercise 3–5 days per week)
            multiplier = 1.55;
        } else if (activityLevel == 4) {
            // Very Active (exercise hard 6–7 days per week)
            multiplier = 1.725;
        } else if (activityLevel == 5) {
            // Extra Active (very hard exercise/physical job + gym)
            multiplier = 1.9;
        }

        // Expenditure is BMR times the activity multiplier, rounded to a whole number. For
        // example, 1696 at level 3 gives 1696 × 1.55 = 2628.8, shown as 2629, and 1387 at level 1
        // gives 1664.4, shown as 1664.
        tdeeView.setText(String.valueOf(Math.round(bmr * multiplier))+ " "+ "کیلو کالری");
    }
}
