/*
 * Lists the locally stored aggregation records and opens the prescription list for the record the
 * user taps. onCreate sets up the toolbar, the count label and a vertical RecyclerView whose
 * AggregationAdapter is bound to the items list. It then starts a worker thread that queries the
 * employee_aggregation table through FarmDatabase and turns each cursor row into an
 * AggregationItem in that same list. The adapter refresh and the row count are posted back to the
 * UI thread, and an empty table takes a separate UI-thread branch instead. onItemClick uses the
 * tapped position to look up the record id in the list.
 */
package com.alteto.welfareassistant.fragment.MedicalRecords;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.activity.BaseActivity;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.adapter.AggregationAdapter;
import com.alteto.welfareassistant.utility.model.AggregationItem;
import com.alteto.welfareassistant.utility.storage.FarmDatabase;

import org.aviran.cookiebar2.b;

import java.util.ArrayList;

public class AggregationActivity extends BaseActivity implements AggregationAdapter.Listener {

    TextView countText;
    RecyclerView recyclerView;

    AggregationAdapter adapter;
    /**
     * The adapter and the worker thread share this list. The thread appends rows, and the adapter
     * is told about them only through the UI-thread post after the loop.
     */
    ArrayList<AggregationItem> items;
    FarmDatabase dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_records_aggregation);

        AppUtils.applyToolbar(this, false, "اسناد مالی");
        AppUtils.setupBackArrow(this);

        countText = findViewById(R.id.number);
        items = new ArrayList<>();

        dbHelper = new FarmDatabase(this);

        recyclerView = findViewById(R.id.aggregationRec);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(AggregationActivity.this, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(animation);

        adapter = new AggregationAdapter(this, items);
        // Registers this activity as the adapter's Listener, so its onItemClick below is where row
        // taps land.
        adapter.listener = this;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Empties the shared list first so a load never stacks rows on top of earlier
                // ones.
                items.clear();
                recyclerView.setHasFixedSize(true);

                String resultCount;
                dbHelper.open();
                dbHelper.reset();
                // query() takes no arguments, so it reads whatever table name the helper holds
                // when it is called. The name therefore has to be set before the query.
                dbHelper.tableName = "employee_aggregation";
                Cursor cursor = dbHelper.query();
                dbHelper.dbHelper.close();
                // check if data exists
                if (cursor.getCount() == 0) {
                    // Views may only be touched on the UI thread, so the empty case is posted from
                    // this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            b.a(AggregationActivity.this)
                                    .b()
                                    .c()
                                    .a(1500L)
                                    .a("سندی وجود ندارد!")
                                    .a(R.color.alert_danger)
                                    .d();
                        }
                    });
                } else {
                    // Walks every row from the first until the cursor passes the last one. Each
                    // pass adds one AggregationItem.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        resultCount = dbHelper.resultCount;
                        dbHelper.dbHelper.close();

                        AggregationItem item = new AggregationItem();
                        // Each column is found by name. getColumnIndex returns -1 for an unknown
                        // column, and getString with -1 fails, so these names must match the
                        // employee_aggregation columns.
                        item.id = cursor.getString(cursor.getColumnIndex("id"));
                        item.amount = cursor.getString(cursor.getColumnIndex("amount"));
                        item.createDate = cursor.getString(cursor.getColumnIndex("create_date"));
                        item.fullName = cursor.getString(cursor.getColumnIndex("full_name"));
                        item.idEmployee = cursor.getString(cursor.getColumnIndex("id_employee"));
                        item.idLocationCreator = cursor.getString(cursor.getColumnIndex("id_location_creator"));
                        item.invoiceCount = cursor.getString(cursor.getColumnIndex("invoice_count"));
                        item.sentToBranch = cursor.getString(cursor.getColumnIndex("sent_to_branch"));
                        item.sendToAcc = cursor.getString(cursor.getColumnIndex("send_to_acc"));
                        items.add(item);
                        cursor.moveToNext();

                        Integer.parseInt(resultCount);
                    }
                    // This equals the number of rows just added, because each loop pass adds
                    // exactly one item. For example, 3 rows give count 3, and the label shows
                    // NumberFormatter.format("3").
                    int count = cursor.getCount();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The notify comes after the whole loop, so the adapter sees the
                            // complete list at once rather than a partial one.
                            adapter.notifyDataSetChanged();
                            countText.setText(NumberFormatter.format(count + ""));
                        }
                    });
                }
            }
        });
        thread.start();
    }


    @Override
    public final void onItemClick(int position) {
        // The position indexes the same items list the adapter displays.
        Intent i = new Intent(this, PrescriptionListsActivity.class);
        i.putExtra("id_aggregation", items.get(position).id);
        // These flags are passed as the strings "no" and "yes", not booleans, so the receiving
        // screen must read them with getStringExtra.
        i.putExtra("id_doctor", "no");
        i.putExtra("show_aggregation", "yes");
        startActivity(i);
    }
}
