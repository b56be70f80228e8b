/*
 * Lists the distinct doctors found in the employee's locally stored invoices, with an optional
 * name search, and lets the user open a doctor's remote profile or their prescriptions. onCreate
 * wires the views and reads the employee and selection mode from the launching intent, falling
 * back to defaults. It then starts the first load. loadDoctors queries the local database on a
 * worker thread and swaps the results into the adapter's list on the UI thread. The search box's
 * delayed task and the employee selector's cancel listener both call loadDoctors again; the query
 * reads searchFilter and the selector's selectedEmployeeId. onItemClick either posts a doctor id
 * to a remote service, stores the parsed reply on the application Controller and starts
 * DrPagesActivity, or starts PrescriptionListsActivity with the current employee context.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.EmployeeSelector;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.DoctorListAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.alteto.welfareassistant.utility.model.DescriptionRecord;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click receiver: loadDoctors assigns this activity to adapter.listener, so
 * taps on a row's doctor or prescription views arrive in onItemClick with the row position.
 */
public class DrListsActivity extends BaseActivity implements DoctorListAdapter.DoctorItemClickListener {
    /**
     * The list given to the adapter in onCreate. It is only cleared and refilled, and only on the
     * UI thread, so the object the adapter was built with is the one that changes.
     */
    private ArrayList<DescriptionRecord> doctors;
    private RecyclerView doctorRecycler;
    private DoctorListAdapter adapter;
    private FarmDatabase database;
    /**
     * Scratch reference used by the loader thread. A new record is created for each invoice row,
     * and only rows for a not yet seen doctor name are added to the result.
     */
    private DescriptionRecord currentDoctor;
    private TextView itemCountView;
    /**
     * Holds selectionMode and selectedEmployeeId, which feed the local query and are forwarded to
     * the prescription screen.
     */
    EmployeeSelector employeeSelector;
    LoadingDialog progressDialog;
    /**
     * Replaced with a new object for each doctor item parsed from a profile response; the instance
     * made in onCreate is never filled.
     */
    ClientModel doctorInfo;
    ArrayList<ClientModel> doctorList;
    Controller appController;
    EditText searchInput;
    ProgressBar searchProgress;
    /**
     * The text "-" means no name filter. Any other value is the normalized search text, and the
     * query then adds the LIKE clauses.
     */
    String searchFilter = "-";

    /**
     * Setup order matters: the adapter and employee selector must exist before the search listener
     * or the first load can call loadDoctors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drlist);

        // 1 is the value of ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the screen is locked to
        // portrait.
        setRequestedOrientation(1);
        AppUtils.applyToolbar(this, false, "لیست پزشکان");
        AppUtils.setupBackArrow(this);
        // Only used below as the fallback employee id when the intent carries none.
        UserPrefs userPrefs = new UserPrefs(this);
        FontApplier fontApplier = new FontApplier(this);
        ViewGroup root = findViewById(R.id.layout_Root_font);
        fontApplier.applyFonts(root);
        LoadingDialog.ProgressDialogBuilder progressDialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        progressDialogBuilder.context = this;
        progressDialogBuilder.messageResId = R.string.wait;
        // One dialog is shared by the employee selector and the doctor profile request; every
        // request path below cancels it again.
        progressDialog = progressDialogBuilder.create();
        searchInput = findViewById(R.id.medical_edtSearch);
        searchProgress = findViewById(R.id.medical_progressSeach);
        LinearLayout selectEmployeeLayout = findViewById(R.id.select_employee);
        itemCountView = findViewById(R.id.itemCount);
        doctorInfo = new ClientModel();
        // Assumes the application object is a Controller; the profile response stores its parsed
        // doctors there for the next screen.
        appController = (Controller) getApplication();

        doctorRecycler = findViewById(R.id.dr_list_recycler);
        doctorRecycler.setLayoutManager(new LinearLayoutManager(this));
        doctorRecycler.setHasFixedSize(true);

        doctors = new ArrayList<>();
        adapter = new DoctorListAdapter(this, doctors);
        doctorRecycler.setAdapter(adapter);

        // Replaces the layout manager set a few lines above; this vertical one is the manager the
        // list actually uses.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        doctorRecycler.setLayoutManager(llm);
        doctorRecycler.setItemAnimator(new DefaultItemAnimator());

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
        doctorRecycler.setLayoutAnimation(controller);

        database = new FarmDatabase(getBaseContext());

        employeeSelector = new EmployeeSelector(this, progressDialog);
        // Without a flag_status_user extra the mode defaults to "1"; the value is passed on
        // unchanged when prescriptions are opened.
        if (getIntent().hasExtra("flag_status_user")) {
            employeeSelector.selectionMode = getIntent().getExtras().getString("flag_status_user");
        } else {
            employeeSelector.selectionMode = "1";
        }
        // Without an employeeID extra the list shows the logged-in employee from UserPrefs.
        if (getIntent().hasExtra("employeeID")) {
            employeeSelector.selectedEmployeeId = getIntent().getExtras().getString("employeeID");
        } else {
            employeeSelector.selectedEmployeeId = userPrefs.getEmployeeId();
        }

        // When the selector dialog is dismissed by cancel, the list reloads for whichever employee
        // the selector now holds.
        employeeSelector.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                loadDoctors();
            }
        });

        selectEmployeeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                employeeSelector.showEmployeeList();
                Log.d("hi", "onClick: ");
            }
        });

        // Debounces the search. Each edit removes the pending task in beforeTextChanged and
        // schedules a new one in afterTextChanged, so only the last edit in a burst runs a query.
        searchInput.addTextChangedListener(new TextWatcher() {
            final Handler searchHandler = new Handler();
            Runnable pendingSearch;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchProgress.setVisibility(View.GONE);
                // Cancels the task scheduled by the previous keystroke; on the first edit
                // pendingSearch is still null, and removing null does nothing.
                searchHandler.removeCallbacks(pendingSearch);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                pendingSearch = new Runnable() {
                    @Override
                    public void run() {
                        // At least three trimmed characters are needed to filter. With "ab" the
                        // filter falls back to "-" and the full list for the employee is loaded.
                        if (searchInput.getText().toString().trim().length() > 2) {
                            searchProgress.setVisibility(View.VISIBLE);
                            searchFilter = NumberFormatter.normalize(searchInput.getText().toString().trim());
                        } else {
                            if (!searchFilter.equals("-")) {
                                searchFilter = "-";
                            }
                        }
                        // Runs on the main thread, because the Handler was created there;
                        // loadDoctors then moves the database work to its own thread.
                        employeeSelector.refreshSelectedName();
                        loadDoctors();
                    }
                };
                // Example: typing three letters 100 ms apart runs one query, 500 ms after the
                // third letter.
                searchHandler.postDelayed(pendingSearch, 500);
            }
        });

        employeeSelector.refreshSelectedName();
        // This thread only calls loadDoctors, which starts its own worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadDoctors();
            }
        }).start();
    }

    /**
     * Runs on its own worker thread. It reads employee_invoice for the selected employee,
     * optionally narrowed by name words. It keeps the first invoice row per distinct doctor name
     * and then refreshes the list on the UI thread. When the query returns no rows, the loop is
     * skipped and the UI step shows the empty list with a count of 0.
     */
    public void loadDoctors() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<DescriptionRecord> found = new ArrayList<>();
                int tempResultCount = 0;
                // Several loads can overlap (the first load, a search, a selector cancel). Locking
                // the shared database object stops one thread's tableName and selection from being
                // overwritten mid-query by another.
                synchronized (database) {
                database.open();
                // reset clears the previous query settings before the table and selection for this
                // query are set.
                database.reset();
                database.tableName = "employee_invoice";
                if (searchFilter.equals("-")) {
                    // sqlEscapeString wraps the id in single quotes and doubles any quote inside,
                    // so the id is compared as a text literal.
                    database.selection = "employeeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(employeeSelector.selectedEmployeeId));
                } else {
                    String searchFor = NumberFormatter.normalize(searchFilter);
                    // Splits on single spaces. "ali reza" gives two words, and a row matches if
                    // its doctor name contains either word. Two spaces in a row give an empty
                    // word, whose '%%' clause matches every name.
                    String[] keywords = searchFor.split(" ");
                    ArrayList<String> likeClauses = new ArrayList<>();
                    for (int i = 0; i < keywords.length; i++) {
                        // quotes are doubled so typed text stays inside the SQL literal
                        String likeClause = "invoice_doctor_name LIKE '%" + keywords[i].replace("'", "''") + "%'";
                        likeClauses.add(likeClause);
                    }
                    String joinedQuery = TextUtils.join(" OR ", likeClauses);
                    // The OR group sits in parentheses, so the employee restriction applies to
                    // every name clause.
                    database.selection = "employeeID=" + DatabaseUtils.sqlEscapeString(String.valueOf(employeeSelector.selectedEmployeeId)) + " and " + "( " + joinedQuery + " )";
                }
                Cursor queryInvoices = database.query();
                database.dbHelper.close();
                // On an empty result isAfterLast is already true after moveToFirst, so the loop
                // body never runs.
                queryInvoices.moveToFirst();

                while (!queryInvoices.isAfterLast()) {
                    Boolean uniqueDoctor = true;
                    // Each invoice row triggers a second query on employee_invoice_item by the
                    // invoice id. Only database.resultCount is kept; the cursor it returns is not
                    // used.
                    database.open();
                    database.reset();
                    database.tableName = "employee_invoice_item";
                    database.selection = "id_invoice=" + DatabaseUtils.sqlEscapeString(String.valueOf(queryInvoices.getString(queryInvoices.getColumnIndex("id_invoice"))));
                    database.query();
                    String itemSummary = database.resultCount;
                    database.dbHelper.close();
                    currentDoctor = new DescriptionRecord();
                    // Rows whose doctor name holds the text "null" are skipped entirely, so they
                    // add nothing to the list or the count.
                    if (!queryInvoices.getString(queryInvoices.getColumnIndex("invoice_doctor_name")).equals("null")) {
                        // Linear scan for an earlier entry with the same name. For rows named A,
                        // B, A, the list holds A (from the first row) and B, and the count is 2.
                        for (int j = 0; j < found.size(); j++) {
                            if (found.get(j).doctorName.equals(queryInvoices.getString(queryInvoices.getColumnIndex("invoice_doctor_name")))) {
                                uniqueDoctor = false;
                            }
                        }
                        if (uniqueDoctor) {
                            currentDoctor.serverId = queryInvoices.getString(queryInvoices.getColumnIndex("id_server"));
                            currentDoctor.invoiceId = queryInvoices.getString(queryInvoices.getColumnIndex("id_invoice"));
                            currentDoctor.employeeId = queryInvoices.getString(queryInvoices.getColumnIndex("employeeID"));
                            // "--" marks a missing doctor id. onItemClick checks for it and then
                            // does not contact the server.
                            currentDoctor.doctorId = queryInvoices.getString(queryInvoices.getColumnIndex("id_doctor")).equals("null") ? "--" : queryInvoices.getString(queryInvoices.getColumnIndex("id_doctor"));
                            currentDoctor.degreeName = queryInvoices.getString(queryInvoices.getColumnIndex("degree_name")).equals("null") ? "نامشخص" : queryInvoices.getString(queryInvoices.getColumnIndex("degree_name"));
                            currentDoctor.doctorName = queryInvoices.getString(queryInvoices.getColumnIndex("invoice_doctor_name")).equals("null") ? "ثبت نشده" : queryInvoices.getString(queryInvoices.getColumnIndex("invoice_doctor_name"));
                            currentDoctor.invoiceDate = queryInvoices.getString(queryInvoices.getColumnIndex("invoice_date"));
                            currentDoctor.uniqueCode = queryInvoices.getString(queryInvoices.getColumnIndex("invoice_uniqe_code"));
                            currentDoctor.rateNumber = queryInvoices.getString(queryInvoices.getColumnIndex("rate_number"));
                            currentDoctor.setRemote = queryInvoices.getString(queryInvoices.getColumnIndex("set_remote"));
                            currentDoctor.icId = queryInvoices.getString(queryInvoices.getColumnIndex("id_ic"));
                            currentDoctor.locationCreatorId = queryInvoices.getString(queryInvoices.getColumnIndex("id_location_creator"));
                            currentDoctor.contractName = queryInvoices.getString(queryInvoices.getColumnIndex("name_contract"));
                            currentDoctor.pageOwner = queryInvoices.getString(queryInvoices.getColumnIndex("invoice_prescription_page_owner"));
                            // The item count of this first invoice only; invoices for the same
                            // doctor that are skipped later add nothing to it.
                            currentDoctor.itemCount = itemSummary;
                            currentDoctor.flagDelete = queryInvoices.getString(queryInvoices.getColumnIndex("flag_delete"));
                            found.add(currentDoctor);
                            tempResultCount++;
                        }
                    }
                    queryInvoices.moveToNext();
                }
                }

                // Assigned on every load, before the UI update, so taps on the refreshed rows
                // reach onItemClick.
                adapter.listener = DrListsActivity.this;
                // total always equals found.size(), because the counter only grows alongside
                // each add.
                final int total = tempResultCount;
                // The result was built off the main thread. Adapter and view changes are made only
                // here, on the UI thread.
                DrListsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clear and addAll in one UI step, so the adapter never sees a half-built
                        // list.
                        doctors.clear();
                        doctors.addAll(found);
                        adapter.notifyDataSetChanged();
                        itemCountView.setText("تعداد پزشکان: " + total);
                        // Hides the spinner shown by a search, whether or not the search found
                        // anything.
                        searchProgress.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter reports which child view was tapped; other view ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.doctor_page:
                Log.d("sdfjsdfh", doctors.get(position).doctorId);
                // doctorId is "--" when the invoice had no doctor id, so no profile can be
                // requested.
                if (doctors.get(position).doctorId.equals("--")) {
                    org.aviran.cookiebar2.b.a(DrListsActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("اطلاعات دکتر در دسترس نیست!")
                            .a(R.color.alert_info)
                            .d();
                } else {
                    // Captured as final so the response callback, getParams and the launched
                    // intent all use the id of the tapped row.
                    final String currentDoctorId = doctors.get(position).doctorId;
                    // Shown before the request; the success path, both failure paths and the error
                    // listener each cancel it.
                    progressDialog.show();
                    StringRequest doctorRequest = new StringRequest(StringRequest.Method.POST, "https://api.example/api/get-doctor", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A new list for each response, so doctors from an earlier tap are not
                            // carried into this one.
                            doctorList = new ArrayList<ClientModel>();
                            Boolean success = true;
                            JSONObject jObject = null;
                            Log.i("wholeresponse", response.toString());
                            try {
                                jObject = new JSONObject(response);
                                // getString throws JSONException when "data" is missing, so a
                                // missing key goes to the catch block below.
                                if (jObject.getString("data") != null) {
                                } else {
                                    success = false;
                                progressDialog.cancel();
                                org.aviran.cookiebar2.b.a(DrListsActivity.this)
                                        .b()
                                        .c()
                                        .a(3500L)
                                        .a("داده ای وجود ندارد!")
                                        .a(R.color.alert_warning)
                                        .d();
                                return;
                                }
                            } catch (JSONException e1) {
                                // This path does not return, so control continues into the next
                                // try block. With jObject still null, its first line throws and
                                // the generic catch at its end runs.
                                progressDialog.cancel();
                                success = false;
                                org.aviran.cookiebar2.b.a(DrListsActivity.this)
                                        .b()
                                        .c()
                                        .a(3500L)
                                        .a("خطا در دریافت اطلاعات")
                                        .a(R.color.alert_danger)
                                        .d();
                                e1.printStackTrace();
                            }

                            try {
                                // "data" and "items" hold JSON text, which is parsed again into an
                                // object and then an array.
                                JSONObject innerObjectData = new JSONObject(jObject.getString("data"));
                                JSONArray doctorsArray = new JSONArray(innerObjectData.getString("items"));
                                for (int i = 0; i < doctorsArray.length(); i++) {
                                    ArrayList<String> doctorService = new ArrayList<String>();
                                    JSONObject doctorObject = doctorsArray.getJSONObject(i);
                                    // getJSONArray throws if an item has no "data" array; the
                                    // exception ends the whole loop, and no doctor from this
                                    // response is kept.
                                    JSONArray typeIDsArray = doctorObject.getJSONArray("data");
                                    doctorInfo = new ClientModel();
                                    // optString gives an empty string for a missing key, so these
                                    // fields are never null.
                                    doctorInfo.name = doctorObject.optString("name");
                                    doctorInfo.phoneNumber = doctorObject.optString("phone");
                                    doctorInfo.placeId = doctorObject.optString("id");
                                    doctorInfo.likeCount = doctorObject.optString("like_count");
                                    doctorInfo.dislikeCount = doctorObject.optString("dislike_count");
                                    doctorInfo.instagram = doctorObject.optString("instagram");
                                    doctorInfo.website = doctorObject.optString("website");
                                    doctorInfo.rate = doctorObject.optString("rate");
                                    doctorInfo.commentCount = doctorObject.optString("comment_count");
                                    // Entries are matched by type_id. For single-valued fields a
                                    // later entry with the same type_id overwrites an earlier one.
                                    // Entries of type 74 are collected into the services list
                                    // instead.
                                    for (int k = 0; k < typeIDsArray.length(); k++) {
                                        JSONObject currentTypeIDObject = typeIDsArray.getJSONObject(k);
                                        if (currentTypeIDObject.optString("type_id").equals("9")) {
                                            doctorInfo.clientType = currentTypeIDObject.optString("value_id");
                                        }
                                        if (currentTypeIDObject.optString("type_id").equals("1")) {
                                            doctorInfo.mainClientType = currentTypeIDObject.optString("value_id");
                                        }
                                        if (currentTypeIDObject.optString("type_id").equals("74")) {
                                            doctorService.add(currentTypeIDObject.optString("value_id"));
                                        }
                                        if (currentTypeIDObject.optString("type_id").equals("7")) {
                                            doctorInfo.opensTime = currentTypeIDObject.optString("text");
                                        }
                                        if (currentTypeIDObject.optString("type_id").equals("8")) {
                                            doctorInfo.closesTime = currentTypeIDObject.optString("text");
                                        }
                                        if (currentTypeIDObject.optString("type_id").equals("10")) {
                                            doctorInfo.address = currentTypeIDObject.optString("text");
                                        }
                                        // Adds the fixed prefix word to the name unless the
                                        // trimmed name already begins with it. Names of eight
                                        // characters or fewer always get the prefix, since the
                                        // eight-character comparison needs a longer name.
                                        if (currentTypeIDObject.optString("type_id").equals("9") && currentTypeIDObject.optString("value_id").equals("784")) {
                                            if (doctorInfo.name.length() > 8) {
                                                if (!doctorInfo.name.trim().substring(0, 8).equals("داروخانه")) {
                                                    doctorInfo.name = "داروخانه " + doctorInfo.name;
                                                }
                                            } else {
                                                doctorInfo.name = "داروخانه " + doctorInfo.name;
                                            }
                                        }
                                    }
                                    doctorInfo.services = doctorService;
                                    JSONArray placeData = new JSONArray(doctorObject.optString("data"));
                                    JSONArray imageAr = new JSONArray(doctorObject.optString("images"));
                                    // Only the first image fills the single image fields, and
                                    // getString there throws if a key is missing. With no images
                                    // these fields and context stay unset.
                                    if (imageAr.length() == 0) {
                                    } else {
                                        JSONObject imageObject = imageAr.getJSONObject(0);
                                        doctorInfo.context = DrListsActivity.this;
                                        doctorInfo.imageUrl = imageObject.getString("place_image_thumb");
                                        doctorInfo.imageUrlMain = imageObject.getString("place_image_full");
                                        doctorInfo.imageId = imageObject.getString("id_place_image");
                                        doctorInfo.imageLikeCount = imageObject.getString("like_count");
                                        doctorInfo.imageType = imageObject.getString("place_image_type");
                                    }
                                    ArrayList<String> imageUrlArray = new ArrayList<String>();
                                    ArrayList<String> imageLikeArray = new ArrayList<String>();
                                    ArrayList<String> imageIdArray = new ArrayList<String>();
                                    ArrayList<String> imageCaptionsArray = new ArrayList<String>();
                                    if (imageAr.length() == 0) {
                                    } else {
                                        // The four lists stay index-aligned. With three images,
                                        // index 1 of each list describes the second image. Keys
                                        // missing here become empty strings rather than ending the
                                        // parse.
                                        for (int z = 0; z < imageAr.length(); z++) {
                                            JSONObject imageObject2 = imageAr.getJSONObject(z);
                                            imageUrlArray.add(imageObject2.optString("place_image_full"));
                                            imageLikeArray.add(imageObject2.optString("like_count"));
                                            imageIdArray.add(imageObject2.optString("id_place_image"));
                                            imageCaptionsArray.add(imageObject2.optString("place_image_caption"));
                                        }
                                    }
                                    doctorInfo.imageUrlList = imageUrlArray;
                                    doctorInfo.imageLikeList_innerSpace = imageLikeArray;
                                    doctorInfo.imageIdList_innerSpace = imageIdArray;
                                    doctorInfo.imageCaptions_innerSpace = imageCaptionsArray;
                                    placeData.optJSONObject(1);
                                    // getString throws when "coordinate" is absent, which abandons
                                    // the whole response in the generic catch below.
                                    doctorInfo.latLng = doctorObject.getString("coordinate");
                                    doctorList.add(doctorInfo);
                                }
                                // The parsed doctors are handed to the application-wide Controller
                                // rather than to this screen. pageLoadIdle is set to true on both
                                // success and failure.
                                appController.services = doctorList;
                                appController.pageLoadIdle = true;
                                progressDialog.cancel();
                                // DrPagesActivity gets only the id and name through the intent;
                                // the parsed details travel through appController.services.
                                Intent intent = new Intent(DrListsActivity.this, DrPagesActivity.class);
                                intent.putExtra("dr_id", currentDoctorId);
                                // Reads doctors at the time of the response, using the position
                                // captured when the row was tapped.
                                intent.putExtra("dr_name", doctors.get(position).doctorName);
                                intent.putExtra("position", 0);
                                intent.putExtra("contentdescription", "loading");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.cancel();
                                appController.pageLoadIdle = true;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures close the dialog. The message call is
                            // wrapped so a failure while showing it cannot escape the callback.
                            progressDialog.cancel();
                            try {
                                org.aviran.cookiebar2.b.a(DrListsActivity.this)
                                        .b()
                                        .c()
                                        .a(3500L)
                                        .a("خطا در دریافت اطلاعات")
                                        .a(R.color.alert_danger)
                                        .d();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }) {
                        @Override
                        public Map<String, String> getParams() {
                            // Volley sends these as form fields of the POST body.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("id_dr", currentDoctorId);
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // Headers come from AppUtils.getAjaxHeaders for every profile request.
                            return AppUtils.getAjaxHeaders();
                        }
                    };

                    // Each attempt may take up to 30000 ms. retry rethrows the error, so Volley
                    // makes no second attempt and the error listener runs after the first failure.
                    doctorRequest.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 30000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 30000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    // A new request queue is created on each tap rather than reusing one.
                    Volley.newRequestQueue(this).add(doctorRequest);
                }
                break;
            case R.id.prescription_page:
                // Opens prescriptions for the tapped doctor id, which may be "--". The same
                // selection mode and employee are forwarded, so that screen keeps the current
                // context.
                Intent intent = new Intent(DrListsActivity.this, PrescriptionListsActivity.class);
                intent.putExtra("id_doctor", doctors.get(position).doctorId);
                intent.putExtra("flag_status_user", employeeSelector.selectionMode);
                intent.putExtra("employeeID", employeeSelector.selectedEmployeeId);
                startActivity(intent);
                break;
        }
    }
}
