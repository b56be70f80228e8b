/*
 * Shows a list of Reference items as selectable rows, using the url field as each row's text, and
 * tracks one selected row. On bind, the selected row's text and bottom divider take
 * opposite_color_RD and the divider becomes 8 pixels tall. Every other row gets white and a
 * 4-pixel divider. A click moves selectedPosition and asks RecyclerView to rebind both the old row
 * and the new one.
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
import com.alteto.welfareassistant.utility.model.Reference;

import java.util.ArrayList;
import java.util.List;

public final class StateAdapter extends RecyclerView.Adapter<StateAdapter.StateViewHolder> {
    /**
     * This field is static, so constructing a new adapter replaces the context used by every
     * instance.
     */
    static Context context;
    /**
     * Starts at NO_POSITION, which matches no row, so every row binds as unselected until the
     * first click.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    StateListener listener;
    private FontApplier fontHelper;
    private ArrayList<Reference> states;

    public StateAdapter(Context applicationContext, ArrayList<Reference> states) {
        StateAdapter.context = applicationContext;
        this.states = states;
    }

    @Override
    public final StateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    private StateViewHolder createViewHolder(ViewGroup parent) {

        View stateView = LayoutInflater.from(context).inflate(R.layout.state_layout, parent, false);
        fontHelper = new FontApplier(context);
        ViewGroup parentLayout = stateView.findViewById(R.id.parent_lay);
        fontHelper.applyFonts(parentLayout);
        return new StateViewHolder(stateView);
    }

    @Override
    public final void onBindViewHolder(StateViewHolder holder, int position) {
        holder.stateText.setText(states.get(position).url);
        if (selectedPosition == position) {
            holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.opposite_color_RD));
            // Layout params height is in pixels, so the 8 and 4 values look thinner on denser
            // screens.
            holder.dividerView.getLayoutParams().height = 8;
            holder.stateText.setTextColor(context.getResources().getColor(R.color.opposite_color_RD));
        } else {
            holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.dividerView.getLayoutParams().height = 4;
            holder.stateText.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public final void onBindViewHolder(StateViewHolder holder, int position, List payLoads) {
        super.onBindViewHolder(holder, position, payLoads);
    }

    @Override
    public final int getItemCount() {
        return states.size();
    }

    public interface StateListener {

    }

    final class StateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView stateText;
        View dividerView;

        public StateViewHolder(View itemView) {
            super(itemView);
            stateText = itemView.findViewById(R.id.stateText);
            dividerView = itemView.findViewById(R.id.bottom_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                getAdapterPosition();
            }
            // A holder that is being removed or is not yet laid out reports NO_POSITION, and the
            // click is then dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The old row is notified before selectedPosition changes, so that it rebinds as
            // unselected. For example, with row 2 selected, a click on row 5 rebinds row 2 white
            // and thin and row 5 highlighted and thick.
            StateAdapter.this.notifyItemChanged(selectedPosition);
            selectedPosition = getAdapterPosition();
            StateAdapter.this.notifyItemChanged(selectedPosition);
        }
    }
}
