package com.alteto.welfareassistant.utility.costumview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a white stroked arc whose sweep comes from setAngle. It starts at 90 degrees, the bottom,
 * and runs clockwise.
 */
public class CircleView extends View {
    private final Paint paint;
    private final RectF arcBounds;
    private float angle;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20f);
        paint.setColor(Color.RED);
        // The stroke's outer edge reaches 230 pixels, so a smaller view clips it.
        arcBounds = new RectF(20, 20, 220, 220);
        paint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, 90, angle, false, paint);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
