/*
 * Inflates the toolbar layout and switches it between two looks. The gray look shows the logo and
 * company name and hides the back arrow and title. The blue look shows the back arrow and title
 * and hides the logo and company name.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alteto.welfareassistant.R;

public final class ToolbarStyler
{
    public ToolbarStyler(Context context, Boolean changeToGray)
    {
        // Inflated with a null parent, so the root's layout params from the XML are not applied to
        // this view.
        final View toolbarView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toolbar, null);

        TextView titleText = toolbarView.findViewById(R.id.title_text);
        LinearLayout companyLayout = toolbarView.findViewById(R.id.linearLayout_company_name);
        ImageView logo = toolbarView.findViewById(R.id.company_logo);
        ImageView backArrow = toolbarView.findViewById(R.id.back_arrow_ind);
        Toolbar toolbar = toolbarView.findViewById(R.id.toolbar_);

        // changeToGray is a boxed Boolean that is unboxed here, so callers must not pass null.
        if (changeToGray)
        {
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.gray_toolbar));
            logo.setVisibility(View.VISIBLE);
            backArrow.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            companyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            toolbar.setBackgroundColor(context.getResources().getColor(R.color.blue));
            logo.setVisibility(View.GONE);
            backArrow.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.GONE);
        }

    }
}
