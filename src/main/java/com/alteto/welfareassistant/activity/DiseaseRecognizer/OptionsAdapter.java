/*
 * Renders a list of OptionsItem answers as one of three row kinds, chosen by the item's type
 * string: a text input, single-choice chips, or multi-choice chips. getItemViewType maps "input"
 * to 1, "radio" to 2 and anything else to 3. onCreateViewHolder inflates a layout for that code,
 * and onBindViewHolder casts the holder by testing the same strings again, so the two mappings
 * must stay in step. Every row reports back through optionListener: the input row hands over its
 * EditText, a radio chip click sends its entry, and a checkbox row hands over a list that its
 * chips then edit.
 */
package com.alteto.welfareassistant.activity.DiseaseRecognizer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.models.trita.diseaserecognizer.talk.OptionsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OptionListener optionListener;
    /**
     * The constructor and setOptions replace this reference outright, so the adapter reads the
     * caller's own list object.
     */
    private List<OptionsItem> options = new ArrayList<>();
    private Context context;

    public OptionsAdapter(List<OptionsItem> options, Context context, OptionListener optionListener) {
        this.options = options;
        this.context = context;
        this.optionListener = optionListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // Any code other than 1 or 2 falls to the checkbox layout, matching the 3 that
            // getItemViewType returns for unknown types.
            case 1:
                view = LayoutInflater.from(context).
                        inflate(R.layout.list_item_input_message, parent, false);
                return new InputViewHolder(view);
            case 2:
                view = LayoutInflater.from(context).
                        inflate(R.layout.list_item_radio_message, parent, false);
                return new RadioViewHolder(view);
            default:
                view = LayoutInflater.from(context).
                        inflate(R.layout.list_item_check_box_message, parent, false);
                return new CheckBoxViewHolder(view);
        }
    }


    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OptionsItem optionsItem = options.get(position);
        // getType must not be null here, because equals is called on the returned string.
        if (optionsItem.getType().equals("input")) {
            InputViewHolder viewHolder = (InputViewHolder) holder;
            // The input row binds no data itself; the listener receives the EditText and decides
            // what to do with it.
            optionListener.onInputBound(viewHolder.input);
        } else if (optionsItem.getType().equals("radio")) {
            Log.d("TAG", "onBindViewHolderfuck: ");
            RadioViewHolder viewHolder = (RadioViewHolder) holder;
            viewHolder.bindRadioOptions(optionsItem.getEntries());
        } else {
            Log.d("TAG", "onBindViewHoldersuck: ");
            CheckBoxViewHolder viewHolder = (CheckBoxViewHolder) holder;
            viewHolder.bindCheckBoxOptions(optionsItem.getEntries());
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: an item typed "checkbox", or any other unrecognised string, returns 3 and is
        // given the checkbox row.
        if (options.get(position).getType().equals("input"))
            return 1;
        else if (options.get(position).getType().equals("radio"))
            return 2;
        else
            return 3;
    }

    @Override
    public final int getItemCount() {
        return options.size();
    }

    public final class InputViewHolder extends RecyclerView.ViewHolder {
        EditText input;

        public InputViewHolder(View itemView) {
            super(itemView);
            Log.d("TAG", "InputViewHolder: ");
            input = itemView.findViewById(R.id.et_input_message);
        }
    }


    public final class RadioViewHolder extends RecyclerView.ViewHolder {
        private final ChipGroup chipGroup;

        public RadioViewHolder(View itemView) {
            super(itemView);
            Log.d("TAG", "RadioViewHolder: ");
            chipGroup = itemView.findViewById(R.id.cg_options_button);

        }


        /**
         * The group is cleared first because a recycled holder still carries the chips of its
         * previous item. Chips appear in HashMap iteration order, which need not match the order
         * the entries were added.
         */
        public final void bindRadioOptions(HashMap<String, String> entries) {

            chipGroup.removeAllViews();
            // With single selection, checking one chip unchecks the others in the group.
            chipGroup.setSingleSelection(true);
            List<Chip> chipList = new ArrayList<>();
            for (final Map.Entry<String, String> entry : entries.entrySet()) {
                Log.d("TAG", "checkBind: " + entry.getKey() + "/" + entry.getValue());

                Chip chip = new Chip(chipGroup.getContext());
                chip.setText(entry.getValue());
                chip.setClickable(true);
                chip.setCheckable(true);
                chip.setTextSize(16);
                // Each chip gets a distinct generated id, which ChipGroup uses to track which chip
                // is checked.
                chip.setId(ViewCompat.generateViewId());

                // The callback is tied to clicks, not to check changes, so a tap reports its entry
                // whether it checks or unchecks the chip.
                chip.setOnClickListener(view -> onChipClicked(entry, view));
                chipGroup.addView(chip);
            }
        }

        private void onChipClicked(Map.Entry<String, String> entry, View view) {
            optionListener.onOptionSelected(entry.getKey(), entry.getValue());
        }
    }

    public final class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        private ChipGroup chipGroup;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            Log.d("TAG", "CheckBoxViewHolder: ");
            chipGroup = itemView.findViewById(R.id.cg_check_box_options);
        }


        /**
         * Adds one chip per entry. Checking a chip appends that entry's key to checkedList, and
         * clearing it removes the key.
         */
        public final void bindCheckBoxOptions(HashMap<String, String> entries) {

            chipGroup.removeAllViews();
            // Each bind creates a new list. The listener receives it below, before any chip is
            // clicked, so the listener sees later checks only through this same reference.
            List<String> checkedList = new ArrayList<>();
            for (final Map.Entry<String, String> entry : entries.entrySet()) {
                Log.d("TAG", "checkBind: " + entry.getKey() + "/" + entry.getValue());

                Chip chip = new Chip(chipGroup.getContext());
                chip.setText(entry.getValue());
                chip.setClickable(true);
                chip.setCheckable(true);
                chip.setTextSize(16);
                chip.setId(ViewCompat.generateViewId());

                chip.setOnClickListener(view -> onCheckBoxChipClicked(checkedList, entry, view));

                chipGroup.addView(chip);
            }


            optionListener.onCheckBoxesChanged(checkedList);
        }

        private void onCheckBoxChipClicked(List<String> checkedList, Map.Entry<String, String> entry, View view) {
            if (((Chip) view).isChecked()) {
                checkedList.add(entry.getKey());
            } else {
                // remove(Object) drops the first matching key; if the key is not in the list, the
                // list is left as it is.
                checkedList.remove(entry.getKey());
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row. Each checkbox row therefore builds a new empty list
     * and reports it again, and earlier checks are no longer reflected.
     */
    public final void setOptions(List<OptionsItem> optionsResponse) {
        options = optionsResponse;
        notifyDataSetChanged();
    }

}
