/*
 * LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller at 10 ms per inch
 * instead of the library default of 25. Scrolls therefore finish in about 40% of the default time.
 * The no-argument constructor lays items out horizontally and not reversed.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    public SpeedyLinearLayoutManager() {
        // LinearLayoutManager does not use the context.
        super(null, HORIZONTAL, false);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {



            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. On a 480 dpi screen this is about 0.0208 ms, so 1000 px
                // takes about 21 ms instead of the default 52 ms.
                return 10f / displayMetrics.densityDpi;
            }
        };
        // The target must be set before startSmoothScroll, which begins scrolling toward it.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
