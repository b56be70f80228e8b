/*
 * Binds a list of service tag strings to RecyclerView rows. On each bind, the tag is looked up
 * through LabelRepository, and the second value of the first entry found becomes the row name. The
 * serviceType passed at construction sets the button caption for every row. createViewHolder
 * inflates each row and applies fonts to it, and each holder registers itself as its row's click
 * listener.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.LabelRepository;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Detail;

import java.util.ArrayList;
import java.util.List;

public final class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {

    /**
     * This field is static, so constructing a new adapter replaces the context used by every
     * instance.
     */
    static Context context;
    public ServicesAdapterListener listener;
    private FontApplier fontHelper;
    private LabelRepository labelRepository;
    private ArrayList<String> services;
    private String serviceType;

    public ServiceAdapter(Context applicationContext, ArrayList<String> services, String serviceType) {
        ServiceAdapter.context = applicationContext;
        this.services = services;
        this.serviceType = serviceType;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    private ViewHolder createViewHolder(ViewGroup parent) {

        View workoutView = LayoutInflater.from(context).inflate(R.layout.services_dr_recycle_items, parent, false);
        fontHelper = new FontApplier(context);
        ViewGroup parentLayout = workoutView.findViewById(R.id.parent_lay);
        fontHelper.applyFonts(parentLayout);
        return new ViewHolder(workoutView);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        // A new repository is created on each bind. The lookup must return at least one entry, and
        // the first must be a Detail, or the get(0) or the cast fails.
        labelRepository = new LabelRepository(context);
        holder.nameText.setText("" + ((Detail) labelRepository.getLabelsByTag(services.get(position)).get(0)).secondValue);
        Log.d("sdfsdf", services.get(position));
        // A null serviceType throws here; any value other than "dr_service" gets the appointment
        // caption.
        if (serviceType.equals("dr_service"))
            holder.timingButton.setText("جزئیات بیشتر");
        else
            holder.timingButton.setText("نوبت دهی");
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, List payLoads) {
        // The base implementation calls the two-argument bind, so payloads are ignored and the
        // whole row is rebound.
        super.onBindViewHolder(holder, position, payLoads);
    }

    @Override
    public final int getItemCount() {
        return services.size();
    }

    public interface ServicesAdapterListener {

    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        ImageView iconView;
        Button timingButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.service_name);
            iconView = itemView.findViewById(R.id.service_icon);
            timingButton = itemView.findViewById(R.id.set_timing);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {

                getAdapterPosition();
            }
        }
    }
}
