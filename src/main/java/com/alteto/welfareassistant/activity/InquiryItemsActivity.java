/*
 * Lets the user search items on the server and open one in MedicineDetailsActivity. Every query
 * change or submit calls searchItems, which queues an encrypted POST; Volley then calls
 * parseResponse on success or handleError on failure. parseResponse decrypts the reply, refills
 * the list shared with the adapter and shows the empty view when no rows come back. CryptoHelper
 * is keyed with appSettings.getMelliCode() for both the body and the reply. The progress dialog is
 * shown per request and cancelled in either callback.
 */
package com.alteto.welfareassistant.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.fragment.MedicalRecords.MedicineDetailsActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.CryptoHelper;
import com.alteto.welfareassistant.utility.LoadingDialog;
import com.alteto.welfareassistant.utility.adapter.MedicineNameAdapter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.InqueryItem;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryItemsActivity extends BaseActivity implements
        MedicineNameAdapter.MedicineNameClickListener {
    /**
     * This is the same list the adapter was built with, so parseResponse edits it in place and
     * then notifies the adapter.
     */
    private ArrayList<InqueryItem> items;
    private SearchView searchView;
    private LoadingDialog progressDialog;
    private MedicineNameAdapter adapter;
    private AppUtils appUtils;
    private UserPrefs appSettings;
    private RecyclerView recyclerView;
    private FontApplier fontHelper;
    private TextView emptyView;
    /**
     * Created on the first search, reused afterwards and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate must run first because it builds lockHelper, which handleError
        // uses on a 403.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inquery_items);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        emptyView = findViewById(R.id.no_data);

        appUtils = new AppUtils(getBaseContext());

        items = new ArrayList<>();

        adapter = new MedicineNameAdapter(this, items);
        appSettings = new UserPrefs(getApplication());

        searchView = findViewById(R.id.search_bar_items);


        LoadingDialog.ProgressDialogBuilder builder = new LoadingDialog.ProgressDialogBuilder();
        builder.context = this;
        builder.messageResId = R.string.wait;
        progressDialog = builder.create();


        recyclerView = findViewById(R.id.items_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        fontHelper = new FontApplier(this);
        ViewGroup v = findViewById(R.id.layout_Root_font);
        fontHelper.applyFonts(v);

        emptyView.setVisibility(View.GONE);

        searchView.setActivated(true);
        searchView.setQueryHint("\u0646\u0627\u0645 \u062f\u0627\u0631\u0648 \u06cc\u0627 \u062e\u062f\u0645\u062a");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        // Both callbacks send a request, so typing queues one request per change. Each reply
        // clears and refills the list, so the last reply to arrive decides what is shown.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchItems();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchItems();
                return true;
            }
        });

    }

    public void searchItems() {

        progressDialog.show();

        String url = "https://backend.example/mobile/inqueryitem/inquery_search";
        StringRequest request = new StringRequest(Request.Method.POST, url, s -> parseResponse(s),
                e -> handleError(e)) {
            @Override
            public Map<String, String> getHeaders() {
                return appUtils.getHeaders();
            }

            @Override
            public byte[] getBody() {
                Map<String, String> body = new HashMap<>();
                // Volley calls getBody when it sends the request, so the query is read and trimmed
                // at that moment, not when searchItems ran.
                body.put("serach_text", searchView.getQuery().toString().trim());

                String requestBody = null;
                try {
                    requestBody = CryptoHelper.encrypt(appSettings.getMelliCode(), new JSONObject(body).toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/text";
            }
        };

        // One retry follows the first 60-second timeout before handleError is reached.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }

    private void parseResponse(String response) {
        // The reply is decrypted with the same key as the body. The list is then cleared and the
        // empty view hidden before parsing, so a flagged or unparsable reply leaves the list
        // empty.
        String responseData = CryptoHelper.decrypt(appSettings.getMelliCode(), response);

        items.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        try {
            JSONObject result = new JSONObject(responseData);
            boolean flag = result.getBoolean("flag");

            String flagCode = "";
            // flag_code is optional; when it is absent the value stays empty and matches no
            // handled code.
            if (result.has("flag_code"))
                flagCode = result.getString("flag_code");

            if (flag) {
                JSONArray jsonArray = result.getJSONArray("data");
                // Every row must carry all seven string fields; a missing one throws
                // JSONException, which is caught below and stops parsing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    InqueryItem inqueryItem = new InqueryItem();
                    inqueryItem.id = jsonObject.getString("id");
                    inqueryItem.titlePe = jsonObject.getString("title_pe");
                    inqueryItem.titleEn = jsonObject.getString("title_en");
                    inqueryItem.groupName = jsonObject.getString("group_name");
                    inqueryItem.groupId = jsonObject.getString("groupID");
                    inqueryItem.melliCode = jsonObject.getString("melli_code");
                    inqueryItem.altetoCode = jsonObject.getString("alteto_code");
                    items.add(inqueryItem);
                }

                // Only a successful reply with an empty data array shows the empty view.
                if (items.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();
                // The adapter receives this activity as its click listener only after a successful
                // reply.
                adapter.listener = this;


            } else {
                // flag code 13: the session is no longer valid
                if (flagCode.equals("13")) {
                    org.aviran.cookiebar2.b.a(this)
                            .b()
                            .c()
                            .a(3500L)
                            .a("\u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f!")
                            .a(R.color.alert_danger)
                            .d();
                }
            }
        } catch (JSONException ignored) {
        }

        // Reached after success, after a flag failure, or after a JSON error, because the
        // JSONException is swallowed above.
        progressDialog.cancel();
    }

    private void handleError(VolleyError error) {
        // getStatusCode returns 0 when there is no HTTP response, so only an actual 403 reply logs
        // out; the dialog is cancelled either way.
        if (getStatusCode(error) == 403)
            lockHelper.logout();
        progressDialog.cancel();
    }

    @Override
    public void onItemClick(int position) {
        Intent details = new Intent(this, MedicineDetailsActivity.class);
        details.putExtra("TITLE", items.get(position).titlePe);
        // The GROUP_ID extra is filled from groupName, not from groupId.
        details.putExtra("GROUP_ID", items.get(position).groupName);
        details.putExtra("ICT", "q");
        startActivity(details);
    }

    @Override
    public void onDestroy() {
        // The queue exists only if a search was made; stopping it halts its dispatchers so this
        // screen's pending requests are not processed further.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }


}
