/*
 * Feeds a ViewPager with one zoomable PhotoView page per prescription image. Each image URL is
 * built from the shared folder and that page's file name. instantiateItem inflates the page and
 * shows a progress bar. It then starts a Glide bitmap load that hides the bar on success or
 * failure, and adds the page to the container. destroyItem removes the page again. The page view
 * itself is the key object, so isViewFromObject compares by identity, and the page count equals
 * the number of file names.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.alteto.welfareassistant.utility.ApiUrls;

import java.util.ArrayList;

public final class PrescriptionPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<String> fileNames;
    String folder;
    LayoutInflater inflater;

    public PrescriptionPagerAdapter(Context context, ArrayList<String> fileNames,String folder) {
        this.context = context;
        this.fileNames = fileNames;
        this.folder = folder;

        // inflater is only obtained when context is non-null, and instantiateItem uses it
        // directly, so a non-null context is required before any page is created.
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public boolean isViewFromObject(View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.viewpager_presciption_image_item, container, false);

        PhotoView imageView = itemView.findViewById(R.id.vpImage);

        final ProgressBar progressBar = itemView.findViewById(R.id.viewpager_loader);
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(context).asBitmap()
                .load(ApiUrls.getPrescriptionImageUrl(folder, fileNames.get(position)))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource2, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false leaves delivery of the bitmap or error to Glide's normal
                        // target handling. Only the progress bar is changed here.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .placeholder(R.drawable.def)
                .override(900,900)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);


        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root of viewpager_presciption_image_item to be a RelativeLayout,
        // or removal throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}
