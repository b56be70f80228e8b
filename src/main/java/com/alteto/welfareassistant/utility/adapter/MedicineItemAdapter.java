/*
 * Shows InvoiceItem rows with title, count and two amounts, and expands at most one row to reveal
 * an extra panel. Tapping a row stores its position in selectedPosition, or clears it if that row
 * was already open, and rebinds every row, so the old row collapses and the new one animates open
 * with its shimmer effects started. Buttons inside a row forward the tapped view and position to
 * an optional listener. The showPrescriptionPage flag from the constructor decides, as each holder
 * is created, whether the prescription button is wired or its container hidden.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.InvoiceItem;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

public final class MedicineItemAdapter extends RecyclerView.Adapter<MedicineItemAdapter.MedicineItemViewHolder> {
    static Context context;
    public interface MedicineItemClickListener {
        void onMedicineClick(View view, int i);
    }
    /**
     * Optional; while null, taps on the buttons inside a row are ignored.
     */
    public MedicineItemClickListener listener;
    private ArrayList<InvoiceItem> items;
    private FontApplier fontApplier;
    private NumberFormatter numberUtils;

    @Override
    public void onBindViewHolder(MedicineItemViewHolder medicineItemViewHolder, int i, List<Object> list) {
        super.onBindViewHolder(medicineItemViewHolder, i, list);
    }

    /**
     * Index of the expanded row; NO_POSITION (-1) means every row is collapsed.
     */
    int selectedPosition = RecyclerView.NO_POSITION;
    boolean showPrescriptionPage;
    private int pendingSelected = RecyclerView.NO_POSITION;
    private int defaultSelected = RecyclerView.NO_POSITION;

    public MedicineItemAdapter(Context context, ArrayList<InvoiceItem> items, boolean showPrescriptionPage) {
        MedicineItemAdapter.context = context;
        this.items = items;
        this.showPrescriptionPage = showPrescriptionPage;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MedicineItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(context);
        View inflate = from.inflate(R.layout.adapter_medicine_items,viewGroup,false);
        this.fontApplier = new FontApplier(context);
        ViewGroup viewGroup2 = inflate.findViewById(R.id.parent_lay);
        this.fontApplier.applyFonts(viewGroup2);
        this.numberUtils = new NumberFormatter();
        return new MedicineItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MedicineItemViewHolder medicineItemViewHolder, int i) {
        // Fields arrive as strings, and the literal text "null" marks a missing value, which is
        // shown as a fixed placeholder; a Java null field would throw on equals.
        if (!items.get(i).itemTitle.equals("null")) {
            medicineItemViewHolder.medicineNames.setText(NumberFormatter.localizeDigits(items.get(i).itemTitle));
        } else {
            medicineItemViewHolder.medicineNames.setText("نامشخص");
        }
        if (!items.get(i).itemCount.equals("null")) {
            // Shows usage as "used از total", so used 2 and total 5 give "2 از 5" after both go
            // through localizeDigits. Only itemCount is checked against "null".
            medicineItemViewHolder.number.setText(NumberFormatter.localizeDigits(items.get(i).itemCount) + " از " + NumberFormatter.localizeDigits(items.get(i).itemCountRequested));
        } else {
            medicineItemViewHolder.number.setText("نامشخص");
        }
        // totalPrice fills the insuranceShare view and payedPrice fills the totalPrice view; each
        // amount is formatted, then localized, then given a currency suffix.
        if (!items.get(i).totalPrice.equals("null")) {
            medicineItemViewHolder.insuranceShare.setText(NumberFormatter.localizeDigits(NumberFormatter.formatAmount(items.get(i).totalPrice)) + " ریال");
        } else {
            medicineItemViewHolder.insuranceShare.setText("نامشخص");
        }
        if (!items.get(i).payedPrice.equals("null")) {
            medicineItemViewHolder.totalPrice.setText(NumberFormatter.localizeDigits(NumberFormatter.formatAmount(items.get(i).payedPrice)) + " ریال");
        } else {
            medicineItemViewHolder.totalPrice.setText("نامشخص");
        }
        // True only for the row whose position matches selectedPosition.
        boolean z = i == this.selectedPosition;
        // Visibility and activated state are set on every bind because holders are recycled
        // between rows.
        medicineItemViewHolder.moreLayout.setVisibility(z ? View.VISIBLE : View.GONE);
        medicineItemViewHolder.itemView.setActivated(z);
        LinearLayout mRecyclerView = medicineItemViewHolder.moreLayout;
        ShimmerLayout shimmerText1 = medicineItemViewHolder.shimmerText1;
        ShimmerLayout shimmerText2 = medicineItemViewHolder.shimmerText2;
        ShimmerLayout shimmerText3 = medicineItemViewHolder.shimmerText3;
        // The fall-down layout animation and shimmers run only on the expanded row, and they start
        // again each time that row is rebound.
        if (z) {
            mRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down));
            mRecyclerView.scheduleLayoutAnimation();
            shimmerText1.startShimmerAnimation();
            shimmerText2.startShimmerAnimation();
            shimmerText3.startShimmerAnimation();
        }
        // Uses the bind-time z and i: with row 2 open, tapping row 5 sets 5, and tapping row 2
        // again sets NO_POSITION. notifyDataSetChanged rebinds all rows, because both the old and
        // the new row change.
        medicineItemViewHolder.itemView.setOnClickListener(v -> {
            selectedPosition = z ? RecyclerView.NO_POSITION : i;
            notifyDataSetChanged();
        });
    }

    final class MedicineItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView drugPage;
        TextView insuranceShare;
        TextView medicineNames;
        LinearLayout moreLayout;
        TextView number;
        TextView prescriptionPage;
        ShimmerLayout shimmerText1;
        ShimmerLayout shimmerText2;
        ShimmerLayout shimmerText3;
        LinearLayout shimmerText3Layout;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        TextView showMore;
        TextView totalPrice;

        public MedicineItemViewHolder(View v) {
            super(v);
            this.medicineNames = v.findViewById(R.id.medicine_names);
            this.insuranceShare = v.findViewById(R.id.insurance_share);
            this.moreLayout = v.findViewById(R.id.more_lay);
            this.shimmerText1 = v.findViewById(R.id.shimmer_text1);
            this.shimmerText2 = v.findViewById(R.id.shimmer_text2);
            this.shimmerText3 = v.findViewById(R.id.shimmer_text3);
            this.totalPrice = v.findViewById(R.id.total_price);
            this.number = v.findViewById(R.id.number);
            this.showMore = v.findViewById(R.id.show_more);
            this.drugPage = v.findViewById(R.id.drug_page);
            this.shimmerText3Layout = v.findViewById(R.id.shimmer_text3_lay);
            this.leftLayout = v.findViewById(R.id.linear1);
            this.rightLayout = v.findViewById(R.id.linear2);
            this.prescriptionPage = v.findViewById(R.id.prescription_page);
            // Read once per holder, so a holder keeps the layout chosen when it was created.
            if (MedicineItemAdapter.this.showPrescriptionPage) {
                this.prescriptionPage.setOnClickListener(this);
            } else {
                // Without a prescription page, the third shimmer container is hidden and the two
                // side layouts are centred to fill the row.
                shimmerText3Layout.setVisibility(View.GONE);
                rightLayout.setGravity(Gravity.CENTER);
                leftLayout.setGravity(Gravity.CENTER);
            }
            // The show-more and drug-page buttons, and the prescription button when wired, all go
            // to onClick below.
            this.showMore.setOnClickListener(this);
            this.drugPage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (MedicineItemAdapter.this.listener != null) {
                // Passes the clicked view so the listener can tell which button was hit; the
                // position is NO_POSITION (-1) if the row is no longer bound to an item.
                MedicineItemAdapter.this.listener.onMedicineClick(v, getAdapterPosition());
            }
        }
    }
}
