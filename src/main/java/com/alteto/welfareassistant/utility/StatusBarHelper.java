/*
 * Lets an activity's content draw behind a transparent status bar. The decor view is set to a
 * stable, full-screen layout. On Lollipop and later, the translucent-status flag is removed before
 * the bar colour is set to transparent.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarHelper
{
    private static void clearTranslucentFlag(Activity activity)
    {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the translucent-status bit is masked off; all other window flags are kept.
        int newFlags = params.flags & ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.flags = newFlags;
        window.setAttributes(params);
    }

    public static void setImmersiveStatusBar(Activity activity)
    {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            clearTranslucentFlag(activity);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }
}
