/*
 * Collects an inquiry for one service item and posts it to the backend. The user picks an employee
 * through EmployeeSelector, an item through InqueryInvoiceSelect, a tooth through TeethActivity
 * when the item's group needs one, and a count. Picker results return to onActivityResult under
 * request codes 201 and 202 and land in string fields where "-" means nothing chosen.
 * submitInquery checks those fields and sends an encrypted body. handleInqueryResponse turns the
 * decrypted reply into a result dialog, and both it and handleError cancel the shared progress
 * dialog. BaseActivity.skipLock is raised before each picker launch and cleared in onResume.
 */
package com.alteto.welfareassistant.fragment.inquiry;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.fragment.MedicalRecords.InqueryInvoiceSelect;
import com.alteto.welfareassistant.fragment.MedicalRecords.TeethActivity;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.EmployeeSelector;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.LogoutManager;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class InqueryInvoiceFragment extends Fragment {

    /**
     * The "-" default marks an unchosen value: submitInquery refuses to send while itemId is "-",
     * and while teethNumber is "-" if a tooth is required. The other values are sent as they
     * stand.
     */
    String groupId = "-";
    String itemId = "-";
    String teethNumber = "-";
    EmployeeSelector employeeSelector;
    UserPrefs bankSession;
    AppUtils headerProvider;
    EditText edtCount;
    String melliCode = "-";
    String altetoCode = "-";

    private View rootView;
    private View btnSend;
    private RelativeLayout btnSelectEmployee;
    private RelativeLayout btnSelectItem;
    private RelativeLayout btnSelectTeeth;
    private TextView txtTitleSelect;
    private TextView txtTitleTeeth;
    private LinearLayout linCoverTeeth;
    private View viewLineSplit;
    private FarmDatabase database;
    private FontApplier fontHelper;
    private NumberFormatter numberFormatter;
    private ViewGroup fontRoot;
    private String itemTitle = "-";

    /**
     * Set true only when the picked item's group is 24, 26 or 27. It makes submitInquery demand a
     * tooth and makes the result dialog show the tooth row.
     */
    private boolean teethRequired = false;
    private String defaultTeethCount = "0";
    private LoadingDialog progressDialog;
    private LogoutManager logoutManager;

    private Context context;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // The view is inflated once and reused when the fragment's view is recreated. Listeners
        // and the count default are therefore set only the first time, and the fields keep their
        // picks.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inquiry_invoice, container, false);
            context = rootView.getContext();

            fontHelper = new FontApplier(context);
            database = new FarmDatabase(context);
            bankSession = new UserPrefs(context);
            LoadingDialog.ProgressDialogBuilder builder = new LoadingDialog.ProgressDialogBuilder();
            builder.context = context;
            builder.messageResId = R.string.wait;
            progressDialog = builder.create();
            headerProvider = new AppUtils(context);
            numberFormatter = new NumberFormatter();
            // EmployeeSelector shares the progress dialog and supplies selectedEmployeeId to the
            // request body and the name shown in the result dialog.
            employeeSelector = new EmployeeSelector(rootView, getActivity(), progressDialog);
            // Throws NullPointerException if the fragment is not attached to an activity at this
            // point.
            logoutManager = new LogoutManager(Objects.requireNonNull(getActivity()));

            btnSelectEmployee = rootView.findViewById(R.id.inqueryInvoice_btnSelectEmployee);
            btnSelectItem = rootView.findViewById(R.id.inqueryInvoice_btnSelectItem);
            btnSend = rootView.findViewById(R.id.inqueryInvoice_btnSend);
            btnSelectTeeth = rootView.findViewById(R.id.inqueryInvoice_btnSelectTeeth);
            txtTitleSelect = rootView.findViewById(R.id.inqueryInvoice_txtTitleSelect);
            txtTitleTeeth = rootView.findViewById(R.id.inqueryInvoice_txtTitleTeeth);
            linCoverTeeth = rootView.findViewById(R.id.inqueryInvoice_linCoverTeeth);
            viewLineSplit = rootView.findViewById(R.id.inqueryInvoice_viewLineSplit);
            edtCount = rootView.findViewById(R.id.inqueryInvoice_edtCount);

            // A starting count of 1 lets a send pass the empty and zero checks without any typing.
            edtCount.setText("1");

            fontRoot = rootView.findViewById(R.id.layout_font_root);
            fontHelper.applyFonts(fontRoot);

            employeeSelector.refreshSelectedName();

            edtCount.setOnTouchListener(this::onCountTouch);

            btnSelectEmployee.setOnClickListener(this::onSelectEmployeeClick);
            btnSelectItem.setOnClickListener(this::openItemSelect);
            btnSelectTeeth.setOnClickListener(this::showTeethTypeDialog);
            btnSend.setOnClickListener(this::submitInquery);
        }
        return rootView;
    }

    /**
     * Returning false lets the EditText handle the touch normally. The 50 ms delayed post then
     * runs after that handling, moving the cursor to the end and selecting the whole count so that
     * typing replaces it.
     */
    private boolean onCountTouch(View view, MotionEvent event) {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            edtCount.setSelection(edtCount.getText().length());
            edtCount.selectAll();
        }, 50L);
        return false;
    }

    private void onSelectEmployeeClick(View v) {
        employeeSelector.showEmployeeList();
    }

    private void openItemSelect(View v) {
        Intent intent = new Intent(context, InqueryInvoiceSelect.class);
        // The static skipLock flag is raised before leaving for the picker and lowered again in
        // onResume when this fragment comes back.
        BaseActivity.skipLock = true;
        startActivityForResult(intent, 201);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a warning: item chosen, then
     * tooth chosen if teethRequired, then count not empty, then count not zero. Integer.parseInt
     * throws NumberFormatException for text that is not an int, such as a count above 2147483647,
     * and nothing here catches it.
     */
    private void submitInquery(View v) {
        if (itemId.equals("-")) {
            org.aviran.cookiebar2.b.a(getActivity())
                    .b()
                    .c()
                    .a(3500L)
                    .a("لطفا آیتم و نوع خدمات را انتخاب کنید .")
                    .a(R.color.alert_warning)
                    .d();
        } else if (!teethRequired || !teethNumber.equals("-")) {
            // Reached when no tooth is needed or one is chosen; the final else warns that a tooth
            // must be picked.
            if (edtCount.getText().toString().equals("")) {
                org.aviran.cookiebar2.b.a(getActivity())
                        .b()
                        .c()
                        .a(3500L)
                        .a("لطفا تعداد را وارد کنید .")
                        .a(R.color.alert_warning)
                        .d();
            } else if (Integer.parseInt(edtCount.getText().toString()) == 0) {
                org.aviran.cookiebar2.b.a(getActivity())
                        .b()
                        .c()
                        .a(3500L)
                        .a("لطفا تعداد را صحیح وارد کنید .")
                        .a(R.color.alert_warning)
                        .d();
            } else {
                // Shown here and cancelled only from the response or error callback.
                progressDialog.show();

                // Method 1 is Volley's POST. The URL and callbacks are fixed, and the anonymous
                // subclass supplies the headers and body.
                final StringRequest addInquiryRequest = new StringRequest(
                        1,
                        "https://backend.example/mobile/inqueryitem/inquery_query"
                        , this::handleInqueryResponse,
                        this::handleError) {
                    @Override
                    public final Map<String, String> getHeaders() {
                        return headerProvider.getHeaders();
                    }

                    @Override
                    public final byte[] getBody() {
                        // Values are read each time Volley asks for the body, including on the
                        // retry, so they reflect the fields at that moment.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("bankID", bankSession.getBankId());
                        params.put("employeeID", employeeSelector.selectedEmployeeId);
                        params.put("itemID", itemId);
                        params.put("groupID", groupId);
                        params.put("melli_code", melliCode);
                        params.put("alteto_code", altetoCode);
                        params.put("teethNumber", teethNumber);
                        params.put("countNumber", edtCount.getText().toString());


                        JSONObject parameters = new JSONObject(params);

                        String body = null;

                        // The JSON text is encrypted with the key from UserPrefs.getMelliCode().
                        // If that throws GeneralSecurityException, the body stays null and
                        // body.getBytes() throws NullPointerException.
                        try {
                            body = CryptoHelper.encrypt(UserPrefs.getMelliCode(), parameters.toString());
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                        return body.getBytes();
                    }

                    @Override
                    public final String getBodyContentType() {
                        // The body is the encrypted string, not raw JSON, so it is labelled as
                        // text.
                        return "application/text";
                    }
                };

                // Sets a 60 s timeout with one retry. With the default backoff multiplier of 1,
                // the retry waits 60000 + 60000 times 1 = 120000 ms.
                addInquiryRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                        60000,
                        1, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Each send creates a new request queue.
                Volley.newRequestQueue(context).add(addInquiryRequest);
            }
        } else {
            org.aviran.cookiebar2.b.a(getActivity())
                    .b()
                    .c()
                    .a(3500L)
                    .a("لطفا شماره دندان را انتخاب کنید .")
                    .a(R.color.alert_warning)
                    .d();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 carries the item picker's result and 202 the tooth picker's. -1 is
        // Activity.RESULT_OK, so a cancelled picker leaves all fields untouched.
        switch (requestCode) {
            case 201:
                if (resultCode == -1 && data != null) {
                    Bundle myBundle = data.getExtras();
                    // 0 is View.VISIBLE and 8 below is View.GONE.
                    txtTitleSelect.setVisibility(0);
                    txtTitleSelect.setText(myBundle.getString("itemTitle_pe"));
                    itemTitle = myBundle.getString("itemTitle_pe");
                    itemId = myBundle.getString("itemID");
                    groupId = myBundle.getString("groupID");
                    melliCode = myBundle.getString("melli_code");
                    altetoCode = myBundle.getString("alteto_code");

                    // Each accepted item clears the tooth choice and hides the tooth row, so a
                    // tooth picked for an earlier item is not sent with this one. The row comes
                    // back only for the groups checked next.
                    boolean hasTeeth = false;
                    teethRequired = false;
                    teethNumber = "-";
                    linCoverTeeth.setVisibility(8);
                    viewLineSplit.setVisibility(8);

                    // These groups need a tooth selection before sending
                    if (groupId.equals("24") || groupId.equals("26") || groupId.equals("27")) {
                        hasTeeth = true;
                        teethRequired = true;
                    }

                    if (hasTeeth) {
                        teethNumber = "-";
                        linCoverTeeth.setVisibility(0);
                        viewLineSplit.setVisibility(0);
                        // This break leaves the switch early, the same as the one after the if.
                        break;
                    }
                }
                break;
            case 202:
                if (resultCode == -1 && data != null) {
                    Bundle myBundle = data.getExtras();
                    Objects.requireNonNull(myBundle);
                    // The picker returns "0" for no tooth. That is turned back into "-" so that
                    // submitInquery again asks for a tooth when one is required. A null bundle or
                    // null value throws NullPointerException.
                    teethNumber = myBundle.getString("numberTeeth");
                    Objects.requireNonNull(teethNumber);
                    if (!teethNumber.equals("0")) {
                        txtTitleTeeth.setVisibility(0);
                        txtTitleTeeth.setText(myBundle.getString("textTeeth"));
                    } else {
                        txtTitleTeeth.setVisibility(8);
                        teethNumber = "-";
                        txtTitleTeeth.setText("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both tooth handlers dismiss the type dialog first and open TeethActivity under request 202.
     * They differ only in flag_teeth: "2" here and "1" in openDaemiTeeth.
     */
    private void openShiriTeeth(final Dialog dialog, View view) {
        dialog.dismiss();

        Intent intent = new Intent(context, TeethActivity.class);
        intent.putExtra("flag_teeth", "2");
        BaseActivity.skipLock = true;
        startActivityForResult(intent, 202);
    }

    private void openDaemiTeeth(final Dialog dialog, View view) {
        dialog.dismiss();

        Intent intent = new Intent(context, TeethActivity.class);
        intent.putExtra("flag_teeth", "1");
        BaseActivity.skipLock = true;
        startActivityForResult(intent, 202);
    }

    @Override
    public final void onResume() {
        // Clears the flag on every resume of this fragment, including the return from a picker
        // that raised it.
        if (BaseActivity.skipLock) {
            BaseActivity.skipLock = false;
        }

        super.onResume();
    }

    private void handleInqueryResponse(String response) {
        // A reply that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        // The reply is decrypted with the same key used for the request, then parsed. A missing
        // "flag" key throws JSONException and ends in the catch.
        final String responseMessage = CryptoHelper.decrypt(UserPrefs.getMelliCode(), response);

        try {
            JSONObject invoiceJSON = new JSONObject(responseMessage);
            // A false flag shows an error message. Malformed JSON only prints a stack trace. The
            // progress dialog is cancelled after the try in each of these cases.
            if (invoiceJSON.getBoolean("flag")) {
                final String alert = invoiceJSON.getString("alert");
                final String condination = invoiceJSON.getString("condination");
                final Dialog dialog = new Dialog(context);

                // Feature 1 is Window.FEATURE_NO_TITLE.
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.dialog_inquery_item_result);

                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                // The dialog is 90% of the screen width and wraps its height (-2 is WRAP_CONTENT);
                // on a 1080 px screen it is 972 px wide.
                int width = (int) ((displaymetrics.widthPixels) * 0.9);
                Objects.requireNonNull(dialog.getWindow()).setLayout(
                        width,
                        -2);

                ViewGroup fontRoot = dialog.findViewById(R.id.layout_font_root);
                fontHelper.applyFonts(fontRoot);

                TextView txtTitle = dialog.findViewById(R.id.dialogInqueryItemResult_txtTitle);
                TextView txtName = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_txtName);
                TextView txtItem = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_txtItem);
                TextView txtTeeth = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_txtTeeth);
                TextView txtResult = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_txtResult);
                TextView txtCondination = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_txtCondination);
                TextView txtCount = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_txtCount);
                LinearLayout linTeeth = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_linTeeth);

                txtTitle.setText("پیغام ارسالی سیستم");
                // Name, item, tooth and count are read from the screen when the reply arrives, not
                // from what was sent.
                txtName.setText("نام بیمه شده: " + employeeSelector.getNameText());
                txtItem.setText("آیتم: " + txtTitleSelect.getText().toString());

                if (teethRequired) {
                    linTeeth.setVisibility(0);
                    txtTeeth.setText(txtTitleTeeth.getText().toString());
                }

                txtCount.setText("تعداد: " + NumberFormatter.format(edtCount.getText().toString()));

                // getString yields the text "null" for a JSON null, so that value means no alert.
                // The blank line separates alert and condination only when both will show.
                if (!alert.equals("null")) {
                    txtResult.setText(alert);
                    if (condination.length() > 5) {
                        txtResult.append("\n\n");
                    }
                }

                // condination is shown only when it is longer than 5 characters. For example,
                // "abcde" (5) is dropped and "abcdef" (6) is appended trimmed.
                if (condination.length() > 5) {
                    txtResult.append(condination.trim());
                }

                dialog.show();
            } else {
                org.aviran.cookiebar2.b.a(getActivity())
                        .b()
                        .c()
                        .a(3500L)
                        .a("خطا در دریافت اطلاعات")
                        .a(R.color.alert_danger)
                        .d();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the success dialog, the error bar and a JSON failure alike.
        progressDialog.cancel();
    }

    private void handleError(VolleyError error) {
        // A 403 logs the user out. Unless the fragment has left its activity, the network error
        // message still shows and the progress dialog is still cancelled.
        if (BaseActivity.getStatusCode(error) == 403) {
            logoutManager.logout();
        }
        if (getActivity() == null) {
            return;
        }

        org.aviran.cookiebar2.b.a(getActivity())
                .b()
                .c()
                .a(3500L)
                .a("خطای اینترنت")
                .a(R.color.alert_danger)
                .d();
        progressDialog.cancel();

    }

    /**
     * Offers two tooth types as cards. Picking one closes this dialog and opens the tooth picker
     * with the matching flag.
     */
    private void showTeethTypeDialog(View v) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_inquery_item_type_teeth);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = (int) ((displaymetrics.widthPixels) * 0.9);
        Objects.requireNonNull(dialog.getWindow()).setLayout(
                width,
                -2);

        ViewGroup fontRoot = dialog.findViewById(R.id.layout_font_root);
        fontHelper.applyFonts(fontRoot);

        TextView txtTitle = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_txtTitle);
        CardView shiri = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_cardShiri);
        CardView daemi = dialog.findViewById(R.id.dialogInqueryItemTypeTeeth_cardDaemi);

        txtTitle.setText("انتخاب نوع دندان");
        shiri.setOnClickListener(view -> openShiriTeeth(dialog, view));
        daemi.setOnClickListener(view -> openDaemiTeeth(dialog, view));
        dialog.show();
    }
}
