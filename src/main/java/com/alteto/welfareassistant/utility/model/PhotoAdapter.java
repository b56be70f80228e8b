package com.alteto.welfareassistant.utility.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;

import java.util.List;

/**
 * Shows each Photo's bitmap in a RecyclerView. The given list is used directly, so callers must
 * notify the adapter after changing it.
 */
public final class PhotoAdapter extends RecyclerView.Adapter {
    private List<Photo> photos;
    ImageView imageView;

    public PhotoAdapter(List<Photo> photos) {
        this.photos = photos;
    }

    @Override
    public final int getItemCount() {
        return photos.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_photo_send_prescription, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Photo photo = photos.get(position);
        // Looked up from this holder's own itemView because the imageView field is overwritten by
        // every new holder.
        ImageView photoView = holder.itemView.findViewById(R.id.photo_send_prescription);
        photoView.setImageBitmap(photo.bitmap);
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder {

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // Sets the adapter-wide field, which ends up pointing at the row created last.
            imageView = itemView.findViewById(R.id.photo_send_prescription);
        }
    }
}
