/*
 * Shows a list of AccountInfo records as comment rows in a RecyclerView. onCreateViewHolder
 * inflates comments_layout and applies fonts through a new FontApplier. onBindViewHolder then
 * fills three TextViews from the record at that position: the username wrapped in "<< " and " >>",
 * the phone followed by " :", and the email passed through NumberFormatter.formatText. The context
 * is kept in a static field that every instance shares, so the most recently built adapter's
 * context is the one used for inflation.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.AccountInfo;

import java.util.List;

public final class CommentsAdapter extends RecyclerView.Adapter
{

  /**
   * Static, so building a second CommentsAdapter replaces the context that the first one inflates
   * rows with.
   */
  private static Context appContext ;
  private List<AccountInfo> comments ;
  private FontApplier fontHelper ;
  CommentListener listener;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType)
  {
    return createViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    CommentViewHolder holder  = (CommentViewHolder) viewHolder ;
    // The list is the caller's own reference, so changes to it appear only after the caller
    // notifies the adapter.
    AccountInfo commentItem = comments.get(position);

    holder.mainComment.setText("<< " + commentItem.username + " >>");
    holder.titleComment.setText(commentItem.phone + " :");
    holder.dateComment.setText(NumberFormatter.formatText(commentItem.email));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
    // Casts to CommentViewHolder and then hands off to the base implementation, which calls the
    // two-argument onBindViewHolder; a holder of any other type throws ClassCastException.
    super.onBindViewHolder((CommentViewHolder) holder, position, payloads);
  }

  public CommentsAdapter(Context context, List<AccountInfo> comments)
  {
    CommentsAdapter.appContext = context ;
    this.comments = comments ;

  }

  private CommentViewHolder createViewHolder(ViewGroup parent)
  {
    View commentItem  = LayoutInflater.from(appContext).inflate(R.layout.comments_layout, parent, false);
    // A new FontApplier is made for each created row and replaces the one held in the field.
    fontHelper    = new FontApplier(appContext);
    ViewGroup parentLayout = commentItem.findViewById(R.id.most_layout_parent);
    fontHelper.applyFonts(parentLayout);
    return new CommentViewHolder(commentItem);
  }

  @Override
  public int getItemCount()
  {
    return comments.size() ;
  }


  final class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {


    TextView mainComment , titleComment , dateComment ;


    public CommentViewHolder(View itemView)
    {
      super(itemView);
      mainComment = itemView.findViewById(R.id.main_comment);
      titleComment = itemView.findViewById(R.id.title_comment);
      dateComment = itemView.findViewById(R.id.date_comment);
    }

    @Override
    public void onClick(View v)
    {
      if (listener != null)
        getAdapterPosition();
    }
  }

  public interface CommentListener
  {
  }



}
