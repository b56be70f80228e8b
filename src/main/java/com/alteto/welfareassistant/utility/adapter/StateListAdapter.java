/*
 * Lists Reference items as plain text rows, each showing the item's url. It inflates the same
 * state_layout as StateAdapter3, and fonts are applied once when each row is created. No selection
 * or click handling is kept.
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

public final class StateListAdapter extends RecyclerView.Adapter<StateListAdapter.StateListViewHolder> {
    public ArrayList<Reference> items;
    static Context context;
    private FontApplier helper;

    public StateListAdapter(Context context, ArrayList<Reference> items) {
        // Static field, so a newer StateListAdapter replaces the context that every instance uses
        // to inflate rows.
        StateListAdapter.context = context;
        this.items = items;

    }

    @Override
    public StateListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);

    }

    private StateListViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.state_layout, parent, false);
        // A new FontApplier is built per created holder, and fonts under parent_lay are set once
        // per view, not on each bind.
        helper = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        helper.applyFonts(viewGroup);
        return new StateListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StateListViewHolder holder, int position) {
        // The url field is used as the visible row text, shown as-is.
        String stateText = items.get(position).url;
        holder.stateText.setText(stateText);
    }

    @Override
    public void onBindViewHolder(StateListViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    final class StateListViewHolder extends RecyclerView.ViewHolder {

        TextView stateText;


        public StateListViewHolder(View itemView) {
            super(itemView);

            // Looks up the same stateText id used by the other state_layout adapter, so both lists
            // style their text alike.
            stateText = (TextView) itemView.findViewById(R.id.stateText);
        }
    }
}
