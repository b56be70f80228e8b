/*
 * Shows Detail entries as a single-choice list of labels in which at most one row is highlighted.
 * selectedPosition holds the highlighted index, or -1 for none. Tapping a row selects it, tapping
 * the selected row again clears the selection, and only the old and new rows are rebound.
 * onBindViewHolder derives the divider colour and height and the label colour from that one field.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Detail;

import java.util.ArrayList;
import java.util.List;

public final class StateAdapter2 extends RecyclerView.Adapter<StateAdapter2.ViewHolder> {

    static Context context;
    /**
     * Public, so a caller may set it directly. The affected rows only redraw after the caller
     * notifies the adapter.
     */
    public int selectedPosition = -1;
    private ArrayList<Detail> states;
    private FontApplier helper;

    public StateAdapter2(Context context, ArrayList<Detail> states) {
        this.context = context;
        this.states = states;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent);
    }

    private ViewHolder buildHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.state_layout, parent, false);
        helper = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        helper.applyFonts(viewGroup);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.labelView.setText(states.get(position).secondValue);
        // Both branches set all three properties, so a recycled row never keeps the highlight of
        // the row it showed before.
        if (selectedPosition == position) {
            viewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.opposite_color_RD));
            // The heights are raw pixels, 8 when selected and 4 otherwise, written into the
            // divider's existing LayoutParams.
            viewHolder.dividerView.getLayoutParams().height = 8;
            viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.opposite_color_RD));
        } else {
            viewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.dividerView.getLayoutParams().height = 4;
            viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView labelView;
        View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(R.id.stateText);
            this.dividerView = itemView.findViewById(R.id.bottom_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while a layout update is pending; returning here keeps -1
            // from being stored as a real selection.
            if (position == RecyclerView.NO_POSITION) return;
            // Example: with row 2 selected, tapping row 5 sets the selection to 5 and rebinds rows
            // 2 and 5. Tapping row 5 again sets it to -1 and rebinds only row 5.
            int previousPosition = selectedPosition;
            if (selectedPosition != position) {
                selectedPosition = position;
            } else {
                selectedPosition = -1;
            }
            if (previousPosition != -1) StateAdapter2.this.notifyItemChanged(previousPosition);
            if (selectedPosition != -1) StateAdapter2.this.notifyItemChanged(selectedPosition);
        }
    }
}
