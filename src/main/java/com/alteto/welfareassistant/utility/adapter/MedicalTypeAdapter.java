/*
 * Binds Entry items to rows that show secondValue as the title and an icon chosen from firstValue.
 * Most icons are reached from two or more codes; for example, "1" and "784" both give the
 * drugstore icon. Three further codes select the dots, less and management icons. A chosen icon is
 * tinted white, and an unmatched code clears the icon.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Entry;

import java.util.ArrayList;
import java.util.List;

public final class MedicalTypeAdapter extends RecyclerView.Adapter<MedicalTypeAdapter.MedicalTypeViewHolder> {
    public ArrayList<Entry> items;
    /**
     * Static, so constructing another MedicalTypeAdapter replaces the context that every instance
     * uses for inflation and resources.
     */
    static Context context;
    private FontApplier helper;

    public MedicalTypeAdapter(Context context, ArrayList<Entry> items) {
        MedicalTypeAdapter.context = context;
        this.items = items;
    }

    @Override
    public MedicalTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);

    }

    private MedicalTypeViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.medical_layout, parent, false);
        // A new FontApplier is built per created holder and applied once to the row under
        // parent_lay.
        helper = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        helper.applyFonts(viewGroup);
        return new MedicalTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MedicalTypeViewHolder holder, int position) {
        holder.title.setText(items.get(position).secondValue);
        Resources res = context.getResources();
        Drawable drawable = null;
        // firstValue must be non-null, because a switch on a null String throws. Several codes can
        // share a case; for example, "6", "13", "789" and "796" all select physiotherapy.
        switch (items.get(position).firstValue) {
            case "1":
            case "784":
                drawable = res.getDrawable(R.drawable.drugstore);
                break;
            case "2":
            case "785":
                drawable = res.getDrawable(R.drawable.hospital);
                break;
            case "3":
            case "786":
                drawable = res.getDrawable(R.drawable.clinic);
                break;
            case "4":
            case "787":
                drawable = res.getDrawable(R.drawable.laboratory);
                break;
            case "5":
            case "788":
                drawable = res.getDrawable(R.drawable.imaging);
                break;
            case "6":
            case "13":
            case "789":
            case "796":
                drawable = res.getDrawable(R.drawable.physiotherapy);
                break;
            case "7":
            case "790":
                drawable = res.getDrawable(R.drawable.rehabilitation);
                break;
            case "8":
            case "16":
            case "791":
            case "799":
                drawable = res.getDrawable(R.drawable.teeth);
                break;
            case "9":
            case "792":
                drawable = res.getDrawable(R.drawable.nurse);
                break;
            case "10":
            case "793":
                drawable = res.getDrawable(R.drawable.eye);
                break;
            case "11":
            case "794":
                drawable = res.getDrawable(R.drawable.ear);
                break;
            case "12":
            case "795":
                drawable = res.getDrawable(R.drawable.doctor);
                break;
            case "14":
            case "797":
                drawable = res.getDrawable(R.drawable.speech);
                break;
            case "15":
            case "798":
                drawable = res.getDrawable(R.drawable.ambulance);
                break;

            case "100000":
                drawable = res.getDrawable(R.drawable.dots);
                break;
            case "100001":
                drawable = res.getDrawable(R.drawable.less);
                break;
            case "100":
                drawable = res.getDrawable(R.drawable.manangment);
                break;
            default:
                // Leaves drawable null, so setImageDrawable(null) below clears any icon a recycled
                // holder still shows.
                drawable = null;
                break;
        }
        if (drawable != null) {
            // SRC_ATOP keeps the drawable's alpha and paints white over its visible pixels, so
            // every icon is drawn as a white silhouette.
            drawable.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        holder.icon.setImageDrawable(drawable);
    }

    @Override
    public void onBindViewHolder(MedicalTypeViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    final class MedicalTypeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public MedicalTypeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.stateText);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
