/*
 * Lets the user turn an app lock on or off and set or change its four-character password. onCreate
 * reads the lock status and the stored password through UserPrefs to choose which switch states,
 * fields and title appear, and only then attaches listeners. The lock switch asks for the current
 * password in a dialog before writing a new status. The second switch only reveals the password
 * fields, and the confirm button validates them and saves the password under the Hawk key
 * "lock_screen". The switchInProgress flag is shared by the lock switch listener and its dialog
 * buttons, so switch changes made while a dialog is open are ignored.
 */
package com.alteto.welfareassistant.activity.Drawer;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.codesgood.views.JustifiedTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.orhanobut.hawk.Hawk;

public class DrawerLockScreen extends BaseActivity {

    EditText newPassInput, confirmPassInput, oldPassInput;
    Button confirmButton;
    Button cancelButton;
    /**
     * passStore is built with this activity, but every read and write below goes through
     * UserPrefs' static methods.
     */
    UserPrefs passStore;

    // False while a lock status change is being handled, so programmatic switch updates are ignored
    boolean switchInProgress = true;
    Switch lockStatusSwitch, changePassSwitch;
    LinearLayout centerLayout, buttonLayout, changePassLayout;
    JustifiedTextView titleView;
    TextInputLayout currentPassLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_lockscreen);

        passStore = new UserPrefs(this);
        AppUtils.applyToolbar(this, false, "تنظیمات قفل صفحه");
        AppUtils.setupBackArrow(this);

        newPassInput = findViewById(R.id.new_pass);
        oldPassInput = findViewById(R.id.old_pass);
        confirmPassInput = findViewById(R.id.confirm_pass);
        currentPassLayout = findViewById(R.id.current_pass_lay);
        titleView = findViewById(R.id.lockscreen_title_text);
        confirmButton = findViewById(R.id.confirm_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        lockStatusSwitch = findViewById(R.id.applock_status);
        changePassSwitch = findViewById(R.id.applock_changepass);
        centerLayout = findViewById(R.id.center_lay);
        buttonLayout = findViewById(R.id.button_lay);
        changePassLayout = findViewById(R.id.change_pass);

        // A status of "-1" or "0" counts as off, so the switch starts unchecked and the fields are
        // hidden. These setChecked calls run before any listener is attached, so they trigger
        // nothing.
        if (UserPrefs.getLockStatus().equals("-1") || UserPrefs.getLockStatus().equals("0")) {
            lockStatusSwitch.setChecked(false);
            centerLayout.setVisibility(View.GONE);
            changePassLayout.setVisibility(View.GONE);

        } else {
            changePassLayout.setVisibility(View.VISIBLE);
            lockStatusSwitch.setChecked(true);
        }

        // A getLockScreen() value of "0" is treated as no password yet: the current-password field
        // is hidden and the title asks for a new password. Any other value means the old password
        // must be entered.
        if (UserPrefs.getLockScreen().equals("0")) {
            currentPassLayout.setVisibility(View.GONE);
            titleView.setText(R.string.lockscreen_title_new_pass);

        } else {
            currentPassLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.lockscreen_title_change_pass);
        }
        changePassSwitch.setChecked(false);
        lockStatusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is cleared when handling starts and set again once the change is settled.
            // This is why the dialog buttons' setChecked calls below fall through here without
            // opening another dialog.
            if (switchInProgress) {

                if (isChecked) {
                    switchInProgress = false;
                    changePassLayout.setVisibility(View.VISIBLE);

                    // With no password yet, no status is saved here. Checking changePassSwitch
                    // fires its listener to show the new-password fields, and the lock is only
                    // enabled once confirm saves a password.
                    if (UserPrefs.getLockScreen().equals("0")) {
                        changePassSwitch.setChecked(true);
                        changePassLayout.setVisibility(View.GONE);
                        switchInProgress = true;


                    } else {
                        Dialog dialog = new Dialog(DrawerLockScreen.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialogue_pass_check);
                        // The dialog is 85% of the screen width, for example 918 px on a 1080 px
                        // display. It cannot be cancelled, so the user must press one of its two
                        // buttons.
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
                        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.setCancelable(false);
                        EditText passInput = dialog.findViewById(R.id.pass);
                        Button yesButton = dialog.findViewById(R.id.dialg_logout_yes);
                        Button noButton = dialog.findViewById(R.id.dialg_logout_no);


                        yesButton.setOnClickListener(view -> {

                            // A match restores the flag and saves status 1. On a mismatch only a
                            // toast is shown, and the dialog stays open for another try.
                            if (UserPrefs.getLockScreen().equals(passInput.getText().toString())) {
                                dialog.dismiss();
                                switchInProgress = true;
                                UserPrefs.setLockStatus(1);

                            } else {
                                Toast.makeText(DrawerLockScreen.this, "رمز اشتباه است!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        // The revert to unchecked runs while the flag is still false, so the
                        // listener ignores it.
                        noButton.setOnClickListener(view -> {
                            dialog.dismiss();
                            lockStatusSwitch.setChecked(false);
                            changePassLayout.setVisibility(View.GONE);
                            switchInProgress = true;
                        });
                        dialog.show();
                    }

                } else {
                    switchInProgress = false;
                    changePassLayout.setVisibility(View.GONE);

                    // With no password yet, turning the lock off only hides the fields through
                    // changePassSwitch and writes no status.
                    if (UserPrefs.getLockScreen().equals("0")) {
                        changePassLayout.setVisibility(View.GONE);
                        changePassSwitch.setChecked(false);
                        switchInProgress = true;


                    } else {
                        Dialog dialog = new Dialog(DrawerLockScreen.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialogue_pass_check);
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
                        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                        dialog.setCancelable(false);
                        EditText passInput = dialog.findViewById(R.id.pass);
                        Button yesButton = dialog.findViewById(R.id.dialg_logout_yes);
                        Button noButton = dialog.findViewById(R.id.dialg_logout_no);


                        // Turning the lock off also needs the current password; a match saves
                        // status 0 and hides the password fields.
                        yesButton.setOnClickListener(view -> {
                            if (UserPrefs.getLockScreen().equals(passInput.getText().toString())) {
                                dialog.dismiss();
                                switchInProgress = true;
                                changePassSwitch.setChecked(false);
                                UserPrefs.setLockStatus(0);

                            } else {
                                Toast.makeText(DrawerLockScreen.this, "رمز اشتباه است!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        // The revert to checked is ignored by the listener because the flag is
                        // still false; the change-password row is shown again.
                        noButton.setOnClickListener(view -> {
                            dialog.dismiss();

                            lockStatusSwitch.setChecked(true);
                            switchInProgress = true;
                            changePassLayout.setVisibility(View.VISIBLE);
                        });
                        dialog.show();
                    }


                }

            }
        });

        // This listener only toggles visibility and saves nothing; the fields it reveals take
        // effect only through the confirm button.
        changePassSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                centerLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);


            } else {

                centerLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);

            }

        });

        cancelButton.setOnClickListener(view -> {

            finish();

        });


        confirmButton.setOnClickListener(view -> {

            // A changing user must fill in the old, new and confirm fields, with emptiness tested
            // on trimmed text. The old password must then equal getLockScreen() exactly,
            // untrimmed.
            if (!UserPrefs.getLockScreen().equals("0")) {

                if (oldPassInput.getText().toString().trim().length() == 0 || newPassInput.getText().toString().trim().length() == 0 || confirmPassInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(DrawerLockScreen.this, "لطفا تمامی فیلدها را پر کنید!", Toast.LENGTH_SHORT).show();

                } else {

                    if (!oldPassInput.getText().toString().equals(UserPrefs.getLockScreen())) {


                        Toast.makeText(DrawerLockScreen.this, "رمز قبلی اشتباه است!", Toast.LENGTH_SHORT).show();

                    } else {
                        // Length is checked on untrimmed text and counts characters, not digits.
                        // For example, "1234" in both fields is saved, while "123" or "12345" gets
                        // the four-digit toast.
                        if (newPassInput.getText().length() == 4 && confirmPassInput.getText().length() == 4) {

                            if (!newPassInput.getText().toString().equals(confirmPassInput.getText().toString())) {
                                Toast.makeText(DrawerLockScreen.this, "عدم تطابق رمز جدید", Toast.LENGTH_SHORT).show();
                                Log.d("fsdsadf", "old user");

                            } else {

                                Toast.makeText(DrawerLockScreen.this, "تغییر رمز با موفقیت انجام شد!", Toast.LENGTH_SHORT).show();

                                // The new password is written straight to Hawk and the status is
                                // set to 1, so the lock is on after any successful change.
                                Hawk.put("lock_screen", newPassInput.getText().toString().trim());
                                UserPrefs.setLockStatus(1);
                                finish();
                            }
                        } else {
                            Toast.makeText(DrawerLockScreen.this, "رمز باید ۴ رقمی باشد!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } else {

                // With no password yet, only the new and confirm fields are checked, under the
                // same empty, length and match rules as the change path.
                if (newPassInput.getText().toString().trim().length() == 0 || confirmPassInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(DrawerLockScreen.this, "لطفا تمامی فیلدها را پر کنید!", Toast.LENGTH_SHORT).show();

                } else {
                    if (newPassInput.getText().length() == 4 && confirmPassInput.getText().length() == 4) {


                        if (!newPassInput.getText().toString().equals(confirmPassInput.getText().toString())) {
                            Toast.makeText(DrawerLockScreen.this, "عدم تطابق رمز جدید!", Toast.LENGTH_SHORT).show();
                        } else {
                            Hawk.put("lock_screen", newPassInput.getText().toString().trim());
                            Toast.makeText(DrawerLockScreen.this, "رمز جدید با موفقیت ثبت شد!", Toast.LENGTH_SHORT).show();
                            UserPrefs.setLockStatus(1);
                            // appUnlocked is set to true only on this first-password path, just
                            // before the activity finishes.
                            appUnlocked = true;
                            finish();
                        }
                    } else {
                        Toast.makeText(DrawerLockScreen.this, "رمز باید ۴ رقمی باشد!", Toast.LENGTH_SHORT).show();

                    }
                }


            }


        });


    }
}
