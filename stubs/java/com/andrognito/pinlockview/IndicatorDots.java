// Stand-in for PinLockView, which no registry serves here: only the members this app calls.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of PinLockView.LENGTH dots, the first ones filled for the digits entered. */
public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float size;
    private int filled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = 14 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFF607D8B);
        paint.setStrokeWidth(size / 8);
    }

    void a(int filled) {
        this.filled = filled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (size * (2 * PinLockView.LENGTH - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (size * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = size / 2 - paint.getStrokeWidth();
        float start = (getWidth() - size * (2 * PinLockView.LENGTH - 1)) / 2 + size / 2;
        for (int i = 0; i < PinLockView.LENGTH; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * 2 * size, getHeight() / 2f, r, paint);
        }
    }
}
