/*
 * Binds Entry items as multi-select rows. Tapping a row toggles its position in selectedPositions
 * and rebinds only that row. A selected row gets opposite_color_RD text and a thicker divider; an
 * unselected row gets white text and a thinner divider. Selection is kept by position, not by
 * item, so it applies to whatever entry sits at that index.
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
import com.alteto.welfareassistant.utility.model.Entry;

import java.util.ArrayList;
import java.util.List;

public final class SearchMedicalTypeAdapter extends RecyclerView.Adapter<SearchMedicalTypeAdapter.SearchMedicalTypeViewHolder> {
    public ArrayList<Entry> items;
    /**
     * Holds boxed positions; contains and remove(Object) compare them by value.
     */
    public ArrayList<Integer> selectedPositions;
    public int selectedPosition = -1;
    /**
     * Static, so the most recently constructed adapter's context is used by every instance.
     */
    static Context context;

    public SearchMedicalTypeAdapter(Context context, ArrayList<Entry> items) {
        SearchMedicalTypeAdapter.context = context;
        this.items = items;
        selectedPositions = new ArrayList<>();
    }

    @Override
    public SearchMedicalTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);

    }

    private SearchMedicalTypeViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_medical_type_layout, parent, false);
        FontApplier helper = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        helper.applyFonts(viewGroup);
        return new SearchMedicalTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchMedicalTypeViewHolder holder, int position) {
        holder.text.setText(items.get(position).secondValue);
        // Both branches set the color and the height, so a recycled holder never keeps another
        // row's style. Heights 8 and 4 are written into the divider's existing layout params, in
        // pixels.
        if (selectedPositions.contains(position)) {
            holder.text.setTextColor(context.getResources().getColor(R.color.opposite_color_RD));
            holder.bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.opposite_color_RD));
            holder.bottomDivider.getLayoutParams().height = 8;
        } else {
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
            holder.bottomDivider.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.bottomDivider.getLayoutParams().height = 4;
        }

    }

    @Override
    public void onBindViewHolder(SearchMedicalTypeViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    final class SearchMedicalTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text;
        View bottomDivider;

        public SearchMedicalTypeViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.stateText);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // A value of -1 is RecyclerView.NO_POSITION, returned while the holder is being
            // removed or an adapter update is pending; the tap is dropped in that case.
            int layoutPosition = getAdapterPosition();
            if (getAdapterPosition() == -1)
                return;
            if (selectedPositions.contains(layoutPosition)) {
                // Integer.valueOf selects List.remove(Object). A plain int would call remove(int
                // index) instead: with selectedPositions [5], remove(5) as an index throws, while
                // remove(Integer 5) empties the list.
                selectedPositions.remove(Integer.valueOf(layoutPosition));
            } else {
                selectedPositions.add(Integer.valueOf(layoutPosition));
            }
            // Only this row's look changes, so notifying a single item is enough.
            SearchMedicalTypeAdapter.this.notifyItemChanged(layoutPosition);
        }
    }
}
