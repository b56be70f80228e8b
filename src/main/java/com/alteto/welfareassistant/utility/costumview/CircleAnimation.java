package com.alteto.welfareassistant.utility.costumview;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the circle's arc from 0 to the given sweep over the animation's duration.
 */
public final class CircleAnimation extends Animation {
    private CircleView circle;
    private long sweepAngle;

    public CircleAnimation(CircleView circle, long newSweepAngle) {
        this.sweepAngle = newSweepAngle;
        this.circle = circle;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // At time 0.5 with a 360 sweep, the arc spans 180 degrees.
        circle.setAngle(interpolatedTime * sweepAngle);
        circle.requestLayout();
    }
}
