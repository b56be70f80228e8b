/*
 * Opens the soft keyboard for an EditText by posting the work to the field's own queue, so focus
 * and showSoftInput run later on the UI thread instead of during the current call.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardHelper
{
    public Activity activity;

    public KeyboardHelper(Activity activity)
    {
        this.activity = activity;
    }

    public void showKeyboardLater(final EditText editText)
    {
        editText.post(() -> showKeyboardNow(editText));
    }

    private void showKeyboardNow(EditText editText)
    {
        // Focus is taken first because showSoftInput acts on the view that has focus.
        editText.requestFocusFromTouch();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }
}
