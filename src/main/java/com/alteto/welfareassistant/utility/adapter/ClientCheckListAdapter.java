/*
 * Shows Preference entries as checkable rows and writes each checkbox change back into the
 * Preference objects of the clients list. onCreateViewHolder inflates a row and applies fonts.
 * onBindViewHolder fills name, address and a formatted distance, and sets the checkbox from the
 * enabled flag. A tap anywhere on the row toggles the checkbox, and the checkbox's change listener
 * copies the new state into the Preference at the holder's adapter position, so callers read the
 * selections back from the same list.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.NumberFormatter;
import com.alteto.welfareassistant.utility.font.FontApplier;
import com.alteto.welfareassistant.utility.model.Preference;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ClientCheckListAdapter extends RecyclerView.Adapter<ClientCheckListAdapter.ClientViewHolder> {
    private static Context context;
    ClientSelectionListener listener;
    /**
     * Kept as the list passed to the constructor; checkbox changes set enabled on its elements in
     * place.
     */
    public ArrayList<Preference> clients;
    private FontApplier fontApplier;
    private DecimalFormat distanceFormat;

    public interface ClientSelectionListener {
    }

    @Override
    public void onBindViewHolder(ClientViewHolder clientViewHolder, int i, List<Object> list) {
        super.onBindViewHolder(clientViewHolder, i, list);
    }

    public ClientCheckListAdapter(Context context, ArrayList<Preference> preferences) {
        ClientCheckListAdapter.context = context;
        this.clients = preferences;
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(context);
        View inflate = from.inflate(R.layout.new_client_adapter_check_list,viewGroup,false);
        // Both helpers are created here, not in the constructor, so onBindViewHolder relies on
        // onCreateViewHolder having run first; each newly inflated row replaces them.
        this.fontApplier = new FontApplier(context);
        // Keeps at most one fractional digit: a detail of "3.46" formats as "3.5" and "4.0" as
        // "4".
        this.distanceFormat = new DecimalFormat("#.#");
        ViewGroup layFont = inflate.findViewById(R.id.parent_lay);
        this.fontApplier.applyFonts(layFont);
        return new ClientViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ClientViewHolder clientViewHolder, int i) {
        // Hides the separator under the last row only: with one item, position 0 is the last; with
        // three items, position 2 hides it while 0 and 1 show it.
        if ((i == 0 && clients.size() == 1) || clients.size() - 1 == i) {
            // Visibility is set on both branches because a recycled holder keeps whatever the
            // previous bind left.
            clientViewHolder.separator.setVisibility(View.GONE);
        } else {
            clientViewHolder.separator.setVisibility(View.VISIBLE);
        }
        Preference preference = clients.get(i);
        clientViewHolder.clientName.setText(preference.summary);
        clientViewHolder.address.setText(preference.iconUrl);
        // Selected state lets a TextView set to marquee ellipsizing scroll a long address.
        clientViewHolder.address.setSelected(true);
        // detail is parsed with Float.valueOf, so non-numeric text throws NumberFormatException
        // during bind; the rounded text is localized and then given a unit suffix.
        clientViewHolder.distance.setText(NumberFormatter.localizeDecimal(this.distanceFormat.format(Float.valueOf(preference.detail))) + " کیلومتر");
        // Changing the checked state here can fire the change listener set in the holder
        // constructor, which writes the state to the Preference at the holder's adapter position.
        clientViewHolder.checkBox.setChecked(preference.enabled);
    }

    final class ClientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView address;
        CheckBox checkBox;
        TextView clientName;
        TextView distance;
        View separator;

        /**
         * Copies the checked state into enabled of the Preference at the holder's current adapter
         * position; if that position is NO_POSITION (-1), get throws and the exception is printed
         * and dropped, leaving the list unchanged.
         */
        private void setClientChecked(CompoundButton compoundButton, boolean isChecked) {
            try {
                if (isChecked) {
                    ClientCheckListAdapter.this.clients.get(this.getAdapterPosition()).enabled = true;
                } else {
                    ClientCheckListAdapter.this.clients.get(this.getAdapterPosition()).enabled = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public ClientViewHolder(View view) {
            super(view);
            this.clientName = view.findViewById(R.id.client_name);
            this.distance = view.findViewById(R.id.distance);
            this.address = view.findViewById(R.id.address);
            this.checkBox = view.findViewById(R.id.checkbox1);
            this.separator = view.findViewById(R.id.sep);
            view.setOnClickListener(this);
            // The checked-change listener is the one place the model is updated, whether the box
            // itself or the row was tapped.
            this.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setClientChecked(buttonView, isChecked));
        }

        @Override
        public void onClick(View view) {
            if (ClientCheckListAdapter.this.listener != null) {
                getAdapterPosition();
            }
            // Toggling through setChecked makes the checked-change listener run, so row taps and
            // box taps update the model the same way.
            if (this.checkBox.isChecked()) {
                this.checkBox.setChecked(false);
            } else {
                this.checkBox.setChecked(true);
            }
        }
    }
}
