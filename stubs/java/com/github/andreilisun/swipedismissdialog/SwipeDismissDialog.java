// Stand-in for SwipeDismissDialog, which no registry serves here: only the members this app calls.
package com.github.andreilisun.swipedismissdialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dialog laid over the activity: the given layout, centred on a dimmed background. Swiping the
 * layout away (or tapping outside it) removes it.
 */
public class SwipeDismissDialog extends FrameLayout {
    private final View content;
    private float downX;
    private float downY;

    SwipeDismissDialog(Context context, int layoutRes) {
        super(context);
        setBackgroundColor(0x99000000);
        content = LayoutInflater.from(context).inflate(layoutRes, this, false);
        ((LayoutParams) content.getLayoutParams()).gravity = Gravity.CENTER;
        addView(content);
        setOnClickListener(v -> dismiss());
        content.setOnTouchListener(this::swipe);
    }

    private boolean swipe(View v, MotionEvent event) {
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                v.setTranslationX(dx);
                v.setTranslationY(dy);
                v.setAlpha(1f - Math.min(1f, Math.max(Math.abs(dx) / getWidth(), Math.abs(dy) / getHeight())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(dx) > getWidth() / 3f || Math.abs(dy) > getHeight() / 4f) {
                    v.animate().translationX(dx * 3).translationY(dy * 3).alpha(0f).setDuration(200)
                            .withEndAction(this::dismiss);
                } else {
                    v.animate().translationX(0).translationY(0).alpha(1f).setDuration(200);
                }
                break;
        }
        return true;
    }

    /** Shows the dialog over the activity it was built with. */
    public SwipeDismissDialog show() {
        ViewGroup frame = ((Activity) getContext()).findViewById(android.R.id.content);
        frame.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Same as show(). */
    public SwipeDismissDialog a() {
        return show();
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public static class Builder {
        final Context context;
        int layoutRes;

        public Builder(Context context) {
            this.context = context;
        }

        /** The layout shown in the dialog. */
        public Builder a(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public SwipeDismissDialog build() {
            return new SwipeDismissDialog(context, layoutRes);
        }

        /** Same as build(). */
        public SwipeDismissDialog a() {
            return build();
        }
    }
}
