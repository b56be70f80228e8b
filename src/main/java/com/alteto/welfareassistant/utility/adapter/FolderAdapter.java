/*
 * Lists FolderItem entries, each with a title and an icon chosen from the code in iconId.
 * onCreateViewHolder inflates my_folders_list_items and applies fonts. onBindViewHolder sets the
 * title and maps the codes "1" to "10" to bookmark drawables. A click on the title, the icon or
 * anywhere else on the row goes to the holder's onClick, which reports the adapter position to
 * FolderListener.onFolderClick when a listener is set. The context is kept in a static field, so
 * the newest adapter's context serves every instance.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.FolderItem;

import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter
{


  /**
   * Static, so constructing another FolderAdapter changes the context that every instance inflates
   * with.
   */
  static Context context;
  public FolderListener listener;

  /**
   * The caller's list is stored by reference, and getItemCount reads its current size.
   */
  List<FolderItem> folders;
  private FontApplier fontHelper;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType)
  {
    return createViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder HOLDER, int position)
  {
    FolderViewHolder        holder      = (FolderViewHolder) HOLDER ;
    FolderItem  doctor  = folders.get(position);

    holder.folderName.setText(doctor.title);

    // Codes "1" to "10" each pick an icon. Any other code sets nothing, so a recycled row keeps
    // the icon from its earlier bind. A null iconId throws NullPointerException.
    switch(doctor.iconId)
    {
      case "1" :
        holder.folderIcon.setImageResource(R.drawable.ic_bookmark_bar_chart);
        break;
      case "2" :
        holder.folderIcon.setImageResource(R.drawable.ic_bookmark_car);
        break;
      case "3" :
        holder.folderIcon.setImageResource(R.drawable.ic_booomark_favorites);
        break;
      case "4" :
        holder.folderIcon.setImageResource(R.drawable.ic_boomark_file_1);
        break;
      case "5" :
        holder.folderIcon.setImageResource(R.drawable.ic_boomark_heart);
        break;
      case "6" :
        holder.folderIcon.setImageResource(R.drawable.ic_boomark_id_card);
        break;
      case "7" :
        holder.folderIcon.setImageResource(R.drawable.ic_bookmark_key);
        break;
      case "8" :
        holder.folderIcon.setImageResource(R.drawable.ic_boomark_user_1);
        break;
      case "9" :
        holder.folderIcon.setImageResource(R.drawable.ic_bookmark_user_2);
        break;
      case "10" :
        holder.folderIcon.setImageResource(R.drawable.ic_bookmark_video_camera);
        break;

    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
    // Casts to FolderViewHolder and hands off to the base implementation, which calls the
    // two-argument onBindViewHolder; any other holder type throws ClassCastException.
    super.onBindViewHolder((FolderViewHolder) holder, position, payloads);
  }

  public FolderAdapter(Context context, List<FolderItem> folders)
  {
    FolderAdapter.context = context ;
    this.folders = folders ;

  }

  private FolderViewHolder createViewHolder(ViewGroup parent)
  {
    View folder  = LayoutInflater.from(context).inflate(R.layout.my_folders_list_items, parent, false);
    // A new FontApplier is made for each created row, and fonts are applied once, to the
    // parent_lay subtree.
    fontHelper    = new FontApplier(context);
    ViewGroup parentLayout = folder.findViewById(R.id.parent_lay);
    fontHelper.applyFonts(parentLayout);
    return new FolderViewHolder(folder) ;
  }

  @Override
  public int getItemCount()
  {
    return folders.size() ;
  }


  final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {


    TextView folderName ;
    ImageView folderIcon ;



    public FolderViewHolder(View itemView)
    {
      super(itemView);

      folderName = itemView.findViewById(R.id.folder_name);
      folderIcon = itemView.findViewById(R.id.folder_icon);

      // All three views share the same onClick, so a tap on the title, the icon or the rest of the
      // row reports the same position.
      folderName.setOnClickListener(this);
      folderIcon.setOnClickListener(this);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
      // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is pending, and
      // that value is passed on unchanged.
      if (listener != null)
        listener.onFolderClick(getAdapterPosition());
    }
  }

  public interface FolderListener
  {
    void onFolderClick(int position);
  }


}
