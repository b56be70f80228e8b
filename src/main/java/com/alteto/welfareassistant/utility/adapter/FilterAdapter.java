/*
 * Shows Badge labels as filter rows. createViewHolder inflates filter_items and applies fonts to
 * parent_lay, and each holder registers itself as the click handler for its row. onBindViewHolder
 * writes the label of the Badge at that position. The context is kept in a static field shared by
 * all instances, so each new adapter replaces the context the others inflate with.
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
import com.alteto.welfareassistant.utility.model.Badge;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter
{




  static Context context;
  /**
   * When set, a row tap only reads getAdapterPosition, and FilterListener declares no methods, so
   * nothing is passed on.
   */
  FilterListener listener;

  private ArrayList<Badge> filters;
  private FontApplier fontHelper;
  private NumberFormatter textFormatter;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType)
  {
    return createViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder HOLDER, int position)
  {
    FilterViewHolder        holder      = (FilterViewHolder) HOLDER ;
    Badge  filter  = filters.get(position);

    holder.filterName.setText(filter.label);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
    // Casts to FilterViewHolder and hands off to the base implementation, which calls the
    // two-argument onBindViewHolder; any other holder type throws ClassCastException.
    super.onBindViewHolder((FilterViewHolder) holder, position, payloads);
  }

  public FilterAdapter(Context context, ArrayList<Badge> filters)
  {
    FilterAdapter.context = context ;
    this.filters = filters ;

  }

  private FilterViewHolder createViewHolder(ViewGroup parent)
  {
    View filterItem  = LayoutInflater.from(context).inflate(R.layout.filter_items, parent, false);
    // A new FontApplier and a new NumberFormatter are made for each created row, replacing the
    // ones held in the fields.
    fontHelper    = new FontApplier(context);
    ViewGroup parentLayout = filterItem.findViewById(R.id.parent_lay);
    fontHelper.applyFonts(parentLayout);

    textFormatter       = new NumberFormatter();
    return new FilterViewHolder(filterItem) ;
  }

  @Override
  public int getItemCount()
  {
    return filters.size() ;
  }


  final class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {


    TextView filterName ;


    public FilterViewHolder(View itemView)
    {
      super(itemView);

      filterName = itemView.findViewById(R.id.filter_name);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
      if (listener != null)
        getAdapterPosition();
    }
  }

  public interface FilterListener
  {
  }



}
