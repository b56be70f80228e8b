/*
 * Shows the result of a body-mass-index calculation from height in centimetres, weight, age and
 * sex. The inputs arrive either as intent extras for a new calculation or from a stored row of the
 * bmi table. calculateBmi turns them into a BMI, an ideal weight, a healthy weight range and an
 * animated gauge pointer angle. It keeps each derived value in a string field so that saveResult
 * can insert them all as one row after the display step. Both back paths reopen BMICal and finish
 * this screen.
 */
package com.alteto.welfareassistant.activity.Tools.BMI;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BMIResult extends BaseActivity {
    private ImageView pointerBackground;
    private ImageView backArrow;
    ImageView pointerImage;
    private TextView bmiResultView;
    private TextView idealWeightView;
    private TextView minMaxWeightView;
    private FontApplier fontHelper;
    /**
     * The inputs stay as the strings received and are parsed as whole numbers wherever they are
     * used. The derived strings are the columns saveResult writes.
     */
    private String databaseId, height, age, sex, weight, bmiResult, sizeStatus, pointerValue, idealWeight, minWeight, maxWeight, employeeId;
    /**
     * Holds the final absolute gauge rotation in degrees, read later by the delayed runnable and
     * the tap listener. The value 8 marks a BMI of 40 or more.
     */
    private float pointerAngle;
    private Date time;
    private FarmDatabase database;
    private UserPrefs userHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmiresult);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AppUtils.applyToolbarColor(this, false, "شاخص توده بدن", "green");
        AppUtils.setupBackArrow(this);

        fontHelper = new FontApplier(getBaseContext());
        database = new FarmDatabase(getBaseContext());
        userHelper = new UserPrefs(getBaseContext());
        backArrow = findViewById(R.id.back_arrow_ind);

        ViewGroup viewGroup = findViewById(R.id.dialog_layout_font);
        fontHelper.applyFonts(viewGroup);
        pointerImage = findViewById(R.id.bmical_pointer);
        pointerBackground = findViewById(R.id.bmical_pointer_background);
        bmiResultView = findViewById(R.id.bmical_bmiresult);
        idealWeightView = findViewById(R.id.bmical_idealweight);
        minMaxWeightView = findViewById(R.id.bmical_minandmaxweight);

        Bundle receiverBundle = getIntent().getExtras();
        if (receiverBundle != null) {
            // "1" means fresh input that is calculated and saved; "0" means a stored row is
            // replayed by its id and only displayed.
            String newdata = receiverBundle.getString("new");
            if (newdata.equals("1")) {
                height = receiverBundle.getString("height");
                weight = receiverBundle.getString("weight");
                age = receiverBundle.getString("age");
                sex = receiverBundle.getString("sex");
                calculateBmi(true);
            } else if (newdata.equals("0")) {
                // Only the four inputs are read back; every derived value is recomputed, so the
                // stored derived columns are not used here.
                databaseId = receiverBundle.getString("database_id");
                database.open();
                database.reset();
                database.tableName = "bmi";
                database.selection = "id=" + databaseId;
                Cursor data = database.query();
                data.moveToFirst();
                height = data.getString(data.getColumnIndex("height"));
                weight = data.getString(data.getColumnIndex("weight"));
                age = data.getString(data.getColumnIndex("age"));
                sex = data.getString(data.getColumnIndex("sex"));
                // Passing false keeps a replay from inserting a duplicate row.
                calculateBmi(false);
            }

        } else {
            org.aviran.cookiebar2.b.a(BMIResult.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a("خطایی رخ داد با پشتیبانی تماس بگیرید")
                    .a(R.color.alert_danger)
                    .d();
            this.finish();
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this screen and opens the calculator again rather than returning
                // through the back stack.
                Intent moveintent = new Intent(BMIResult.this, BMICal.class);
                BMIResult.this.finish();
                startActivity(moveintent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with the same route as the toolbar arrow.
        Intent moveintent = new Intent(BMIResult.this, BMICal.class);
        BMIResult.this.finish();
        startActivity(moveintent);
    }

    private void calculateBmi(boolean shouldSaveResult) {
        float realWeight = Integer.parseInt(weight);
        float realHeight = (float) Integer.parseInt(height) / 100;
        // US symbols make the formatted text use a dot decimal separator that Float.parseFloat
        // accepts, and "#.#" keeps one decimal. For example, 70 kg and 175 cm give 70 / 3.0625 =
        // 22.857, which becomes 22.9.
        DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        float resultBmi = 0;
        // If formatting or parsing the quotient fails, resultBmi becomes NaN, which is shown as an
        // error and not saved. This happens with a zero height, which yields Infinity or NaN.
        try {
            resultBmi = Float.parseFloat(df.format((realWeight) / (realHeight * realHeight)));
        } catch (Exception ex) {
            resultBmi = Float.NaN;
        }


        // Only this exact literal selects the male formula; every other value uses the female one.
        if (sex.equals("مرد")) {
            showIdealWeightMale(resultBmi);
        } else {
            showIdealWeightFemale(resultBmi);
        }

        // The ideal weights are computed first. The display step runs last because it sets
        // sizeStatus and then triggers saveResult, which reads every derived field including
        // pointerValue.
        bmiResult = String.valueOf(resultBmi);
        updatePointer(resultBmi);
        updateBmiDisplay(resultBmi, shouldSaveResult);
    }

    // Maps the BMI onto the gauge pointer's rotation angle for its range
    private void updatePointer(Float BMI) {
        pointerAngle = BMI;
        // The negated test is also true for NaN. The method then returns before pointerValue is
        // set and before the tap listener is attached.
        if (!(BMI >= 0)) {
            org.aviran.cookiebar2.b.a(BMIResult.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a("خطا در محاسبه")
                    .a(R.color.alert_danger)
                    .d();
            return;
        }
        // Each band maps to a base angle plus the distance into the band times degrees per BMI
        // unit. BMI 22.9 gives 219 + 4.4 × 7.85 = 253.54. BMI 10 stays un-offset in the first band
        // and gives 172 + 10 × 2.49 = 196.9.
        int positionX = 0;
        float multiple = 0;
        if (BMI >= 0 && BMI < 18.5) {
            positionX = 172;
            multiple = (float) 2.49;
        } else if (BMI < 25 && BMI >= 18.5) {
            pointerAngle = BMI - 18.5f;
            positionX = 219;
            multiple = (float) 7.85;
        } else if (BMI < 30 && BMI >= 25) {
            pointerAngle = BMI - 25;
            positionX = 270;
            multiple = (float) 10.4;
        } else if (BMI < 40 && BMI >= 30) {
            pointerAngle = BMI - 30;
            positionX = 322;
            multiple = (float) 4.6;
        } else {
            // A multiple of 0 makes the result exactly 8 whatever the BMI, which the animation
            // code tests for.
            positionX = 8;
            multiple = 0;
        }
        pointerAngle = positionX + pointerAngle * multiple;
        pointerValue = String.valueOf(pointerAngle);
        // The handler is created on the UI thread here, so the animation starts on it one second
        // after the screen is set up.
        final Handler h = new Handler();
        final int delay = 1000;

        h.postDelayed(new Runnable() {
            public void run() {
                // The band formulas never yield less than 172, so only the 40-or-more branch
                // reaches this exact float value.
                if (pointerAngle != 8) {
                    // Turns the pointer about its centre by pointerAngle − 172 degrees on top of
                    // its current rotation. Starting from 172, it ends at pointerAngle; for 253.54
                    // the turn is 81.54 degrees.
                    RotateAnimation rotate = new RotateAnimation(0, pointerAngle - 172, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1500);
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The animation transform is dropped when the animation ends, so the
                            // rotation property is set to the same absolute angle to keep the
                            // pointer there. Posting with zero delay runs this on a later pass of
                            // the message loop, after the callback returns.
                            final Handler handler = new Handler();
                            final int delay = 0;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pointerImage.setRotation(pointerAngle);
                                }
                            }, delay);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    pointerImage.setAnimation(rotate);
                    pointerImage.startAnimation(rotate);
                } else {
                    // For BMI 40 or more the pointer turns 196 degrees and rests at 368.
                    RotateAnimation rotate = new RotateAnimation(0, 368 - 172, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1500);
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final Handler handler = new Handler();
                            final int delay = 0;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pointerImage.setRotation(368);
                                }
                            }, delay);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    pointerImage.setAnimation(rotate);
                    pointerImage.startAnimation(rotate);
                }

            }
        }, delay);
        // Tapping the gauge replays the same animation.
        pointerBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to 172 so the animation, which adds pointerAngle − 172, starts from the
                // base angle and ends at the final one.
                pointerImage.setRotation(172);
                if (pointerAngle != 8) {
                    RotateAnimation rotate = new RotateAnimation(0, pointerAngle - 172, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1500);
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final Handler handler = new Handler();
                            final int delay = 0;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pointerImage.setRotation(pointerAngle);
                                }
                            }, delay);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    pointerImage.startAnimation(rotate);
                } else {
                    RotateAnimation rotate = new RotateAnimation(0, 368 - 172, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1500);
                    rotate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final Handler handler = new Handler();
                            final int delay = 0;
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pointerImage.setRotation(368);
                                }
                            }, delay);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    pointerImage.startAnimation(rotate);
                }
            }
        });
    }

    private void updateBmiDisplay(Float BMI, boolean shouldSaveResult) {

        // The bands share the gauge's boundaries up to 30, but "obese" extends to 100 while the
        // gauge stops at 40. Negative values, 100 or more, and NaN fail every test and reach the
        // else branch.
        if (BMI < 18.5 && BMI >= 0) {
            bmiResultView.setTextColor(Color.parseColor("#347FD6"));
            sizeStatus = "لاغر";
        } else if (BMI < 25 && BMI >= 18.5) {
            bmiResultView.setTextColor(Color.parseColor("#00B342"));
            sizeStatus = "ایده آل";
        } else if (BMI < 30 && BMI >= 25) {
            bmiResultView.setTextColor(Color.parseColor("#EDE400"));
            sizeStatus = "اضافه وزن";
        } else if (BMI < 100 && BMI >= 30) {
            bmiResultView.setTextColor(Color.parseColor("#C5000C"));
            sizeStatus = "چاق";
        } else {
            bmiResultView.setText("!");
            bmiResultView.setTextColor(Color.parseColor("#C5000C"));
            idealWeightView.setText("!");
            idealWeightView.setTextColor(Color.parseColor("#C5000C"));
            minMaxWeightView.setText("!");
            minMaxWeightView.setTextColor(Color.parseColor("#C5000C"));
            org.aviran.cookiebar2.b.a(BMIResult.this)
                    .b()
                    .c()
                    .a(3500L)
                    .a("خطا در اندازه گیری")
                    .a(R.color.alert_warning)
                    .d();
            // Returning here skips saving, so a failed calculation is never stored.
            return;
        }

        bmiResultView.setText(NumberFormatter.format(BMI.toString()));

        // Only new calculations are saved, and only after sizeStatus has been set.
        if (shouldSaveResult) {
            saveResult();
        }
    }

    private void showIdealWeightMale(float BMI) {
        // The target BMI is halfway between the measured BMI and 23, since (BMI + 23) / 2 = 0.5 ×
        // BMI + 11.5. BMI 22.9 gives 22.95, which is 70 kg at 175 cm.
        float targetBmi = BMI * 0.5f + 11.5f;
        showIdealWeight(targetBmi);
    }

    private void showIdealWeightFemale(float BMI) {
        // The female target depends on age, and realAge holds a target BMI rather than an age. At
        // 30 years and BMI 22.9 it is 9.16 + 0.9 + 11 = 21.06, which is 64 kg at 175 cm.
        float ageFactor = Integer.parseInt(age) * 0.03f;
        float realAge = 0.4f * BMI + ageFactor + 11;
        showIdealWeight(realAge);
    }

    private void showIdealWeight(float BMI) {
        float realHeight = Integer.parseInt(height);
        // Height is in centimetres, so dividing by 10000 converts cm² to m². Both the display and
        // the stored field use the rounded whole kilograms.
        float idealWeightFloat = BMI * (realHeight * realHeight) / 10000;
        idealWeightView.setTextColor(Color.parseColor("#00B342"));
        idealWeightView.setText(NumberFormatter.format(Math.round(idealWeightFloat) + " کیلوگرم"));
        idealWeight = String.valueOf(Math.round(idealWeightFloat));
        showWeightRange();
    }

    private void showWeightRange() {
        float realHeight = Integer.parseInt(height);
        // BMI 18.5 and 25 bound the "ideal" band. At 175 cm this gives 56.66 and 76.56, shown as
        // 57 and 77, while the fields keep the unrounded floats.
        float minWeightFloat = 18.5f * (realHeight * realHeight) / 10000;
        float maxWeightFloat = 25 * (realHeight * realHeight) / 10000;
        minMaxWeightView.setTextColor(Color.parseColor("#00B342"));
        minMaxWeightView.setText(NumberFormatter.format("بین " + Math.round(minWeightFloat) + " تا " + Math.round(maxWeightFloat) + " کیلوگرم"));
        minWeight = String.valueOf(minWeightFloat);
        maxWeight = String.valueOf(maxWeightFloat);
    }

    private void saveResult() {
        // A missing employee id is stored as null in the row.
        if (userHelper.getEmployeeId() != null) {
            employeeId = userHelper.getEmployeeId();
        } else {
            employeeId = null;
        }
        // The timestamp is stored as the text of Date.toString in the device's default format.
        time = Calendar.getInstance().getTime();
        database.open();
        database.reset();
        database.tableName = "bmi";
        ContentValues bmidata = new ContentValues();
        bmidata.put("employee_id", employeeId);
        bmidata.put("height", height);
        bmidata.put("weight", weight);
        bmidata.put("age", age);
        bmidata.put("sex", sex);
        bmidata.put("bmiresult", bmiResult);
        bmidata.put("size", sizeStatus);
        bmidata.put("idealweight", idealWeight);
        bmidata.put("minweight", minWeight);
        bmidata.put("maxweight", maxWeight);
        bmidata.put("pointer", pointerValue);
        bmidata.put("time", time.toString());
        bmidata.put("flag_delete", "1");
        // Inserts one row per new calculation, then closes the helper; onCreate opens the database
        // again on each replay.
        database.insert(bmidata);
        database.dbHelper.close();
    }
}
