package com.alteto.welfareassistant.utility.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Replaces the typeface of every TextView in a view tree with a bundled asset font. Bold text gets
 * the bold file and all other text gets the regular file.
 */
public final class FontApplier {

    private Context context;

    public FontApplier(Context context) {
        this.context = context;
    }

    /**
     * Walks the tree depth first, so a nested ViewGroup is finished before its later siblings. Any
     * exception ends the whole walk and is only printed, so views not yet reached keep their
     * current font.
     */
    public final void applyFonts(ViewGroup viewGroup) {
        try {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup)
                    applyFonts((ViewGroup) child);
                else if (child instanceof TextView) {
                    // Only the bold flag picks the file, so italic and other styles are not
                    // carried over.
                    if (((TextView) child).getTypeface().isBold())
                        ((TextView) child).setTypeface(loadTypeface("bold"));
                    else
                        ((TextView) child).setTypeface(loadTypeface("normal"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown modes fall back to the regular file, the same file used for "normal" and "medium".
     */
    private Typeface loadTypeface(String mode) {
        switch (mode) {
            case "light":
                return Typeface.createFromAsset(context.getAssets(), "IRANSans_Light.ttf");
            case "ultralight":
                return Typeface.createFromAsset(context.getAssets(), "IRANSans_UltraLight.ttf");
            case "medium":
                return Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf");
            case "bold":
                return Typeface.createFromAsset(context.getAssets(), "IRANSans_Bold.ttf");
            case "normal":
                return Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf");
            default:
                return Typeface.createFromAsset(context.getAssets(), "IRANSans.ttf");
        }
    }

}
