/*
 * Lists AggregationItem records in a RecyclerView, one row per item with its creation date,
 * invoice count, amount and a status line. buildHolder inflates each row and applies fonts to its
 * parent_lay group through FontApplier. It also creates the AppUtils and NumberFormatter instances
 * before returning the ViewHolder. onBindViewHolder formats each field with static NumberFormatter
 * calls and chooses the status text from two flag strings. Taps are reported through the public
 * listener by adapter position and are ignored while the listener is null.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.AggregationItem;

import java.util.ArrayList;
import java.util.List;

public final class AggregationAdapter extends RecyclerView.Adapter<AggregationAdapter.ViewHolder> {

    /**
     * Static, so one context is shared by all instances. The latest constructor call decides which
     * context inflation and font loading use.
     */
    static Context context;
    private ArrayList<AggregationItem> items;
    private FontApplier helper;
    private AppUtils appUtils;
    private NumberFormatter formatter;

    /**
     * Read on every tap, so it may be assigned after the adapter is attached to its RecyclerView.
     */
    public Listener listener;

    public interface Listener {
        void onItemClick(int position);
    }

    public AggregationAdapter(Context context, ArrayList<AggregationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent);
    }

    private ViewHolder buildHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.aggregation_items, parent, false);
        // A new FontApplier is built for each created row. The helper, appUtils and formatter
        // fields are overwritten every time, so they hold whatever the latest row creation built.
        helper = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        // Fonts are applied only once, when the row is created. Rebinding a recycled row changes
        // only its text, so the fonts set here stay on its views.
        helper.applyFonts(viewGroup);
        appUtils = new AppUtils(context);
        formatter = new NumberFormatter();
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Surrounding spaces are trimmed and dashes become slashes before formatting. createDate and
        // invoiceCount must be non-null.
        viewHolder.dateView.setText(NumberFormatter.formatText(items.get(position).createDate.trim().replace('-', '/')));
        viewHolder.numbersView.setText(NumberFormatter.formatText(items.get(position).invoiceCount.trim()));
        // amount goes through formatText first and formatAmount second.
        viewHolder.bankShareView.setText(NumberFormatter.formatAmount(NumberFormatter.formatText(items.get(position).amount)));

        // sendToAcc "0" shows not approved. sendToAcc "1" with sentToBranch "0" shows sent to
        // accounting. Both set to "1" shows sent to branch plus the organisation name for idLocationCreator.
        // sendToAcc must be non-null, and so must sentToBranch whenever sendToAcc is not "0". Any
        // other combination sets no status text here.
        if (items.get(position).sendToAcc.equals("0")) {
            viewHolder.statusView.setText("تایید نشده");
        } else if (items.get(position).sendToAcc.equals("1") && items.get(position).sentToBranch.equals("0")) {
            viewHolder.statusView.setText("ارسالی به حسابداری");
        } else if (items.get(position).sendToAcc.equals("1") && items.get(position).sentToBranch.equals("1")) {
            // The organisation name comes from the static AppUtils lookup on idLocationCreator and
            // is wrapped in parentheses after the sent-to-branch label.
            viewHolder.statusView.setText("ارسالی به شعبه (" + AppUtils.getOrganizationName(items.get(position).idLocationCreator) + ")");
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so an update with
        // payloads rebinds every field and the status.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateView;
        TextView numbersView;
        TextView statusView;
        TextView bankShareView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.dateView = itemView.findViewById(R.id.date_sent);
            this.numbersView = itemView.findViewById(R.id.numbers);
            this.statusView = itemView.findViewById(R.id.status);
            this.bankShareView = itemView.findViewById(R.id.bank_share);

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                // The position is read at tap time, so it reflects moves since binding. It can be
                // NO_POSITION (-1) while a layout update is pending.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
