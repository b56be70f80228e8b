// Stand-in for PinLockView, which no registry serves here: only the members this app calls.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A keypad (1-9, 0 and delete) that collects a PIN of LENGTH digits into its IndicatorDots P. */
public class PinLockView extends LinearLayout {
    static final int LENGTH = 4;
    private static final String KEYS = "123456789 0\u232b";

    /** The dots that show the digits entered. */
    public IndicatorDots P;
    private d listener;
    private final StringBuilder pin = new StringBuilder();
    private final List<Button> buttons = new ArrayList<>();

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        int margin = size / 8;
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            final char key = KEYS.charAt(i);
            Button button = new Button(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(button, lp);
            if (key == ' ') {
                button.setVisibility(INVISIBLE);
                continue;
            }
            button.setText(String.valueOf(key));
            button.setTextSize(22);
            button.setOnClickListener(v -> press(key));
            buttons.add(button);
        }
    }

    private void press(char key) {
        if (key == '\u232b') {
            if (pin.length() == 0) return;
            pin.setLength(pin.length() - 1);
            update();
            if (pin.length() == 0 && listener != null) listener.a();
            return;
        }
        if (pin.length() >= LENGTH) return;
        pin.append(key);
        update();
        if (pin.length() == LENGTH && listener != null) listener.a(pin.toString());
    }

    private void update() {
        if (P != null) P.a(pin.length());
    }

    /** Clears the PIN entered so far. */
    public void j() {
        pin.setLength(0);
        update();
    }

    public void setPinLockListener(d listener) {
        this.listener = listener;
    }

    public void setButtonBackgroundDrawable(Drawable drawable) {
        for (Button button : buttons) {
            Drawable.ConstantState state = drawable.getConstantState();
            button.setBackground(state != null ? state.newDrawable(getResources()).mutate() : drawable);
        }
    }
}
