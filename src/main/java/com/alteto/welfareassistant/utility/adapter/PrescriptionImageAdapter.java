/*
 * Shows prescription images in a list, loading each with Glide as a bitmap into the row's
 * ImageView, with a camera placeholder until the load completes. The full URL comes from
 * ApiUrls.getPrescriptionImageUrl applied to a base URL and the list entry at that position. Taps
 * on the image or anywhere on the row go to an optional listener with the row's adapter position.
 * The list of URL parts is held as passed, so its size sets the item count.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.ApiUrls;
import com.alteto.welfareassistant.utility.font.FontApplier;

import java.util.ArrayList;
import java.util.List;

public final class PrescriptionImageAdapter extends RecyclerView.Adapter<PrescriptionImageAdapter.PrescriptionImageViewHolder> {
    Context context;
    public interface PrescriptionImageClickListener {
        void onItemClick(int i);
    }
    /**
     * Optional; while null, taps are ignored.
     */
    public PrescriptionImageClickListener listener;
    /**
     * Each entry is one path part that is joined to imageBaseUrl on bind.
     */
    ArrayList<String> imageUrls;
    private String imageBaseUrl;
    private FontApplier fontApplier;

    @Override
    public void onBindViewHolder(PrescriptionImageViewHolder prescriptionImageViewHolder, int i, List<Object> list) {
        super.onBindViewHolder(prescriptionImageViewHolder, i, list);
    }

    /**
     * Nothing is loaded here; Glide requests start only when rows are bound.
     */
    public PrescriptionImageAdapter(Context context, ArrayList<String> imageUrls, String imageBaseUrl) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public PrescriptionImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(context);
        // Inflated with the adapter's stored context, and fonts are applied once per new row.
        View inflate = from.inflate(R.layout.adapter_prescription_image,viewGroup,false);
        fontApplier = new FontApplier(context);
        ViewGroup viewGroup2 = inflate.findViewById(R.id.parent_lay);
        this.fontApplier.applyFonts(viewGroup2);
        return new PrescriptionImageViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(PrescriptionImageViewHolder prescriptionImageViewHolder, int i) {
        // The URL is rebuilt on every bind from imageBaseUrl and this position's entry. Both
        // overrides in the anonymous RequestListener return false.
        Glide.with(context).asBitmap().load(ApiUrls.getPrescriptionImageUrl(imageBaseUrl, imageUrls.get(i))).listener(new RequestListener<Bitmap>() {
            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false leaves the failure unhandled by this listener, so Glide still
                // reports it to the ImageView target.
                return false;
            }

            @Override
            public final boolean onResourceReady(Bitmap obj, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the bitmap into the ImageView itself; true would
                // leave that to this listener.
                return false;
            }
        }).placeholder(R.drawable.ic_camera_blue).into(prescriptionImageViewHolder.imageView);
    }

    final class PrescriptionImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        ProgressBar progressBar;

        public PrescriptionImageViewHolder(View v) {
            super(v);
            this.imageView = v.findViewById(R.id.imageview);
            this.progressBar = v.findViewById(R.id.progress);
            // The image and the whole row share onClick, so a tap reaches the listener once either
            // way, since the image consumes its own click.
            this.imageView.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (PrescriptionImageAdapter.this.listener != null) {
                // The position is NO_POSITION (-1) if the row is tapped while no longer bound to
                // an item.
                PrescriptionImageAdapter.this.listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
