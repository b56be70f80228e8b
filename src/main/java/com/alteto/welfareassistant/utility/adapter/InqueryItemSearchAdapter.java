/*
 * Lists InqueryItem entries in one of two layouts chosen by the searchMode flag. Outside search
 * mode a row shows Persian title, English title and group name, and a tap hands the item's id,
 * titles, group id and codes back to the hosting activity as a RESULT_OK Intent and finishes that
 * activity. In search mode the group and English rows are hidden, and the delete icon is shown
 * only when showDelete is set. Fonts and view lookups happen on every bind, because the view
 * holder keeps no references.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.InqueryItem;

import java.util.ArrayList;

public final class InqueryItemSearchAdapter extends RecyclerView.Adapter {
    /**
     * false selects the pick-and-return row; true selects the compact search row.
     */
    private boolean searchMode = false;
    private boolean showDelete = false;
    private LayoutInflater inflater;
    private Context context;
    ArrayList<InqueryItem> items;
    private FontApplier fontApplier;
    /**
     * The activity that receives the result and is finished when a row is picked.
     */
    Activity activity;

    public InqueryItemSearchAdapter(Context context, ArrayList<InqueryItem> items, Activity activity) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.fontApplier = new FontApplier(context);
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new InqueryItemViewHolder(this.inflater.inflate(R.layout.adapter_inquery_item_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        View view = ((InqueryItemViewHolder) viewHolder).itemView;
        ViewGroup viewGroup = view.findViewById(R.id.layout_font_root);
        // Applied on each bind, because onCreateViewHolder inflates rows without fonts.
        this.fontApplier.applyFonts(viewGroup);
        final LinearLayout row = view.findViewById(R.id.adapterInqueryItemSearch_linOne);
        final TextView titlePeText = view.findViewById(R.id.adapterInqueryItemSearch_txtTitle_pe);
        final TextView titleEnText = view.findViewById(R.id.adapterInqueryItemSearch_txtTitle_en);
        final TextView groupNameText = view.findViewById(R.id.adapterInqueryItemSearch_txtGroupName);
        final ImageView imageView = view.findViewById(R.id.delete);
        final View separator = view.findViewById(R.id.seprator);
        // Hides the separator when position is the last index, for example position 4 of 5 items.
        if (this.items.size() == position + 1) {
            separator.setVisibility(View.GONE);
        }
        InqueryItem inqueryItem = this.items.get(position);
        // Fills an empty title from the other language by writing into the item itself, so the
        // Intent extras below see the copied title too; if both are empty, both stay empty.
        if (inqueryItem.titlePe.equals("")) {
            inqueryItem.titlePe = inqueryItem.titleEn;
        }
        if (inqueryItem.titleEn.equals("")) {
            inqueryItem.titleEn = inqueryItem.titlePe;
        }
        titlePeText.setText(inqueryItem.titlePe);
        if (!this.searchMode) {
            imageView.setVisibility(View.GONE);
            groupNameText.setText(inqueryItem.groupName);
            titleEnText.setText(inqueryItem.titleEn);
            // The handler captures the bind-time position and reads items again at tap time, so it
            // returns whatever item sits at that index when tapped.
            row.setOnClickListener(v -> {
                try {
                    InqueryItem item = items.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("itemID", item.id);
                    intent.putExtra("itemTitle_pe", item.titlePe);
                    intent.putExtra("itemTitle_en", item.titleEn);
                    intent.putExtra("groupID", item.groupId);
                    intent.putExtra("melli_code", item.melliCode);
                    intent.putExtra("alteto_code", item.altetoCode);
                    // The result is set before finish so that the caller receives it.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Returning here skips the search-mode changes below, which hide rows and toggle the
            // delete icon.
            return;
        }
        final LinearLayout groupNameRow = view.findViewById(R.id.group_name_parent);
        final LinearLayout englishNameRow = view.findViewById(R.id.english_name_parent);
        groupNameRow.setVisibility(View.GONE);
        englishNameRow.setVisibility(View.GONE);
        if (this.showDelete) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(v -> {
                // Delete click does nothing
            });
            return;
        }
        // Reached only in search mode without showDelete, so the icon is hidden there.
        imageView.setVisibility(View.GONE);
    }

    /**
     * Only wraps the row view; every child is looked up again in onBindViewHolder.
     */
    public final class InqueryItemViewHolder extends RecyclerView.ViewHolder {
        public InqueryItemViewHolder(View view) {
            super(view);
        }
    }

}
