/*
 * Shows a loading dialog with a looping Lottie animation and an optional message, without dimming
 * the screen behind it. The nested builder picks the message text and theme and calls the
 * constructor. onCreate inflates the layout, applies the stored message and sets up the animation,
 * which onStart then plays and onStop cancels. onStart and onStop use the animation field that
 * onCreate sets, so they rely on the dialog lifecycle calling onCreate first.
 */
package com.alteto.welfareassistant.utility;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alteto.welfareassistant.R;

import java.util.Objects;

public final class LoadingDialog extends AlertDialog {

    private LottieAnimationView animation;
    private String message;

    /**
     * The message is only stored here so that onCreate can apply it; a cancel listener is
     * registered only when it is non-null.
     */
    protected LoadingDialog(Context context, String message, int themeResId, boolean cancelable, OnCancelListener cancelListener) {
        super(context, themeResId);
        this.message = message;
        setCancelable(cancelable);
        if (cancelListener != null) {
            setOnCancelListener(cancelListener);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loading);
        // requireNonNull throws if the dialog has no window, instead of failing later on the flag
        // call.
        Objects.requireNonNull(getWindow()).clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateMessage();
        animation = findViewById(R.id.view_loading_animation);
        animation.setOnClickListener(v -> {
            // Intentionally empty.
        });
        animation.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animation.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void updateMessage() {
        // A null or empty message keeps the text the layout already has.
        if (message != null && message.length() > 0) {
            ((TextView) findViewById(R.id.view_loading_text)).setText(message);
        }
    }

    /**
     * Sets the text without updating the message field, so a later setMessage or onCreate does not
     * see it; it needs the layout that onCreate sets, since the text view lives there.
     */
    public final void showText(String message) {
        ((TextView) findViewById(R.id.view_loading_text)).setText(message);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        animation.playAnimation();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        animation.cancelAnimation();
    }

    @Override
    public final void setMessage(CharSequence message) {
        // A null argument throws at toString. While the dialog is not showing the text is only
        // stored, and onCreate applies it when the dialog is first shown.
        this.message = message.toString();
        if (isShowing()) {
            updateMessage();
        }
    }

    public static final class ProgressDialogBuilder {

        public Context context;
        public int messageResId;

        private String message;
        private boolean cancelable = true;
        private OnCancelListener cancelListener;
        private int themeResId;

        /**
         * A nonzero messageResId takes priority over message, and a themeResId of 0 falls back to
         * R.style.DialogTheme; context must be set before this call, because it is used for
         * getString and passed to the dialog.
         */
        public final LoadingDialog create() {
            return new LoadingDialog(context, messageResId != 0 ? context.getString(messageResId)
                    : message, themeResId != 0 ? themeResId : R.style.DialogTheme, cancelable,
                    cancelListener);
        }
    }
}
