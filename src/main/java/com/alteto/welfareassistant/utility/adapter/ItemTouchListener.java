/*
 * Turns single taps on RecyclerView children into OnItemClickListener.onItemClick calls, passing
 * the child view and its adapter position. onInterceptTouchEvent finds the child under each event
 * and feeds the event to a GestureDetector. Its onSingleTapUp returns true, so a completed single
 * tap makes the detector return true and fires the callback. The method always returns false,
 * leaving every touch to the RecyclerView and its children.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemTouchListener implements RecyclerView.OnItemTouchListener
{


  /*
   *  Callback interface for click listener
   */

  public interface OnItemClickListener
  {
    void onItemClick(View childView, int position);
  }


  private OnItemClickListener listener;

  GestureDetector gestureDetector;

  public ItemTouchListener(Context context, OnItemClickListener listener)
  {
    this.listener = listener;

    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public boolean onSingleTapUp(MotionEvent e)
      {
        return true;
      }
    });

  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e)
  {
    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

    if (childView != null && listener != null && gestureDetector.onTouchEvent(e))
    {
      // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child that is being
      // removed, and that value is passed on unchanged.
      listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
    }

    return false;

  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent e)
  {
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
  {
  }
}
