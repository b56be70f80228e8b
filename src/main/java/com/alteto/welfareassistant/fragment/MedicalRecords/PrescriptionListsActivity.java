/*
 * Lists prescription invoices kept in the local database, either for one employee (optionally
 * narrowed to one doctor) or for one aggregation record, and lets the user search them with a
 * debounced text field in one of three search modes. onCreate reads the launch extras, fills the
 * aggregation summary card when show_aggregation is present, wires the search, speech, filter and
 * employee-picker controls, and then calls loadInvoices. loadInvoices builds a SQL selection on a
 * background thread, reads employee_invoice rows plus an item count per invoice from
 * employee_invoice_item, and swaps the result into invoiceItems on the UI thread. Row clicks come
 * back through onItemClick, which either posts a remote search and hands the parsed places to the
 * application Controller, shows a detail dialog, or opens PrescriptionDetailsActivity. searchQuery
 * (with "-" meaning no search), searchMode (1 to 3) and the invoiceItems list shared with the
 * adapter are the state that ties these paths together.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.andreilisun.swipedismissdialog.b;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.activity.FormBuilderEngine.MedicalCenter.PlacesPagesActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.EmployeeSelector;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.Volley.Controller;
import com.alteto.welfareassistant.utility.adapter.DescriptionAdapter;
import com.alteto.welfareassistant.utility.adapter.FilterAdapter;
import com.alteto.welfareassistant.utility.adapter.ItemTouchListener;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Badge;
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
 * Receives row clicks from DescriptionAdapter through onItemClick, but the adapter only gets this
 * activity as its listener after a load that returned at least one row, because that assignment
 * happens in the UI-thread block of loadInvoices.
 */
public class PrescriptionListsActivity extends BaseActivity implements DescriptionAdapter.OnItemClickListener {
    private RecyclerView descriptionList;
    private DescriptionAdapter invoiceAdapter;
    private FarmDatabase invoiceDb;
    /**
     * The single list instance handed to DescriptionAdapter and also stored in
     * appController.appointments. The background loader never touches it; it builds a separate
     * list, and only the UI thread clears and refills this one before notifying the adapter.
     */
    private ArrayList<DescriptionRecord> invoiceItems;
    private UserPrefs userPrefs;
    private TextView bankShareText, dateSentText, nameText, numberText, idAggText, statusText, descriptionCount, medicalNameText;
    private RelativeLayout searchBar;
    FontApplier fontApplier;
    ArrayList<ClientModel> places;
    LoadingDialog loadingDialog;
    Controller appController;
    private LinearLayout minHeightLayout;
    b detailDialog;
    private NumberFormatter numberFormatter;
    /**
     * Holds the current search text, with "-" meaning no search. The text watcher sets it to the
     * trimmed field text or back to "-", and loadInvoices picks the plain employee/aggregation
     * selection only when it equals "-".
     */
    String searchQuery = "-";
    ProgressBar searchProgress;
    EmployeeSelector employeeSelector;
    /**
     * The search column for text searches: 1 matches invoice_uniqe_code, 2 matches
     * invoice_doctor_name and 3 matches ic_name. It starts at 1 and changes only when an entry is
     * picked in the filter dialog.
     */
    int searchMode = 1;
    private CardView aggDetailsCard;
    EditText searchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_prescription_list);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.applyToolbar(this, false, "لیست نسخ");
        AppUtils.setupBackArrow(this);
        userPrefs = new UserPrefs(this);


        fontApplier = new FontApplier(this);
        ViewGroup layoutContainer = findViewById(R.id.layout_font_root);
        fontApplier.applyFonts(layoutContainer);
        aggDetailsCard = findViewById(R.id.agg_details);
        minHeightLayout = findViewById(R.id.min_height_lay);
        searchBar = findViewById(R.id.search_bar);
        bankShareText = findViewById(R.id.bank_share);
        dateSentText = findViewById(R.id.date_sent);
        nameText = findViewById(R.id.name);
        numberText = findViewById(R.id.number);
        idAggText = findViewById(R.id.id_agg);
        statusText = findViewById(R.id.status);
        medicalNameText = findViewById(R.id.medical_txtNameSearch);

        searchBar.getViewTreeObserver();
        descriptionList = findViewById(R.id.description_list);
        //Set animation on recycler view
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
                this, R.anim.layout_animation_from_right);
        descriptionList.setLayoutAnimation(animation);
        descriptionList.setHasFixedSize(true);
        this.invoiceItems = new ArrayList();
        // The adapter keeps a reference to invoiceItems, so later clear/addAll calls followed by
        // notifyDataSetChanged are enough to redraw the list without building a new adapter.
        invoiceAdapter = new DescriptionAdapter(this, invoiceItems, descriptionList);
        descriptionList.setAdapter(invoiceAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 is LinearLayoutManager.VERTICAL, so rows stack top to bottom.
        layoutManager.setOrientation(1);
        descriptionList.setLayoutManager(layoutManager);
        descriptionList.setItemAnimator(new DefaultItemAnimator());
        this.invoiceDb = new FarmDatabase(getBaseContext());
        numberFormatter = new NumberFormatter();
        // One loading dialog is built here and shared with EmployeeSelector and with the remote
        // center search in onItemClick, so any of them may show or cancel it.
        LoadingDialog.ProgressDialogBuilder builder = new LoadingDialog.ProgressDialogBuilder();
        builder.context = this;
        builder.messageResId = R.string.wait;
        this.loadingDialog = builder.create();
        descriptionCount = findViewById(R.id.description_num);
        employeeSelector = new EmployeeSelector(this, loadingDialog);
        searchEdit = findViewById(R.id.medical_edtSearch);
        searchEdit.setHint("جستجو بر اساس کد نسخه...");
        ImageView speechButton = findViewById(R.id.medical_imgSpeech);

        LinearLayout employeeSelect = findViewById(R.id.select_employee);
        float density = this.getResources().getDisplayMetrics().density;
        // The aggregation view shows a summary card for one employee_aggregation row, chosen by
        // the id_aggregation extra, and hides the employee picker because the list is then scoped
        // by that aggregation rather than by a chosen employee.
        if (getIntent().hasExtra("show_aggregation")) {
            new AppUtils(this);
            aggDetailsCard.setVisibility(View.VISIBLE);
            invoiceDb.open();
            // FarmDatabase keeps its query settings in shared fields, so each query follows the
            // same order: open, reset the previous settings, set tableName and selection, then
            // query. Skipping reset could carry over settings from an earlier query.
            invoiceDb.reset();
            invoiceDb.tableName = "employee_aggregation";
            // sqlLiteral wraps the extra in single quotes and doubles any quote inside it, so an
            // id of 12 becomes the selection id='12'.
            invoiceDb.selection = "id=" + sqlLiteral(getIntent().getExtras().getString("id_aggregation"));
            Cursor invoiceCursor = invoiceDb.query();
            invoiceDb.dbHelper.close();
            invoiceCursor.moveToFirst();

            // resultCount is a String, so the check compares against "0"; the cursor columns are
            // read only when at least one matching aggregation row exists.
            if (!invoiceDb.resultCount.equals("0")) {
                idAggText.setText(NumberFormatter.toPersianDigits(invoiceCursor.getInt(invoiceCursor.getColumnIndex("id")) + ""));
                nameText.setText(invoiceCursor.getString(invoiceCursor.getColumnIndex("full_name")));
                medicalNameText.setText(invoiceCursor.getString(invoiceCursor.getColumnIndex("full_name")));
                // Each '-' in create_date is replaced by '/' before the digits are converted to
                // Persian digits for display.
                dateSentText.setText(NumberFormatter.toPersianDigits(invoiceCursor.getString(invoiceCursor.getColumnIndex("create_date")).replace('-', '/')));
                // The amount is first converted to Persian digits and then passed through
                // formatAmount for grouping.
                bankShareText.setText(NumberFormatter.formatAmount(NumberFormatter.toPersianDigits(invoiceCursor.getString(invoiceCursor.getColumnIndex("amount")))));
                numberText.setText(NumberFormatter.toPersianDigits(invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_count"))));


                // The status label comes from two flags: send_to_acc "0" gives the not-approved
                // label; send_to_acc "1" with sent_to_branch "0" gives the accounting label; both
                // "1" gives the branch label with the organization name looked up from
                // id_location_creator. Any other value leaves the label as the layout set it.
                if (invoiceCursor.getString(invoiceCursor.getColumnIndex("send_to_acc")).equals("0")) {
                    statusText.setText("تایید نشده");
                } else if (invoiceCursor.getString(invoiceCursor.getColumnIndex("send_to_acc")).equals("1")) {
                    if (invoiceCursor.getString(invoiceCursor.getColumnIndex("sent_to_branch")).equals("0")) {
                        statusText.setText("ارسالی به حسابداری");
                    } else if (invoiceCursor.getString(invoiceCursor.getColumnIndex("sent_to_branch")).equals("1")) {
                        statusText.setText("ارسالی به شعبه (" + AppUtils.getOrganizationName(invoiceCursor.getString(invoiceCursor.getColumnIndex("id_location_creator"))) + ")");
                    }
                }

            }
            else {
                org.aviran.cookiebar2.b.a(this)
                        .b()
                        .c()
                        .a(1500L)
                        .a("نسخه ای وجود ندارد!")
                        .a(R.color.alert_warning).d();
            }

            // The picker is both disabled and hidden here, so in the aggregation view the employee
            // cannot be changed from this screen.
            employeeSelector.selectedEmployeeId = userPrefs.getEmployeeId();
            employeeSelect.setEnabled(false);
            employeeSelect.setVisibility(View.GONE);

        }
        else
        {

            aggDetailsCard.setVisibility(View.GONE);
            // This default is overwritten again a few lines below by the employeeID check, which
            // runs in both branches.
            employeeSelector.selectedEmployeeId = userPrefs.getEmployeeId();
            employeeSelect.setVisibility(View.VISIBLE);
            employeeSelect.setEnabled(true);

        }

        // selectionMode defaults to "1" when the extra is missing, and it is forwarded unchanged
        // to PrescriptionDetailsActivity when a prescription page is opened.
        if (getIntent().hasExtra("flag_status_user")) {
            employeeSelector.selectionMode = getIntent().getExtras().getString("flag_status_user");
        } else {
            employeeSelector.selectionMode = "1";
        }

        // An employeeID extra wins over the logged-in employee id. This is the id that
        // loadInvoices puts into its employeeID selection whenever no id_aggregation extra is
        // present.
        if (getIntent().hasExtra("employeeID")) {
            employeeSelector.selectedEmployeeId = getIntent().getExtras().getString("employeeID");
        } else {
            employeeSelector.selectedEmployeeId = userPrefs.getEmployeeId();
        }

        //Search Progress Bar initializing
        searchProgress = findViewById(R.id.medical_progressSeach);

        // The application object is cast to Controller so this screen can publish the loaded
        // invoices (appointments) and the remote search results (services, pageLoadIdle) for other
        // screens to read.
        appController = (Controller) getApplication();

        ImageView filter = findViewById(R.id.filters);

        LinearLayout layMenu = findViewById(R.id.activity_main_linMenu);
        layMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        employeeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                employeeSelector.showEmployeeList();
            }
        });
        // Cancelling the employee picker reloads the list with the current search mode;
        // loadInvoices reads selectedEmployeeId at that moment, so whatever id the picker now
        // holds is the one queried.
        employeeSelector.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                loadInvoices(searchMode);
            }

        });


        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it1) {
                // Request code 200 is what onActivityResult checks to recognise the speech result;
                // the extras ask the recognizer for Persian and show the prompt from resources.
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.LANGUAGE", "fa");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "fa");
                intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", "fa");
                intent.putExtra("android.speech.extra.SUPPORTED_LANGUAGES", "fa");
                intent.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", "fa");
                intent.putExtra("calling_package", "fa");
                intent.putExtra("android.speech.extra.RESULTS", "fa");
                intent.putExtra("android.speech.extra.PROMPT", getString(R.string.speech_prompt));
                try {
                    // skipLock is inherited from BaseActivity; it is raised before leaving for the
                    // recognizer and cleared again in onResume when this screen comes back.
                    skipLock = true;
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    org.aviran.cookiebar2.b.a(PrescriptionListsActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a()
                            .a(R.color.alert_danger).d();

                }
            }
        });
        searchEdit.setSelected(false);

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Search runs 500 ms after the last text change
        searchEdit.addTextChangedListener(new TextWatcher() {
            // pendingRunnable remembers the last scheduled search so the next keystroke can cancel
            // it. The Handler is created on the main thread during onCreate, so the delayed search
            // runs on the main thread and may touch views directly.
            Runnable pendingRunnable;
            final Handler handler = new Handler();

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // Every change hides the progress bar and cancels the search still waiting from
                // the previous change, so only the last change within a burst of typing leads to a
                // query.
                searchProgress.setVisibility(View.GONE);
                handler.removeCallbacks(pendingRunnable);
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // Typing "1" then "2" quickly: after "1" runnable A is posted; the next
                // beforeTextChanged removes A; after "2" runnable B is posted and runs 500 ms
                // later, searching for "12". Only the newest runnable is kept in pendingRunnable.
                Runnable runnable = pendingRunnable = new Runnable() {


                    @Override
                    public final void run() {

                        // The text is read again when the runnable runs, not when it was posted. A
                        // non-empty trimmed text always triggers a search; an empty field reloads
                        // only if a search was active, so clearing an already empty field does not
                        // query again.
                        if (searchEdit.getText().toString().trim().length() > 0) {
                            searchProgress.setVisibility(View.VISIBLE);
                            searchQuery = searchEdit.getText().toString().trim();
                            employeeSelector.refreshSelectedName();
                            loadInvoices(searchMode);
                        } else {
                            if (!searchQuery.equals("-")) {
                                searchQuery = "-";
                                employeeSelector.refreshSelectedName();
                                loadInvoices(searchMode);
                            }
                        }
                    }
                };

                handler.postDelayed(runnable, 500);
            }
        });

        // The filter dialog reuses the employee-select layout with its refresh icon hidden, and
        // lists three search modes built fresh on each open.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {


                final Dialog dialog = new Dialog(PrescriptionListsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_employee_select);
                // The dialog is 90 percent of the screen width, for example 972 pixels on a
                // 1080-pixel-wide screen, with height following its content.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
                dialog.getWindow().setLayout(width, ActionBar.LayoutParams.WRAP_CONTENT);

                ViewGroup employeLayoutContainer = dialog.findViewById(R.id.layout_font_root);
                fontApplier.applyFonts(employeLayoutContainer);


                ArrayList<Badge> searchModelLists = new ArrayList<>();

                // Badge.count carries the search mode number (1, 2 or 3) rather than a count; the
                // click handler copies it straight into searchMode.
                Badge searchTypeCode = new Badge();
                searchTypeCode.label = ("بر اساس کد نسخه");
                searchTypeCode.count = 1;
                searchModelLists.add(searchTypeCode);


                Badge searchTypeDoctor = new Badge();
                searchTypeDoctor.count = 2;
                searchTypeDoctor.label = ("بر اساس پزشک مربوطه");
                searchModelLists.add(searchTypeDoctor);


                Badge searchTypeCenter = new Badge();
                searchTypeCenter.count = 3;
                searchTypeCenter.label = ("بر اساس مرکز درمانی مربوطه");
                searchModelLists.add(searchTypeCenter);


                FilterAdapter filterAdapter = new FilterAdapter(getBaseContext(), searchModelLists);
                TextView dialogTitle = dialog.findViewById(R.id.dialogEmployee_txtTitle);
                RecyclerView employeeRecycle = dialog.findViewById(R.id.dialogEmployee_recEmployee);
                ImageView refresh = dialog.findViewById(R.id.refresh_employees);
                refresh.setVisibility(View.GONE);
                dialogTitle.setText("فیلتر جستجو");


                employeeRecycle.setAdapter(filterAdapter);
                LinearLayoutManager employeeLayoutManager = new LinearLayoutManager(PrescriptionListsActivity.this);
                employeeLayoutManager.setOrientation(1);
                employeeRecycle.setLayoutManager(employeeLayoutManager);
                employeeRecycle.setItemAnimator(new DefaultItemAnimator());
                filterAdapter.notifyDataSetChanged();


                // Picking a mode changes searchMode and the hint and closes the dialog, but does
                // not reload; the new column is used only when the next search or reload runs.
                employeeRecycle.addOnItemTouchListener(new ItemTouchListener(getBaseContext(), new ItemTouchListener.OnItemClickListener() {


                    @Override
                    public void onItemClick(View view, int position) {
                        Badge model = searchModelLists.get(position);
                        searchMode = model.count;

                        if (searchMode == 1) {
                            searchEdit.setHint("جستجو بر اساس کد نسخه...");
                        } else if (searchMode == 2) {
                            searchEdit.setHint("جستجو بر اساس پزشک مربوطه...");
                        } else if (searchMode == 3) {
                            searchEdit.setHint("جستجو بر اساس مرکز درمانی مربوطه...");
                        }
                        dialog.dismiss();
                    }
                }));
                dialog.show();
            }
        });


        // The first load runs with mode 1 and searchQuery "-", so it shows the unfiltered list for
        // the chosen employee or aggregation.
        employeeSelector.refreshSelectedName();
        loadInvoices(searchMode);

    }

    /**
     * Each call starts a new thread, and the body is synchronized on invoiceDb because every query
     * rewrites the database object's shared tableName and selection fields; without the lock, a
     * debounced search and a picker reload could interleave those fields. The filter argument
     * matters only when a search text is active.
     */
    public final void loadInvoices(int filter) {

        new Thread(new Runnable() {

            @Override
            public final void run() {
                synchronized (invoiceDb) {

                final ArrayList<DescriptionRecord> loaded = new ArrayList<DescriptionRecord>();
                invoiceDb.open();
                invoiceDb.reset();
                invoiceDb.tableName = "employee_invoice";


                // Without a search, the selection is chosen in this order: an id_aggregation extra
                // filters by aggregation; otherwise an id_doctor extra of "no" filters by employee
                // only; any other id_doctor value filters by both employee and doctor.
                if (searchQuery.equals("-")) {

                    if (getIntent().hasExtra("id_aggregation")) {
                        invoiceDb.selection = "id_aggregation=" + sqlLiteral(getIntent().getStringExtra("id_aggregation"));
                    } else {

                        // This path calls equals on the id_doctor extra, so an intent that reaches
                        // it without id_aggregation needs to carry id_doctor.
                        if (getIntent().getStringExtra("id_doctor").equals("no")) {
                            invoiceDb.selection = "employeeID=" + sqlLiteral(employeeSelector.selectedEmployeeId);

                        } else {
                            invoiceDb.selection = "employeeID=" + sqlLiteral(employeeSelector.selectedEmployeeId) + " and ( id_doctor=" + sqlLiteral(getIntent().getStringExtra("id_doctor")) + ")";
                        }

                    }

                } else {

                    // The search text is converted to English digits and split on single spaces;
                    // each piece becomes a LIKE '%piece%' condition on the column for the mode,
                    // and the conditions are joined with OR. In mode 1 "12 34" gives
                    // invoice_uniqe_code LIKE '%12%' OR invoice_uniqe_code LIKE '%34%'. Two
                    // adjacent spaces give an empty piece, whose '%%' pattern matches every
                    // non-null value.
                    String[] array = NumberFormatter.toEnglishDigits(searchQuery).split(" ");
                    ArrayList<String> parameters = new ArrayList();
                    for ( int i = 0; i < array.length; i++){
                        // Quotes are doubled so the term stays inside the SQL literal
                        String term = array[i].replace("'", "''");

                        if (filter == 1) {
                            parameters.add("invoice_uniqe_code LIKE " +  "'%" + term + "%'");
                        }
                        if (filter == 2) {
                            parameters.add("invoice_doctor_name LIKE " + "'%" + term + "%'");
                        }
                        if (filter == 3) {
                            parameters.add("ic_name LIKE " + "'%" + term + "%'");
                        }
                    }

                    String joined = TextUtils.join(" OR ", parameters);
                    // The search conditions are wrapped in parentheses and ANDed with the
                    // aggregation id or the employee id; unlike the no-search path, the id_doctor
                    // extra is not applied while searching.
                    if (getIntent().hasExtra("id_aggregation")) {
                        invoiceDb.selection = "id_aggregation=" + sqlLiteral(getIntent().getStringExtra("id_aggregation")) + " and ( " + joined + " )";
                    } else {
                        invoiceDb.selection = "employeeID=" + sqlLiteral(employeeSelector.selectedEmployeeId) + " and ( " + joined + " )";
                    }
                }


                // Running total of items across all loaded invoices, shown next to the invoice
                // count once loading ends.
                int number = 0;

                Cursor invoiceCursor = invoiceDb.query();
                invoiceDb.dbHelper.close();


                // On zero rows, invoiceItems is emptied on the UI thread. The
                // shared appointments list is replaced with a new empty one, and the count shows
                // zero.
                if (invoiceCursor.getCount() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {

                            org.aviran.cookiebar2.b.a(PrescriptionListsActivity.this)
                                    .b()
                                    .c()
                                    .a(1500L)
                                    .a("نسخه ای وجود ندارد!")
                                    .a(R.color.alert_danger).d();

                            descriptionCount.setText("تعداد نسخ : " + numberFormatter.toPersianDigits("0"));
                            searchProgress.setVisibility(View.GONE);
                            appController.appointments = new ArrayList<>();
                            invoiceItems.clear();
                            invoiceAdapter.notifyDataSetChanged();

                        }
                    });
                } else {
                    // For each invoice row a second query runs on employee_invoice_item to count
                    // its items. This rewrites invoiceDb's tableName and selection, while
                    // invoiceCursor keeps walking the invoice rows it already holds.
                    invoiceCursor.moveToFirst();

                    while (!invoiceCursor.isAfterLast()) {

                        invoiceDb.open();
                        invoiceDb.reset();
                        invoiceDb.tableName = "employee_invoice_item";
                        invoiceDb.selection = "id_invoice=" + sqlLiteral(invoiceCursor.getString(invoiceCursor.getColumnIndex("id_invoice")));


                        invoiceDb.query();

                        // resultCount is taken right after the item query and before the helper is
                        // closed; it is stored on the record and later parsed as an int for the
                        // running total.
                        String itemCount = invoiceDb.resultCount;

                        invoiceDb.dbHelper.close();

                        DescriptionRecord descriptionRecords = new DescriptionRecord();
                        descriptionRecords.serverId = invoiceCursor.getString(invoiceCursor.getColumnIndex("id_server"));
                        descriptionRecords.invoiceId = invoiceCursor.getString(invoiceCursor.getColumnIndex("id_invoice"));
                        descriptionRecords.employeeId = invoiceCursor.getString(invoiceCursor.getColumnIndex("employeeID"));

                        // Columns stored as the text "null" are replaced for display: "--" for the
                        // doctor id and placeholder labels for the doctor name and the degree.
                        descriptionRecords.doctorId = invoiceCursor.getString(invoiceCursor.getColumnIndex("id_doctor")).equals("null") ? "--" : invoiceCursor.getString(invoiceCursor.getColumnIndex("id_doctor"));

                        descriptionRecords.doctorName = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_doctor_name")).equals("null") ? "ثبت نشده" : invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_doctor_name"));
                        descriptionRecords.degreeName = invoiceCursor.getString(invoiceCursor.getColumnIndex("degree_name")).equals("null") ? "نامشخص" : invoiceCursor.getString(invoiceCursor.getColumnIndex("degree_name"));
                        descriptionRecords.invoiceDate = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_date"));
                        descriptionRecords.uniqueCode = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_uniqe_code"));
                        descriptionRecords.rateNumber = invoiceCursor.getString(invoiceCursor.getColumnIndex("rate_number"));
                        descriptionRecords.setRemote = invoiceCursor.getString(invoiceCursor.getColumnIndex("set_remote"));
                        descriptionRecords.icId = invoiceCursor.getString(invoiceCursor.getColumnIndex("id_ic"));
                        descriptionRecords.locationCreatorId = invoiceCursor.getString(invoiceCursor.getColumnIndex("id_location_creator"));
                        descriptionRecords.contractName = invoiceCursor.getString(invoiceCursor.getColumnIndex("name_contract"));
                        descriptionRecords.pageOwner = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_prescription_page_owner"));
                        descriptionRecords.itemCount = itemCount;
                        descriptionRecords.flagDelete = invoiceCursor.getString(invoiceCursor.getColumnIndex("flag_delete"));
                        descriptionRecords.ictId = invoiceCursor.getString(invoiceCursor.getColumnIndex("id_ict"));
                        // pageType reads the same column as pageOwner; onItemClick compares it
                        // with "doctor_page" to choose the page title in the detail dialog.
                        descriptionRecords.pageType = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_prescription_page_owner"));
                        descriptionRecords.createDate = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_create_date"));
                        descriptionRecords.icName = invoiceCursor.getString(invoiceCursor.getColumnIndex("ic_name"));
                        descriptionRecords.totalPrice = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_total_price"));
                        descriptionRecords.payedPrice = invoiceCursor.getString(invoiceCursor.getColumnIndex("invoice_total_payed_price"));
                        descriptionRecords.aggregationId = invoiceCursor.getString(invoiceCursor.getColumnIndex("id_aggregation"));

                        loaded.add(descriptionRecords);
                        invoiceCursor.moveToNext();
                        // Integer.parseInt needs resultCount to be a plain number. With three
                        // invoices having 2, 0 and 5 items, number ends at 7 and finalCount at 3,
                        // and the label shows both.
                        number += Integer.parseInt(itemCount);
                    }
                    // The Controller gets the same list object the adapter shows; its contents are
                    // replaced in the UI-thread block that follows, so readers see the new rows
                    // once that block has run.
                    appController.appointments = invoiceItems;


                    final int finalNumber = number;
                    final int finalCount = invoiceCursor.getCount();
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Clearing and refilling on the UI thread keeps the adapter's list
                            // from changing while it draws; the adapter listener is also assigned
                            // here.
                            invoiceItems.clear();
                            invoiceItems.addAll(loaded);
                            invoiceAdapter.notifyDataSetChanged();
                            invoiceAdapter.listener = PrescriptionListsActivity.this;
                            searchProgress.setVisibility(View.GONE);
                            descriptionCount.setText("تعداد نسخ : " + numberFormatter.toPersianDigits(finalCount + "") + "        تعداد آیتم ها : " + numberFormatter.toPersianDigits(finalNumber + ""));
                        }
                    });

                }
                }
            }
        }).start();

    }

    /**
     * viewid is the clicked row's position in invoiceItems and view.getId() picks the action. The
     * page title is worked out for every click but used only by the detail dialog.
     */
    @Override
    public final void onItemClick(View view, int viewid) {

        String pageTitleMedical = "";
        if (invoiceItems.get(viewid).pageType.equals("doctor_page")) {
            pageTitleMedical = "برگه پزشک";
        } else {
            pageTitleMedical = "برگه خدماتی";
        }

        switch (view.getId()) {

            case R.id.center_page:

                // The clicked row's id_ic becomes the params[75] form field of the POST built
                // below; the loading dialog stays up until a response or error cancels it.
                String icId = invoiceItems.get(viewid).icId;
                loadingDialog.show();

                StringRequest centerRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/search",
                        new Response.Listener<String>() {
                            @Override
                            public final void onResponse(String response) {

                                // response
                                places = new ArrayList<ClientModel>();

                                // isSuccess decides whether PlacesPagesActivity is opened at the
                                // end. When the body is not JSON, jsonObject is left null, so the
                                // next block throws on its first getString and its catch runs as
                                // well.
                                boolean isSuccess;
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(response);
                                    isSuccess = true;
                                } catch (JSONException e) {
                                    loadingDialog.cancel();
                                    org.aviran.cookiebar2.b.a(PrescriptionListsActivity.this)
                                            .b()
                                            .c()
                                            .a(3500L)
                                            .a("خطا در دریافت اطلاعات")
                                            .a(R.color.alert_danger).d();
                                    e.printStackTrace();
                                    jsonObject = null;
                                    isSuccess = false;
                                }

                                try {

                                    // The response must hold a data string that parses to an
                                    // object whose items string parses to an array; each array
                                    // entry becomes one ClientModel added to places.
                                    String dataJsonObject = jsonObject.getString("data");
                                    JSONObject jsonObjectData = new JSONObject(dataJsonObject);
                                    String arrayItem = jsonObjectData.getString("items");
                                    JSONArray arrayObject = new JSONArray(arrayItem);


                                    // An empty items array sets isSuccess to false, so the loop is
                                    // skipped, Controller.services becomes an empty list,
                                    // pageLoadIdle is set, and no screen is opened.
                                    if (arrayObject.length() == 0) {

                                        org.aviran.cookiebar2.b.a(PrescriptionListsActivity.this)
                                                .b()
                                                .c()
                                                .a(2500L)
                                                .a("داده ای یافت نشد!")
                                                .a(R.color.alert_danger).d();

                                        loadingDialog.cancel();
                                        isSuccess = false;
                                    }


                                    for (int i = 0; i < arrayObject.length(); i++) {

                                        ArrayList<String> arrayListServices = new ArrayList<String>();
                                        JSONObject arrayItemObject = arrayObject.getJSONObject(i);


                                        JSONArray dataArray = arrayItemObject.getJSONArray("data");
                                        ClientModel clientModel = new ClientModel();

                                        clientModel.name = arrayItemObject.optString("name");
                                        clientModel.phoneNumber = arrayItemObject.optString("phone");
                                        clientModel.placeId = arrayItemObject.optString("id");
                                        clientModel.likeCount = arrayItemObject.optString("like_count");
                                        clientModel.dislikeCount = arrayItemObject.optString("dislike_count");
                                        clientModel.instagram = arrayItemObject.optString("instagram");
                                        clientModel.website = arrayItemObject.optString("website");
                                        clientModel.rate = arrayItemObject.optString("rate");
                                        clientModel.commentCount = arrayItemObject.optString("comment_count");


                                        // Each entry of the item's data array is matched on
                                        // type_id: 9 sets clientType, 1 sets mainClientType, 7
                                        // opensTime, 8 closesTime, 10 address, and 74 adds its
                                        // value_id to the services list. For every type except 74
                                        // a later matching entry overwrites an earlier one.
                                        for (int j = 0; j < dataArray.length(); j++) {


                                            JSONObject dataArrayObject = dataArray.getJSONObject(j);
                                            if (dataArrayObject.optString("type_id").equals("9")) {

                                                clientModel.clientType = dataArrayObject.optString("value_id");
                                            }
                                            if (dataArrayObject.optString("type_id").equals("1")) {


                                                clientModel.mainClientType = dataArrayObject.optString("value_id");
                                            }
                                            if (dataArrayObject.optString("type_id").equals("7")) {

                                                clientModel.opensTime = dataArrayObject.optString("text");
                                            }
                                            if (dataArrayObject.optString("type_id").equals("74")) {

                                                arrayListServices.add(dataArrayObject.optString("value_id"));
                                            }
                                            if (dataArrayObject.optString("type_id").equals("8")) {

                                                clientModel.closesTime = dataArrayObject.optString("text");
                                            }
                                            if (dataArrayObject.optString("type_id").equals("10")) {

                                                clientModel.address = dataArrayObject.optString("text");
                                            }

                                            // When an entry has type_id 9 and value_id 784, the
                                            // name gets the Persian prefix word unless its first
                                            // eight characters already equal it; names of eight
                                            // characters or fewer are always prefixed. Because the
                                            // prefixed name then starts with the word, a repeated
                                            // matching entry adds no second prefix.
                                            if (dataArrayObject.optString("type_id").equals("9") && dataArrayObject.optString("value_id").equals("784")) {

                                                if (clientModel.name.length() > 8) {
                                                    if (!clientModel.name.trim().substring(0, 8).equals("داروخانه")) {
                                                        clientModel.name = "داروخانه " + clientModel.name;
                                                    }
                                                } else {
                                                    clientModel.name = "داروخانه " + clientModel.name;
                                                }
                                            }
                                        }

                                        clientModel.services = arrayListServices;
                                        JSONArray dataObject = new JSONArray(arrayItemObject.optString("data"));
                                        // images is parsed from the item's images string; the
                                        // first image fills the single thumbnail fields, and every
                                        // image, including the first, is added to the four
                                        // parallel lists below.
                                        JSONArray imagesObject = new JSONArray(arrayItemObject.optString("images"));


                                        if (!(imagesObject.length() == 0)) {

                                            JSONObject arrayItemObject2 = imagesObject.getJSONObject(0);

                                            clientModel.context = PrescriptionListsActivity.this;
                                            clientModel.imageUrl = arrayItemObject2.getString("place_image_thumb");
                                            clientModel.imageUrlMain = arrayItemObject2.getString("place_image_full");
                                            clientModel.imageId = arrayItemObject2.getString("id_place_image");
                                            clientModel.imageLikeCount = arrayItemObject2.getString("like_count");
                                            clientModel.imageType = arrayItemObject2.getString("place_image_type");

                                        }

                                        // The four lists are filled in step, so one index refers
                                        // to the same image in each; an item without images gets
                                        // four empty lists.
                                        ArrayList<String> arrayListImageUrl = new ArrayList<String>();
                                        ArrayList<String> arrayListImageLikeCount = new ArrayList<String>();
                                        ArrayList<String> arrayListImageId = new ArrayList<String>();
                                        ArrayList<String> arrayListImageCaption = new ArrayList<String>();

                                        if (!(imagesObject.length() == 0)) {


                                            for (int i2 = 0; i2 < imagesObject.length(); i2++) {

                                                JSONObject arrayItemObject2 = imagesObject.getJSONObject(i2);


                                                arrayListImageUrl.add(arrayItemObject2.optString("place_image_full"));
                                                arrayListImageLikeCount.add(arrayItemObject2.optString("like_count"));
                                                arrayListImageId.add(arrayItemObject2.optString("id_place_image"));
                                                arrayListImageCaption.add(arrayItemObject2.optString("place_image_caption"));


                                            }
                                        }
                                        clientModel.imageUrlList = arrayListImageUrl;
                                        clientModel.imageLikeList_innerSpace = arrayListImageLikeCount;
                                        clientModel.imageIdList_innerSpace = arrayListImageId;
                                        clientModel.imageCaptions_innerSpace = arrayListImageCaption;


                                        dataObject.optJSONObject(1);

                                        // getString throws when coordinate is missing, which sends
                                        // the whole response to the catch below, so no place list
                                        // is published and no screen is opened.
                                        clientModel.latLng = arrayItemObject.getString("coordinate");

                                        places.add(clientModel);
                                    }
                                    // The parsed places reach the next screen through the
                                    // application Controller; the intent below carries only
                                    // position, contentdescription and type extras.
                                    appController.services = places;
                                    appController.pageLoadIdle = true;

                                } catch (Exception e) {
                                    e.printStackTrace();

                                    loadingDialog.cancel();


                                    appController.pageLoadIdle = true;
                                    org.aviran.cookiebar2.b.a(PrescriptionListsActivity.this)
                                            .b()
                                            .c()
                                            .a(3500L)
                                            .a("خطا در دریافت اطلاعات")
                                            .a(R.color.alert_danger).d();
                                    isSuccess = false;
                                }


                                // The loading dialog is cancelled before the new screen starts; on
                                // every failure path it was already cancelled in the catch blocks.
                                if (isSuccess) {
                                    loadingDialog.cancel();
                                    Intent intent = new Intent(PrescriptionListsActivity.this, PlacesPagesActivity.class);
                                    intent.putExtra("position", 0);
                                    intent.putExtra("contentdescription", "loading");
                                    intent.putExtra("type", "normal");
                                    startActivity(intent);
                                }

                                Log.d("Response111", response);
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public final void onErrorResponse(VolleyError volleyError) {

                                // Network or server errors only cancel the loading dialog and run
                                // the error message call; pageLoadIdle is not changed on this
                                // path.
                                loadingDialog.cancel();

                                try {

                                    org.aviran.cookiebar2.b.a(PrescriptionListsActivity.this)
                                            .b()
                                            .c()
                                            .a(3500L)
                                            .a("خطا در دریافت اطلاعات")
                                            .a(R.color.alert_danger).d();


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }) {
                    // Volley sends these entries as a form-encoded POST body, here the single
                    // params[75] field holding the center id.
                    @Override
                    public final Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<String, String>();

                        params.put("params[75]", icId);

                        return params;
                    }

                    @Override
                    public final Map<String, String> getHeaders() throws AuthFailureError {
                        // Headers come from AppUtils.getAjaxHeaders, so every request built here
                        // carries the same header set that helper returns.
                        Map<String, String> headers = AppUtils.getAjaxHeaders();
                        return headers;
                    }

                };
                // The timeout is 30 seconds, and retry rethrows the error it receives, so Volley
                // does not retry and the first failure reaches the error listener.
                RetryPolicy policy = new RetryPolicy() {
                    @Override
                    public final int getCurrentTimeout() {
                        return 30000;
                    }

                    @Override
                    public final int getCurrentRetryCount() {
                        return 30000;

                    }

                    @Override
                    public final void retry(VolleyError error) throws VolleyError {
                        throw error;
                    }
                };
                centerRequest.setRetryPolicy(policy);
                Volley.newRequestQueue(this).add(centerRequest);
                break;
            case R.id.show_more:

                // The show_more action builds the prescription detail dialog from its layout and
                // fills one text view per field of the clicked record.
                detailDialog = new b.a_2(this)
                    .a(R.layout.dialog_prescription_detail)
                    .a();

                Button aggregationBtn = detailDialog.findViewById(R.id.aggregation_btn);
                // The aggregation button is hidden when this screen already shows an aggregation,
                // so that view offers no link back to an aggregation list.
                if (getIntent().hasExtra("show_aggregation")) {
                    aggregationBtn.setVisibility(View.GONE);
                } else {
                    aggregationBtn.setVisibility(View.VISIBLE);
                }

                TextView insurance_share = detailDialog.findViewById(R.id.insurance_share);
                TextView total_price = detailDialog.findViewById(R.id.total_price);
                TextView number = detailDialog.findViewById(R.id.number);
                TextView medicine_names = detailDialog.findViewById(R.id.medicine_names);
                TextView patient_share = detailDialog.findViewById(R.id.patient_share);
                TextView date_sent = detailDialog.findViewById(R.id.date_sent);
                TextView dateSaveInSite = detailDialog.findViewById(R.id.date_save_in_site);

                // The button reopens this activity scoped to the record's aggregation, passing
                // id_doctor "no" and show_aggregation. Because id_aggregation is present,
                // loadInvoices filters by it. A stored aggregationId of "null" means the record
                // has none, so nothing is opened.
                aggregationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Intent intent = new Intent(PrescriptionListsActivity.this, PrescriptionListsActivity.class);
                        if (!invoiceItems.get(viewid).aggregationId.equals("null")) {
                            intent.putExtra("id_aggregation", invoiceItems.get(viewid).aggregationId);
                            intent.putExtra("id_doctor", "no");
                            intent.putExtra("show_aggregation", "yes");
                            startActivity(intent);
                        } else {
                            org.aviran.cookiebar2.b.a(PrescriptionListsActivity.this)
                                    .b()
                                    .c()
                                    .a(3500L)
                                    .a("سند مالی وجود ندارد!")
                                    .a(R.color.alert_danger).d();
                        }

                    }
                });

                // Each field sits in its own try so one bad value falls back alone. When
                // formatting a price throws, the record's price is reset to "0", and the patient
                // share below then uses that 0: total "5000" with an unformattable paid price
                // gives a share of 5000.
                try {
                    insurance_share.setText("سهم بیمه: " + NumberFormatter.formatAmount(invoiceItems.get(viewid).payedPrice));
                } catch (Exception e) {
                    insurance_share.setText("سهم بیمه: " + "0");
                    invoiceItems.get(viewid).payedPrice = "0";
                }

                try {
                    total_price.setText("قیمت کل: " + NumberFormatter.formatAmount(invoiceItems.get(viewid).totalPrice));
                } catch (Exception e) {
                    total_price.setText("قیمت کل: " + "0");
                    invoiceItems.get(viewid).totalPrice = "0";
                }

                try {
                    // The same view holds the doctor name, and the next block appends the degree
                    // in parentheses, giving name (degree).
                    number.setText("نام دکتر : " + invoiceItems.get(viewid).doctorName);
                } catch (Exception e) {
                    number.setText("نام پزشک: " + "نامشخص");
                }

                try {
                    number.append(" (" + invoiceItems.get(viewid).degreeName + ")");
                } catch (Exception e) {
                    number.append(" (" + "نامشخص" + ")");
                }

                try {


                    // The code is shown in Persian digits, followed by the page title picked at
                    // the top of onItemClick from pageType.
                    medicine_names.setText("کد نسخه: " + NumberFormatter.toPersianDigits(invoiceItems.get(viewid).uniqueCode) + " (" + pageTitleMedical + ")");
                } catch (Exception e) {
                    medicine_names.setText("کد نسخه: " + "نامشخص");
                }

                try {

                    // Patient share is total minus the insurance-paid amount, for example 120000
                    // minus 90000 gives 30000. A value that is not an integer, or that falls
                    // outside the int range, makes parseInt throw, and the fallback label is
                    // shown.
                    int price = Integer.parseInt(invoiceItems.get(viewid).totalPrice) - Integer.parseInt(invoiceItems.get(viewid).payedPrice);

                    patient_share.setText("سهم بیمار: " + NumberFormatter.formatAmount(String.valueOf(price)));
                } catch (Exception e) {
                    patient_share.setText("سهم بیمار: " + "نامشخص");
                }
                try {

                    date_sent.setText("تاریخ نسخه: " + NumberFormatter.toPersianDigits(invoiceItems.get(viewid).invoiceDate));
                } catch (Exception e) {
                    date_sent.setText("تاریخ نسخه: " + "نامشخص");
                }
                try {

                    dateSaveInSite.setText("تاریخ ثبت در سامانه: " + NumberFormatter.toPersianDigits(invoiceItems.get(viewid).createDate));
                } catch (Exception e) {
                    dateSaveInSite.setText("تاریخ ثبت در سامانه: " + "نامشخص");
                }

                // The typeface is loaded from assets each time the dialog opens and applied to all
                // seven text views, which the layout-wide FontApplier pass did not cover.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans.ttf");
                insurance_share.setTypeface(typeface);
                total_price.setTypeface(typeface);
                number.setTypeface(typeface);
                medicine_names.setTypeface(typeface);
                patient_share.setTypeface(typeface);
                date_sent.setTypeface(typeface);
                dateSaveInSite.setTypeface(typeface);

                detailDialog.a().animate();

                break;
            case R.id.prescription_page:

                // Opens the prescription details for the clicked invoice and forwards the
                // selector's mode, the displayed employee name and the employee id, so the details
                // screen works with the same employee context.
                Intent intent = new Intent(this, PrescriptionDetailsActivity.class);
                intent.putExtra("id_invoice", invoiceItems.get(viewid).invoiceId);
                intent.putExtra("flag_status_user", employeeSelector.selectionMode);
                intent.putExtra("employeeName", employeeSelector.getNameText());
                intent.putExtra("employeeID", employeeSelector.selectedEmployeeId);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Speech recognition result
        if (requestCode == 200) {
            // Only a successful result with data is used; the first recognized phrase is written
            // into the search field, which fires the text watcher and so runs the usual 500 ms
            // delayed search.
            if (resultCode == Activity.RESULT_OK && null != data) {

                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                searchEdit.setText(result.get(0));

            }
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null" before escaping, so a missing id
     * is matched as the literal 'null'. Quotes are doubled and the value wrapped, so O'Neil
     * becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void onResume() {

        // The flag raised before the speech recognizer was launched is cleared here, before
        // BaseActivity's onResume runs.
        if (skipLock) skipLock = false;
        super.onResume();
    }

}
