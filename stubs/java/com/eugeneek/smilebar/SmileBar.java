// Stand-in for SmileBar, which no registry serves here: only the members this app calls.
package com.eugeneek.smilebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A rating bar of five faces; a tap sets the rating (1-5) while the bar is enabled. */
public class SmileBar extends View {
    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    private final float size;
    private int rating;

    public SmileBar(Context context) {
        this(context, null);
    }

    public SmileBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = 32 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(size / 16);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (size * COUNT * 1.25f) + getPaddingLeft() + getPaddingRight();
        int h = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setRating((int) (event.getX() / (getWidth() / (float) COUNT)) + 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        float r = Math.min(cell, getHeight()) / 2 - paint.getStrokeWidth();
        float cy = getHeight() / 2f;
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i < rating ? 0xFFFFC107 : 0xFFE0E0E0);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFF5D4037);
            canvas.drawCircle(cx - r / 3, cy - r / 4, r / 9, paint);
            canvas.drawCircle(cx + r / 3, cy - r / 4, r / 9, paint);
            paint.setStyle(Paint.Style.STROKE);
            mouth.set(cx - r / 2, cy - r / 4, cx + r / 2, cy + r / 2);
            canvas.drawArc(mouth, 30, 120, false, paint);
        }
    }
}
