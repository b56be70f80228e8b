/*
 * Estimates body-fat percentage from neck, waist, height, weight, age and, for the option that
 * shows the hip field, hip measurements, using a log10 formula whose constants depend on the
 * chosen sex. onCreate binds the views and installs three listeners. Changing the radio group
 * toggles the hip field and resets the result display, the calculate button validates and then
 * computes, and the recalculate button hides the result panel. A passing calculation hands the
 * rounded percentage to colorResults, displayResults and positionCursor in that order, and each of
 * them reads the input fields again. The layoutParams field and the cursor's vertical translation
 * are rewritten by the radio listener, the calculate path and positionCursor, so whichever ran
 * last decides where the cursor sits.
 */
package com.alteto.welfareassistant.activity.Tools.BodyFat;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.NumberFormatter;

import org.aviran.cookiebar2.b;

/**
 * Screen-level activity with no state outside its view references and the shared layoutParams, so
 * every calculation is derived again from the current field text.
 */
public class FatCal extends BaseActivity {
    /**
     * Holds the most recently built params for relativeLayout. Each writer builds a new object
     * with width 0 and a weight, so the weight alone sets the view's share of its LinearLayout
     * parent's width.
     */
    private LinearLayout.LayoutParams layoutParams;
    private EditText heightInput, neckInput, hip, weightInput, age,waistInput;
    /**
     * Result text views: rf gets the percentage, mf the fat mass in kilograms and lf the lean
     * mass, as written by displayResults. Only rf and mf are recolored by colorResults.
     */
    private TextView rf, mf, lf ;
    private LinearLayout relativeLayout, resultLayout;
    private Button calculateButton,recalculateButton;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * cursor is moved only by setTranslationY here, 33 dp or 50 dp depending on age. Its
     * horizontal position comes from the weight given to relativeLayout.
     */
    private ImageView femaleImage, maleImage,cursor;
    private TextInputLayout hipLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fat_cal);

        // lock to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        com.alteto.welfareassistant.utility.AppUtils.applyToolbarColor(this, false, "درصد چربی بدن", "orange");
        com.alteto.welfareassistant.utility.AppUtils.setupBackArrow(FatCal.this);

        heightInput = findViewById(R.id.fatcal_height);
        neckInput = findViewById(R.id.fatcal_neck);
        hip = findViewById(R.id.fatcal_hip);
        hipLayout = findViewById(R.id.fatcal_hip_parent);
        waistInput = findViewById(R.id.fatcal_waist);
        weightInput = findViewById(R.id.fatcal_weight);
        age = findViewById(R.id.fatcal_age);
        rf = findViewById(R.id.fatcal_fatresult);
        mf = findViewById(R.id.fatcal_fatmass);
        lf = findViewById(R.id.fatcal_leanmass);
        femaleImage = findViewById(R.id.fatcal_femaleimage);
        maleImage = findViewById(R.id.fatcal_maleimage);
        cursor=findViewById(R.id.fatcal_cursor);
        relativeLayout=findViewById(R.id.fatcal_cursor_reposition);

        // Focus starts on the neck field because the neck is the first value validated.
        neckInput.requestFocus();

        calculateButton = findViewById(R.id.fatcal_button);
        radioGroup = findViewById(R.id.fatcal_sex);
        resultLayout = findViewById(R.id.result);
        recalculateButton = findViewById(R.id.recalculate);

        // Captures the initially checked button. The calculate listener fetches it again before
        // use, so this value matters only until the first change or click.
        radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any change of selection throws away the shown numbers, because a result computed
                // for one sex does not apply to the other formula.
                radioButton = findViewById(i);
                // Only the "زن" label needs the hip measurement. It shows the hip layout and the
                // female image, and every other label hides them.
                if (radioButton.getText().equals("زن")) {
                    hipLayout.setVisibility(View.VISIBLE);
                    femaleImage.setVisibility(View.VISIBLE);
                    maleImage.setVisibility(View.GONE);

                    // Weight 9 is the same value positionCursor uses for its error case. Combined
                    // with the 33 dp translation below, it returns the cursor to its starting
                    // spot.
                    layoutParams= new LinearLayout.LayoutParams
                            (0, LinearLayout.LayoutParams.WRAP_CONTENT,9);
                    // applyDimension converts 33 dp into pixels for the current screen density. At
                    // density 2.0 that is 66 px, and the int cast drops any fraction.
                    int realPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, getResources().getDisplayMetrics());
                    cursor.setTranslationY(realPx);
                    relativeLayout.setLayoutParams(layoutParams);
                    // Texts are cleared but resultLayout stays visible, so an open panel shows
                    // empty values until the next calculation.
                    rf.setText("");
                    mf.setText("");
                    lf.setText("");


                } else {
                    hipLayout.setVisibility(View.GONE);
                    femaleImage.setVisibility(View.GONE);
                    maleImage.setVisibility(View.VISIBLE);

                    // Same reset as the other branch. Only the hip field and the image chosen
                    // differ between the two sexes.
                    layoutParams= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,9);
                    int realPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, getResources().getDisplayMetrics());
                    cursor.setTranslationY(realPx);
                    relativeLayout.setLayoutParams(layoutParams);
                    rf.setText("");
                    mf.setText("");
                    lf.setText("");

                }
            }
        });
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hide the keyboard if a view has focus
                View currentFocus = getCurrentFocus();
                // The keyboard is hidden only when some view holds focus, since the window token
                // is taken from that focused view.
                if (currentFocus != null) {
                    Context context = getApplicationContext();
                    // Hide the keyboard:
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }

                // All inputs are trimmed once here. These strings drive the emptiness and range
                // checks below.
                String neck = neckInput.getText().toString().trim();
                String waist = waistInput.getText().toString().trim();
                String stage = age.getText().toString().trim();
                String height = heightInput.getText().toString().trim();
                String hips = hip.getText().toString().trim();
                String weight = weightInput.getText().toString().trim();


                int selectedId = radioGroup.getCheckedRadioButtonId();
                Log.d("swrtsfg", String.valueOf(selectedId));
                // Reads the current selection again so the hip checks below test the sex chosen at
                // click time.
                radioButton = findViewById(selectedId);


                // Only the final else sets this flag to true. Any failed check hands its message
                // and R.color.alert_warning to the b chain and stops the chain, so at most one
                // message is produced per click.
                boolean result = false;
                // Every emptiness check comes before any range check, so Integer.parseInt is never
                // reached with an empty field.
                if (neck.isEmpty() || neck.length() == 0 || neck.equals("")) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه گردن را وارد نمایید")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else if (waist.isEmpty() || waist.length() == 0 || waist.equals("")) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه کمر را وارد نمایید")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else if (stage.isEmpty() || stage.length() == 0 || stage.equals("")) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("سن را وارد نمایید")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else if (weight.isEmpty() || weight.length() == 0 || weight.equals("")) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("مقدار وزن را وارد نمایید")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;

                } else if (height.isEmpty() || height.length() == 0 || height.equals("")) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه قد را وارد نمایید")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;

                }  else if (radioGroup.getCheckedRadioButtonId() == -1) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("جنسیت را انتخاب کنید")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;

                }else if (radioButton.getText().equals("زن") && (hips.isEmpty() || hips.length() == 0 || hips.equals(""))){
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه لگن را وارد نمایید")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;


                }else if (Integer.parseInt(neck) < 15 || Integer.parseInt(neck) > 80) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه گردن باید بین ۱۵ تا ۸۰ سانتی متر باشد")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else if (Integer.parseInt(waist) < 60 || Integer.parseInt(waist) > 350) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه کمر باید بین ۶۰ تا ۳۵۰ سانتی متر باشد")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else if (Integer.parseInt(stage) < 18 || Integer.parseInt(stage) > 130) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("میزان سن باید بین ۱۸ تا \u200d۱۳۰ سال باشد")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else if (Integer.parseInt(height) < 60 || Integer.parseInt(height) > 250) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه قد باید بین ۶۰ تا ۲۵۰ سانتی متر باشد")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else if (Integer.parseInt(weight) < 10 || Integer.parseInt(weight) > 300) {
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه وزن باید بین ۱۰ تا ۳۰۰ کیلو گرم باشد")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                } else

                if (radioButton.getText().equals("زن") && (Integer.parseInt(hips) < 60 || Integer.parseInt(hips) > 200)){
                    b.a(FatCal.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اندازه لگن باید بین ۶۰ تا ۲۰۰ سانتی متر باشد")
                            .a(R.color.alert_warning)
                            .d();
                    result = false;
                }else

                {
                    result = true;
                }

                if (result) {

                    resultLayout.setVisibility(View.VISIBLE);
                    // Age is validated to 18–130, so the three branches cover every accepted age.
                    // Ages 40 and up share the 50 dp offset, and 39 or below gets 33 dp.
                    int exactAge = Integer.parseInt(age.getText().toString());
                    if (exactAge <= 39){

                        int realPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, getResources().getDisplayMetrics());
                        cursor.setTranslationY(realPx);
                    }else if(exactAge >= 40 && exactAge <= 59){
                        int realPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                        cursor.setTranslationY(realPx);

                    }else if (exactAge >= 60){
                        int realPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                        cursor.setTranslationY(realPx);

                    }


                    radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                    // Any label other than "مرد" takes the hip-based branch. Validation has
                    // already required a hip value for the "زن" label.
                    if (radioButton.getText().equals("مرد")) {

                        double neckSize = Integer.parseInt(neckInput.getText().toString());
                        double heightSize = Integer.parseInt(heightInput.getText().toString());
                        double waistSize = Integer.parseInt(waistInput.getText().toString());


                        // The height term is added and the waist-minus-neck term is subtracted
                        // inside the denominator. For example, neck 40, waist 90, height 180 gives
                        // 0.34857 and 0.32411, a denominator of 1.05686, and 495 / 1.05686 − 450 ≈
                        // 18.37, which rounds to 18.
                        double logHeight = Math.log10(heightSize) * 0.15456;
                        double logNeckWaist = Math.log10(waistSize - neckSize) * 0.19077;
                        long resultIs = Math.round((495 / (1.03240 - logNeckWaist + logHeight) - 450));

                        // colorResults must run before displayResults. When the value falls
                        // outside 0–100, displayResults overwrites these colors with red.
                        colorResults(resultIs, true);
                        displayResults(resultIs);
                        positionCursor(resultIs);




                    } else {

                        double neckSize = Integer.parseInt(neckInput.getText().toString());
                        double heightSize = Integer.parseInt(heightInput.getText().toString());
                        double hipsSize = Integer.parseInt(hip.getText().toString());
                        double waistSize = Integer.parseInt(waistInput.getText().toString());

                        double logHeight = Math.log10(heightSize) * 0.22100;


                        // Waist plus hip minus neck feeds the log. For example, neck 35, waist 75,
                        // hip 100, height 165 gives 0.75123 and 0.49006, a denominator of 1.03462,
                        // and 495 / 1.03462 − 450 ≈ 28.44, which rounds to 28.
                        double logNeckWaist = Math.log10(waistSize + hipsSize - neckSize) * 0.35004;

                        long resultIs = Math.round((495 / (1.29579 - logNeckWaist + logHeight) - 450));

                        colorResults(resultIs, false);
                        displayResults(resultIs);
                        positionCursor(resultIs);




                    }
                }

            }
        });

        recalculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the panel. Inputs, texts and cursor position stay as they were until
                // the next calculation or sex change.
                resultLayout.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Maps the percentage to a layout weight for relativeLayout, pushing the cursor farther along
     * the bar as fat rises. Values outside 0–100 reset the cursor instead.
     */
    private void positionCursor(long resultIs){

        if(resultIs >= 0 && resultIs <= 45) {
            // Weight grows one unit per percent from a base of 9. For example, 18% gives 27 and
            // 45% gives 54.
            layoutParams= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,9+resultIs);
            relativeLayout.setLayoutParams(layoutParams);
        }else if(resultIs > 45 && resultIs <= 100){
            // From 46% to 100% the weight is fixed at 54.2, just past the 54 reached at 45%, so
            // the cursor stops near the end of the bar.
            layoutParams= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,54.2f);
            relativeLayout.setLayoutParams(layoutParams);

        }else{
            // An out-of-range result returns the cursor to the same weight 9 and 33 dp start used
            // by the radio listener, then passes the message with R.color.alert_danger to the b
            // chain.
            layoutParams= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,9f);
            int realPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, getResources().getDisplayMetrics());
            cursor.setTranslationY(realPx);
            relativeLayout.setLayoutParams(layoutParams);

            b.a(FatCal.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a("خطا در اندازه گیری!")
                    .a(R.color.alert_danger)
                    .d();

        }
    }
    /**
     * Fills the three result views from the percentage and the weight field. The weight was
     * already validated as a whole number from 10 to 300.
     */
    private void displayResults(long resultIs) {
        int i = Integer.parseInt(weightInput.getText().toString());
        if (resultIs >= 0 && resultIs <= 100) {
            // resultIs is already whole, so the string before formatting looks like "% 18".
            rf.setText(NumberFormatter.formatNumbers("% "+ Math.round(resultIs)));

            // Uses long integer division, so mass is truncated rather than rounded. For example,
            // 18% of 75 kg gives 1350 / 100 = 13 kg of fat, and lean mass is 75 − 13 = 62 kg.
            long massF = (resultIs * i) / 100;
            mf.setText(massF + " کیلوگرم");
            lf.setText((i - massF) + " کیلوگرم");

        } else {
            // Outside 0–100 all three views show "!" in the same red. This replaces any color set
            // earlier by colorResults.
            rf.setText("!");
            rf.setTextColor(Color.parseColor("#C5000C"));
            mf.setText("!");
            mf.setTextColor(Color.parseColor("#C5000C"));
            lf.setText("!");
            lf.setTextColor(Color.parseColor("#C5000C"));
        }
    }

    /**
     * Picks one of four colors for rf and mf from the percentage, using cut-offs that depend on
     * sex and on the age bands 39 or below, 40–59 and 60 or above. lf keeps whatever color it
     * already had.
     */
    private void colorResults(long resultIs, boolean male) {

        int exactAge = Integer.parseInt(age.getText().toString());

        if (male) {
            // Because resultIs is a whole number, the bands are contiguous. For a man aged 30, 7
            // or below gets the first color, 8–18 the second, 19–24 the third and 25 or more the
            // fourth, so the 18% example lands on #12B594.
            if (exactAge <= 39) {
                if (resultIs <= 7) {
                    rf.setTextColor(Color.parseColor("#99D8F5"));
                    mf.setTextColor(Color.parseColor("#99D8F5"));
                } else if (resultIs <= 18 && resultIs >= 8) {
                    rf.setTextColor(Color.parseColor("#12B594"));
                    mf.setTextColor(Color.parseColor("#12B594"));
                } else if (resultIs <= 24 && resultIs >= 19) {
                    rf.setTextColor(Color.parseColor("#FFD861"));
                    mf.setTextColor(Color.parseColor("#FFD861"));
                } else {
                    rf.setTextColor(Color.parseColor("#EE581D"));
                    mf.setTextColor(Color.parseColor("#EE581D"));
                }
            } else if (exactAge >= 40 && exactAge <= 59) {
                // The middle age band raises each male cut-off by three points: 10, 21 and 27.
                if (resultIs <= 10) {
                    rf.setTextColor(Color.parseColor("#99D8F5"));
                    mf.setTextColor(Color.parseColor("#99D8F5"));
                } else if (resultIs <= 21 && resultIs >= 11) {
                    rf.setTextColor(Color.parseColor("#12B594"));
                    mf.setTextColor(Color.parseColor("#12B594"));
                } else if (resultIs <= 27 && resultIs >= 22) {
                    rf.setTextColor(Color.parseColor("#FFD861"));
                    mf.setTextColor(Color.parseColor("#FFD861"));
                } else {
                    rf.setTextColor(Color.parseColor("#EE581D"));
                    mf.setTextColor(Color.parseColor("#EE581D"));
                }
            } else if (exactAge >= 60) {
                // The oldest male band moves the cut-offs to 12, 24 and 29.
                if (resultIs <= 12) {
                    rf.setTextColor(Color.parseColor("#99D8F5"));
                    mf.setTextColor(Color.parseColor("#99D8F5"));
                } else if (resultIs <= 24 && resultIs >= 13) {
                    rf.setTextColor(Color.parseColor("#12B594"));
                    mf.setTextColor(Color.parseColor("#12B594"));
                } else if (resultIs <= 29 && resultIs >= 25) {
                    rf.setTextColor(Color.parseColor("#FFD861"));
                    mf.setTextColor(Color.parseColor("#FFD861"));
                } else {
                    rf.setTextColor(Color.parseColor("#EE581D"));
                    mf.setTextColor(Color.parseColor("#EE581D"));
                }
            }

        } else {

            // Female cut-offs sit higher than the male ones. The youngest band uses 20, 32 and 38,
            // so the 28% example at age 30 gets #12B594.
            if (exactAge <= 39) {
                if (resultIs <= 20) {
                    rf.setTextColor(Color.parseColor("#99D8F5"));
                    mf.setTextColor(Color.parseColor("#99D8F5"));
                } else if (resultIs <= 32 && resultIs >= 21) {
                    rf.setTextColor(Color.parseColor("#12B594"));
                    mf.setTextColor(Color.parseColor("#12B594"));
                } else if (resultIs <= 38 && resultIs >= 33) {
                    rf.setTextColor(Color.parseColor("#FFD861"));
                    mf.setTextColor(Color.parseColor("#FFD861"));
                } else {
                    rf.setTextColor(Color.parseColor("#EE581D"));
                    mf.setTextColor(Color.parseColor("#EE581D"));
                }
            } else if (exactAge >= 40 && exactAge <= 59) {
                // The middle female band uses 22, 34 and 39 as cut-offs.
                if (resultIs <= 22) {
                    rf.setTextColor(Color.parseColor("#99D8F5"));
                    mf.setTextColor(Color.parseColor("#99D8F5"));
                } else if (resultIs <= 34 && resultIs >= 23) {
                    rf.setTextColor(Color.parseColor("#12B594"));
                    mf.setTextColor(Color.parseColor("#12B594"));
                } else if (resultIs <= 39 && resultIs >= 35) {
                    rf.setTextColor(Color.parseColor("#FFD861"));
                    mf.setTextColor(Color.parseColor("#FFD861"));
                } else {
                    rf.setTextColor(Color.parseColor("#EE581D"));
                    mf.setTextColor(Color.parseColor("#EE581D"));
                }
            } else if (exactAge >= 60) {

                // The oldest female band uses 23, 35 and 41. Any value above 41 falls to the last
                // color.
                if (resultIs <= 23) {
                    rf.setTextColor(Color.parseColor("#99D8F5"));
                    mf.setTextColor(Color.parseColor("#99D8F5"));
                } else if (resultIs <= 35 && resultIs >= 24) {
                    rf.setTextColor(Color.parseColor("#12B594"));
                    mf.setTextColor(Color.parseColor("#12B594"));
                } else if (resultIs <= 41 && resultIs >= 36) {
                    rf.setTextColor(Color.parseColor("#FFD861"));
                    mf.setTextColor(Color.parseColor("#FFD861"));
                } else {
                    rf.setTextColor(Color.parseColor("#EE581D"));
                    mf.setTextColor(Color.parseColor("#EE581D"));
                }
            }

        }

    }
}
