/*
 * Binds a list of DescriptionRecord rows to expandable cards in a RecyclerView. At most one card
 * is expanded at a time, because a single selectedPosition decides which row shows its extra
 * section. onCreateViewHolder inflates each card and applies fonts. onBindViewHolder fills in the
 * date, the formatted code, a category label and an icon chosen from ictId, and the center name.
 * Tapping a card toggles selectedPosition and rebinds every row, which closes the card that was
 * open before. The holder forwards taps on three inner views to the public listener, together with
 * the holder's adapter position.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.AppUtils;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.DescriptionRecord;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

public final class DescriptionAdapter extends RecyclerView.Adapter<DescriptionAdapter.DescriptionViewHolder>
{
    /**
     * Optional, and assigned directly by callers because there is no setter; while it is null,
     * DescriptionViewHolder.onClick does nothing.
     */
    public OnItemClickListener listener;
    /**
     * Position of the expanded card, or -1 when none is open. Only one position is held, so
     * opening a card closes the previous one.
     */
    int selectedPosition = -1;
    /**
     * Kept as the caller's list rather than a copy, so later changes the caller makes to it appear
     * on the next bind or item count.
     */
    private ArrayList<DescriptionRecord> items;
    /**
     * Static, so every instance and its holders use the context from the most recently constructed
     * DescriptionAdapter.
     */
    static Context context;
    private RecyclerView recyclerView;
    private FontApplier fontApplier;
    private AppUtils appUtils;
    private NumberFormatter numberFormatter;


    public DescriptionAdapter(Context context, ArrayList<DescriptionRecord> items, RecyclerView recyclerView)
    {
        DescriptionAdapter.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public DescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createViewHolder(parent);
    }

    private DescriptionViewHolder createViewHolder(ViewGroup parent)
    {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the XML layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.description_recycler_items3, parent, false);
        // Fonts are applied once per created holder, only to the subtree under parent_lay, rather
        // than on every bind.
        fontApplier = new FontApplier(context);
        ViewGroup viewGroup = view.findViewById(R.id.parent_lay);
        fontApplier.applyFonts(viewGroup);
        appUtils = new AppUtils(context);
        numberFormatter = new NumberFormatter();
        return new DescriptionViewHolder(view);
    }

    /**
     * invoiceDate, uniqueCode, ictId, icName and pageType of each record must be non-null: trim, switch and equals
     * are called on them directly.
     */
    @Override
    public void onBindViewHolder(DescriptionViewHolder holder, int position)
    {
        // Copied to a final local so the anonymous click listener below captures the position this
        // row was bound at.
        final int adapterPosition = position;
        holder.descriptionDate.setText(items.get(position).invoiceDate.trim());
        holder.descriptionCode.setText(NumberFormatter.format(items.get(position).uniqueCode.trim()));
        TextView drname = holder.doctorName;
        // Chooses a fixed label from ictId. "1" and "7" share the same label, and any id not
        // listed falls to the default label.
        switch (items.get(position).ictId)
        {
            case "1":
            case "7":
                drname.setText("آزمایشگاه");
                break;
            case "2":
                drname.setText("تصویر برداری");
                break;
            case "3":
                drname.setText("پزشک (ویزیت)");
                break;
            case "4":
                drname.setText("دندان پزشکی");
                break;
            case "5":
                drname.setText("دارو");
                break;
            case "6":
                drname.setText("چشم پزشکی");
                break;
            case "8":
                drname.setText("فیزیوتراپی");
                break;
            default:
                drname.setText("داروخانه");
        }
        String centerText = items.get(position).icName;
        holder.descriptionCenter.setText(centerText);
        // A row is expanded only when its position equals selectedPosition; with -1 no row
        // matches, since positions start at 0.
        final boolean isExpanded = adapterPosition == selectedPosition;
        int id;
        // When pageType is "services_page" the green icon set is used, otherwise the pink set.
        // Within each set ictId is grouped the same way as the label switch, so ictId "7" on a
        // services_page row gives ic_labrotary_green.
        if (items.get(position).pageType.equals("services_page"))
            switch (items.get(position).ictId)
            {
                case "1":
                case "7":
                    id = R.drawable.ic_labrotary_green;
                    break;
                case "2":
                    id = R.drawable.ic_mri_green;
                    break;
                case "3":
                    id = R.drawable.ic_private_doctor_green;
                    break;
                case "4":
                    id = R.drawable.ic_dentist_green;
                    break;
                case "5":
                    id = R.drawable.ic_drug_store_green;
                    break;
                case "6":
                    id = R.drawable.ic_eye_green;
                    break;
                case "8":
                    id = R.drawable.ic_phisioteraphist_green;
                    break;
                default:
                    id = R.drawable.ic_drug_store_green;
            }
        else
        {
            switch (items.get(position).ictId)
            {
                case "1":
                case "7":
                    id = R.drawable.ic_labrotary_pink;
                    break;
                case "2":
                    id = R.drawable.ic_mri_pink;
                    break;
                case "3":
                    id = R.drawable.ic_private_doctor_pink;
                    break;
                case "4":
                    id = R.drawable.ic_dentist_pink;
                    break;
                case "5":
                    id = R.drawable.ic_drug_store_pink;
                    break;
                case "6":
                    id = R.drawable.ic_eye_pink;
                    break;
                case "8":
                    id = R.drawable.ic_phisioteraphist_pink;
                    break;
                default:
                    id = R.drawable.ic_drug_store_pink;
            }
        }

        holder.image.setImageResource(id);
        // Visibility and activated state are written on every bind because holders are recycled
        // and would otherwise keep the state of an earlier row.
        holder.moreLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.itemView.setActivated(isExpanded);
        int resId = R.anim.layout_animation_fall_down;
        LinearLayout more = holder.moreLayout;
        ShimmerLayout shimmerText1 = holder.shimmerText1,
                shimmerText2 = holder.shimmerText2, shimmerText3 = holder.shimmerText3;
        // Only the expanded card replays the fall-down layout animation on its children and starts
        // the three shimmer effects, and it does so each time it is rebound.
        if (isExpanded)
        {
            more.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, resId));
            more.scheduleLayoutAnimation();
            shimmerText1.startShimmerAnimation();
            shimmerText2.startShimmerAnimation();
            shimmerText3.startShimmerAnimation();
        }

        // Replaces the itemView listener the holder constructor registered, so taps on the card
        // body toggle expansion and do not reach the public listener. isExpanded is fixed at bind
        // time, but every row is rebound after each tap, so it reflects the current state.
        // Example: with row 1 open, tapping row 3 sets selectedPosition to 3; tapping row 3 again
        // sets it back to -1.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectedPosition = isExpanded ? -1 : adapterPosition;
                // Rebinds every row because two rows change together: the one closing and the one
                // opening.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(DescriptionViewHolder holder, int position, List payloads)
    {
        // Delegates to the default implementation, which ignores payloads and runs the full
        // two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Receives the tapped view and the position given by getAdapterPosition() on the holder.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View itemView, int position);
    }

    /**
     * Caches the card's views and sends clicks on prescriptionPage, showMore and centerPage to the
     * adapter's listener. As an inner class it reads the adapter's current listener each time.
     */
    final class DescriptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView descriptionDate, descriptionCode, doctorName, prescriptionPage, showMore, centerPage, descriptionCenter;
        ImageView image;
        LinearLayout parentLayout;
        LinearLayout moreLayout;
        ShimmerLayout shimmerText1, shimmerText2, shimmerText3;

        public DescriptionViewHolder(View itemView)
        {
            super(itemView);
            descriptionDate = itemView.findViewById(R.id.description_date);
            descriptionCode = itemView.findViewById(R.id.description_code);
            doctorName = itemView.findViewById(R.id.dr_name);
            moreLayout = itemView.findViewById(R.id.more_lay);
            prescriptionPage = itemView.findViewById(R.id.prescription_page);
            showMore = itemView.findViewById(R.id.show_more);
            image = itemView.findViewById(R.id.image);
            shimmerText1 = itemView.findViewById(R.id.shimmer_text1);
            shimmerText2 = itemView.findViewById(R.id.shimmer_text2);
            shimmerText3 = itemView.findViewById(R.id.shimmer_text3);
            parentLayout = itemView.findViewById(R.id.parent_lay);
            centerPage = itemView.findViewById(R.id.center_page);
            descriptionCenter = itemView.findViewById(R.id.description_center);
            // onBindViewHolder replaces this registration on itemView, so in practice only the
            // three views registered below reach onClick.
            itemView.setOnClickListener(this);
            prescriptionPage.setOnClickListener(this);
            showMore.setOnClickListener(this);
            centerPage.setOnClickListener(this);
            // Animate size changes of the item layout on API 16 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                ViewGroup container = itemView.findViewById(R.id.parent_lay);
                // Requires parent_lay to already have a LayoutTransition from its layout. Enabling
                // CHANGING makes size changes of the container animate, such as those from showing
                // or hiding moreLayout.
                container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }
        }

        @Override
        public void onClick(View view)
        {
            if (listener != null)
            {
                // getAdapterPosition can be -1 (RecyclerView.NO_POSITION) while the adapter is
                // updating, and that value is passed on unchanged.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
