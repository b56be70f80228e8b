/*
 * Adds uniform pixel spacing around RecyclerView items, with a closing gap after the last item in
 * lists and a doubled right inset for the last three grid items. The layout kind is detected once,
 * on the first offset request, and cached, so a later layout-manager change is not noticed.
 */
package com.alteto.welfareassistant.utility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration2
        extends RecyclerView.ItemDecoration {
    private final int spacing;
    // 0: horizontal list, 1: vertical list, 2: grid; -1 until first detected
    private int orientation;

    public SpacingItemDecoration2(int n) {
        this(n, (byte) 0);
    }

    /**
     * The byte argument is ignored; it only separates this constructor from the public one.
     */
    private SpacingItemDecoration2(int n, byte by) {
        this.spacing = n;
        this.orientation = -1;
    }

    @Override
    public final void getItemOffsets(Rect getItemOffsetsOutRect, View view, RecyclerView recyclerView,
                                     RecyclerView.State state) {
        // The last item is the one at position itemCount - 1. For example, with 5 items, position
        // 4 is last.
        int n = recyclerView.getChildViewHolder(view).getAdapterPosition();
        int n2 = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (this.orientation == -1) {
            this.orientation = layoutManager instanceof GridLayoutManager ?
                    2 : layoutManager.canScrollHorizontally() ? 0 : 1;
        }
        switch (this.orientation) {

            case 0: {
                getItemOffsetsOutRect.left = this.spacing;
                // Only the last item gets a right inset, so neighbours are separated by a single
                // spacing. For example, with spacing 8, every item gets left 8 and only the last
                // also gets right 8.
                getItemOffsetsOutRect.right = n == n2 - 1 ? this.spacing : 0;
                getItemOffsetsOutRect.top = this.spacing;
                getItemOffsetsOutRect.bottom = this.spacing;
                break;
            }
            case 1: {
                getItemOffsetsOutRect.left = this.spacing;
                getItemOffsetsOutRect.right = this.spacing;
                getItemOffsetsOutRect.top = this.spacing;
                getItemOffsetsOutRect.bottom = n == n2 - 1 ? this.spacing : 0;
                break;
            }
            case 2: {
                if (!(layoutManager instanceof GridLayoutManager)) break;
                getItemOffsetsOutRect.left = this.spacing;
                // Grid items get only a left inset, and top and bottom stay untouched. The right
                // inset of 2 * spacing applies only to the last three positions; for example, with
                // 10 items that is positions 7, 8 and 9.
                if (n != n2 - 1 && n != n2 - 2 && n != n2 - 3) break;
                getItemOffsetsOutRect.right = 2 * this.spacing;
                break;
            }
        }
    }
}
