/*
 * Turns touches on RecyclerView items into click and long-click callbacks on a
 * MainActivity.ClickListener. A GestureDetector recognises the gesture, and findChildViewUnder
 * finds the item under the touch. Events are never consumed, so scrolling still works.
 */
package com.alteto.welfareassistant.utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.activity.MainActivity;

public final class RecyclerItemClickListener
        implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private MainActivity.ClickListener clickListener;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, MainActivity.ClickListener clickListener) {
        this.clickListener = clickListener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // Returning true on tap-up makes the detector's onTouchEvent report the tap, and that
            // report is what fires onClick below.
            @Override
            public final boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public final void onLongPress(MotionEvent motionEvent) {
                // The item is found from the press coordinates. getChildAdapterPosition returns
                // RecyclerView.NO_POSITION when the view has no known adapter position.
                View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (view != null && clickListener != null) {
                    clickListener.onLongClick(view, recyclerView.getChildAdapterPosition(view));
                }
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // Because of the short-circuit, the detector only sees events that land on a child view.
        // onClick fires only for the event where the detector returns true, that is the tap-up.
        if (view != null && this.clickListener != null && this.gestureDetector.onTouchEvent(motionEvent)) {
            this.clickListener.onClick(view, recyclerView.getChildAdapterPosition(view));
        }
        // Returning false leaves the event to RecyclerView, so the onTouchEvent below is not
        // called and can stay empty.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
