/*
 * Runs a search screen for inquiry items. The user types at least three characters, or fills the
 * field by speech recognition, and then starts a search from the keyboard or the search icon.
 * sendSearchRequest posts the text encrypted with CryptoHelper, keyed by userPrefs.getMelliCode().
 * It decrypts the reply with the same key, parses it into InqueryItem objects in invoiceItems, and
 * refreshes the RecyclerView adapter built on that list. showLoading locks the inputs before each
 * request, and every response and error path shown calls hideLoading to unlock them. The no-result
 * card and the list visibility are set by whichever handler runs last.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.adapter.InqueryItemSearchAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.InqueryItem;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InqueryInvoiceSelect extends BaseActivity {

    private FontApplier fontHelper;
   private ImageView searchImage, micImage;
    private EditText searchEdit;
    private RecyclerView resultList;
    private TextView alertText;
    private ProgressBar progressBar;
    /**
     * Filled in place by onResponse and followed by notifyDataSetChanged. The adapter was built
     * with this same list object, so it is never reassigned.
     */
    ArrayList<InqueryItem> invoiceItems;
    InqueryItemSearchAdapter resultsAdapter;
    private FarmDatabase database;
    CardView noResultCard;
    private UserPrefs userPrefs;
    private AppUtils appUtils;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquery_invoice_select);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.applyToolbar(InqueryInvoiceSelect.this, false, "استعلام");
        AppUtils.setupBackArrow(InqueryInvoiceSelect.this);

        fontHelper = new FontApplier(getBaseContext());
        appUtils = new AppUtils(getBaseContext());
        invoiceItems = new ArrayList<>();
        resultsAdapter = new InqueryItemSearchAdapter(getBaseContext(), invoiceItems, InqueryInvoiceSelect.this);
        database = new FarmDatabase(getBaseContext());
        userPrefs = new UserPrefs(getBaseContext());
        // Builds a LoadingDialog by setting the builder's public fields and then calling create,
        // using the wait string as its message.
        LoadingDialog.ProgressDialogBuilder dialogBuilder = new LoadingDialog.ProgressDialogBuilder();
        dialogBuilder.context = this;
        dialogBuilder.messageResId = R.string.wait;
        loadingDialog = dialogBuilder.create();

        searchImage = findViewById(R.id.inqueryInvoiceView_imgSearch);
        micImage = findViewById(R.id.inqueryInvoiceView_imgMic);
        searchEdit = findViewById(R.id.inqueryInvoiceView_edtSearchText);
        resultList = findViewById(R.id.inqueryInvoiceView_recyOne);
        alertText = findViewById(R.id.inqueryInvoiceView_txtAlertEdt);
        progressBar = findViewById(R.id.inqueryInvoiceView_progress);
        noResultCard = findViewById(R.id.inqueryInvoiceView_cardNotResult);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
        resultList.setLayoutAnimation(controller);
        // Results stack vertically, whatever the variable name suggests.
        LinearLayoutManager HorizontalLayout = new LinearLayoutManager(this);
        HorizontalLayout.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(HorizontalLayout);
        resultList.setAdapter(resultsAdapter);

        ViewGroup layoutRoot = findViewById(R.id.layout_font_root);
        fontHelper.applyFonts(layoutRoot);

        // Launches speech recognition with the "fa" language tag under request code 200, which
        // onActivityResult matches. skipLock, a BaseActivity field, is set to true before the
        // launch and cleared in onResume.
        micImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(18)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_RESULTS, "fa");
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                try {
                    skipLock = true;
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    org.aviran.cookiebar2.b.a(InqueryInvoiceSelect.this).b().c().a(3500L)
                            .a(InqueryInvoiceSelect.this.getString(R.string.speech_not_supported))
                            .a(R.color.alert_warning).d();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts on the IME search or done actions, or on an Enter key-down from
                // a hardware keyboard. It returns true only when a request was sent, so the
                // default handling still runs for short text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (isSearchTextValid()) {
                        showLoading();
                        String text = searchEdit.getText().toString().trim();
                        sendSearchRequest();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchTextValid()) {
                    showLoading();
                    Editable editable = searchEdit.getText();
                    sendSearchRequest();
                }
            }
        });
    }

    /**
     * Clears any earlier alert, then checks the raw, untrimmed length of the field. For example,
     * "ab" has length 2, so the alert is shown and false is returned, while "abc" or "  a" has
     * length 3 and passes.
     */
    public boolean isSearchTextValid() {
        alertText.setText("");
        alertText.setVisibility(View.GONE);
        if (searchEdit.length() < 3) {
            alertText.setText("کاراکترهای وارد شده باید بیش از 3 کاراکتر باشد");
            alertText.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets skipLock before super.onResume runs, so anything in that call that reads the flag
     * already sees false.
     */
    @Override
    public void onResume() {
        if (skipLock) {
            skipLock = false;
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                // Puts only the first recognized phrase into the field and moves the cursor to its
                // end. No search starts until the user asks for one.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(searchEdit.length());
                }
                break;
        }
    }

    /**
     * Builds and sends one POST request. The body is produced in getBody when Volley sends it, so
     * it reads the field's untrimmed text at that moment; showLoading has already disabled the
     * field, which keeps the text fixed.
     */
    public void sendSearchRequest() {
        StringRequest profileRequest = new StringRequest(Request.Method.POST, "https://backend.example/mobile/inqueryitem/inquery_search", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Decrypts with the same userPrefs.getMelliCode() key that getBody uses to
                // encrypt.
                String result = CryptoHelper.decrypt(userPrefs.getMelliCode(), response);
                // The old results are cleared and the adapter notified before parsing, so earlier
                // items are gone even when parsing fails.
                invoiceItems.clear();
                resultsAdapter.notifyDataSetChanged();
                try {
                    JSONObject data = new JSONObject(result);
                    // The expected reply is a JSON object with a boolean "flag", an optional
                    // "flag_code" and, on success, a "data" array.
                    boolean flag = data.getBoolean("flag");
                    String flag_code = "";
                    if (data.has("flag_code"))
                        flag_code = data.getString("flag_code");

                    if (flag) {
                        JSONArray items = data.getJSONArray("data");
                        // Every item must have id, title_pe, title_en, group_name, groupID,
                        // melli_code and alteto_code as keys. A missing key throws JSONException,
                        // and the catch below shows the no-result card.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemInfo = items.getJSONObject(i);
                            InqueryItem item = new InqueryItem();
                            item.setId(itemInfo.getString("id"));
                            item.setTitlePersian(itemInfo.getString("title_pe"));
                            item.setTitleEnglish(itemInfo.getString("title_en"));
                            item.setGroupName(itemInfo.getString("group_name"));
                            item.setGroupId(itemInfo.getString("groupID"));
                            item.setMelliCode(itemInfo.getString("melli_code"));
                            item.setAltetoCode(itemInfo.getString("alteto_code"));
                            invoiceItems.add(item);
                        }
                        resultsAdapter.notifyDataSetChanged();
                    } else {
                        // flag_code "13" logs the user out through lockHelper and shows a warning
                        // for 3500 ms. Any other failure code shows the no-result card.
                        if (flag_code.equals("13")) {
                            lockHelper.logout();
                            org.aviran.cookiebar2.b.a(InqueryInvoiceSelect.this).b().c().a(3500L)
                                    .a("لطفا دوباره وارد شوید!")
                                    .a(R.color.alert_warning).d();
                            // session expired: skip the empty-result card
                            hideLoading();
                            return;
                        } else
                            noResultCard.setVisibility(View.VISIBLE);

                    }
                    // Covers a successful reply whose "data" array is empty.
                    if (invoiceItems.size() == 0) {
                        noResultCard.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    noResultCard.setVisibility(View.VISIBLE);
                }
                hideLoading();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                // An HTTP 403 status also logs the user out. Every error hides the list and shows
                // the no-result card, and the next call to showLoading makes the list visible
                // again.
                if (getStatusCode(error) == 403)
                    lockHelper.logout();
                noResultCard.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                Log.i("qqqqqqqs", error.toString());
                hideLoading();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return appUtils.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the JSON object {"serach_text": text}, encrypted and then sent as
                // bytes.
                Map<String, String> params = new HashMap<>();
                params.put("serach_text", searchEdit.getText().toString());
                String encoded = null;
                try {
                    encoded = CryptoHelper.encrypt(userPrefs.getMelliCode(), new JSONObject(params).toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                return encoded.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // The body is encrypted text rather than form data, so it goes out with this
                // content type instead of Volley's default.
                return "application/text";
            }
        };

        // Allows a 60000 ms timeout with a single retry and the default backoff multiplier.
        profileRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each search creates a new request queue rather than sharing one.
        Volley.newRequestQueue(this).add(profileRequest);
    }

    /**
     * Blocks a second search while one is running by disabling the icons and the field and hiding
     * the mic. It also hides the no-result card and makes the list visible again after an earlier
     * error.
     */
    public void showLoading() {
        searchImage.setEnabled(false);
        micImage.setEnabled(false);
        micImage.setVisibility(View.GONE);
        searchEdit.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        noResultCard.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables the inputs and brings back the mic. It leaves the no-result card and the list
     * visibility as the response handler set them.
     */
    public void hideLoading() {
        searchImage.setEnabled(true);
        micImage.setEnabled(true);
        micImage.setVisibility(View.VISIBLE);
        searchEdit.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }
}
