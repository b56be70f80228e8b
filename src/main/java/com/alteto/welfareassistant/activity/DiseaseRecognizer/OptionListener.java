/*
 * Receives OptionsAdapter events: a picked radio chip's key and value, the live checked-key list,
 * and each bound input field.
 */
package com.alteto.welfareassistant.activity.DiseaseRecognizer;

import android.widget.EditText;

import java.util.List;

public interface OptionListener {
    void onOptionSelected(String key, String value);

    void onCheckBoxesChanged(List<String> checkedList);

    void onInputBound(EditText input);
}
