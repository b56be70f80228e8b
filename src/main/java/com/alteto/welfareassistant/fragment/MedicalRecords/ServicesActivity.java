/*
 * Lists the selected employee's service invoice items from the local database, with a debounced
 * title search and a details popup for each row. Every load runs on one static single-thread
 * executor. LoadInvoicesRunnable first reads the logged-in employee's invoices into
 * employeeInvoiceRecords, then runs LoadInvoiceItemsRunnable inline. That runnable selects items
 * for employeeSelector.selectedEmployeeId, tags each with its invoice's ictId, and drops items
 * whose ictId is "5" or unset. Results return to the UI thread through showItems or an empty-state
 * notice, and searchQuery is shared between the UI and the loader, with "-" meaning no title
 * filter.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.EmployeeSelector;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.PreferenceStore;
import com.alteto.welfareassistant.utility.adapter.MedicineItemAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.DescriptionRecord;
import com.alteto.welfareassistant.utility.model.InvoiceItem;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import org.aviran.cookiebar2.CookieBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicesActivity extends BaseActivity implements MedicineItemAdapter.MedicineItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Built around medicineList itself, so showItems refills that same list and calls
     * notifyDataSetChanged instead of replacing it.
     */
    MedicineItemAdapter adapter;
    ArrayList<InvoiceItem> medicineList;
    /**
     * Two FarmDatabase instances are used. db reads employee_invoice and itemDb reads
     * employee_invoice_item, and each is configured by setting its public query fields before
     * calling query().
     */
    FarmDatabase itemDb;
    private FarmDatabase db;
    NumberFormatter numberFormatter;
    ProgressBar searchProgress;
    /**
     * The sentinel "-" means no filter. The search box only stores queries longer than two
     * characters, so typing can never produce it.
     */
    String searchQuery = "-";
    TextView itemCountText;
    /**
     * Count of rows last shown. showItems sets it and the empty-result path zeroes it.
     */
    int itemTotal = 0;
    /**
     * Passed to MedicineItemAdapter at construction and never changed here.
     */
    private boolean selectable = true;
    /**
     * Filled by LoadInvoicesRunnable and read by LoadInvoiceItemsRunnable to map each item's
     * id_invoice to its invoice's ictId.
     */
    ArrayList<DescriptionRecord> employeeInvoiceRecords;

    private PreferenceStore preferenceStore;
    private LoadingDialog loadingDialog;
    private TextView titleText;
    EmployeeSelector employeeSelector;
    private UserPrefs employeeSession;
    private LinearLayout backButton;
    private LinearLayout employeeSelectLayout;
    private FontApplier fontHelper;
    EditText searchBox;
    /**
     * Static, so one thread is shared by every ServicesActivity instance and outlives any one of
     * them. Queued loads run strictly one after another on it.
     */
    private static final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Invoking the default implementation of the onCreate() method of the parent class
        super.onCreate(savedInstanceState);

        // Setting the layout XML file
        setContentView(R.layout.activity_medicine);
        // Locking the screen into portrait orientation
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        // Applying the toolbar
        AppUtils.applyToolbar(this, false, "خدمات");
        AppUtils.setupBackArrow(this);


        fontHelper = new FontApplier(this);
        ViewGroup rootLayout = findViewById(R.id.layout_Root_font);
        fontHelper.applyFonts(rootLayout);
        // numberFormatter
        numberFormatter = new NumberFormatter();
        // Creating an instance of "PreferenceStore"
        preferenceStore = new PreferenceStore(getBaseContext());
        // Initializing "LoadingDialog"
        LoadingDialog.ProgressDialogBuilder ProgressDialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        // The builder is configured through public fields. create() then produces the dialog that
        // is also handed to EmployeeSelector below.
        ProgressDialogBuilder.context = this;
        ProgressDialogBuilder.messageResId = R.string.wait;
        loadingDialog = ProgressDialogBuilder.create();
        // Getting the Employee
        employeeSession = new UserPrefs(this);
        // Initializing the employee selector
        employeeSelector = new EmployeeSelector(this, this.loadingDialog);
        // Cancelling the employee picker starts a reload using whatever employee the selector
        // currently holds.
        employeeSelector.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loadInvoices();
            }
        });

        titleText = findViewById(R.id.title);
        titleText.setText("لیست خدمات");

        // Initializing DrugItem's and DrugInvoice's Database
        db = new FarmDatabase(getApplicationContext());
        itemDb = new FarmDatabase(getApplicationContext());

        // Initializing main button
        backButton = findViewById(R.id.activity_main_linMenu);

        employeeSelectLayout = findViewById(R.id.select_employee);

        //Recycler View animation...
        recyclerView = findViewById(R.id.medicine_recycler);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
                this, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(animation);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // ArrayList initializing
        medicineList = new ArrayList<>();
        // Instantiates "MedicineItemAdapter"
        adapter = new MedicineItemAdapter(this, medicineList, selectable);
        // Row clicks come back to onMedicineClick through this listener field.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        searchBox = findViewById(R.id.medical_edtSearch);
        searchProgress = findViewById(R.id.medical_progressSeach);
        itemCountText = findViewById(R.id.itemCount);

        employeeInvoiceRecords = new ArrayList<>();
        // The selector is refreshed before every loadInvoices() started from here or from the
        // search box, because the item query reads employeeSelector.selectedEmployeeId.
        employeeSelector.refreshSelectedName();
        loadInvoices();

        employeeSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                employeeSelector.showEmployeeList();
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchBox.setSelected(false);
        searchBox.addTextChangedListener(new TextWatcher() {
            // The TextWatcher is created during onCreate, so this Handler is bound to the UI
            // thread's looper and the delayed search runs on the UI thread.
            Handler handler = new Handler();
            Runnable pendingRunnable;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchProgress.setVisibility(View.GONE);
                // Each edit cancels the search scheduled by the previous one, so only the last
                // edit within a 500 ms pause triggers a load.
                handler.removeCallbacks(pendingRunnable);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searching only after typing has paused
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Three or more characters start a filtered load. For example, "ab" does
                        // nothing on its own, but if a filter was active the next branch clears
                        // it.
                        if (searchBox.getText().length() > 2) {
                            searchProgress.setVisibility(View.VISIBLE);
                            searchQuery = searchBox.getText().toString();
                            employeeSelector.refreshSelectedName();
                            loadInvoices();
                        } else if (!searchQuery.equals("-")) {
                            searchQuery = "-";
                            employeeSelector.refreshSelectedName();
                            loadInvoices();
                        }
                    }
                };
                handler.postDelayed(pendingRunnable, 500);
            }
        });

    }

    @Override
    public void onMedicineClick(View v, int position) {
        // Dispatches on the id of the clicked view inside the row. show_more opens a details
        // popup, drug_page opens the detail screen, and any other id does nothing.
        switch (v.getId()) {
            case R.id.show_more: {
                SwipeDismissDialog.Builder builder = new SwipeDismissDialog.Builder(ServicesActivity.this);
                SwipeDismissDialog dialog = builder.a(R.layout.dialog_drugs_details).build();
                TextView insuranceShare = dialog.findViewById(R.id.insurance_share);
                TextView total = dialog.findViewById(R.id.total_price);
                TextView number = dialog.findViewById(R.id.number);
                TextView medicineNames = dialog.findViewById(R.id.medicine_names);
                TextView patientShare = dialog.findViewById(R.id.patient_share);
                TextView date = dialog.findViewById(R.id.date_sent);
                TextView deductionShare = dialog.findViewById(R.id.percent);
                // The labels pair with fields as written here: the insurance share line prints
                // totalPrice and the total line prints payedPrice.
                insuranceShare.setText("سهم بیمه: " + NumberFormatter.format(medicineList.get(position).totalPrice));
                total.setText("قیمت کل: " + NumberFormatter.format(medicineList.get(position).payedPrice));
                number.setText("تعداد : " + NumberFormatter.format(medicineList.get(position).itemCount) + " از " + NumberFormatter.format(medicineList.get(position).itemCountRequested));
                medicineNames.setText("نام آیتم: " + NumberFormatter.format(medicineList.get(position).itemTitle));
                // Patient share is payedPrice minus totalPrice, both parsed as int. For example,
                // 120000 and 80000 give 40000. A null, non-numeric or out-of-range price throws
                // NumberFormatException before the popup is shown.
                patientShare.setText("سهم بیمار: " + NumberFormatter.format(String.valueOf(Integer.parseInt(medicineList.get(position).payedPrice) - Integer.parseInt(medicineList.get(position).totalPrice))));
                date.setText("تاریخ: " + NumberFormatter.format(medicineList.get(position).invoiceDate));
                deductionShare.setText("درصد بخشودگی: " + NumberFormatter.format(medicineList.get(position).discountPercentage));
                // The typeface is loaded from assets on every click and applied to each text field
                // of the popup.
                Typeface typeFace_ium = Typeface.createFromAsset(getAssets(), "IRANSans.ttf");
                insuranceShare.setTypeface(typeFace_ium);
                total.setTypeface(typeFace_ium);
                number.setTypeface(typeFace_ium);
                medicineNames.setTypeface(typeFace_ium);
                patientShare.setTypeface(typeFace_ium);
                date.setTypeface(typeFace_ium);
                deductionShare.setTypeface(typeFace_ium);
                dialog.show().animate();
                break;
            }
            case R.id.drug_page:
                // The detail screen receives the item title and its resolved ictId. That ictId may
                // be the placeholder string set when matching threw.
                Intent detail = new Intent(this, MedicineDetailsActivity.class);
                detail.putExtra("TITLE", medicineList.get(position).itemTitle);
                detail.putExtra("ICT", medicineList.get(position).ictId);
                startActivity(detail);
                break;
        }
    }


    /**
     * Shows a finished load: the list, its count and no progress bar. Runs on the UI thread.
     */
    private void showItems(ArrayList<InvoiceItem> loadedItems) {
        // Refills the adapter's own list in place. itemTotal comes from the new size, so an empty
        // load shows a count of zero.
        medicineList.clear();
        medicineList.addAll(loadedItems);
        itemTotal = loadedItems.size();
        itemCountText.setText("تعداد آیتم : " + NumberFormatter.format("" + itemTotal));
        adapter.notifyDataSetChanged();
        searchProgress.setVisibility(View.GONE);
    }

    public void loadInvoices() {

        // Loads are queued on one background thread, so successive calls run one after another.
        Runnable loader = new LoadInvoicesRunnable(this);
        // Each call enqueues a new runnable and never cancels an earlier one, so the last queued
        // load decides what ends up on screen.
        loadExecutor.execute(loader);

    }

    private static class LoadInvoicesRunnable implements Runnable {

        /**
         * A weak reference, so a load waiting in the static executor's queue does not hold the
         * activity strongly.
         */
        private final WeakReference<ServicesActivity> activityRef;

        LoadInvoicesRunnable(ServicesActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void run() {
            final ServicesActivity activity = activityRef.get();
            // The shared record list is cleared and refilled on the background thread before the
            // item query reads it.
            activity.employeeInvoiceRecords.clear();
            activity.db.open();
            activity.db.reset();
            activity.db.tableName = "employee_invoice";
            // Invoices are selected by the logged-in employee's id from UserPrefs, newest first.
            // Items, by contrast, are selected by the selector's employee.
            activity.db.selection = "employeeID='" + activity.employeeSession.getEmployeeId() + "'";
            activity.db.orderBy = " invoice_date DESC";
            // Initializing "Cursor"
            Cursor cursor = activity.db.query();
            activity.db.dbHelper.close();
            // Initializing the Cursor and fetching database table rows from the storage
            // Checking for invoice's
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DescriptionRecord item = new DescriptionRecord();
                    item.ictId = cursor.getString(cursor.getColumnIndex("id_ict"));
                    item.invoiceId = cursor.getString(cursor.getColumnIndex("id_invoice"));
                    // Add item to ArrayList
                    activity.employeeInvoiceRecords.add(item);
                    cursor.moveToNext();
                }

            } else {
                activity.runOnUiThread(() -> activity.showItems(new ArrayList<>()));
                return;
            }

            // Runs only after employeeInvoiceRecords is filled, since the item loop depends on it.
            new LoadInvoiceItemsRunnable(activity).run();

        }
    }

    private static class LoadInvoiceItemsRunnable implements Runnable {

        private final WeakReference<ServicesActivity> activityRef;

        LoadInvoiceItemsRunnable(ServicesActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void run() {
            final ServicesActivity activity = activityRef.get();
            // Rows are collected off the UI thread and handed to showItems only at the end, so the
            // visible list changes in one step.
            final ArrayList<InvoiceItem> loadedItems = new ArrayList<>();
            activity.itemDb.open();
            activity.itemDb.reset();
            activity.itemDb.tableName = "employee_invoice_item";

            // Without a search, every item of the selected employee is returned.
            if (activity.searchQuery.equals("-")) {
                activity.itemDb.selection = "id_employee=" + activity.employeeSelector.selectedEmployeeId;
            } else {

                String exampleString = activity.searchQuery;
                // The query is split on single spaces and the words are ORed as LIKE patterns. For
                // example, "ab cd" becomes item_title LIKE '%ab%' OR item_title LIKE '%cd%',
                // wrapped in parentheses after the employee filter. A double space yields an empty
                // word whose '%%' pattern matches any title.
                String[] splitStr = exampleString.split(" ");
                ArrayList<String> items = new ArrayList<>();
                for (int i = 0; i < splitStr.length; i++) {
                    // Escaping quotes so the search text stays inside the SQL literal
                    items.add("item_title LIKE '%" + splitStr[i].replace("'", "''") + "%'");
                }
                String query = TextUtils.join(" OR ", items);
                activity.itemDb.selection = "id_employee=" + activity.employeeSelector.selectedEmployeeId + " and ( " + query + " )";

            }

            // Initializing "Cursor"
            Cursor cursor = activity.itemDb.query();
            activity.itemDb.dbHelper.close();
            // Initializing the Cursor and fetching database table rows from the storage
            // Checking for invoice's
            if (cursor.getCount() != 0) {

                // Item fetching
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    InvoiceItem item = new InvoiceItem();
                    // Linear search over the invoice records for this row's id_invoice. The first
                    // match supplies ictId, and with no match ictId stays null.
                    for (int i = 0; i < activity.employeeInvoiceRecords.size(); i++) {
                        try {
                            if ((activity.employeeInvoiceRecords.get(i).invoiceId).equals(cursor.getString(cursor.getColumnIndex("id_invoice")))) {
                                item.ictId = activity.employeeInvoiceRecords.get(i).ictId;
                                break;
                            }
                        } catch (Exception e) {
                            // A null invoiceId in a record makes equals throw. The row then gets
                            // the placeholder ictId and the search continues, so a later match can
                            // still replace it.
                            item.ictId = "نامشخص";
                        }
                    }
                    item.invoiceDate = cursor.getString(cursor.getColumnIndex("ii_invoice_date"));
                    item.itemTitle = cursor.getString(cursor.getColumnIndex("item_title"));
                    item.itemCount = cursor.getString(cursor.getColumnIndex("ii_item_count"));
                    item.itemCountRequested = cursor.getString(cursor.getColumnIndex("ii_item_count_requested"));
                    item.payedPrice = cursor.getString(cursor.getColumnIndex("ii_item_payed_price"));
                    item.totalPrice = cursor.getString(cursor.getColumnIndex("ii_item_total_price"));
                    item.invoiceId = cursor.getString(cursor.getColumnIndex("id_invoice"));
                    item.discountPercentage = cursor.getString(cursor.getColumnIndex("ii_item_discount_percentage"));
                    try {
                        // Rows whose invoice has ictId "5" are left out. A null ictId throws
                        // inside the try, so that row is skipped as well.
                        if (!item.ictId.equals("5")) {
                            loadedItems.add(item);
                        }
                    } catch (Exception e) {
                    }
                    cursor.moveToNext();
                }

            } else {
                // The item query returned nothing, so a warning notice is shown and the list is
                // emptied directly. In this path itemCountText keeps its previous text.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CookieBar.build(activity).b().c().a(3500).a("داده وجود ندارد").a(R.color.alert_warning).d();
                        activity.medicineList.clear();
                        activity.itemTotal = 0;
                        activity.adapter.notifyDataSetChanged();
                        activity.searchProgress.setVisibility(View.GONE);
                    }
                });
                return;
            }

            // The list can still be empty here if every row was filtered out. That case goes
            // through showItems without the warning notice.
            activity.runOnUiThread(() -> activity.showItems(loadedItems));

        }
    }
}
