/*
 * CoordinatorLayout behavior for a FloatingActionButton that slides the button down out of place
 * while content scrolls down and back up while it scrolls up. It accepts only vertical nested
 * scrolls. On each pre-scroll it animates translationY according to the sign of dy.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    public ScrollAwareFABBehavior() {
    }

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
                                       View target, int visibleRect, int type) {
        Log.d("FAB",String.valueOf(visibleRect));
        // This parameter holds the scroll axes; 2 is the vertical axis, so a vertical-only scroll
        // is accepted and one reporting both axes (3) is not.
        return visibleRect == 2;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Makes the button depend on any CoordinatorLayout among its sibling views.
        return dependency instanceof CoordinatorLayout;
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dx,
                                  int dy, int[] consumed, int type) {
        // A dy of 0 leaves the button where it is.
        if (dy < 0) {
            child.animate().translationY(0);
        } else if (dy > 0) {
            // Twice the height moves the button well past its resting place, for example 112 px
            // for a 56 px button. consumed is left untouched, so the content still scrolls the
            // full distance.
            child.animate().translationY(child.getHeight() * 2);
        }
    }
}
