// Stand-in for LoadingDots, which no registry serves here: only the members this app calls.
package com.eyalbira.loadingdots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three dots that jump one after the other while the view is shown. */
public class LoadingDots extends View {
    private static final int COUNT = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float size;
    private int active;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            active = (active + 1) % COUNT;
            invalidate();
            postDelayed(this, 250);
        }
    };

    public LoadingDots(Context context) {
        this(context, null);
    }

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = 8 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF607D8B);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (size * (2 * COUNT - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (size * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(step);
        if (isShown()) post(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = (getWidth() - size * (2 * COUNT - 1)) / 2 + size / 2;
        for (int i = 0; i < COUNT; i++) {
            float cy = getHeight() / 2f + (i == active ? -size : 0);
            canvas.drawCircle(start + i * 2 * size, cy, size / 2, paint);
        }
    }
}
