/*
 * Draws the theme's list divider under each visible RecyclerView child. Each divider starts 40
 * pixels from the left edge and ends at the parent's right padding.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    private final int inset;

    public DividerItemDecoration(Context context) {
        // Fixed left offset in pixels; it ignores the parent's left padding.
        inset = 40;
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent) {

        // Example: a 1080-pixel-wide list with 16 pixels of right padding gives right = 1064, so
        // each divider spans x from 40 to 1064.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View object = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    object.getLayoutParams();

            // The divider sits just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height; the last child gets a divider too.
            int top = object.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(inset, top, right, bottom);

            divider.draw(c);
        }

    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Keeps the base offsets, so no space is reserved for the divider.
        super.getItemOffsets(outRect, view, parent, state);

    }
}
