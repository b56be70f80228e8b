/*
 * Shows one employee's invoice items from the local database as either a medicine list or a
 * services list, chosen by the page_type extra, with a debounced text or voice search over item
 * titles. onCreate fixes the page type and the selected employee, and every reload then goes
 * through loadInvoices. loadInvoices reads the employee's invoices on a background thread, then
 * reads their items on a second thread, tags each item with its invoice's id_ict and keeps the
 * items that fit the page. The finished list returns to the UI thread through showItems, which
 * refills the list the adapter already holds. Tapping a row either opens prescription details or
 * fills a detail dialog from that same list.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's click listener in onCreate, so row taps arrive in onMedicineClick
 * with the row position as an index into items.
 */
public class MedicineActivity extends BaseActivity implements MedicineItemAdapter.MedicineItemClickListener {

    private LinearLayout employeeSelectLayout;
    private ImageView speechIcon;
    private LinearLayout menuLayout;
    private RecyclerView recyclerView;
    private UserPrefs userSession;
    EditText searchEdit;
    FarmDatabase dbHelper;
    ProgressBar searchProgress;
    EmployeeSelector employeePicker;
    TextView itemCountView;
    private LoadingDialog waitDialog;
    /**
     * "-" marks that no search is active; the item query adds title filters only when the value
     * differs from it.
     */
    String searchQuery = "-";
    /**
     * Set to the size of each finished list in showItems.
     */
    int matchCount = 0;
    private PreferenceStore prefs;
    NumberFormatter formatter;
    MedicineItemAdapter adapter;
    /**
     * The list handed to the adapter in onCreate. It is refilled in place and never reassigned, so
     * the adapter keeps seeing the current rows.
     */
    ArrayList<InvoiceItem> items;
    /**
     * Invoice id and id_ict pairs from the last invoice query, read by the item loop to find each
     * item's category.
     */
    ArrayList<DescriptionRecord> invoices;
    private FontApplier fontHelper;
    private TextView titleView;
    /**
     * Passed unchanged to the adapter's constructor.
     */
    private boolean adapterFlag = true;
    /**
     * Overwritten in onCreate from the page_type extra; the item filter handles "medicine" and
     * "services".
     */
    String pageType = "medicine";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        userSession = new UserPrefs(this);
        dbHelper = new FarmDatabase(getApplicationContext());
        // getExtras() is dereferenced directly, so the activity must be started with extras. A
        // page type other than the two the item loader handles leaves every load empty.
        pageType = getIntent().getExtras().getString("page_type");

        // Setup back arrow using common utility
        AppUtils.setupBackArrow(this);

        // Font helper
        fontHelper = new FontApplier(this);
        ViewGroup rootView = findViewById(R.id.layout_Root_font);
        fontHelper.applyFonts(rootView);
        formatter = new NumberFormatter();
        LoadingDialog.ProgressDialogBuilder dialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        dialogBuilder.context = this;
        dialogBuilder.messageResId = R.string.wait;
        // One loading dialog, later shared with the employee picker.
        waitDialog = dialogBuilder.create();

        prefs = new PreferenceStore(getBaseContext());

        titleView = findViewById(R.id.title);
        // "medicine" gets the medicine-list title; any other value gets the services title.
        if(pageType.equals("medicine"))
            AppUtils.applyToolbar(this,
                Boolean.FALSE,
                "لیست دارو ها");
        else
            AppUtils.applyToolbar(this,
                    Boolean.FALSE,
                    "لیست خدمات");

        // Bind views
        speechIcon = findViewById(R.id.medical_imgSpeech);
        employeeSelectLayout = findViewById(R.id.select_employee);
        menuLayout = findViewById(R.id.activity_main_linMenu);
        recyclerView = findViewById(R.id.medicine_recycler);

        // Setup animation
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(animation);

        // Setup RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        // The adapter is built on the items field itself, which is why showItems edits that list
        // rather than replacing it.
        adapter = new MedicineItemAdapter(this, items,adapterFlag);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        // Bind other views
        searchEdit = findViewById(R.id.medical_edtSearch);
        searchProgress = findViewById(R.id.medical_progressSeach);
        itemCountView = findViewById(R.id.itemCount);
        invoices = new ArrayList<>();
        // Initialize employee picker
        employeePicker = new EmployeeSelector(this, waitDialog);
        // The picker state is set before the first loadInvoices call, because both queries read
        // selectedEmployeeId when they run. Without extras, mode "1" and the logged-in user's
        // employee id are used.
        if (getIntent().hasExtra("flag_status_user")) {
            employeePicker.selectionMode = getIntent().getExtras().getString("flag_status_user");
        } else {
            employeePicker.selectionMode = "1";
        }
        if (getIntent().hasExtra("employeeID")) {
            employeePicker.selectedEmployeeId = getIntent().getExtras().getString("employeeID");
        } else {
            employeePicker.selectedEmployeeId = userSession.getEmployeeId();
        }
        // Reloading on cancel applies whatever employee is selected once the picker dialog is
        // dismissed.
        employeePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                loadInvoices();
            }
        });
        employeePicker.refreshSelectedName();

        // Load invoices
        loadInvoices();

        employeeSelectLayout.setOnClickListener(v -> employeePicker.showEmployeeList());
        speechIcon.setOnClickListener(v -> {

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_RESULTS, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    // skipLock is inherited from BaseActivity; it is set just before the
                    // recognizer starts and cleared again in onResume.
                    skipLock = true;
                    // Request code 200 is matched in onActivityResult to pick up the spoken text.
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    // If no activity can handle the speech intent, the exception is logged and the
                    // cookiebar chain is called with R.color.alert_danger instead.
                    e.printStackTrace();
                    org.aviran.cookiebar2.b.a(MedicineActivity.this)
                            .b()
                            .c()
                            .a(3500L)
                            .a()
                            .a(R.color.alert_danger)
                            .d();
                }
            });
        menuLayout.setOnClickListener(view -> finish());
        searchEdit.setSelected(false);
        // Debounce search input by 500 ms before reloading
        searchEdit.addTextChangedListener(new TextWatcher() {

            // Created on the UI thread during onCreate, so the posted search runnable runs on the
            // UI thread and may touch views.
            final Handler handler = new Handler();
            Runnable pending;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchProgress.setVisibility(View.GONE);
                // Each edit cancels the search still waiting from the previous edit, so a reload
                // follows only after typing pauses.
                handler.removeCallbacks(pending);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                pending = new Runnable() {
                    @Override
                    public void run() {
                        // A search needs more than two characters after trimming. For example,
                        // "asp" sets the query, while "as" resets it to "-". In both cases the
                        // list reloads.
                        if (searchEdit.getText().toString().trim().length() > 2) {
                            searchProgress.setVisibility(View.VISIBLE);
                            // The normalized text is what the item query later splits into words.
                            searchQuery = NumberFormatter.normalizeSearch(searchEdit.getText().toString().trim());
                        } else {
                            if (!searchQuery.equals("-")) {
                                searchQuery = "-";
                            }
                        }
                        employeePicker.refreshSelectedName();

                        // The reload runs even when the query did not change, for example after
                        // only spaces were added.
                        loadInvoices();
                    }
                };
                // The 500 ms delay restarts on every edit; only a runnable left uncancelled for
                // that long performs the reload.
                handler.postDelayed(pending, 500);
            }
        });


    }


    @Override
    public final void onMedicineClick(View view, int position) {
        Intent intent;
        // The id of the tapped child view picks the action, and position indexes items, which
        // holds the rows on screen.
        switch (view.getId()) {
            case R.id.prescription_page: {
                intent = new Intent(MedicineActivity.this, PrescriptionDetailsActivity.class);
                // The selection mode, employee id and name are passed along so the details screen
                // works on the same employee.
                intent.putExtra("id_invoice", items.get(position).invoiceId);
                intent.putExtra("flag_status_user", employeePicker.selectionMode);
                intent.putExtra("employeeID", employeePicker.selectedEmployeeId);
                intent.putExtra("employeeName", employeePicker.getNameText());
                startActivity(intent);
                break;
            }
            case R.id.drug_page: {

                // For the drug page, the cookiebar chain is called with a fixed text and
                // R.color.alert_info, and no screen is started.
                org.aviran.cookiebar2.b.a(MedicineActivity.this)
                        .b()
                        .c()
                        .a(3500L)
                        .a("در دست ساخت...")
                        .a(R.color.alert_info)
                        .d();
                break;
            }
            case R.id.show_more: {
                // Dialog built from the dialog_drugs_details layout; its text views are filled
                // below from the tapped item.
                com.github.andreilisun.swipedismissdialog.b dialog = new com.github.andreilisun.swipedismissdialog.b.a_2(this).a(R.layout.dialog_drugs_details).a();
                TextView insurance_share = dialog.findViewById(R.id.insurance_share);
                TextView total_price = dialog.findViewById(R.id.total_price);
                TextView number = dialog.findViewById(R.id.number);
                TextView medicine_names = dialog.findViewById(R.id.medicine_names);
                TextView patient_share = dialog.findViewById(R.id.patient_share);
                TextView date_sent = dialog.findViewById(R.id.date_sent);
                TextView percent = dialog.findViewById(R.id.percent);
                TextView date_save_in_site = dialog.findViewById(R.id.date_save_in_site);

                // The text "null" marks a missing value in these rows. A missing total or paid
                // price is written back into the item as "0", so the subtraction below can parse
                // it and later openings of the same row also show 0.
                if (!items.get(position).totalPrice.equals("null")) {
                    // totalPrice fills the insurance_share view, and payedPrice fills total_price
                    // just below.
                    insurance_share.setText("سهم بیمه: " + NumberFormatter.formatNumber(items.get(position).totalPrice));
                } else {
                    insurance_share.setText("سهم بیمه: 0");
                    items.get(position).totalPrice = "0";
                }
                if (!items.get(position).payedPrice.equals("null")) {
                    total_price.setText("قیمت کل: " + NumberFormatter.formatNumber(items.get(position).payedPrice));
                } else {
                    total_price.setText("قیمت کل: 0");
                    items.get(position).payedPrice = "0";
                }
                // The requested count is shown next to the delivered count whenever itemCount is
                // present, without its own "null" check.
                if (!items.get(position).itemCount.equals("null")) {
                    number.setText("تعداد : " + NumberFormatter.formatText(items.get(position).itemCount) + " از " + NumberFormatter.formatText(items.get(position).itemCountRequested));
                } else {
                    number.setText("تعداد: نامشخص");
                }
                if (!items.get(position).itemTitle.equals("null")) {
                    medicine_names.setText("نام آیتم: " + NumberFormatter.formatText(items.get(position).itemTitle));
                } else {
                    medicine_names.setText("نام آیتم: نامشخص");
                }
                try {
                    // Patient share is payedPrice minus totalPrice; for example, paid 120000 and
                    // total 90000 give 30000. Text that Integer.parseInt rejects, such as "1200.5"
                    // or a number beyond the int range, falls into the catch and shows the unknown
                    // label.
                    patient_share.setText("سهم بیمار: " + NumberFormatter.formatNumber(String.valueOf(Integer.parseInt(items.get(position).payedPrice) - Integer.parseInt(items.get(position).totalPrice))));
                } catch (Exception e) {
                    patient_share.setText("سهم بیمار: نامشخص");
                    Log.d("fsverqtvg", e.toString());
                }
                if (!items.get(position).invoiceDate.equals("null")) {
                    date_sent.setText("تاریخ: " + NumberFormatter.formatText(items.get(position).invoiceDate));
                } else {
                    date_sent.setText("تاریخ: نامشخص");
                }
                if (!items.get(position).discountPercentage.equals("null")) {
                    percent.setText("درصد بخشودگی: " + NumberFormatter.formatText(items.get(position).discountPercentage));
                } else {
                    percent.setText("درصد بخشودگی: نامشخص");
                }
                if (!items.get(position).createDate.equals("null")) {
                    date_save_in_site.setText("تاریخ ثبت در سامانه: " + NumberFormatter.formatText(items.get(position).createDate));
                } else {
                    date_save_in_site.setText("تاریخ ثبت در سامانه: نامشخص");
                }
                // The dialog's text views need the font set here because the FontApplier call in
                // onCreate walked only the activity's root layout.
                Typeface tf = Typeface.createFromAsset(getAssets(), "IRANSans.ttf");
                insurance_share.setTypeface(tf);
                total_price.setTypeface(tf);
                number.setTypeface(tf);
                medicine_names.setTypeface(tf);
                patient_share.setTypeface(tf);
                date_sent.setTypeface(tf);
                percent.setTypeface(tf);
                date_save_in_site.setTypeface(tf);


                dialog.a().animate();
                break;
            }
        }

    }

    /**
     * Shows a finished load: the list, its count and no progress bar. Runs on the UI thread.
     */
    private void showItems(ArrayList<InvoiceItem> loaded) {
        // Clearing and refilling keeps the list instance the adapter was built with;
        // notifyDataSetChanged then redraws every row.
        items.clear();
        items.addAll(loaded);
        matchCount = loaded.size();
        itemCountView.setText("تعداد آیتم : " + NumberFormatter.formatText(loaded.size() + ""));
        adapter.notifyDataSetChanged();
        searchProgress.setVisibility(View.GONE);
    }

    /**
     * Each call starts a fresh pair of threads. Both queries are configured through shared fields
     * on dbHelper (tableName, selection, orderBy), so each thread sets them after reset() while
     * holding the lock on dbHelper. This keeps two overlapping loads from mixing each other's
     * settings or the invoices list.
     */
    public final void loadInvoices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (dbHelper) {
                invoices.clear();
                dbHelper.open();
                dbHelper.reset();
                dbHelper.tableName = "employee_invoice";

                // The invoice query always quotes the employee id as text with sqlEscapeString,
                // while the item query passes it through employeeIdLiteral.
                dbHelper.selection = "employeeID" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(employeePicker.selectedEmployeeId));


                // Newest invoices first; this decides which entry the item loop meets first when
                // it searches invoices.
                dbHelper.orderBy = " invoice_date DESC";
                Cursor myCursor = dbHelper.query();
                // With no invoice rows the method stops here. The item query never runs, so the
                // list is emptied and the count label shows 0.
                if (myCursor.getCount() == 0) {
                    runOnUiThread(() -> showItems(new ArrayList<>()));
                    return;
                }
                myCursor.moveToFirst();
                while (!myCursor.isAfterLast()) {

                    // Only the category and invoice id are kept; they are all the item loop needs
                    // to sort items into pages.
                    DescriptionRecord invoice = new DescriptionRecord();
                    invoice.ictId = myCursor.getString(myCursor.getColumnIndex("id_ict"));
                    invoice.invoiceId = myCursor.getString(myCursor.getColumnIndex("id_invoice"));
                    invoices.add(invoice);

                    myCursor.moveToNext();
                }
                // Load invoice items and keep those matching the page type (id_ict "5" for medicine)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A new list on every load. Only rows kept for this page are counted, so the
                        // label can be lower than the number of rows the query returned.
                        synchronized (dbHelper) {
                        final ArrayList<InvoiceItem> loaded = new ArrayList<>();
                        dbHelper.open();
                        dbHelper.reset();
                        dbHelper.tableName = "employee_invoice_item";

                        if (searchQuery.equals("-")) {
                            // With no search, every item row of the employee is read.
                            dbHelper.selection = "id_employee" + "=" + employeeIdLiteral(employeePicker.selectedEmployeeId);
                        } else
                        {
                            // Each space-separated word becomes its own LIKE term, with single
                            // quotes doubled, and the terms are joined with OR, so matching any
                            // word keeps a row. For example, "cold syrup" gives item_title LIKE
                            // '%cold%' OR item_title LIKE '%syrup%'.
                            String str = searchQuery;
                            String[] search = str.split(" ");
                            List<String> result = new ArrayList<>();
                            for (int i = 0; i < search.length; i++)
                            {
                                result.add("item_title LIKE '%" + search[i].replace("'", "''") + "%'");
                            }
                            String sW = TextUtils.join(" OR ", result);
                            // The parentheses keep all the OR terms under the employee condition.
                            dbHelper.selection = "id_employee" + "="+ employeeIdLiteral(employeePicker.selectedEmployeeId) + " and ( " + sW + " )";
                        }
                        Cursor myCursor = dbHelper.query();
                        // With no item rows, a warning is posted and the progress bar hidden. The
                        // loop below then finds the cursor already past its end, and showItems
                        // still receives an empty list.
                        if (myCursor.getCount() == 0) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    org.aviran.cookiebar2.b.a(MedicineActivity.this)
                                            .b()
                                            .c()
                                            .a(3500L)
                                            .a("داده وجود ندارد")
                                            .a(R.color.alert_warning)
                                            .d();

                                    searchProgress.setVisibility(View.GONE);
                                }
                            });
                        }
                        myCursor.moveToFirst();
                        while (!myCursor.isAfterLast()) {

                            InvoiceItem item = new InvoiceItem();
                            item.invoiceDate = myCursor.getString(myCursor.getColumnIndex("ii_invoice_date"));
                            item.itemTitle = myCursor.getString(myCursor.getColumnIndex("item_title"));
                            item.itemCount = myCursor.getString(myCursor.getColumnIndex("ii_item_count"));
                            item.itemCountRequested = myCursor.getString(myCursor.getColumnIndex("ii_item_count_requested"));
                            item.payedPrice = myCursor.getString(myCursor.getColumnIndex("ii_item_payed_price"));
                            item.totalPrice = myCursor.getString(myCursor.getColumnIndex("ii_item_total_price"));
                            item.invoiceId = myCursor.getString(myCursor.getColumnIndex("id_invoice"));
                            item.discountPercentage = myCursor.getString(myCursor.getColumnIndex("ii_item_discount_percentage"));
                            item.createDate = myCursor.getString(myCursor.getColumnIndex("ii_create_date"));
                            // A linear search over invoices finds the item's invoice, and the
                            // first match supplies ictId. If a lookup throws, ictId becomes the
                            // unknown text, which the services filter keeps.
                            for (int i = 0; i < invoices.size(); i++) {
                                try {
                                    if (invoices.get(i).invoiceId.equals(myCursor.getString(myCursor.getColumnIndex("id_invoice")))) {
                                        item.ictId = invoices.get(i).ictId;
                                        break;
                                    }
                                } catch (Exception e) {
                                    item.ictId = "نامشخص";
                                }
                            }
                            // Medicine keeps items with ictId "5", and services keeps every other
                            // value. An item whose invoice was not found still has a null ictId;
                            // equals then throws, the empty catch swallows it, and the item lands
                            // in neither list. There is no default branch.
                            switch (pageType) {
                                case "medicine": {
                                    try {
                                        if (item.ictId.equals("5")) {
                                            loaded.add(item);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    break;
                                }
                                case "services":
                                    try {
                                        if (!item.ictId.equals("5")) {
                                            loaded.add(item);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    break;
                            }


                            myCursor.moveToNext();
                        }

                        // Posted to the UI thread because showItems changes views and the
                        // adapter's backing list.
                        runOnUiThread(() -> showItems(loaded));
                        }
                    }
                }).start();
                }


            }
        }).start();

    }

    /**
     * Numeric ids such as "42" or "-3.5" go into the SQL unquoted. Anything else is quoted and
     * escaped by sqlEscapeString; for example, O'Neil becomes 'O''Neil', and a null id becomes the
     * quoted text 'null'.
     */
    private static String employeeIdLiteral(String value) {
        if (value != null && value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database through the helper's inner dbHelper field when the screen goes away.
        dbHelper.dbHelper.close();
    }

    @Override
    public void onResume() {
        // Clears the flag set just before the speech recognizer was launched.
        if (skipLock) {
            skipLock = false;
        }
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the speech request code. The first recognized phrase is put in the search box,
        // which fires the TextWatcher and so runs the usual debounced search.
        if (requestCode == 200 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchEdit.setText(result.get(0));
        }
    }


}
