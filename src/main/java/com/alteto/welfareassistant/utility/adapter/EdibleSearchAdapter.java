/*
 * Binds ClientModel entries to cards that show a name, address, rating, comment count, closing
 * time, an optional prescription status line and a logo loaded with Glide. A null list given to
 * the constructor becomes an empty list, so getItemCount then returns 0. When wideLayout is true,
 * each card's width is set to 90% of the display width, which needs the context to be an Activity.
 * showPrescriptionStatus starts false, and while it stays false the status line is hidden. The
 * image's content description is set to "notloaded" or "loaded" to report how the Glide load
 * ended.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.ClientModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

/**
 *
 * Recycler view adapter for client search list
 *
 */

public final class EdibleSearchAdapter extends RecyclerView.Adapter
{


  /**
   * Never null after construction, because a null argument is replaced by an empty list.
   */
  private ArrayList<ClientModel> items;
  Drawable placeholder;
  Bitmap thumbnail;
  Context context;

  FontApplier fontHelper;

  /**
   * Only wideLayout comes from the constructor; showPrescriptionStatus starts false.
   */
  boolean wideLayout, showPrescriptionStatus = false;

  // data is passed into the constructor
  public EdibleSearchAdapter(ArrayList<ClientModel> itemList , Context context, boolean wideLayout)
  {


    this.wideLayout = wideLayout;
    this.items = itemList == null ? new ArrayList<ClientModel>() : itemList;
    this.context = context ;


  }

  @NonNull
  @Override
  public EdibleSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {

    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_edible_search, parent, false);
    return new EdibleSearchViewHolder(view);
  }

  // Data is bound to the views here
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
  {
    final EdibleSearchViewHolder viewHolder = (EdibleSearchViewHolder) holder;

    final ClientModel client = items.get(position);

    // Fonts are applied again on every bind, each time with a new FontApplier.
    fontHelper = new FontApplier(context);
    fontHelper.applyFonts(viewHolder.parentLayout);


    // Example: a display 1080 pixels wide gives 1080 * 0.9 = 972.0, so the card width becomes 972
    // pixels.
    if (wideLayout)
    {
      DisplayMetrics displaymetrics = new DisplayMetrics();
      // If the context is not an Activity, the cast throws ClassCastException, which is caught and
      // ignored, so the card keeps its layout width.
      try
      {
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        double width = displaymetrics.widthPixels * 0.9;

        viewHolder.card.getLayoutParams().width = (int) width;
      }
      catch (ClassCastException e)
      {

      }
    }

    // The drawable is fetched on every bind; the Glide request below sets its placeholder from the
    // same resource id.
    placeholder = context.getResources().getDrawable(R.drawable.ic_hospital_full);

    if (showPrescriptionStatus)
    {
      viewHolder.availableText.setVisibility(View.VISIBLE);

      // Switching on a null result throws NullPointerException. Code "1" shows its message in
      // green, while "2", "3" and any other value show their own fixed messages in red.
      switch(client.result)
      {
        case "1":
          viewHolder.availableText.setText("نسخه موجود است");
          viewHolder.availableText.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));

          break;

        case "2":
          viewHolder.availableText.setText("نسخه نا موجود است");
          viewHolder.availableText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
          break;

        case "3":
          viewHolder.availableText.setText("نسخه ناخوانا است");
          viewHolder.availableText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
          break;

        default:
          viewHolder.availableText.setText("نا مشخص");
          viewHolder.availableText.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
      }
    }
    else
    {
      viewHolder.availableText.setVisibility(View.GONE);
    }

    viewHolder.name.setText(client.name);
    viewHolder.address.setText(client.address);


    // "-1" marks an unrated client and shows "NEW"; a null rate throws NullPointerException here.
    if (client.rate.equals("-1"))
    {
      viewHolder.rateNumber.setText("NEW");
    }

    else
    {
      viewHolder.rateNumber.setText(NumberFormatter.formatNumber(client.rate));
    }


    viewHolder.commentNumber.setText(NumberFormatter.formatNumber(client.commentCount));

    try
    {
      // The literal string "null" takes the default branch. A null closesTime throws
      // NullPointerException from equals, and the catch writes the same default text ending in 23.
      if (client.closesTime.equals("null") || client.closesTime == null)
      {
        viewHolder.workTime.setText("باز است | تا 23");
      }
      else
      {
        viewHolder.workTime.setText("باز است | تا " + client.closesTime );
      }
    }
    catch (Exception e)
    {
      viewHolder.workTime.setText("باز است | تا 23");
    }


        /* setting image/logo : if client image is available show  ,
            otherwise: show the default image    */
    Glide.with(context).asBitmap()
      .load(client.imageUrl)
      .listener(new RequestListener<Bitmap>() {
        // Returning false lets Glide handle the failed target as it normally would.
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
          viewHolder.image.setContentDescription("notloaded");
          return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
          // asBitmap delivers a Bitmap. It is scaled to a fixed
          // 85 x 85 pixels and stored in the shared thumbnail field, which the next loaded row
          // overwrites.
          Bitmap bitmap = (Bitmap) resource ;
          thumbnail = Bitmap.createScaledBitmap(bitmap, 85, 85, true);
          viewHolder.image.setImageBitmap(thumbnail);
          // The Handler is bound to the current thread's Looper; after 100 ms it switches the
          // description to "loaded".
          new Handler().postDelayed(
            () -> markAsLoaded(),
            100);
          // Returning true tells Glide the resource is already handled, so Glide does not set it
          // into the view; the scaled bitmap set above is what shows.
          return true ;
        }

        private void markAsLoaded() {
          viewHolder.image.setContentDescription("loaded");
        }
      })
      .placeholder(R.drawable.ic_hospital_full)
      .into(viewHolder.image);


  }



  // total number of rows
  @Override
  public int getItemCount()
  {
    return items.size();
  }

  /**
   * The id equals the position, so it follows the row's place in the list rather than the client
   * it shows.
   */
  @Override
  public long getItemId(int position)
  {
    return position;
  }

  // stores and recycles views as they are scrolled off screen
  public final class EdibleSearchViewHolder extends RecyclerView.ViewHolder
  {


    TextView name, address, rateNumber, commentNumber , workTime , availableText;
    RoundedImageView image;
    private Button likeButton, commentButton;
    ViewGroup parentLayout;
    CardView card;

    public EdibleSearchViewHolder(View itemView)
    {
      super(itemView);

      itemView.getContext();





      rateNumber =  itemView.findViewById(R.id.rate_number);
      commentNumber =  itemView.findViewById(R.id.comment_number);
      name =  itemView.findViewById(R.id.adapter_client_search_name);
      address =  itemView.findViewById(R.id.adapter_client_search_address);
      image =  itemView.findViewById(R.id.adapter_client_search_image);
      likeButton =  itemView.findViewById(R.id.adapter_client_search_like_count_btn);
      commentButton =  itemView.findViewById(R.id.adapter_client_search_comment_count_btn);
      parentLayout =  itemView.findViewById(R.id.edible_search_parent);
      workTime =  itemView.findViewById(R.id.work_time);
      card =  itemView.findViewById(R.id.parent);
      availableText = itemView.findViewById(R.id.prescription_is_available);

    }




  }

}
