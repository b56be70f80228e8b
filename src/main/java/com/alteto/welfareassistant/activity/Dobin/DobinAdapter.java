/*
 * Lists sessions as rows showing id, category and name, plus a circular countdown drawn on a
 * CircleView. Each bind starts a once-per-second RxJava interval. Each tick posts updateTimer
 * through a Handler, and updateTimer turns the time left between createdAt and dueDate into an
 * angle. A holder keeps one tick subscription and disposes the old one on rebind, so a recycled
 * row stops updating with the previous item's dates. Row taps pass the bound position to the
 * ItemClickListener.
 */
package com.alteto.welfareassistant.activity.Dobin;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.models.dobin.ResultItem;
import com.alteto.welfareassistant.utility.costumview.CircleAnimation;
import com.alteto.welfareassistant.utility.costumview.CircleView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DobinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ResultItem> results;
    ItemClickListener listener;

    public DobinAdapter(List<ResultItem> results, ItemClickListener listener) {
        this.results = results;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return results.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dobin_list, parent, false);
        DobinViewHolder vH = new DobinViewHolder(v);

        return vH;
    }


    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ((DobinViewHolder) holder).bind(position);

    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface ItemClickListener {
        void clickCallBack(int position);
    }

    public final class DobinViewHolder extends RecyclerView.ViewHolder {
        private TextView idView;
        private TextView categoryView;
        private TextView nameView;
        private View rootView;
        private CircleView timerView;
        private long dueDate;
        private long now;
        private long createdAt;
        private CircleAnimation timerAnimation;
        private long sweepAngle;
        private final Long interval = 1000L;
        /**
         * The no-argument Handler binds to the looper of the thread that builds the holder.
         * RecyclerView builds holders on the main thread, so updateTimer runs where views may be
         * touched.
         */
        private Handler handler = new Handler();
        private Disposable tickSubscription;
        /**
         * The first timer update after a bind starts an animation on timerView. Later ticks set
         * the recomputed sweepAngle without starting one.
         */
        private boolean firstRun = true;

        public DobinViewHolder(@NonNull View itemView) {
            super(itemView);
            idView = itemView.findViewById(R.id.tv_dobin_list_id);
            categoryView = itemView.findViewById(R.id.tv_dobin_list_category);
            nameView = itemView.findViewById(R.id.tv_dobin_list_name);
            rootView = itemView.findViewById(R.id.rl_dobin_list_root_view);
            timerView =  itemView.findViewById(R.id.cv_dobin_list_timer);

        }

        public final void bind(int position) {

            idView.setText(String.valueOf(results.get(position).getSession().getId()));
            categoryView.setText(results.get(position).getSession().getCategory());
            nameView.setText(results.get(position).getSession().getName());
            // The lambda captures this bind's position; the next bind replaces the listener with
            // one holding the new position.
            rootView.setOnClickListener(v -> onItemClick(position, v));
            dueDate = results.get(position).getSession().getDueDate();
            createdAt = results.get(position).getSession().getCreatedAt();

            firstRun = true;
            if (tickSubscription != null) {
                tickSubscription.dispose();
            }
            // interval emits on RxJava's computation scheduler, with the first tick after one
            // second. The map step only posts work, and the empty subscribe ignores its Boolean
            // result.
            tickSubscription = Observable.interval(1L, TimeUnit.SECONDS).map(time -> tick(time)).subscribe();


        }

        private void onItemClick(int position, View v) {
            listener.clickCallBack(position);
        }

        /**
         * Runs off the main thread and touches no views; it only schedules updateTimer on the
         * handler's thread.
         */
        private Boolean tick(Long time) throws Exception {

            handler.post(this::updateTimer);

            return Boolean.TRUE;

        }

        private void updateTimer() {
            // Whole seconds since the epoch; the sweep formula below subtracts now from dueDate
            // and createdAt, so all three are compared in seconds.
            now = System.currentTimeMillis() / 1000;
            // Long division truncates. Example: createdAt 1000, dueDate 1360, now 1180 gives 180 *
            // 360 / 360 - 380 = -200. Once past dueDate the result is -380. If dueDate equals
            // createdAt, the divisor is taken as 1. Math.abs makes the divisor independent
            // of which timestamp is larger.
            sweepAngle = Math.max(0,dueDate - now) * 360 / Math.max(1L, Math.abs(dueDate - createdAt)) - 380;
        // A fresh animation is built on every tick, but only the first one after a bind is
        // started.
        timerAnimation = new CircleAnimation(timerView, sweepAngle);
        // The one-second duration matches the tick interval, so the opening sweep finishes as the
        // next update arrives.
        timerAnimation.setDuration(1000);
            if (firstRun) {
            timerView.startAnimation(timerAnimation);
            firstRun = false;
            } else {
                // Later ticks jump straight to the new angle, and invalidate makes the view redraw
                // with it.
                timerView.setAngle(sweepAngle);
                timerView.invalidate();
            }


        }

    }
}
