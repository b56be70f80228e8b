// Stand-in for CookieBar2, which no registry serves here: only the members this app calls.
package org.aviran.cookiebar2;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Builds a message bar shown over an activity: b.a(activity).b().c().a(ms).a(text).a(R.color.x).d(). */
public class b {
    private final Activity activity;
    private String message = "";
    private int colorRes;
    private long duration = 2000L;
    private boolean top;
    private boolean autoDismiss;

    private b(Activity activity) {
        this.activity = activity;
    }

    public static b a(Activity activity) {
        return new b(activity);
    }

    /** Shows the bar at the top of the screen (else at the bottom). */
    public b b() {
        top = true;
        return this;
    }

    /** Removes the bar by itself once the duration is over (else only a tap removes it). */
    public b c() {
        autoDismiss = true;
        return this;
    }

    public b a(long durationMs) {
        duration = durationMs;
        return this;
    }

    public b setDuration(long durationMs) {
        return a(durationMs);
    }

    /** No text of its own: the bar shows only its colour (the message stays empty). */
    public b a() {
        return this;
    }

    public b a(String message) {
        this.message = message;
        return this;
    }

    /** The background colour resource; a plain number (no resource id, e.g. a(3500)) is the duration. */
    public b a(int colorRes) {
        if (colorRes >>> 24 == 0) return a((long) colorRes);
        this.colorRes = colorRes;
        return this;
    }

    /** Shows the bar. */
    public void d() {
        activity.runOnUiThread(this::show);
    }

    private void show() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView bar = new TextView(activity);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        int statusBar = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (top && id > 0) statusBar = activity.getResources().getDimensionPixelSize(id);
        bar.setPadding(pad, pad + statusBar, pad, pad);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.WHITE);
        bar.setText(message);
        bar.setBackgroundColor(colorRes != 0 ? activity.getResources().getColor(colorRes) : Color.DKGRAY);
        final Runnable remove = () -> decor.removeView(bar);
        bar.setOnClickListener(v -> remove.run());
        decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, top ? Gravity.TOP : Gravity.BOTTOM));
        bar.setAlpha(0f);
        bar.animate().alpha(1f).setDuration(200);
        if (autoDismiss) bar.postDelayed(remove, duration);
    }
}
