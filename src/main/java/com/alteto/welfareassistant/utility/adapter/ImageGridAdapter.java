/*
 * Fills a grid-style AdapterView with rounded image tiles, one for each path or URL in imagePaths.
 * getView reuses convertView as a RoundedImageView when one is given, or else builds a 300 x 300
 * pixel tile. It then sets centre-crop scaling and a corner radius of 20, and starts a Glide
 * bitmap load with ic_hospital_full as the placeholder. getItem always returns null and getItemId
 * always returns 0, so callers can rely only on positions.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alteto.welfareassistant.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter
{

  private Context context;
  private ArrayList<String> imagePaths;

  /**
   * Holds whichever tile getView last produced; each getView call overwrites it before using it.
   */
  private RoundedImageView imageView;

  public ImageGridAdapter(Context context, ArrayList<String> imagePaths)
  {
    this.context = context;
    this.imagePaths = imagePaths;
  }

  @Override
  public int getCount()
  {
    return imagePaths.size();
  }

  @Override
  public Object getItem(int position)
  {
    return null;
  }

  @Override
  public long getItemId(int position)
  {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {

    if (convertView == null)
    {
      imageView = new RoundedImageView(context);
      imageView .setLayoutParams(new AbsListView.LayoutParams(300, 300));


      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


    }
    else
    {
      // convertView must be a RoundedImageView, which holds when the grid hands back a tile this
      // adapter created.
      imageView = (RoundedImageView) convertView;
    }

    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setCornerRadius(20.0F);


    Glide
      .with(context).asBitmap()
      .load(imagePaths.get(position))
      .listener(
      new RequestListener<Bitmap>()
      {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
        {
          // Both callbacks return false, so Glide itself puts the placeholder, the loaded bitmap
          // or the failure result into the tile.
          return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
        {

          return false;
        }
      }
    )
      .placeholder(R.drawable.ic_hospital_full)
      .into(imageView);


    return imageView;
  }

}
