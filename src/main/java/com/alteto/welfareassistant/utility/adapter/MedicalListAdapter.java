/*
 * Shows Link items as toggleable rows and keeps the selection in two public lists: selectedIds,
 * taken from each item's title, and selectedNames, taken from its url. Tapping a row adds or
 * removes both values and flips the row's check icon directly, without notifying the adapter. Each
 * bind recomputes the icon from isSelected, so recycled rows show the right state. Each row
 * displays the item's url.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Link;

import java.util.ArrayList;
import java.util.List;

public final class MedicalListAdapter extends RecyclerView.Adapter<MedicalListAdapter.MedicalViewHolder>
{
    public ArrayList<Link> items;
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Changed in the same tap handler as selectedIds, adding or removing the tapped item's url.
     */
    public List<String> selectedNames = new ArrayList<>();
    private Context context;
    private FontApplier helper;

    public MedicalListAdapter(Context context, ArrayList<Link> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public MedicalViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createViewHolder(parent);
    }

    private MedicalViewHolder createViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.medical_layout, parent, false);
        // Fonts are applied once per created holder, under parent_lay only.
        helper = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        helper.applyFonts(viewGroup);
        return new MedicalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MedicalViewHolder holder, int position)
    {
        // Reattached on every bind. It reads the position through holder.getAdapterPosition() when tapped rather
        // than capturing the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // title serves as the selection id and url as the display name. Both are read at
                // tap time through getAdapterPosition, so a row that moved since it was bound
                // still maps to its current item.
                String id = items.get(holder.getAdapterPosition()).title;
                String name = items.get(holder.getAdapterPosition()).url;
                if (!isSelected(id))
                {
                    holder.icon.setVisibility(View.VISIBLE);
                    selectedIds.add(id);
                    selectedNames.add(name);
                } else
                {
                    // Removes by value; only the first element equal to the string is removed from
                    // each list.
                    selectedIds.remove(id);
                    selectedNames.remove(name);
                    holder.icon.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Icon visibility is recomputed from selectedIds on every bind because a recycled holder
        // keeps the visibility of the row it showed before.
        String id = items.get(position).title;
        Log.d("onbind", isSelected(id) + " id = " + id + " size=" + selectedIds.size());
        if (isSelected(id))
            holder.icon.setVisibility(View.VISIBLE);
        else holder.icon.setVisibility(View.INVISIBLE);
        holder.title.setText(items.get(position).url);
    }

    @Override
    public void onBindViewHolder(MedicalViewHolder holder, int position, List payloads)
    {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Matches when any stored id, after trimming, equals id after trimming, so id "12" does not
     * match a stored "123".
     */
    public boolean isSelected(String id)
    {
        // Scans the whole list on each call, so the cost grows with the number of selections.
        for (String x : selectedIds
                )
        {
            if (x.trim().equals(id.trim()))
                return true;
        }
        return false;
    }


    final class MedicalViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        ImageView icon;

        public MedicalViewHolder(View itemView)
        {
            super(itemView);
            title = itemView.findViewById(R.id.stateText);
            icon = itemView.findViewById(R.id.icon);
            // Starts hidden; each bind then sets it for its row.
            icon.setVisibility(View.INVISIBLE);
        }
    }
}
