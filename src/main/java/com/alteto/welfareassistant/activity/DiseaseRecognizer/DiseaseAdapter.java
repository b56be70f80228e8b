package com.alteto.welfareassistant.activity.DiseaseRecognizer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.DiseasesItem;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Result rows of a finished session: each candidate disease with its Persian name, its
 * percentage, an emergency mark when the server flags one, and its reference link.
 */
public final class DiseaseAdapter extends RecyclerView.Adapter<DiseaseAdapter.DiseaseViewHolder> {

    private final List<DiseasesItem> diseases;
    private final DiseaseRecognizer activity;
    private final DecimalFormat percentFormat = new DecimalFormat("#.##");

    public DiseaseAdapter(List<DiseasesItem> diseases, DiseaseRecognizer activity) {
        this.diseases = diseases;
        this.activity = activity;
    }

    @NonNull
    @Override
    public DiseaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_disease, parent, false);
        return new DiseaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DiseaseViewHolder holder, int position) {
        DiseasesItem item = diseases.get(position);
        holder.name.setText(item.getFaName());
        holder.percentage.setText(percentFormat.format(item.getPercentage()) + "%");
        holder.emergency.setVisibility(item.isEmergency() ? View.VISIBLE : View.GONE);
        holder.uri.setText(item.getUri());
        holder.uri.setVisibility(item.getUri() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A result without a diseases list shows an empty list.
        return diseases == null ? 0 : diseases.size();
    }

    static final class DiseaseViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView percentage;
        final TextView emergency;
        final TextView uri;

        DiseaseViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_disease_name);
            percentage = itemView.findViewById(R.id.tv_disease_percentage);
            emergency = itemView.findViewById(R.id.tv_disease_emergency);
            uri = itemView.findViewById(R.id.tv_disease_uri);
        }
    }
}
