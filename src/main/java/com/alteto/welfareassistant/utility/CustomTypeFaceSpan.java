/*
 * Text span that applies a fixed Typeface and black text color to the paint for drawing, and the
 * same Typeface for measuring. When the paint's earlier typeface had bold or italic that the new
 * one lacks, applyTypeface fakes them with fake bold and a text skew.
 */
package com.alteto.welfareassistant.utility;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypeFaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    private final int color;

    public CustomTypeFaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
        color = Color.BLACK;
    }

    private static void applyTypeface(Paint p, Typeface tf) {
        int oldStyle;
        Typeface old = p.getTypeface();
        // A paint with no typeface counts as style 0, so nothing is faked.
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }
        // Keeps the styles the old typeface has and the new one lacks. For example, old
        // BOLD_ITALIC (3) with new NORMAL (0) gives 3, so both fake bold and a -0.25 skew apply.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            p.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            p.setTextSkewX(-0.25f);
        }
        p.setTypeface(tf);
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // Color is set only when drawing, since it does not affect measured size.
        ds.setColor(color);
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    @Override
    public int getSpanTypeId() {
        return super.getSpanTypeId();
    }
}
