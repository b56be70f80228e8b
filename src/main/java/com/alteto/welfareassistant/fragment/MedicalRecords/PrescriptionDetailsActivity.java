/*
 * Shows one stored prescription invoice. onCreate reads its header row and item rows from the
 * local FarmDatabase by the id_invoice extra, fills the text views and the vertical item list,
 * then calls loadPrescriptionImage. That method posts the employee ID and prescription code,
 * encrypted with the user's key, and on reply decrypts the JSON, fills imagePaths and refreshes
 * the horizontal thumbnail strip. Tapping a thumbnail opens a full-screen ViewPager preview over
 * the page, which the back button closes first. Tapping an item's more button opens a
 * swipe-dismiss dialog with that item's prices, counts and dates.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.andreilisun.swipedismissdialog.SwipeDismissDialog;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.adapter.MedicineItemAdapter;
import com.alteto.welfareassistant.utility.adapter.PrescriptionImageAdapter;
import com.alteto.welfareassistant.utility.adapter.PrescriptionPagerAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.InvoiceItem;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.aviran.cookiebar2.CookieBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks from both the medicine list and the thumbnail strip; onCreate assigns this
 * activity to each adapter's listener field.
 */
public class PrescriptionDetailsActivity extends BaseActivity implements MedicineItemAdapter.MedicineItemClickListener, PrescriptionImageAdapter.PrescriptionImageClickListener{

    private LinearLayout menuLayout;
    private FarmDatabase database;
    private RecyclerView invoiceItemsView;
    private TextView textDate, textInvoiceCode, textCount, textDoctorName, textTotalPrice, textPatientPrice, textBankPrice, textEmployeeName, textNoImage;
    private MedicineItemAdapter itemAdapter;
    private FontApplier fontApplier;
    /**
     * Passed once to MedicineItemAdapter at creation and stays false in this class.
     */
    private boolean readOnly = false;
    /**
     * Filled from the employee_invoice_item rows in onCreate and given to the item adapter; the
     * show-more dialog writes "0" over "null" prices in these entries.
     */
    private ArrayList<InvoiceItem> invoiceItems;
    /**
     * Cleared at the start of every image load and refilled from the server reply; the thumbnail
     * adapter and each new pager adapter are built on this list.
     */
    private ArrayList<String> imagePaths;
    private ProgressBar loadingBar;
    private RelativeLayout errorLayout;
    private RecyclerView imagesView;
    private LinearLayout appBar;
    private ImageView refreshButton;
    private UserPrefs userPrefs;
    private AppUtils appUtils;
    /**
     * Taken from the header's invoice_uniqe_code column and sent as pres_code, so it has to be set
     * before loadPrescriptionImage runs.
     */
    private String prescriptionCode;
    private RelativeLayout imagePreview;
    private ViewPager imagePager;
    private PrescriptionImageAdapter thumbnailAdapter;
    private Animation fingerAnimation;
    private ImageView fingerImage;
    /**
     * Stays null until a reply with flag true arrives; onItemClick hands whatever it holds to the
     * pager.
     */
    private PrescriptionPagerAdapter imageAdapter;
    /**
     * Parsed from the header, or 0 when the column holds the text "null"; their difference is
     * shown as the patient's share.
     */
    private Integer totalPrice;
    private Integer payedPrice;
    private NumberFormatter formatter;
    /**
     * Back first closes an open image preview and only leaves the screen when the preview is
     * already hidden.
     */
    @Override
    public void onBackPressed() {
        if (imagePreview.getVisibility() == View.VISIBLE){
            imagePreview.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_items_with_description);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.applyToolbar(this, false, "صفحه نسخه");
        AppUtils.setupBackArrow(this);
        fingerAnimation = AnimationUtils.loadAnimation(this, R.anim.finger_animation);
        fingerImage = findViewById(R.id.finger);
        refreshButton = findViewById(R.id.refresh);
        userPrefs = new UserPrefs(this);
        database = new FarmDatabase(getBaseContext());
        appUtils = new AppUtils(getBaseContext());
        formatter = new NumberFormatter();
        invoiceItems = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // The same employeeID extra is read again for the request body and the pager adapter.
        String actorEmployeeID = getIntent().getExtras().getString("employeeID");

        thumbnailAdapter = new PrescriptionImageAdapter(this, imagePaths, actorEmployeeID);
        thumbnailAdapter.listener = this;
        itemAdapter = new MedicineItemAdapter(getBaseContext(), invoiceItems, readOnly);
        fontApplier = new FontApplier(getBaseContext());
        imagesView = findViewById(R.id.prescription_image);
        invoiceItemsView = findViewById(R.id.medicalView_recyInvoiceItem);
        textDate= findViewById(R.id.medicalView_txtDate);
        textInvoiceCode = findViewById(R.id.medicalView_txtCodeInvoice);
        textCount= findViewById(R.id.medicalView_txtCount);
        textDoctorName= findViewById(R.id.medicalView_txtDoctorName);
        textTotalPrice= findViewById(R.id.medicalView_total_price);
        textPatientPrice= findViewById(R.id.medicalView_emp_price);
        textBankPrice= findViewById(R.id.medicalView_bank_price);
        menuLayout = findViewById(R.id.activity_main_linMenu);
        textEmployeeName = findViewById(R.id.employee_name);
        textNoImage = findViewById(R.id.no_image_text);
        errorLayout = findViewById(R.id.error_image_text);
        loadingBar = findViewById(R.id.loading_image);
        imagePager = findViewById(R.id.client_page_viewpager);
        imagePreview = findViewById(R.id.image_preview);
        appBar = findViewById(R.id.appBar);
        // An empty listener still makes the preview clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Refresh repeats the whole image request, which first resets the loading, empty and error
        // views.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPrescriptionImage();
            }
        });
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The finger hint is visible only while its animation runs and is hidden again when it
        // ends.
        fingerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fingerImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fingerImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fonts are applied to every view under this root; the show-more dialog is inflated
        // outside it and sets its own typeface.
        ViewGroup root = findViewById(R.id.layout_Root_font);
            fontApplier.applyFonts(root);

        String invoiceID = getIntent().getExtras().getString("id_invoice");
        textEmployeeName.setText("نام: "+getIntent().getExtras().getString("employeeName"));
        imagesView.setAdapter(thumbnailAdapter);
        imagesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

//INVOICE////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        database.open();
        // Each query reopens and resets the shared FarmDatabase before setting its table and
        // selection.
        database.reset();
        database.tableName = "employee_invoice";
        // sqlEscapeString quotes the invoice ID so it is embedded as an SQL string literal rather
        // than raw text.
        database.selection = "id_invoice=" + DatabaseUtils.sqlEscapeString(invoiceID);
        Cursor cursor = database.query();
        database.dbHelper.close();
        // Only the first matching header row is read; all header fields below come from it.
        cursor.moveToFirst();

        database.open();
        database.reset();
        database.tableName = "employee_invoice_item";
        database.selection = "id_invoice=" + DatabaseUtils.sqlEscapeString(invoiceID);
        Cursor cursor1 = database.query();
        database.dbHelper.close();
        cursor1.moveToFirst();

        // Walks every item row into an InvoiceItem; when there are no rows the loop is skipped,
        // the list stays empty and the count shows zero.
        while(!cursor1.isAfterLast()){
            InvoiceItem item = new InvoiceItem();
            item.invoiceDate = cursor1.getString(cursor1.getColumnIndex("ii_invoice_date"));
            item.itemTitle = cursor1.getString(cursor1.getColumnIndex("item_title"));
            item.itemCount = cursor1.getString(cursor1.getColumnIndex("ii_item_count"));
            item.itemCountRequested = cursor1.getString(cursor1.getColumnIndex("ii_item_count_requested"));
            item.payedPrice = cursor1.getString(cursor1.getColumnIndex("ii_item_payed_price"));
            item.totalPrice = cursor1.getString(cursor1.getColumnIndex("ii_item_total_price"));
            item.invoiceId = cursor1.getString(cursor1.getColumnIndex("id_invoice"));
            item.discountPercentage = cursor1.getString(cursor1.getColumnIndex("ii_item_discount_percentage"));
            item.createDate = cursor1.getString(cursor1.getColumnIndex("ii_create_date"));
            invoiceItems.add(item);
            cursor1.moveToNext();
        }

        textDate.setText(cursor.getString(cursor.getColumnIndex("invoice_date")));
        prescriptionCode = cursor.getString(cursor.getColumnIndex("invoice_uniqe_code"));
        // Called only after prescriptionCode is assigned, because the request body reads that
        // field.
        loadPrescriptionImage();
        textInvoiceCode.setText(formatter.toPersianDigits(prescriptionCode));
        // The count shown is the number of item rows, not a stored column.
        textCount.setText(formatter.toPersianDigits(cursor1.getCount() + ""));
        // Missing values are stored as the literal text "null", so each header field is compared
        // against that string before use.
        if (!cursor.getString(cursor.getColumnIndex("invoice_doctor_name")).equals("null")) {
            textDoctorName.setText(cursor.getString(cursor.getColumnIndex("invoice_doctor_name")));
        } else  {
            textDoctorName.setText("نام دکتر :\u200c ثبت نشده");
        }

        if (!cursor.getString(cursor.getColumnIndex("invoice_total_price")).equals("null")) {
            textTotalPrice.append(formatter.formatNumber(cursor.getString(cursor.getColumnIndex("invoice_total_price"))) + " ریال");
            totalPrice = Integer.parseInt(cursor.getString(cursor.getColumnIndex("invoice_total_price")));
        }
        else{
            totalPrice = 0;
            textTotalPrice.append("0");
        }

        if (!cursor.getString(cursor.getColumnIndex("invoice_total_payed_price")).equals("null")){
            textBankPrice.append(formatter.formatNumber(cursor.getString(cursor.getColumnIndex("invoice_total_payed_price"))) + " ریال");
            payedPrice = Integer.parseInt(cursor.getString(cursor.getColumnIndex("invoice_total_payed_price")));
        }
        else {
            payedPrice = 0;
            textBankPrice.append("0");
        }
        // Patient share is total minus paid, e.g. a total of 120000 with 90000 paid shows 30000;
        // with both columns "null" it shows 0.
        textPatientPrice.append(formatter.formatNumber(String.valueOf(totalPrice - payedPrice)) + " ریال");

        invoiceItemsView.setAdapter(itemAdapter);
        invoiceItemsView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        invoiceItemsView.setLayoutManager(layoutManager);
        invoiceItemsView.setItemAnimator(new DefaultItemAnimator());
        // The list was filled before the adapter was attached, so one full notify is enough; the
        // click listener is assigned afterwards, before any tap can arrive.
        itemAdapter.notifyDataSetChanged();
        itemAdapter.listener = this;
    }

    @Override
    public final void onMedicineClick(View view, int position) {
        int id = view.getId();
        if (id == R.id.drug_page) {
            CookieBar.build(this)
                    .b()
                    .c().setDuration(3500L)
                    .a("در حال ساخت")
                    .a(R.color.alert_info)
                    .d();
        } else if (id == R.id.show_more) {
            SwipeDismissDialog showMoreDialog = new SwipeDismissDialog
                    .Builder(this)
                    .a(R.layout.dialog_drugs_details).a();

            TextView tvInsuranceShare = showMoreDialog.findViewById(R.id.insurance_share);
            TextView tvTotalPrice = showMoreDialog.findViewById(R.id.total_price);
            TextView tvNumber = showMoreDialog.findViewById(R.id.number);
            TextView tvMedicineNames = showMoreDialog.findViewById(R.id.medicine_names);
            TextView tvPatientShare = showMoreDialog.findViewById(R.id.patient_share);
            TextView tvDateSent = showMoreDialog.findViewById(R.id.date_sent);
            TextView tvPercent = showMoreDialog.findViewById(R.id.percent);
            TextView tvSaveDate = showMoreDialog.findViewById(R.id.date_save_in_site);

            // Rewriting "null" to "0" in the list entry lets the patient-share parse below
            // succeed; the change stays in invoiceItems for later opens of the dialog.
            if (!invoiceItems.get(position).totalPrice.equals("null")){
                tvInsuranceShare.setText("سهم بیمه: " + formatter.formatNumber(invoiceItems.get(position).totalPrice));
            } else {
                tvInsuranceShare.setText("سهم بیمه: " + 0);
                invoiceItems.get(position).totalPrice = "0";
            }

            if (!invoiceItems.get(position).payedPrice.equals("null")){
                tvTotalPrice.setText("قیمت کل: " + formatter.formatNumber(invoiceItems.get(position).payedPrice));
            } else {
                tvTotalPrice.setText("قیمت کل: " + 0);
                invoiceItems.get(position).payedPrice = "0";
            }

            if (!invoiceItems.get(position).itemCount.equals("null") && !invoiceItems.get(position).itemCountRequested.equals("null")){
                tvNumber.setText("تعداد : " + formatter.toPersianDigits(invoiceItems.get(position).itemCount) + " از " + formatter.toPersianDigits(invoiceItems.get(position).itemCountRequested));
            } else {
                tvNumber.setText("تعداد: نامشخص");
            }

            if (!invoiceItems.get(position).itemTitle.equals("null")){
                tvMedicineNames.setText("نام آیتم: " + invoiceItems.get(position).itemTitle);
            } else {
                tvMedicineNames.setText("نام آیتم: نامشخص");
            }

            try {
                // Paid minus total for this item, e.g. payedPrice "50000" and totalPrice "20000"
                // give 30000; any value that fails to parse, such as "null" in payedPrice or
                // totalPrice after the rewrite above, drops to the fallback text.
                tvPatientShare.setText("سهم بیمار: " + formatter.formatNumber( String.valueOf(Integer.parseInt(invoiceItems.get(position).payedPrice) - Integer.parseInt(invoiceItems.get(position).totalPrice))));
            } catch (Exception e) {
                tvPatientShare.setText("سهم بیمار: نامشخص");
            }

            tvDateSent.setText("تاریخ: " + formatter.toPersianDigits(invoiceItems.get(position).invoiceDate));
            tvPercent.setText("درصد بخشودگی: " + formatter.toPersianDigits(invoiceItems.get(position).discountPercentage));

            if (!invoiceItems.get(position).createDate.equals("null")) {
                tvSaveDate.setText("تاریخ ثبت در سامانه: " + formatter.toPersianDigits(invoiceItems.get(position).createDate));
            } else {
                tvSaveDate.setText("تاریخ ثبت در سامانه: نامشخص");
            }


            // The typeface is loaded from assets on every dialog open and set on each of the eight
            // text views.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans.ttf");
            tvInsuranceShare.setTypeface(typeface);
            tvTotalPrice.setTypeface(typeface);
            tvNumber.setTypeface(typeface);
            tvMedicineNames.setTypeface(typeface);
            tvPatientShare.setTypeface(typeface);
            tvDateSent.setTypeface(typeface);
            tvPercent.setTypeface(typeface);
            tvSaveDate.setTypeface(typeface);

            showMoreDialog.a().animate();
        }
    }

    /**
     * Resets the image area to the loading state, clears the old paths, then queues an encrypted
     * POST whose reply decides between the thumbnails, the no-image text and the error layout.
     */
    public final void loadPrescriptionImage() {
        loadingBar.setVisibility(View.VISIBLE);
        imagePaths.clear();
        textNoImage.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Both listeners run after the request completes, and each hides the loading bar on its
        // own path.
        StringRequest getPrescriptionImage= new StringRequest(Request.Method.POST, "https://api.welfare.example/mobile/prescriptionimage/getprescriptionimage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is decrypted with the same per-user key that getBody uses to
                // encrypt the request, so both directions depend on userPrefs returning the same
                // value.
                String decryptedText = CryptoHelper.decrypt(userPrefs.getMelliCode(), response);
                Log.i("get_prescription_image", decryptedText);
                try {
                    JSONObject jsonObject = new JSONObject(decryptedText);
                    // A false flag means no images for this prescription and shows the no-image
                    // text; a reply that is not the expected JSON lands in the catch and shows the
                    // error layout.
                    Boolean flag = jsonObject.getBoolean("flag");
                    loadingBar.setVisibility(View.GONE);
                    if (flag) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i =0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            imagePaths.add(object.getString("path"));
                        }
                        // A fresh pager adapter is built on each successful load, so onItemClick
                        // always gets one over the current path list.
                        imageAdapter = new PrescriptionPagerAdapter(getBaseContext(), imagePaths, getIntent().getExtras().getString("employeeID"));
                        thumbnailAdapter.notifyDataSetChanged();
                    } else {
                        textNoImage.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    loadingBar.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 403 status logs the user out through lockHelper; every error, 403
                        // included, then shows the error layout.
                        int statusCode = getStatusCode(error);
                        if (statusCode == 403) {
                            lockHelper.logout();
                        }
                        Log.i("get_prescription_imageE",error.toString());
                        loadingBar.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params = appUtils.getHeaders();
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends employeeID and pres_code as a JSON object, encrypted with the user's melli
                // code, as the raw body.
                String httpPostBody = null;
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("employeeID",getIntent().getExtras().getString("employeeID"));
                    params.put("pres_code", prescriptionCode);

                    httpPostBody = CryptoHelper.encrypt(userPrefs.getMelliCode(), new JSONObject(params).toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                return httpPostBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // The body is encrypted text rather than JSON or form data, so a text content type
                // is declared.
                return "application/text";
            }
        };

        // A new request queue is created on each call, including each refresh.
        Volley.newRequestQueue(this).add(getPrescriptionImage);
    }

    @Override
    public final void onItemClick(int position) {
        // Plays the finger hint, shows the preview and opens the pager at the tapped thumbnail's
        // position in imagePaths.
        fingerImage.startAnimation(fingerAnimation);
        imagePreview.setVisibility(View.VISIBLE);
        imagePager.setAdapter(imageAdapter);
        imagePager.setCurrentItem(position);
    }
}
