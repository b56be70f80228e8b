/*
 * Downloads the signed-in user's invoice data from a server, saves it into local tables and then
 * returns to MainActivity. A button tap runs requestUpdate, which posts an encrypted list of
 * employees; parseUpdateResponse decrypts the reply, keeps its arrays in fields and posts the
 * invoices' id_ic values to a search endpoint. onDataReceived turns that reply into placeGroups
 * and starts a worker thread that rewrites employee_invoice, then calls saveInvoiceItems, then
 * saveAggregations when aggregations is not empty, and finally finishUpdate on the UI thread.
 * Every step shares the single FarmDatabase instance, whose table and query fields are reset
 * before each use. The progress dialog stays open across the whole chain until finishUpdate or an
 * error path cancels it.
 */
package com.alteto.welfareassistant.activity.UpdateData;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.MainActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.prefs.ValuePrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.NetworkConnectivityChecker;
import com.alteto.welfareassistant.utility.StatusBarHelper;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.DescriptionRecord;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;
import com.scottyab.aescrypt.AESCrypt;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each local save clears its table before inserting, so an update replaces the stored rows instead
 * of merging them.
 */
public class UpdateDataActivity extends BaseActivity {
    private ValuePrefs settingsPrefs;
    private UserPrefs prefs;
    private NetworkConnectivityChecker connectionCheck;

    private DescriptionRecord currentGroup;
    private JSONObject currentItem;
    /**
     * Filled by onDataReceived and read by the worker thread when it resolves each invoice's id_ic
     * to a place id and name.
     */
    ArrayList<DescriptionRecord> placeGroups;
    private ArrayList<String> itemIds;
    ArrayList<String> icIds;

    /**
     * Running progress offset: it is set from the last insert of employee_invoice, then grows by
     * the last insert of employee_invoice_item, so later progress text continues the earlier
     * count.
     */
    long lastId;
    /**
     * Holds an empty array when the update reply has no "aggregation" key, which makes
     * saveInvoiceItems skip saveAggregations.
     */
    private JSONArray aggregations;
    JSONArray invoiceItems;

    /**
     * Shared by every query and save in this activity; callers set tableName, selection and
     * orderBy after reset(), so two saves must not run at the same time.
     */
    FarmDatabase database;

    private ArrayList<String> pendingList;
    private String callerActivity;

    private FontApplier fontApplier;
    private AppUtils headerProvider;

    LoadingDialog progressDialog;

    private View updateButton;
    private TextView refreshText,statusText;
    private CardView internetAlertCard;
    private Switch takafolSwitch;
    private JSONArray invoices;
    /**
     * Total count from the update reply, shown as the denominator of every progress text and in
     * the final toast.
     */
    String countResult;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarHelper.setImmersiveStatusBar(this);

        settingsPrefs = new ValuePrefs(getBaseContext());
        prefs = new UserPrefs(getBaseContext());

        LoadingDialog.ProgressDialogBuilder builder = new LoadingDialog.ProgressDialogBuilder();
        builder.context = this;
        builder.messageResId = R.string.wait;
        progressDialog = builder.create();

        fontApplier = new FontApplier(this.getBaseContext());
        connectionCheck = new NetworkConnectivityChecker(getBaseContext());

        database = new FarmDatabase(getBaseContext());
        pendingList = new ArrayList<>();

        headerProvider = new AppUtils(getBaseContext());
        refreshText = findViewById(R.id.updateData_txtRefresh);
        statusText = findViewById(R.id.updateData_txtStatusUpdate);
        updateButton = findViewById(R.id.updateData_btnUpdate);
        internetAlertCard = findViewById(R.id.updateData_cardAlertInternet);
        takafolSwitch = findViewById(R.id.takafol_switch);
        // With no "activity" extra, callerActivity falls back to an empty string.
        if (this.getIntent().hasExtra("activity")) callerActivity = this.getIntent().getExtras().getString("activity");
        else if (this.getIntent().hasExtra("activity")) callerActivity = this.getIntent().getExtras().getString("activity");
        else callerActivity = "";

        ViewGroup root = findViewById(R.id.layout_font_root);
        fontApplier.applyFonts(root);

        currentGroup = new DescriptionRecord();

        refreshText.setOnClickListener(this::onRefreshClick);
        updateButton.setOnClickListener(this::onUpdateClick);

        // The status line depends on whether employee_invoice_item holds any rows; resultCount is
        // compared as the string "0".
        database.open();
        database.reset();
        database.tableName = "employee_invoice_item";
        database.query();
        if (database.resultCount.equals("0")) {
            String firstUpdateFlag = null;
            try {
                // On a decryption failure the flag becomes an empty string, so it takes the same
                // branch as any value other than "-".
                firstUpdateFlag = AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", settingsPrefs.getFirstUpdateFlag());
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                firstUpdateFlag = "";
            }
            // A decrypted "-" selects the message for a user who has never updated. finishUpdate
            // stores an encrypted "ok", so this branch can only be reached again if the flag is
            // written back to "-".
            if (firstUpdateFlag.equals("-")) {
                statusText.setText("شما هیچ به روز رسانی انجام نداده اید .");
            } else {
                statusText.setText("هیچ داده ای در سیستم ذخیره نشده است .");
            }
        } else {
            // lastUpdateTime is written by finishUpdate and defaults to 0; it is passed to
            // formatPersianDate as text together with the "all" mode.
            statusText.setText("آخرین بروز رسانی: " + AppUtils.formatPersianDate("all", prefs.prefs.getLong("lastUpdateTime", 0) + ""));
        }
        database.dbHelper.close();
        // The switch is set before its listener is attached, so loading the saved state does not
        // write it back.
        takafolSwitch.setChecked(settingsPrefs.getKharejTakalofStatus());
        takafolSwitch.setOnCheckedChangeListener(this::onTakafolToggled);
    }

    private void onRefreshClick(View v) {
        // Hides the offline card only when connected; requestUpdate checks the connection again
        // and shows the card if it is lost.
        if (connectionCheck.checkConnection("1")) {
            internetAlertCard.setVisibility(View.GONE);
            requestUpdate();
        }
    }

    /**
     * Unlike refresh, this leaves the offline card as it is and relies on requestUpdate to show it
     * when there is no connection.
     */
    private void onUpdateClick(View v) {
        requestUpdate();
    }

    private void onTakafolToggled(CompoundButton btn, boolean isChecked) {
        // commit() writes the toggle state synchronously as soon as the switch changes.
        settingsPrefs.editor.putBoolean("kharej_takalof_status", isChecked);
        settingsPrefs.editor.commit();
    }

    private void requestUpdate() {
        // Offline: show the alert card and send nothing, so the progress dialog is never opened.
        if (!connectionCheck.checkConnection("1")) {
            internetAlertCard.setVisibility(View.VISIBLE);
            return;
        }

        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST
                , "https://update.example/mobile/update/update_data", this::parseUpdateResponse, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e("TAG", "onErrorUpdateResponse: " + error, error);
                // A 403 status logs the user out before the error text is shown; the progress
                // dialog is cancelled either way.
                if (getStatusCode(error) == 403){
                    lockHelper.logout();
                }
                org.aviran.cookiebar2.b
                        .a(UpdateDataActivity.this).b()
                        .c().a(3500L)
                        .a(getResources().getString(R.string.internet_error))
                        .a(R.color.alert_danger).d();
                progressDialog.cancel();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headerProvider.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("employee", buildEmployeeList());
                params.put("bankID", prefs.getBankId());
                String encrypted = null;
                try {
                    encrypted = CryptoHelper
                            .encrypt(UserPrefs.getMelliCode(), new JSONObject(params).toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    progressDialog.cancel();
                }
                return encrypted.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/text";
            }
        };

        // 60-second timeout with one retry and Volley's default backoff multiplier.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(this).add(request);

    }

    private void parseUpdateResponse(String response) {
        //this decrypt response object
        String decryptString = CryptoHelper
                .decrypt(UserPrefs.getMelliCode(), response);

        //this parse decrypt object
        try {
            JSONObject jsonObject = new JSONObject(decryptString);
            // "flag" is required, so a reply without it lands in the JSONException branch;
            // "flag_code" is optional and defaults to an empty string.
            boolean flag = jsonObject.getBoolean("flag");
            String flag_code = "";
            if (jsonObject.has("flag_code")) {
                flag_code = jsonObject.getString("flag_code");
            }
            if (flag) {
                countResult = jsonObject.getString("count_result_invoice");
                invoices = jsonObject.getJSONArray("invoice");
                invoiceItems = jsonObject.getJSONArray("invoice_item");
                try {
                    // "aggregation" is optional; when it is missing an empty array is used
                    // instead.
                    aggregations = jsonObject.getJSONArray("aggregation");
                } catch (JSONException exc) {
                    exc.printStackTrace();
                    aggregations = new JSONArray();
                }

                placeGroups = new ArrayList<>();
                itemIds = new ArrayList<>();
                icIds = new ArrayList<>();

                // Collects id_ic from every invoice in order. Duplicates are kept, and JSON nulls
                // are read as the text "null".
                for (int i = 0; i < invoices.length(); i++) {
                    JSONObject invoice = invoices.getJSONObject(i);
                    icIds.add(invoice.getString("id_ic"));
                }


                // Second request: its reply, handled by onDataReceived, carries the groups that
                // map id_ic values to place ids and names.
                StringRequest placesRequest = new StringRequest(Request.Method.POST
                        , "https://search.example/api/search?limit=100", this::onDataReceived, e -> showNetworkError(e)) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<String, String>();

                        for (int i = 0; i < icIds.size(); i++) {
                            params.put("params[75][" + i + "]", icIds.get(i));
                        }

                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Version", "1");
                        headers.put("X-Requested-With", "XMLHttpRequest");
                        return headers;
                    }
                };
                Volley.newRequestQueue(this).add(placesRequest);

            }
            else if (flag_code.equals("13")) {
                progressDialog.cancel();
                lockHelper.logout();
                org.aviran.cookiebar2.b.a(this).b()
                        .c().a(3500l).a("لطفا دوباره وارد شوید!")
                        .a(R.color.alert_warning).d();
            } else {
                progressDialog.cancel();
                org.aviran.cookiebar2.b.a(this).b()
                        .c().a(3500l).a("خطا در دریافت اطلاعات")
                        .a(R.color.alert_danger).d();
            }
        } catch (JSONException e) {
            // Any parsing failure in the decrypted reply closes this screen and opens
            // MainActivity.
            e.printStackTrace();
            progressDialog.cancel();
            org.aviran.cookiebar2.b.a(this).b()
                    .c().a(3500l).a("پرونده پزشکی یافت نشد!")
                    .a(R.color.alert_danger).d();
            Toast.makeText(this,"پرونده پزشکی یافت نشد!",Toast.LENGTH_SHORT).show();

            Intent exIntent = new Intent(this, MainActivity.class);
            finish();
            startActivity(exIntent);
        }
    }

    /**
     * Returns "id,summary" entries joined by "#", with the signed-in employee first and then one
     * entry per employee_profile row. For example, user 12 with profiles 34 and 56 gives
     * "12,0,0#34,0,0#56,0,0".
     */
    public String buildEmployeeList()
    {
        ArrayList<String> employees = new ArrayList<>();
        // The signed-in employee is added even if employee_profile is empty, so the list always
        // has at least one entry.
        employees.add(prefs.getEmployeeId() + "," + buildEmployeeSummary(prefs.getEmployeeId()));

        database.open();
        database.reset();
        database.tableName = "employee_profile";

        Cursor cursor = database.query();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String employeeId = cursor.getString(cursor.getColumnIndex("employeeID"));

                employees.add(employeeId + "," + buildEmployeeSummary(employeeId));
                cursor.moveToNext();
            }
        }
        database.dbHelper.close();

        return TextUtils.join("#", employees);
    }

    // The looked-up ids are not used; the summary is always "0,0".
    private String buildEmployeeSummary(String employeeId) {
        database.open();
        database.reset();
        database.tableName = "employee_invoice";
        // The id is concatenated straight into the selection text, with no selection arguments.
        database.selection = "employeeID=" + employeeId;
        database.orderBy = "id_invoice desc";

        Cursor cursor = database.query();
        database.dbHelper.close();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("id_invoice"));
        }

        database.open();
        database.reset();
        database.tableName = "employee_invoice_item";
        database.selection = "id_employee=" + employeeId;
        database.orderBy = "id_ii desc";

        cursor = database.query();
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("id_ii"));
        }

        return "0" + "," + "0";
    }

    /**
     * Runs on the worker thread started by onDataReceived, so progress updates and completion go
     * through runOnUiThread.
     */
    public void saveInvoiceItems(JSONArray array) {
        try {

            database.open();
            database.reset();

            database.tableName = "employee_invoice_item";
            // Clears employee_invoice_item before inserting, so the table ends up holding only the
            // rows from this reply.
            database.clearTable();
            for (int i = 0; i < array.length(); i++) {
                final JSONObject object = array.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("id_server", object.getString("id"));
                cv.put("id_ii", object.getString("id_ii"));
                cv.put("id_employee", object.getString("id_employee"));
                cv.put("id_invoice", object.getString("id_invoice"));
                cv.put("id_item", object.getString("id_item"));
                cv.put("ii_discount_type", object.getString("ii_discount_type"));
                cv.put("ii_item_total_price", object.getString("ii_item_total_price"));
                cv.put("ii_item_payed_price", object.getString("ii_item_payed_price"));
                cv.put("ii_item_discount_percentage", object.getString("ii_item_discount_percentage"));
                cv.put("ii_item_discount_amount", object.getString("ii_item_discount_amount"));
                cv.put("ii_item_discount_amount_real", object.getString("ii_item_discount_amount_real"));
                cv.put("ii_item_discount_amount_real_requested_count", object.getString("ii_item_discount_amount_real_requested_count"));
                cv.put("ii_item_count", object.getString("ii_item_count"));
                cv.put("ii_item_count_requested", object.getString("ii_item_count_requested"));
                cv.put("id_body_part_type", object.getString("id_body_part_type"));
                cv.put("item_title", object.getString("item_title"));
                cv.put("id_body_part", object.getString("id_body_part"));
                cv.put("ii_invoice_date", object.getString("ii_invoice_date"));
                cv.put("ii_create_date", object.getString("ii_create_date"));
                database.insert(cv);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // lastId and lastInsertId are added as numbers before "/" is appended. For
                        // example, lastId 40 and lastInsertId 15 show "55/" followed by
                        // countResult.
                        progressDialog.showText(lastId + (database.lastInsertId) + "/" + countResult);
                    }
                });

            }
            lastId += (database.lastInsertId);
            Log.d("lastid2", lastId + "");
            database.dbHelper.close();

            // With an empty aggregation array the chain ends here and finishUpdate runs on the UI
            // thread; otherwise saveAggregations continues on this worker thread.
            if (aggregations.length() != 0) {
                saveAggregations(aggregations);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onInvoiceItemsSaved();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.cancel();
                    org.aviran.cookiebar2.b.a(UpdateDataActivity.this).b()
                            .c().a(3500l).a("خطا در دریافت اطلاعات با پشتیبانی تماس بگیرید!")
                            .a(R.color.alert_danger).d();
                }
            });
        }

    }

    private void onInvoiceItemsSaved() {
        finishUpdate();
    }

    /**
     * Clears and refills employee_aggregation, then finishes the update on the UI thread.
     */
    private void saveAggregations(final JSONArray array) {
        try {
            database.open();
            database.reset();
            database.tableName = "employee_aggregation";
            database.clearTable();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("id", object.getString("id"));
                cv.put("id_employee", object.getString("id_employee"));
                cv.put("full_name", object.getString("full_name"));
                cv.put("create_date", object.getString("create_date"));
                cv.put("amount", object.getString("amount"));
                cv.put("invoice_count", object.getString("invoice_count"));
                cv.put("id_location_creator", object.getString("id_location_creator"));
                cv.put("sent_to_branch", object.getString("sent_to_branch"));

                try {
                    // The reply key is sent_to_acc but the column is send_to_acc; a missing key
                    // stores "0".
                    cv.put("send_to_acc", object.getString("sent_to_acc"));
                } catch (JSONException ignored) {
                    cv.put("send_to_acc", "0");
                }
                Log.d("jjsssnsnds", object.optString("sent_to_acc"));
                database.insert(cv);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.showText(lastId + (database.lastInsertId) + "/" + countResult);
                    }
                });
            }
            Log.d("lastid3", (lastId + database.lastInsertId) + "");
            database.dbHelper.close();

            // Both posts go to the UI queue in order, so the wait text appears first and then
            // finishUpdate cancels the dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWaitMessage();
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAggregationsSaved();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error only the dialog is closed; the screen stays open and no update time
            // is stored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    private void showWaitMessage() {
        progressDialog.showText(getResources().getString(R.string.wait));
    }

    private void onAggregationsSaved() {
        finishUpdate();
    }

    private void hideProgress() {
        progressDialog.cancel();
    }

    /**
     * Saves the encrypted "ok" flag and the current time before leaving. onCreate reads both to
     * choose its status text, so they must be written before finish().
     */
    private void finishUpdate() {

        Toast.makeText(this, "تعداد " + countResult + " آپدیت شد . ", Toast.LENGTH_SHORT).show();
        progressDialog.cancel();
        String result = null;
        try {
            result = AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", "ok");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        settingsPrefs.setFirstUpdateFlag(result);
        long now = System.currentTimeMillis();
        prefs.editor.putLong("lastUpdateTime", now);
        prefs.editor.commit();
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    private void showNetworkError(final VolleyError e) {
        progressDialog.cancel();
        org.aviran.cookiebar2.b.a(UpdateDataActivity.this)
                .b().c().a(3500l).a("خطا در دریافت اطلاعات")
                .a(R.color.alert_danger).d();
    }

    /**
     * Builds one DescriptionRecord per item in data.items, using the id and name of the item. The
     * text of the last type_id "75" entry in the item's data becomes groupValueId, so a later
     * entry overrides an earlier one.
     */
    public void onDataReceived(String response) {

        JSONObject responseObject = null;

        try {

            responseObject = new JSONObject(response);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.cancel();
        }

        String data, items;
        JSONArray baseArray, itemArray;
        JSONObject baseObject, dataObject;

        try {

            data = responseObject.getString("data");
            dataObject = new JSONObject(data);

            items = dataObject.getString("items");
            baseArray = new JSONArray(items);

            for (int i = 0; i < baseArray.length(); i++) {

                currentGroup = new DescriptionRecord();

                baseObject = baseArray.getJSONObject(i);

                currentGroup.id = baseObject.getString("id");
                currentGroup.name = baseObject.getString("name");

                itemArray = baseObject.getJSONArray("data");

                for (int j = 0; j < itemArray.length(); j++) {

                    currentItem = itemArray.getJSONObject(j);

                    if (currentItem.optString("type_id").equals("75")) {
                        currentGroup.groupValueId = currentItem.optString("text");
                        Log.i("group_value_id", currentItem.optString("text"));
                    }
                }

                placeGroups.add(currentGroup);
            }

        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.cancel();
            org.aviran.cookiebar2.b.a(UpdateDataActivity.this)
                    .b().c().a(3500l).a("خطا در دریافت اطلاعات")
                    .a(R.color.alert_danger).d();
        }


        // The thread starts after the parse block in every case, so any groups parsed before an
        // error are still used for matching.
        Thread thread = new Thread() {
            public void run() {

                final JSONArray invoices = UpdateDataActivity.this.invoices;
                try {
                    UpdateDataActivity.this.database.open();
                    UpdateDataActivity.this.database.reset();
                    UpdateDataActivity.this.database.tableName = "employee_invoice";

                    // One ContentValues is reused for every row, but each iteration puts every
                    // column, including ic_name and place_id on both branches, so nothing carries
                    // over from the previous invoice.
                    ContentValues cv = new ContentValues();

                    UpdateDataActivity.this.database.clearTable();

                    for (int i = 0; i < invoices.length(); i++) {

                        final JSONObject object = invoices.getJSONObject(i);


                        cv.put("id_server", object.getString("id"));
                        cv.put("id_invoice", object.getString("id_invoice"));
                        cv.put("employeeID", object.getString("employeeID"));
                        cv.put("id_pharmacy", object.getString("id_pharmacy"));
                        cv.put("id_doctor", object.getString("id_doctor"));
                        cv.put("degree_name", object.getString("title"));
                        cv.put("invoice_uniqe_code", object.getString("invoice_uniqe_code"));
                        cv.put("name_contract", object.getString("name_contract"));
                        cv.put("invoice_total_price", object.getString("invoice_total_price"));
                        cv.put("invoice_total_payed_price", object.getString("invoice_total_payed_price"));
                        cv.put("invoice_total_ic_emp_share", object.getString("invoice_total_ic_emp_share"));
                        cv.put("invoice_total_ic_bank_share", object.getString("invoice_total_ic_bank_share"));
                        cv.put("invoice_prescription_page_owner", object.getString("invoice_prescription_page_owner"));
                        cv.put("invoice_date", object.getString("invoice_date"));
                        cv.put("id_ic", object.getString("id_ic"));
                        cv.put("id_ict", object.getString("id_ict"));
                        cv.put("invoice_status", object.getString("invoice_status"));
                        cv.put("invoice_personnel_code", object.getString("invoice_personnel_code"));
                        cv.put("id_location", object.getString("id_location"));
                        cv.put("id_location_creator", object.getString("id_location_creator"));
                        cv.put("id_aggregation", object.getString("id_aggregation"));
                        cv.put("set_remote", object.getString("set_remote"));
                        cv.put("is_intro", object.getString("is_intro"));
                        cv.put("emp_type_code", object.getString("emp_type_code"));
                        cv.put("invoice_doctor_name", object.getString("invoice_doctor_name"));
                        cv.put("invoice_create_date", object.getString("invoice_create_date"));
                        cv.put("invoice_create_date_real", object.getString("invoice_create_date_real"));
                        cv.put("invoice_doctor_degree", object.getString("invoice_doctor_degree"));
                        cv.put("rate_number", object.getString("rate_number"));
                        cv.put("rate_option", object.getString("rate_option"));
                        cv.put("flag_delete", object.getString("flag_delete"));
                        cv.put("flag_update", "1");

                        // org.json reads a JSON null as the text "null". Such invoices take their
                        // organization name from id_location and are stored with the not-found
                        // marker as place_id.
                        if (!object.getString("id_ic").equals("null")) {

                            // The first group whose groupValueId equals id_ic supplies place_id
                            // and ic_name. Each non-matching group before it writes the not-found
                            // marker, which a later match overwrites. If placeGroups is empty,
                            // the row keeps the not-found marker written here.
                            cv.put("ic_name", "یافت نشد!");
                            cv.put("place_id", "یافت نشد!");
                            for (int j = 0; j < placeGroups.size(); j++) {

                                if (placeGroups.get(j).groupValueId.equals(object.getString("id_ic"))) {
                                    cv.put("place_id", placeGroups.get(j).id);
                                    cv.put("ic_name", placeGroups.get(j).name);

                                    break;
                                } else {
                                    cv.put("ic_name", "یافت نشد!");
                                    cv.put("place_id", "یافت نشد!");
                                }
                            }
                        } else {
                            cv.put("ic_name", AppUtils.getOrganizationName(object.getString("id_location")));
                            cv.put("place_id", "یافت نشد!");
                        }

                        UpdateDataActivity.this.database.insert(cv);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // During this phase the progress shows only the last insert id,
                                // because lastId is not set until the loop ends.
                                progressDialog.showText(database.lastInsertId + "/" + countResult);
                            }
                        });
                    }
                    // Sets the offset that saveInvoiceItems adds to its own progress.
                    lastId = database.lastInsertId;
                    Log.d("lastid1", lastId + "");
                    UpdateDataActivity.this.database.dbHelper.close();
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.cancel();
                            org.aviran.cookiebar2.b.a(UpdateDataActivity.this).b()
                                    .c().a(3500l).a("خطا در دریافت اطلاعات با پشتیبانی تماس بگیرید!")
                                    .a(R.color.alert_danger).d();
                        }
                    });
                }
                // Called after the try/catch, so item saving starts even if writing the invoices
                // failed partway.
                saveInvoiceItems(UpdateDataActivity.this.invoiceItems);
            }
        };
        thread.start();
    }
}
