/*
 * Takes weight, height, age and sex in a dialog, checks them and starts BMIResult with the values,
 * or lists earlier results from the bmi table and opens one when tapped. onCreate uses the table's
 * row count to show either the open-dialog button alone or the history list with a floating
 * button; both buttons build the same dialog. loadRecords fills the shared bmiRecords list, which
 * the adapter shows and the tap handler indexes. onPause finishes the activity, so each visit
 * rebuilds it with a fresh query.
 */
package com.alteto.welfareassistant.activity.Tools.BMI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.RecyclerItemClickListener;
import com.alteto.welfareassistant.utility.adapter.BmiListAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.BmiRecord;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.util.ArrayList;

import org.aviran.cookiebar2.b;

public class BMICal extends BaseActivity {

    /**
     * Dialog inputs; every dialog opening reassigns them, so the submit handler reads the dialog
     * opened most recently.
     */
    EditText weightField, heightField, ageField;
    RadioGroup sexGroup;
    RadioButton selectedSexButton;
    private ImageView openDialogButton;
    private BmiListAdapter mAdapter;
    private FarmDatabase dbHelper;
    private FloatingActionButton floatingButton;
    private RecyclerView mHistoryRec;
    private Button submitButton;
    /**
     * Set true once in onCreate and cleared on the first history tap, so the list starts at most
     * one result screen per creation of this activity.
     */
    boolean canOpenResult;
    private FontApplier fontHelper;

    /**
     * loadRecords clears and refills this list and returns this same object to the adapter, so a
     * tapped list position indexes the matching record.
     */
    ArrayList<BmiRecord> bmiRecords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_cal);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        fontHelper = new FontApplier(getBaseContext());
        dbHelper = new FarmDatabase(getBaseContext());

        bmiRecords = new ArrayList<>();

        // The toolbar gets the Body Mass Index title and the "green" colour name.
        AppUtils.applyToolbarColor(this, false, "شاخص توده بدن", "green");
        AppUtils.setupBackArrow(this);

        // Initialize fonts
        ViewGroup viewGroup = findViewById(R.id.dialog_layout_font);
        fontHelper.applyFonts(viewGroup);

        openDialogButton = findViewById(R.id.bmical_button);
        floatingButton = findViewById(R.id.bmical_floating);
        mHistoryRec = findViewById(R.id.bmical_recyclerView);

        // This button is visible only when the table has no rows; its dialog is built exactly as
        // the floating button's is.
        openDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new title-less Dialog is built on every click, and fonts are applied to its
                // own root layout because it is a separate window from the activity's.
                final Dialog dialog = new Dialog(BMICal.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_bmi_cal);

                ViewGroup viewGroup = dialog.findViewById(R.id.dialog_layout_font);
                fontHelper.applyFonts(viewGroup);


                // The dialog is 90% of the screen width, truncated to whole pixels, and its height
                // wraps the content; for example, a 1080 px wide screen gives 972 px.
                int width = (int)(getResources().getDisplayMetrics().widthPixels*0.90);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

                weightField = dialog.findViewById(R.id.bmical_weight);
                heightField = dialog.findViewById(R.id.bmical_height);
                ageField = dialog.findViewById(R.id.bmical_age);
                sexGroup = dialog.findViewById(R.id.bmical_sex);
                submitButton = dialog.findViewById(R.id.bmical_button);

                heightField.requestFocus();

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the activity reports a focused view, its window token is used to hide
                        // the soft keyboard before validation runs.
                        View v = getCurrentFocus();
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }


                        String weight = weightField.getText().toString().trim();
                        String height = heightField.getText().toString().trim();
                        String age = ageField.getText().toString().trim();

                        boolean canPass = false;
                        String messageText = null;

                        // Validation stops at the first failure, in this order: weight, height,
                        // age, sex, then the ranges. The three tests here agree, and since the
                        // text was trimmed, an input of only spaces counts as missing.
                        if(weight.isEmpty() || weight.length() == 0 || weight.equals("")){
                            messageText = "لطفا وزن خود را وارد کنید";
                        } else if(height.isEmpty() || height.length() == 0 || height.equals("")){
                            messageText= "لطفا قد خود را وارد کنید";
                        }else if(age.isEmpty() || age.length() == 0 || age.equals("")){
                            messageText = "لطفا سن خود را وارد کنید";
                        }else if(sexGroup.getCheckedRadioButtonId() == -1){
                            messageText = "لطفا جنسیت خود را انتخاب کنید";
                        } else {
                            // Ranges are inclusive: weight 10 to 300, height 60 to 250, age 2 to
                            // 130. parseNumber gives -1 for text such as "72.5", so that entry
                            // fails the lower bound and gets the weight range message rather than
                            // the missing-weight one.
                            if((parseNumber(weight) < 10) || (parseNumber(weight) > 300)) {
                                messageText = "وزن باید بین ۱۰ تا ۳۰۰ کیلوگرم باشد!";
                            } else if ((parseNumber(height) < 60) || (parseNumber(height) > 250)) {
                                messageText = "قد باید بین ۶۰ تا ۲۵۰ سانتی متر باشد!";
                            }else if ((parseNumber(age) < 2) || (parseNumber(age) > 130)) {
                                messageText = "سن باید بین ۲ تا ۱۳۰ سال باشد!";
                            } else {
                                canPass = true;
                            }
                        }

                        if(canPass){
                            final int selectedId =
                                    sexGroup.getCheckedRadioButtonId();
                            // The checked button is looked up inside the dialog, and its visible
                            // label, not its id, is sent as "sex".
                            selectedSexButton = dialog.findViewById(selectedId);
                            Intent x = new Intent(BMICal.this, BMIResult.class);
                            // Extras carry each field's text as typed, untrimmed; "new" set to "1"
                            // marks a fresh entry, while the history tap below sends "0" with a
                            // database_id.
                            x.putExtra("height", heightField.getText().toString());
                            x.putExtra("weight", weightField.getText().toString());
                            x.putExtra("sex", selectedSexButton.getText().toString());
                            x.putExtra("age", ageField.getText().toString());
                            x.putExtra("new", "1");
                            startActivity(x);
                            dialog.dismiss();
                        } else{
                            // On failure the dialog stays open, and messageText, the first failed
                            // check's message, is passed on with the alert_warning colour.
                            b.a(BMICal.this).b().c().a(3500L).a(messageText).a(R.color.alert_warning).d();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Visible only when history exists; its dialog and checks match the open-dialog handler
        // above line for line, so any change must be made in both places.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(BMICal.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_bmi_cal);

                ViewGroup viewGroup = dialog.findViewById(R.id.dialog_layout_font);
                fontHelper.applyFonts(viewGroup);


                int width = (int)(getResources().getDisplayMetrics().widthPixels*0.90);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

                weightField = dialog.findViewById(R.id.bmical_weight);
                heightField = dialog.findViewById(R.id.bmical_height);
                ageField = dialog.findViewById(R.id.bmical_age);
                sexGroup = dialog.findViewById(R.id.bmical_sex);
                submitButton = dialog.findViewById(R.id.bmical_button);

                heightField.requestFocus();

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View v = getCurrentFocus();
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }


                        String weight = weightField.getText().toString().trim();
                        String height = heightField.getText().toString().trim();
                        String age = ageField.getText().toString().trim();

                        boolean canPass = false;
                        String messageText = null;

                        if(weight.isEmpty() || weight.length() == 0 || weight.equals("")){
                            messageText = "لطفا وزن خود را وارد کنید";
                        } else if(height.isEmpty() || height.length() == 0 || height.equals("")){
                            messageText= "لطفا قد خود را وارد کنید";
                        }else if(age.isEmpty() || age.length() == 0 || age.equals("")){
                            messageText = "لطفا سن خود را وارد کنید";
                        }else if(sexGroup.getCheckedRadioButtonId() == -1){
                            messageText = "لطفا جنسیت خود را انتخاب کنید";
                        } else {
                            if((parseNumber(weight) < 10) || (parseNumber(weight) > 300)) {
                                messageText = "وزن باید بین ۱۰ تا ۳۰۰ کیلوگرم باشد!";
                            } else if ((parseNumber(height) < 60) || (parseNumber(height) > 250)) {
                                messageText = "قد باید بین ۶۰ تا ۲۵۰ سانتی متر باشد!";
                            }else if ((parseNumber(age) < 2) || (parseNumber(age) > 130)) {
                                messageText = "سن باید بین ۲ تا ۱۳۰ سال باشد!";
                            } else {
                                canPass = true;
                            }
                        }

                        if(canPass){
                            final int selectedId =
                                    sexGroup.getCheckedRadioButtonId();
                            selectedSexButton = dialog.findViewById(selectedId);
                            Intent x = new Intent(BMICal.this, BMIResult.class);
                            x.putExtra("height", heightField.getText().toString());
                            x.putExtra("weight", weightField.getText().toString());
                            x.putExtra("sex", selectedSexButton.getText().toString());
                            x.putExtra("age", ageField.getText().toString());
                            x.putExtra("new", "1");
                            startActivity(x);
                            dialog.dismiss();
                        } else{
                            b.a(BMICal.this).b().c().a(3500L).a(messageText).a(R.color.alert_warning).d();
                        }
                    }
                });
                dialog.show();
            }
        });

        // The history tap handler opens a result only while this is true.
        canOpenResult = true;

        // Counts the bmi table's rows; loadRecords repeats the same open, reset, table name and
        // query sequence to read the rows themselves.
        dbHelper.open();
        dbHelper.reset();
        dbHelper.tableName = "bmi";
        dbHelper.query();
        // resultCount is compared with the string "0": if it matches, only the open-dialog button
        // shows; otherwise that button is hidden, and the floating button and a filled history
        // list show instead.
        if(dbHelper.resultCount.equals("0")) {
            floatingButton.setVisibility(View.GONE);
            mHistoryRec.setVisibility(View.GONE);
            openDialogButton.setVisibility(View.VISIBLE);

        } else{
            openDialogButton.setVisibility(View.GONE);
            floatingButton.setVisibility(View.VISIBLE);
            mHistoryRec.setVisibility(View.VISIBLE);

            ArrayList<BmiRecord> records = loadRecords();
            mAdapter = new BmiListAdapter(records);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mHistoryRec.setLayoutManager(mLayoutManager);
            mHistoryRec.setItemAnimator(new DefaultItemAnimator());
            mAdapter.notifyDataSetChanged();
            mHistoryRec.setAdapter(mAdapter);

            // A tap opens the stored result; a long press returns false and does nothing here.
            mHistoryRec.addOnItemTouchListener(new RecyclerItemClickListener(this,
                    mHistoryRec, new MainActivity.ClickListener() {
                @Override
                public boolean onClick(View view, final int position) {
                    final BmiRecord clickedBmi = bmiRecords.get(position);
                    // Only the first tap gets through: the flag is cleared, then BMIResult starts
                    // with "new" as "0" and the record's database_id, and this activity finishes
                    // itself before starting it.
                    if(canOpenResult){
                        canOpenResult = false;
                        Intent x = new Intent(BMICal.this, BMIResult.class);
                        x.putExtra("new", "0");
                        x.putExtra("database_id", clickedBmi.id);
                        finish();
                        startActivity(x);
                    }
                    return true;
                }

                @Override
                public boolean onLongClick(View view, int position) {
                    return false;
                }
            }));
        }
    }


    /**
     * Reads every row of the bmi table into bmiRecords, fetching each column by name as a string,
     * and returns that same list.
     */
    private ArrayList<BmiRecord> loadRecords(){
        bmiRecords.clear();
        dbHelper.open();
        dbHelper.reset();
        dbHelper.tableName = "bmi";

        Cursor cursor = dbHelper.query();
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            BmiRecord bmi = new BmiRecord();
            bmi.id = cursor.getString(cursor.getColumnIndex("id"));
            bmi.height = cursor.getString(cursor.getColumnIndex("height"));
            bmi.weight = cursor.getString(cursor.getColumnIndex("weight"));
            bmi.size = cursor.getString(cursor.getColumnIndex("size"));
            bmi.bmiResult = cursor.getString(cursor.getColumnIndex("bmiresult"));
            bmi.age = cursor.getString(cursor.getColumnIndex("age"));
            bmi.sex = cursor.getString(cursor.getColumnIndex("sex"));

            bmiRecords.add(bmi);

            cursor.moveToNext();
        }

        return bmiRecords;
    }


    /**
     * Parses a whole number, returning -1 for text that is not one, so it fails the range checks.
     */
    private static int parseNumber(String s) {
        // Integer.parseInt accepts a leading sign, so "-5" parses and fails the lower bound on its
        // own value. Text too large for an int, such as "99999999999", throws and also yields -1.
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Any pause finishes this screen, including starting BMIResult from the dialog or leaving the
     * app; returning later runs a fresh onCreate that queries the table again.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
