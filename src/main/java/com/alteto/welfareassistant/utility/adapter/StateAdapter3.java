/*
 * Lists Detail items as plain text rows, each showing the item's secondValue. Fonts are applied
 * once when each row is created. The adapter keeps no selection and handles no clicks.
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

public final class StateAdapter3 extends RecyclerView.Adapter<StateAdapter3.StateViewHolder>
{
    public ArrayList<Detail> items;
    static Context context;

    private FontApplier helper;


    public StateAdapter3(Context context, ArrayList<Detail> items)
    {
        // Static field, so a newer StateAdapter3 replaces the context that every instance uses to
        // inflate rows.
        StateAdapter3.context = context;
        this.items = items;

    }

    @Override
    public StateViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createViewHolder(parent);

    }

    private StateViewHolder createViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.state_layout, parent, false);
        // A new FontApplier is built per created holder, and fonts under parent_lay are set once
        // per view, not on each bind.
        helper = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        helper.applyFonts(viewGroup);
        return new StateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StateViewHolder holder, int position)
    {
        // secondValue is shown as-is, with no trimming or formatting.
        String stateText = items.get(position).secondValue;
        holder.stateText.setText(stateText);
    }

    @Override
    public void onBindViewHolder(StateViewHolder holder, int position, List payloads)
    {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }


    final class StateViewHolder extends RecyclerView.ViewHolder
    {

        TextView stateText;


        public StateViewHolder(View itemView)
        {
            super(itemView);

            // The row's text view must have the id stateText in state_layout, otherwise the bind
            // would fail when setText is called.
            stateText = (TextView) itemView.findViewById(R.id.stateText);
        }
    }
}
