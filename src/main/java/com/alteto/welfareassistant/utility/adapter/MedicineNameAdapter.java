/*
 * Binds InqueryItem entries to rows showing group name, Persian and English titles and two codes,
 * and reports row taps to an optional listener by adapter position. Each text field falls back to
 * a fixed placeholder when its value is the literal string "null". Fonts are applied once to each
 * inflated row in onCreateViewHolder, so binding only sets text.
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
import com.alteto.welfareassistant.utility.model.InqueryItem;

import java.util.ArrayList;
import java.util.List;

public final class MedicineNameAdapter extends RecyclerView.Adapter<MedicineNameAdapter.MedicineNameViewHolder> {
    static Context context;
    public interface MedicineNameClickListener {
        void onItemClick(int itemPosition);
    }
    /**
     * Optional; while null, row taps do nothing.
     */
    public MedicineNameClickListener listener;
    private ArrayList<InqueryItem> items;
    private FontApplier fontApplier;

    @Override
    public void onBindViewHolder(MedicineNameViewHolder medicineNameViewHolder, int i, List<Object> list) {
        super.onBindViewHolder(medicineNameViewHolder, i, list);
    }

    public MedicineNameAdapter(Context context, ArrayList<InqueryItem> items) {
        // The context goes into a static field, so the most recently built adapter's context is
        // the one every instance inflates with.
        MedicineNameAdapter.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MedicineNameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(context);
        View inflate = from.inflate(R.layout.medicine_name_items,viewGroup,false);
        this.fontApplier = new FontApplier(context);
        ViewGroup viewGroup2 = inflate.findViewById(R.id.parent_lay);
        this.fontApplier.applyFonts(viewGroup2);
        return new MedicineNameViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MedicineNameViewHolder medicineNameViewHolder, int i) {
        // Compares with the text "null", not with Java null; a field that is actually null throws
        // here.
        if (!items.get(i).groupName.equals("null")) {
            medicineNameViewHolder.groupName.setText(items.get(i).groupName);
        } else {
            medicineNameViewHolder.groupName.setText("نامشخص");
        }
        if (!this.items.get(i).titlePe.equals("null")) {
            medicineNameViewHolder.perTitle.setText(this.items.get(i).titlePe);
        } else {
            medicineNameViewHolder.perTitle.setText("نامشخص");
        }
        if (!this.items.get(i).titleEn.equals("null")) {
            medicineNameViewHolder.enTitle.setText(this.items.get(i).titleEn);
        } else {
            medicineNameViewHolder.enTitle.setText("نامشخص");
        }
        if (!this.items.get(i).altetoCode.equals("null")) {
            medicineNameViewHolder.altetoCode.setText(this.items.get(i).altetoCode);
        } else {
            medicineNameViewHolder.altetoCode.setText("نامشخص");
        }
        if (!this.items.get(i).melliCode.equals("null")) {
            medicineNameViewHolder.melliCode.setText(this.items.get(i).melliCode);
        } else {
            medicineNameViewHolder.melliCode.setText("نامشخص");
        }
    }

    /**
     * Keeps references to the five text views so bind does no lookups.
     */
    final class MedicineNameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView enTitle;
        TextView groupName;
        TextView altetoCode;
        TextView melliCode;
        TextView perTitle;

        public MedicineNameViewHolder(View v) {
            super(v);
            this.groupName = v.findViewById(R.id.group_name);
            this.perTitle = v.findViewById(R.id.per_title);
            this.enTitle = v.findViewById(R.id.en_title);
            this.altetoCode = v.findViewById(R.id.alteto_code);
            this.melliCode = v.findViewById(R.id.melli_code);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION (-1) if the row is tapped while no longer bound to
            // an item.
            if (MedicineNameAdapter.this.listener != null) {
                MedicineNameAdapter.this.listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
