/*
 * Lists DescriptionRecord doctors by name and degree and lets one row at a time expand.
 * selectedPosition holds the expanded row's index, or -1 for none. Tapping a row flips that value
 * and calls notifyDataSetChanged, so every visible row rebinds. Only the newly selected row then
 * shows moreLayout, with its fall-down layout animation and two shimmer effects. Taps on the
 * prescription_page and doctor_page views go to DoctorItemClickListener with the tapped view and
 * the holder's adapter position.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.DescriptionRecord;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Recycler view adapter for Doctors list
 */

public final class DoctorListAdapter extends RecyclerView.Adapter
{
  Context context;

  /**
   * -1 means no row is expanded; any value outside 0..size-1 leaves every row collapsed.
   */
  int selectedPosition = -1 ;


  /**
   * Public and may stay null, in which case the holder's onClick ignores taps on the two page
   * views.
   */
  public DoctorItemClickListener listener;


  private ArrayList<DescriptionRecord> items;
  private FontApplier fontHelper;
  private NumberFormatter textFormatter;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType)
  {
    return createViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder HOLDER, final int position)
  {

    final DoctorViewHolder holder = (DoctorViewHolder) HOLDER ;

    DescriptionRecord doctor = items.get(position);
    holder.name.setText(doctor.doctorName);
    holder.profession.setText(doctor.degreeName);

    // Example: with selectedPosition 3, only position 3 binds as expanded; every other row gets
    // moreLayout GONE and setActivated(false), which also resets a recycled holder that was
    // expanded before.
    boolean isExpanded = position == selectedPosition;

    holder.moreLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    holder.itemView.setActivated(isExpanded);

    LinearLayout moreLayout = holder.moreLayout ;
    ShimmerLayout shimmerText1 = holder.shimmerText1 ;
    ShimmerLayout shimmerText2 = holder.shimmerText2 ;

    // Animations start only on an expanded bind; a collapsed bind just hides moreLayout and does
    // not stop the shimmers.
    if (isExpanded) {
      moreLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down));
      moreLayout.scheduleLayoutAnimation();
      shimmerText1.startShimmerAnimation();
      shimmerText2.startShimmerAnimation();
    }


    // Each bind sets a new listener that captures this bind's position and isExpanded. Tapping the
    // open row sets -1, which collapses it; tapping another row selects that row, and the full
    // rebind closes the earlier one.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectedPosition = isExpanded ? -1 : position;
        notifyDataSetChanged();

      }
    });

  }



  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
    super.onBindViewHolder((DoctorViewHolder) holder, position, payloads);
  }

  public DoctorListAdapter(Context context, ArrayList<DescriptionRecord> items)
  {
    // Each DoctorListAdapter keeps its own context to inflate rows and load animations.
    this.context = context ;
    this.items          = items ;
  }

  private DoctorViewHolder createViewHolder(ViewGroup parent)

  {
    View doctorItem = LayoutInflater.from(context).inflate(R.layout.adapter_dr_list_items, parent, false);
    // Fonts are applied once per created row, to the parent_lay subtree, so a rebind does not
    // apply them again.
    fontHelper  = new FontApplier(context);
    ViewGroup parentLayout = doctorItem.findViewById(R.id.parent_lay);
    fontHelper.applyFonts(parentLayout);
    textFormatter = new NumberFormatter();

    return new DoctorViewHolder(doctorItem) ;
  }

  @Override
  public int getItemCount()
  {
    return items.size() ;
  }


  final class DoctorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {


    TextView name , profession, prescriptionPage, doctorPage ;
    LinearLayout moreLayout ;

    ShimmerLayout shimmerText1 ;
    ShimmerLayout shimmerText2 ;


    public DoctorViewHolder(View itemView)
    {
      super(itemView);

      name            = itemView.findViewById(R.id.name);
      profession      = itemView.findViewById(R.id.proffession);
      prescriptionPage      = itemView.findViewById(R.id.prescription_page);
      doctorPage      = itemView.findViewById(R.id.doctor_page);
      moreLayout      = itemView.findViewById(R.id.more_lay);
      shimmerText1    = itemView.findViewById(R.id.shimmer_text1);
      shimmerText2    = itemView.findViewById(R.id.shimmer_text2);


      // Only these two views route to onClick; the click on the whole row is set in
      // onBindViewHolder and toggles expansion instead.
      prescriptionPage.setOnClickListener(this);
      doctorPage.setOnClickListener(this);



    }

    @Override
    public void onClick(View v)
    {
      // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is pending, and
      // that value is passed on unchanged.
      if (listener != null)
      listener.onItemClick(v ,getAdapterPosition());
    }
  }

  public interface DoctorItemClickListener
  {
    void onItemClick(View view, int position);
  }





}
