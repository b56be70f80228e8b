/*
 * Fragment for one intro page that shows a title, a description and an image. newInstance puts the
 * three values into the arguments bundle under fixed keys. onCreate reads them back into fields
 * and creates the font helper. onCreateView then inflates the layout, applies fonts and binds the
 * stored values, so it depends on onCreate having run first.
 */
package com.alteto.welfareassistant.activity.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.font.FontApplier;

public final class IntroFragment extends Fragment {
    /**
     * These keys must match between newInstance and onCreate, or the values read back as null or
     * 0.
     */
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";
    private static final String IMAGEID = "imageid";

    private String title, description;
    private int imageId;

    private ImageView iconView;
    private TextView titleView, descriptionView;

    private FontApplier fontHelper;

    public static IntroFragment newInstance(String title, String description, int imageId) {
        IntroFragment fragment = new IntroFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(DESCRIPTION, description);
        bundle.putInt(IMAGEID, imageId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, title and description stay null and imageId stays 0.
        if (getArguments() != null) {
            this.title = getArguments().getString(TITLE);
            this.description = getArguments().getString(DESCRIPTION);
            this.imageId = getArguments().getInt(IMAGEID);
        }
        // Created here so onCreateView can apply fonts as soon as the view is inflated.
        this.fontHelper = new FontApplier(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // page layout
        View view = inflater.inflate(R.layout.fragment_intro, viewGroup, false);
        ViewGroup mContainer = view.findViewById(R.id.parent);
        // Fonts are applied to the whole parent container before the texts are set.
        this.fontHelper.applyFonts(mContainer);

        // page components initialize
        this.titleView = view.findViewById(R.id.title);
        this.descriptionView = view.findViewById(R.id.description);
        this.iconView = view.findViewById(R.id.icon);

        // load data
        titleView.setText(this.title);
        descriptionView.setText(this.description);
        // imageId must name a drawable resource, so the fragment should be created through
        // newInstance with a real image id.
        iconView.setImageDrawable(getActivity().getDrawable(imageId));

        return view;
    }

}
