/*
 * Gives every RecyclerView item the same padding on all four sides, read from the clients_padding
 * dimension resource.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private int padding;

    private SpacingItemDecoration(int padding)
    {
        this.padding = padding;
    }

    public SpacingItemDecoration(Context context)
    {
        this(context.getResources().getDimensionPixelSize(R.dimen.clients_padding));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // Padding is added on both sides of each item. With 8 pixels, adjacent items sit 16 pixels
        // apart and edge items sit 8 pixels from the list.
        outRect.set(padding, padding, padding, padding);
    }
}
