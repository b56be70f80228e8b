package com.alteto.welfareassistant.fragment.Delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.models.prescriptionlist.ContractorsItem;
import com.alteto.welfareassistant.models.prescriptionlist.DataItem;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One row per delivery request: number, date, comment, first contractor's price, image count and
 * the first image, with a status button and a cancel button. The status button's look comes from
 * the listener's bindStatusButton; both buttons report through onStatusAction(id, position, action).
 */
public final class PrescriptionListAdapter extends RecyclerView.Adapter<PrescriptionListAdapter.PrescriptionViewHolder> {

    private final Context context;
    private final List<DataItem> items;
    private final PrescriptionItemListener listener;
    private final FontApplier fontApplier;

    public PrescriptionListAdapter(Context context, List<DataItem> items, PrescriptionItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.fontApplier = new FontApplier(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public PrescriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prescription_request, parent, false);
        fontApplier.applyFonts((ViewGroup) view);
        return new PrescriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrescriptionViewHolder holder, int position) {
        DataItem item = items.get(position);
        final int id = item.getId() != null ? item.getId() : 0;
        final int status = item.getStatus() != null ? item.getStatus() : 0;
        final boolean payed = item.getIsPayed() != null && item.getIsPayed() == 1;

        holder.number.setText(NumberFormatter.toPersianDigits("#" + id));
        String date = item.getServiceDate() != null ? item.getServiceDate() : "";
        if (item.getTimeAgo() != null) {
            date = date.isEmpty() ? item.getTimeAgo() : date + " - " + item.getTimeAgo();
        }
        holder.date.setText(NumberFormatter.toPersianDigits(date));
        holder.comment.setText(item.getComment() != null ? item.getComment() : "");
        holder.comment.setVisibility(item.getComment() == null || item.getComment().isEmpty() ? View.GONE : View.VISIBLE);

        List<ContractorsItem> contractors = item.getContractors();
        if (contractors != null && !contractors.isEmpty() && contractors.get(0).getPrice() != 0) {
            ContractorsItem contractor = contractors.get(0);
            holder.price.setText(NumberFormatter.toPersianDigits(NumberFormatter.formatAmount(String.valueOf(contractor.getPrice() + contractor.getPriceShipment()))));
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.GONE);
        }

        int imageCount = item.getImages() != null ? item.getImages().size() : 0;
        holder.imageCount.setText(NumberFormatter.toPersianDigits(String.valueOf(imageCount)));
        if (imageCount != 0) {
            String thumb = item.getImages().get(0).getThumb();
            Glide.with(context).load(thumb != null ? thumb : item.getImages().get(0).getImage()).into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // Status 0 waits for a price from the centre: nothing to do yet. Other codes get a button
        // that the listener labels; its click asks for price approval (1), a new upload (4) or the
        // payment link (2) while unpaid.
        if (status == 0) {
            holder.statusButton.setVisibility(View.GONE);
        } else {
            holder.statusButton.setVisibility(View.VISIBLE);
            listener.bindStatusButton(holder.statusButton, holder.statusText, status, position);
        }
        holder.statusButton.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (status == 1 || status == 4) {
                listener.onStatusAction(id, adapterPosition, status);
            } else if (!payed) {
                listener.onStatusAction(id, adapterPosition, 2);
            }
        });

        holder.cancelButton.setVisibility(payed ? View.GONE : View.VISIBLE);
        holder.cancelButton.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onStatusAction(id, adapterPosition, 3);
            }
        });
    }

    public interface PrescriptionItemListener {
        void onStatusAction(int id, int position, int userStatus);

        void bindStatusButton(View view, TextView userStatusButton, int id, int position);
    }

    static final class PrescriptionViewHolder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView date;
        final TextView comment;
        final TextView price;
        final TextView imageCount;
        final ImageView image;
        final View statusButton;
        final TextView statusText;
        final View cancelButton;

        PrescriptionViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tv_prescription_request_number);
            date = itemView.findViewById(R.id.tv_prescription_request_date);
            comment = itemView.findViewById(R.id.tv_prescription_request_comment);
            price = itemView.findViewById(R.id.tv_prescription_request_price);
            imageCount = itemView.findViewById(R.id.tv_prescription_request_image_count);
            image = itemView.findViewById(R.id.iv_prescription_request_image);
            statusButton = itemView.findViewById(R.id.btn_prescription_request_status);
            statusText = itemView.findViewById(R.id.tv_prescription_request_status);
            cancelButton = itemView.findViewById(R.id.btn_prescription_request_cancel);
        }
    }
}
