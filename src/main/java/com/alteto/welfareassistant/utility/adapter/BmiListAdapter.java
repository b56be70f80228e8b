/*
 * Shows saved BmiRecord entries in a RecyclerView, one row per record with height in centimetres,
 * weight in kilograms, the BMI value and the size text. onCreateViewHolder inflates rows with the
 * parent's context, so the adapter stores no Context of its own. onBindViewHolder fills the four
 * text fields through NumberFormatter.formatValue, then parses bmiResult and colours the BMI and
 * size texts by the band the value falls in. The list is kept by reference, so changes to it show
 * only after the caller notifies the adapter.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.model.BmiRecord;

import java.util.List;

public final class BmiListAdapter extends RecyclerView.Adapter<BmiListAdapter.ViewHolder> {
    private List<BmiRecord> items;

    public BmiListAdapter(List<BmiRecord> items) {
         this.items = items;
    }

    @NonNull
    @Override
    public final ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bmi_list_view, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        BmiRecord item = items.get(position);
        viewHolder.heightView.setText(NumberFormatter.formatValue(item.height));
        // The unit suffix is appended after formatting, so only the number passes through
        // formatValue.
        viewHolder.heightView.append(" سانتی متر");
        viewHolder.weightView.setText(NumberFormatter.formatValue(item.weight));
        viewHolder.weightView.append(" کیلوگرم");
        viewHolder.bmiResultView.setText(NumberFormatter.formatValue(item.bmiResult));
        // size is shown as given, formatted only; its colour follows the parsed BMI band below.
        viewHolder.sizeView.setText(NumberFormatter.formatValue(item.size));

        // bmiResult must be a plain decimal string such as "23.4". Anything else makes parseFloat throw
        // NumberFormatException.
        float bmi = Float.parseFloat(item.bmiResult);

        // The bands are half-open: [0, 18.5), [18.5, 25), [25, 30) and [30, 100), each with its
        // own colour. For example, 24.9 takes the second colour and 25.0 the third. The (double)
        // 18.5 comparisons promote bmi to double, and 18.5 is exact in float, so the boundary is
        // unchanged. A value below 0, or at or above 100, matches no branch and sets no colour
        // here.
        if (bmi < (double) 18.5 && bmi >= 0f) {
            viewHolder.bmiResultView.setTextColor(Color.parseColor("#347FD6"));
            viewHolder.sizeView.setTextColor(Color.parseColor("#347FD6"));
        } else if (bmi < (float) 25 && bmi >= (double) 18.5) {
            viewHolder.bmiResultView.setTextColor(Color.parseColor("#00B342"));
            viewHolder.sizeView.setTextColor(Color.parseColor("#00B342"));
        } else if (bmi < (float) 30 && bmi >= (float) 25) {
            viewHolder.bmiResultView.setTextColor(Color.parseColor("#EDE400"));
            viewHolder.sizeView.setTextColor(Color.parseColor("#EDE400"));
        } else if (bmi < (float) 100 && bmi >= (float) 30) {
            viewHolder.bmiResultView.setTextColor(Color.parseColor("#C5000C"));
            viewHolder.sizeView.setTextColor(Color.parseColor("#C5000C"));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView heightView;
        private TextView weightView;
        private TextView bmiResultView;
        private TextView sizeView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.bmilist_image);
            this.heightView = itemView.findViewById(R.id.bmilist_height);
            this.weightView = itemView.findViewById(R.id.bmilist_weight);
            this.bmiResultView = itemView.findViewById(R.id.bmilist_bmiresult);
            this.sizeView = itemView.findViewById(R.id.bmilist_size);
        }
    }


}
