/*
 * Fetches a list through getDobinList and shows each result as a row; tapping a row opens that
 * row's URL with an external viewer. onCreate sends the request at once on the IO scheduler and
 * handles the reply on the main thread. The progress bar is hidden on every outcome, and an empty
 * result or an error shows emptyView. A non-empty result fills the RecyclerView through a
 * DobinAdapter. results keeps the fetched list so that openUrl can look up a tapped position.
 */
package com.alteto.welfareassistant.activity.Dobin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.prefs.UserPrefs;
import com.alteto.welfareassistant.models.dobin.DobinResponse;
import com.alteto.welfareassistant.models.dobin.ResultItem;
import com.alteto.welfareassistant.utility.AppUtils;

import io.reactivex.SingleObserver;

import java.util.List;

public class DobinActivity extends AppCompatActivity {
    RecyclerView recyclerView;

    DobinAdapter adapter;
    List<ResultItem> results;
    private DobinViewModel viewModel;
    private AppUtils helper;
    io.reactivex.disposables.CompositeDisposable disposables;
    public ProgressBar progressBar;
    View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dobin_activity);
        recyclerView = findViewById(R.id.rv_dobin_list);

        viewModel = new DobinViewModel();
        //setup progressBar
        progressBar = findViewById(R.id.progressbar);
        //initialize helper
        helper = new AppUtils(this);
        //initialize disposables
        disposables = new io.reactivex.disposables.CompositeDisposable();

        emptyView = findViewById(R.id.rl_dobin_activity_nothing_found);

        //listener initialization
        DobinAdapter.ItemClickListener listener = this::openUrl;

        // The two token arguments are read from UserPrefs when the request is built; the other two
        // are fixed strings passed as given.
        viewModel.apiService.getDobinList(UserPrefs.getCsrfToken(), UserPrefs.getTokenId(), "20|2.0.0", "aVBtdDQ2VlhyUmWwzZp2jE2Lq5EEAACEqBYdRSEZIp4JRldHjT3ZE+l1KygK8HZQHRkJETShFpxxh9K/VADRix1Jvs48ZsRnlbH9iw==").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DobinResponse>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(DobinResponse response) {
                        Log.d("TAG", "OnGetDobinListSuccess: ");
                        progressBar.setVisibility(View.GONE);
                        // A zero-size result leaves the RecyclerView without an adapter and shows
                        // only the empty view.
                        if (response.getResult().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);

                            results = response.getResult();
                            adapter = new DobinAdapter(results, listener);

                            recyclerView.setAdapter(adapter);
                            // The adapter and layout manager are attached only once data arrives,
                            // so the list draws nothing before then.
                            recyclerView.setLayoutManager(new LinearLayoutManager(DobinActivity.this, RecyclerView.VERTICAL, false));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "OnGetDobinListError: ", e);
                        progressBar.setVisibility(View.GONE);
                        // An error is shown the same way as an empty result; the exception itself
                        // only goes to the log.
                        emptyView.setVisibility(View.VISIBLE);

                    }
                });

    }


    /**
     * Receives adapter positions from the row click listener and uses them directly as indexes
     * into results.
     */
    private void openUrl(int position) {
        // ACTION_VIEW hands the URL to any app that can open it; startActivity throws
        // ActivityNotFoundException if no such app exists.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(results.get(position).getUrl()));
        startActivity(intent);
    }
}
