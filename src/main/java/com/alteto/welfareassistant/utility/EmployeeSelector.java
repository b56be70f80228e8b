/*
 * Lets the user choose which person the app acts for: either the signed-in employee or one of the
 * profiles cached in the employee_profile table. It also keeps that list in sync with the server.
 * showEmployeeList builds a dialog from loadEmployees, and tapping a row sets selectedEmployeeId
 * and selectionMode and updates the name view through refreshSelectedName. The dialog's refresh
 * icon calls fetchEmployees, whose reply goes to handleEmployeeResponse. That handler rewrites the
 * table or the user prefs and rebuilds the adapter, so showEmployeeList must have run before a
 * refresh reply arrives.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.utility.adapter.EmployeeSelectAdapter;
import com.alteto.welfareassistant.utility.adapter.ItemTouchListener;
import com.alteto.welfareassistant.utility.model.Listing;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmployeeSelector
{
    /**
     * Package-visible, like prefs and loadingDialog, so that EmployeeListRequest can read it when
     * it builds its headers and body.
     */
    AppUtils authHeaders;
    private Activity activity;
    private FarmDatabase database;
    LoadingDialog loadingDialog;
    private RecyclerView recycler;
    private EmployeeSelectAdapter employeeAdapter;
    UserPrefs prefs;
    private ImageView imgName;
    private TextView txtNameSearch;
    private Dialog dialogEmployeeSelect;
    /**
     * These are the rows bound to the adapter. Tap positions index into this list, so the list and
     * the adapter are always replaced together.
     */
    private ArrayList<Listing> employees;
    /**
     * selectionMode "1" means the signed-in user, read from prefs; "2" means a cached profile
     * found by selectedEmployeeId. Both fields start out pointing at the signed-in user.
     */
    public String selectedEmployeeId, selectionMode = "1";
    private ValuePrefs sharedPref;
    private LogoutManager logoutManager;

    /**
     * Finds the name field inside the given view rather than the activity, and leaves imgName
     * null, so updateGenderIcon changes no icon for selectors built this way.
     */
    public EmployeeSelector(View view, Activity activity, LoadingDialog dialog)
    {
        this.activity = activity;
        authHeaders = new AppUtils(view.getContext());
        logoutManager = new LogoutManager(activity);
        database = new FarmDatabase(view.getContext());
        txtNameSearch = view.findViewById(R.id.employee_name);
        prefs = new UserPrefs(view.getContext());
        sharedPref = new ValuePrefs(view.getContext());
        updateGenderIcon(prefs.getIdGender());
        selectedEmployeeId = prefs.getEmployeeId();
        loadingDialog = dialog;
        dialogEmployeeSelect = new Dialog(view.getContext());
        dialogEmployeeSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEmployeeSelect.setContentView(R.layout.dialog_employee_select);
        // The dialog is 90% of the screen width. For example, 1080 px gives 972 px; the int cast
        // drops any fraction.
        int width = (int) (view.getResources().getDisplayMetrics().widthPixels * 0.9);
        Objects.requireNonNull(dialogEmployeeSelect.getWindow()).setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Finds both the icon and the name field in the activity's own layout.
     */
    public EmployeeSelector(Activity activity, LoadingDialog loadingDialog)
    {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.logoutManager = new LogoutManager(activity);
        this.authHeaders = new AppUtils(activity);
        this.database = new FarmDatabase(this.activity);
        this.imgName = activity.findViewById(R.id.medical_imgName);
        this.txtNameSearch = activity.findViewById(R.id.medical_txtNameSearch);
        this.prefs = new UserPrefs(this.activity);
        this.sharedPref = new ValuePrefs(this.activity);
        this.updateGenderIcon(this.prefs.getIdGender());
        this.selectedEmployeeId = this.prefs.getEmployeeId();
        this.dialogEmployeeSelect = new Dialog(this.activity);
        this.dialogEmployeeSelect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogEmployeeSelect.setContentView(R.layout.dialog_employee_select);
        int dialogWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9D);
        Objects.requireNonNull(this.dialogEmployeeSelect.getWindow()).setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void showEmployeeList()
    {
        // Reloads from prefs and the database on every call, so the list reflects the latest
        // refresh.
        this.employees = this.loadEmployees();
        this.employeeAdapter = new EmployeeSelectAdapter(this.activity, this.employees);
        TextView dialogTitle = this.dialogEmployeeSelect.findViewById(R.id.dialogEmployee_txtTitle);
        this.recycler = this.dialogEmployeeSelect.findViewById(R.id.dialogEmployee_recEmployee);
        ImageView refresh = this.dialogEmployeeSelect.findViewById(R.id.refresh_employees);
        dialogTitle.setText("انتخاب اعضاء");
        this.recycler.setAdapter(this.employeeAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this.activity);
        llm.setOrientation(RecyclerView.VERTICAL);
        this.recycler.setLayoutManager(llm);
        this.recycler.setItemAnimator(new DefaultItemAnimator());
        this.employeeAdapter.notifyDataSetChanged();
        this.recycler.addOnItemTouchListener(new ItemTouchListener(this.activity, (view, position) ->
                onEmployeeClicked(view,position)));
        refresh.setOnClickListener(this::fetchEmployees);
        this.dialogEmployeeSelect.show();
    }

    private void onEmployeeClicked(View view, int position) {
        Listing member = this.employees.get(position);
        this.selectedEmployeeId = member.secondValue;
        // The "-" entry is the signed-in user row built by loadEmployees, so it selects mode 1,
        // where names come from prefs. Any database row id selects mode 2.
        this.selectionMode = member.firstValue.equals("-") ? "1" : "2";
        Log.d("employeeIDq", this.selectedEmployeeId);
        this.refreshSelectedName();
        // Cancelling, rather than dismissing, runs any listener set through setOnCancelListener,
        // so callers learn that a choice was made.
        this.dialogEmployeeSelect.cancel();
    }

    public final void setOnCancelListener(DialogInterface.OnCancelListener listener)
    {
        this.dialogEmployeeSelect.setOnCancelListener(listener);
    }

    private void handleEmployeeResponse(String response)
    {
        // Decrypted with the same melli code key that EmployeeListRequest used to encrypt the
        // request body.
        String decrypted = CryptoHelper.decrypt(UserPrefs.getMelliCode(), response);

        try
        {
            JSONObject json = new JSONObject(decrypted);
            boolean flag = json.getBoolean("flag");
            String flagCode = json.getString("flag_code");
            // The value is discarded, but reading it means a reply without flag_text falls into
            // the JSONException branch.
            json.getString("flag_text");
            if (flag)
            {
                // With flag true, only flag_code "15" is handled as a list. Any other code gets
                // the warning in the else branch.
                if (flagCode.equals("15"))
                {
                    String parentChild = json.getString("parent_child");
                    JSONArray employeeArray = json.getJSONArray("employee_data");
                    // An empty array leaves both the table and the prefs untouched and only
                    // reports the error message.
                    if (employeeArray.length() == 0)
                    {
                        org.aviran.cookiebar2.b.a(this.activity)
                                .b()
                                .c()
                                .a(3500L)
                                .a("خطا در دریافت اطلاعات . دوباره تلاش کنید .")
                                .a(R.color.alert_danger)
                                .d();
                    }
                    else
                    {
                        // The table is cleared before any insert. A record that throws outside the
                        // inner try ends the loop, leaving only the rows already written.
                        this.database.open();
                        this.database.reset();
                        this.database.tableName = "employee_profile";
                        this.database.clearTable();

                        for (int i = 0; i < employeeArray.length(); ++i)
                        {
                            JSONObject employeeData = employeeArray.getJSONObject(i);
                            // When parent_child is "parent", the record whose employeeID equals
                            // its own id_parent is saved into prefs and the others become rows.
                            // For example, employeeID 7 with id_parent 7 goes to prefs, while
                            // employeeID 8 with id_parent 7 is inserted. Otherwise every record
                            // goes through saveEmployee, and each one overwrites the prefs written
                            // by the previous one.
                            if (parentChild.equals("parent"))
                            {

                                if (employeeData.getString("employeeID").equals(employeeData.getString("id_parent")))
                                    this.saveEmployee(employeeData);
                                else
                                {
                                    // A missing field skips only this member; the loop continues
                                    // with the next record.
                                    try
                                    {

                                        ContentValues values = new ContentValues();

                                        values.put("profileID", employeeData.getString("profileID"));
                                        values.put("employeeID", employeeData.getString("employeeID"));
                                        values.put("bankID", employeeData.getString("bankID"));
                                        values.put("melli_code", employeeData.getString("melli_code"));
                                        values.put("emp_active", employeeData.getString("emp_active"));
                                        values.put("emp_status", employeeData.getString("emp_status"));
                                        values.put("priority", employeeData.getString("priority"));
                                        values.put("id_parent", employeeData.getString("id_parent"));
                                        values.put("discription", employeeData.getString("discription"));
                                        values.put("first_name", employeeData.getString("first_name"));
                                        values.put("last_name", employeeData.getString("last_name"));
                                        values.put("father_name", employeeData.getString("father_name"));
                                        values.put("phone_number", employeeData.getString("phone_number"));
                                        values.put("mobile_number", employeeData.getString("mobile_number"));
                                        values.put("sh_sh", employeeData.getString("sh_sh"));
                                        values.put("email", employeeData.getString("email"));
                                        // img and employee_medical_status are stored as "-"
                                        // instead of server values, the same as saveEmployee does
                                        // for prefs.
                                        values.put("img", "-");
                                        values.put("birthday", employeeData.getString("birthday"));
                                        values.put("address", employeeData.getString("address"));
                                        values.put("status", employeeData.getString("status"));
                                        values.put("personnel_code", employeeData.getString("personnel_code"));
                                        values.put("account_number", employeeData.getString("account_number"));
                                        values.put("date_create", employeeData.getString("date_create"));
                                        values.put("date_recruitment", employeeData.getString("date_recruitment"));
                                        values.put("date_retired", employeeData.getString("date_retired"));
                                        values.put("id_cec", employeeData.getString("id_cec"));
                                        values.put("id_set", employeeData.getString("id_set"));
                                        values.put("id_rt", employeeData.getString("id_rt"));
                                        values.put("id_gt", employeeData.getString("id_gt"));
                                        values.put("id_ms", employeeData.getString("id_ms"));
                                        values.put("id_gender", employeeData.getString("id_gender"));
                                        values.put("id_location", employeeData.getString("id_location"));
                                        values.put("id_location_work", employeeData.getString("id_location_work"));
                                        values.put("id_branch", employeeData.getString("id_branch"));
                                        values.put("id_branch_hoghogh", employeeData.getString("id_branch_hoghogh"));
                                        values.put("employee_medical_status", "-");
                                        this.database.insert(values);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                                this.saveEmployee(employeeData);
                        }

                        // The helper is closed here, and loadEmployees then opens the database
                        // again.
                        this.database.dbHelper.close();
                        // Uses the recycler assigned in showEmployeeList. The new list and a new
                        // adapter are swapped in together so that tap positions keep matching
                        // their rows.
                        this.employees = this.loadEmployees();
                        this.employeeAdapter = new EmployeeSelectAdapter(this.activity, this.employees);
                        this.recycler.setAdapter(this.employeeAdapter);
                        this.employeeAdapter.notifyDataSetChanged();

                        org.aviran.cookiebar2.b.a(this.activity)
                                .b()
                                .c()
                                .a(3500L)
                                .a("لیست کاربران به روز رسانی شد!")
                                .a(R.color.alert_success)
                                .d();
                    }
                }
                else
                {

                    org.aviran.cookiebar2.b.a(this.activity)
                            .b()
                            .c()
                            .a(3500L)
                            .a("خطا در دریافت اطلاعات")
                            .a(R.color.alert_warning)
                            .d();
                }
            }
            else
            {

                // With flag false, the message text comes from ErrorMessages, looked up by
                // flag_code.
                org.aviran.cookiebar2.b.a(this.activity)
                        .b()
                        .c()
                        .a(3500L)
                        .a(ErrorMessages.getErrorMessage(flagCode))
                        .a(R.color.alert_warning)
                        .d();
            }


        }
        catch (JSONException e)
        {
            // Reached when the decrypted text is not JSON or lacks flag, flag_code, flag_text,
            // parent_child or employee_data.
            org.aviran.cookiebar2.b.a(this.activity)
                    .b()
                    .c()
                    .a(3500L)
                    .a("خطا در سیستم با پشتیبان تماس بگیرید  .")
                    .a(R.color.alert_danger)
                    .d();

        }

        // Runs after every branch above, including the JSON failure, so the dialog shown by
        // fetchEmployees is always cancelled; errors from cancel are only logged.
        try
        {
            this.loadingDialog.cancel();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void onRequestError(VolleyError error)
    {
        // A 403 logs the user out, closes the selector dialog and finishes the activity. The
        // loading-dialog cancel and the error message below still run afterwards.
        int code = BaseActivity.getStatusCode(error);
        if (code == 403)
        {
            logoutManager.logout();
            dialogEmployeeSelect.dismiss();
            activity.finish();
        }

        try
        {
            this.loadingDialog.cancel();
            org.aviran.cookiebar2.b.a(this.activity)
                    .b()
                    .c()
                    .a(3500L)
                    .a(" خطا رخ داد")
                    .a(R.color.alert_danger)
                    .d();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Copies one server record into UserPrefs, except profileID and melli_code, which go to Hawk.
     * A missing key clears all prefs, including the fields already written by this call. An
     * encryption failure leaves the earlier fields saved but skips the permission and insurance
     * type. The permission string is stored AES-encrypted, and insurance type is always set to 1.
     */
    private void saveEmployee(JSONObject it)
    {
        try
        {
            com.orhanobut.hawk.Hawk.put("profileID", it.getString("profileID"));
            this.prefs.setEmployeeId(it.getString("employeeID"));
            this.prefs.setBankId(it.getString("bankID"));
            this.prefs.setEmpActive(it.getString("emp_active"));
            com.orhanobut.hawk.Hawk.put("melli_code", it.getString("melli_code"));
            this.prefs.setEmpStatus(it.getString("emp_status"));
            this.prefs.setPriority(it.getString("priority"));
            this.prefs.setIdParent(it.getString("id_parent"));
            this.prefs.setDescription(it.getString("discription"));
            this.prefs.setFirstName(it.getString("first_name"));
            this.prefs.setLastName(it.getString("last_name"));
            this.prefs.setFatherName(it.getString("father_name"));
            this.prefs.setPhoneNumber(it.getString("phone_number"));
            this.prefs.setMobileNumber(it.getString("mobile_number"));
            this.prefs.setShNumber(it.getString("sh_sh"));
            this.prefs.setEmail(it.getString("email"));
            this.prefs.setImage("-");
            this.prefs.setBirthday(it.getString("birthday"));
            this.prefs.setAddress(it.getString("address"));
            this.prefs.setStatus(it.getString("status"));
            this.prefs.setPersonnelCode(it.getString("personnel_code"));
            this.prefs.setAccountNumber(it.getString("account_number"));
            this.prefs.setDateCreated(it.getString("date_create"));
            this.prefs.setDateRecruitment(it.getString("date_recruitment"));
            this.prefs.setDateRetired(it.getString("date_retired"));
            this.prefs.setIdCec(it.getString("id_cec"));
            this.prefs.setIdSet(it.getString("id_set"));
            this.prefs.setIdRt(it.getString("id_rt"));
            this.prefs.setIdGt(it.getString("id_gt"));
            this.prefs.setIdMs(it.getString("id_ms"));
            this.prefs.setIdGender(it.getString("id_gender"));
            this.prefs.setIdLocation(it.getString("id_location"));
            this.prefs.setIdLocationWork(it.getString("id_location_work"));
            this.prefs.setIdBranch(it.getString("id_branch"));
            this.prefs.setIdBranchHoghogh(it.getString("id_branch_hoghogh"));
            this.prefs.setEmployeeMedicalStatus("-");

            /***********************Permission***********************/

            String permission =  AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", it.getString("permission"));
            this.prefs.setPermission(permission);
            this.prefs.setInsuranceType(1);
        }

        catch (JSONException e)
        {
            prefs.clear();
            e.printStackTrace();
        }
        catch (GeneralSecurityException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog's list. The signed-in user comes first, with firstValue "-" and fields
     * from prefs. Next come the employee_profile rows whose id_gt is not "9", in cursor order.
     * Rows with id_gt "9" are added last, and only when getKharejTakalofStatus is true. Table rows
     * carry their id in firstValue and their id_gt in sixthValue. For example, rows A (id_gt 1), B
     * (9) and C (2) give [user, A, C], or [user, A, C, B] when the status is true.
     */
    private ArrayList<Listing> loadEmployees()
    {
        ArrayList<Listing> members = new ArrayList<>();
        ArrayList<Listing>outsideDependents = new ArrayList<>();
        // "-" marks the signed-in user's own entry
        Listing listing = new Listing();
        listing.firstValue = "-";
        listing.secondValue = this.prefs.getEmployeeId();
        listing.thirdValue = this.prefs.getFirstName();
        listing.fourthValue = this.prefs.getLastName();
        listing.fifthValue = this.prefs.getIdGender();
        members.add(listing);

        this.database.open();
        this.database.reset();
        this.database.tableName = "employee_profile";
        Cursor cursor = this.database.query();
        // On an empty table, isAfterLast is true right away, so only the signed-in user is
        // returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            if (cursor.getString(cursor.getColumnIndex("id_gt")).equals("9"))
            {
                Listing member = new Listing();
                member.firstValue = cursor.getString(cursor.getColumnIndex("id"));
                member.secondValue = cursor.getString(cursor.getColumnIndex("employeeID"));
                member.thirdValue = cursor.getString(cursor.getColumnIndex("first_name"));
                member.fourthValue = cursor.getString(cursor.getColumnIndex("last_name"));
                member.fifthValue = cursor.getString(cursor.getColumnIndex("id_gender"));
                member.sixthValue = cursor.getString(cursor.getColumnIndex("id_gt"));
                outsideDependents.add(member);
            }
            else
            {
                Listing member = new Listing();
                member.firstValue = cursor.getString(cursor.getColumnIndex("id"));
                member.secondValue = cursor.getString(cursor.getColumnIndex("employeeID"));
                member.thirdValue = cursor.getString(cursor.getColumnIndex("first_name"));
                member.fourthValue = cursor.getString(cursor.getColumnIndex("last_name"));
                member.fifthValue = cursor.getString(cursor.getColumnIndex("id_gender"));
                member.sixthValue = cursor.getString(cursor.getColumnIndex("id_gt"));
                members.add(member);
            }
            cursor.moveToNext();
        }

        if (sharedPref.getKharejTakalofStatus() == true)
            members.addAll(outsideDependents);

        return members;
    }

    /**
     * Mode 1 shows the signed-in user from prefs. Mode 2 looks up selectedEmployeeId in
     * employee_profile and shows the first matching row, so a matching row must exist. First and
     * last names are joined with one space.
     */
    public final void refreshSelectedName()
    {
        if (this.selectionMode.equals("1"))
        {
            this.updateGenderIcon(this.prefs.getIdGender());
            this.setNameText(this.prefs.getFirstName() + ' ' + this.prefs.getLastName());
        }
        else
        {
            this.database.open();
            this.database.reset();
            this.database.tableName = "employee_profile";
            // sqlEscapeString quotes the ID, so an ID of 12 builds the selection employeeID='12'.
            this.database.selection = "employeeID=" + DatabaseUtils.sqlEscapeString(this.selectedEmployeeId);
            Cursor cursor = this.database.query();
            cursor.moveToFirst();
            this.updateGenderIcon(cursor.getString(cursor.getColumnIndex("id_gender")));
            this.setNameText(cursor.getString(cursor.getColumnIndex("first_name")) + ' ' + cursor.getString(cursor.getColumnIndex("last_name")));
        }
    }

    private void updateGenderIcon(String gender)
    {
        if (this.imgName != null)
        {
            // Only this exact value gets ic_father; every other value gets ic_mother.
            if (gender.equals("مرد"))
            {
                this.imgName.setImageResource(R.drawable.ic_father);
            }
            else
            {
                this.imgName.setImageResource(R.drawable.ic_mother);
            }
        }

        if (this.imgName != null)
        {
            // The colour filter is applied after the image is chosen, so it tints whichever icon
            // was set.
            this.imgName.setColorFilter(-1);
        }

    }

    public final String getNameText()
    {
        // Returns whatever refreshSelectedName last wrote, or the layout's own text if nothing has
        // been written yet.
        return this.txtNameSearch.getText().toString();
    }

    private void setNameText(String text)
    {
        this.txtNameSearch.setText(text);
    }

    private void fetchEmployees(View view)
    {
        try
        {
            // Shown before the request is sent; handleEmployeeResponse or onRequestError cancels
            // it later.
            this.loadingDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String url = "https://portal.example/mobile/employee/getusers";
        StringRequest request = new EmployeeListRequest(this, url,  (response) -> this.handleEmployeeResponse(response),
                (volley_error) -> this.onRequestError(volley_error));
        // The first attempt waits 30 s. The single retry, with a backoff multiplier of 1, waits 60
        // s, so a failing call can take about 90 s before onRequestError runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each fetch, bound to this activity.
        Volley.newRequestQueue(this.activity).add(request);
    }
}
