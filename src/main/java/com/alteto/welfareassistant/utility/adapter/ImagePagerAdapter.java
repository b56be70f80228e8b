/*
 * Feeds a ViewPager with one zoomable PhotoView page per image URL, each page with an optional
 * caption. instantiateItem inflates the page and shows a progress bar. It then starts a Glide
 * bitmap load that hides the bar on success or failure, sets or hides the caption, and adds the
 * page to the container. destroyItem removes the page again. The page view itself is the key
 * object returned to the pager, which is why isViewFromObject compares by identity. imageUrls and
 * captions are read at the same position, so captions needs at least as many entries as imageUrls.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.alteto.welfareassistant.R;

import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> imageUrls, captions;
    LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<String> imgUrls, ArrayList<String> caps) {
        this.context = context;
        this.imageUrls = imgUrls;
        this.captions = caps;

        // inflater is only obtained when context is non-null, and instantiateItem uses it
        // directly, so a non-null context is required before any page is created.
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count comes from imageUrls alone; captions is only indexed by those positions.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

        PhotoView imageView = itemView.findViewById(R.id.vpImage);

        TextView textView = itemView.findViewById(R.id.caption_text);

        final ProgressBar progressBar = itemView.findViewById(R.id.viewpager_loader);
        progressBar.setVisibility(View.VISIBLE);

        // override(900,900) asks Glide for a 900x900 target size instead of the view's measured
        // size. DiskCacheStrategy.ALL caches both the source and the resized bitmap, so returning
        // to a page can load from disk.
        Glide.with(context).asBitmap()
                .load(imageUrls.get(position))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource2, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide still deliver the bitmap or the failure to
                        // the PhotoView target. The listener only hides the progress bar.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .override(900,900)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        textView.setVisibility(View.VISIBLE);
        // Both a null entry and the literal text "null" count as a missing caption, and the
        // caption view is then hidden.
        if (captions.get(position) != null && !captions.get(position).equals("null")) {
            textView.setText(captions.get(position));
        }else {
            textView.setVisibility(View.GONE);
        }


        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of viewpager_item to be a RelativeLayout; any other root type
        // would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }
}
