/*
 * Shows a list of ListItem entries in a RecyclerView, one TextView per row holding the item's
 * title, and reports taps and long taps back by adapter position. onCreateViewHolder inflates each
 * row, and its AddressViewHolder registers itself as the row's click and long-click handler.
 * onBindViewHolder then fills in the text. The public listener field is read on every click, so it
 * can be set or replaced after construction, and clicks are ignored while it is null. The
 * addresses list is kept by reference, so a caller that changes it must notify the adapter.
 */
package com.alteto.welfareassistant.utility.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alteto.welfareassistant.R;
import com.alteto.welfareassistant.utility.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public final class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * context is static, so every instance shares it. Each constructor call overwrites it, and
     * inflation in onCreateViewHolder uses whichever context was set last.
     */
    static Context context;
    public ArrayList<ListItem> addresses;
    public Listener listener;

    public interface Listener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public AddressAdapter(Context context, ArrayList<ListItem> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.address_adapter_view, parent, false);
        AddressViewHolder addressViewHolder = new AddressViewHolder(view);
        return addressViewHolder;
    }

    @Override
    public final void onBindViewHolder(AddressViewHolder viewHolder, int position) {
        viewHolder.nameView.setText(addresses.get(position).title);
        // Marking the TextView selected is what lets marquee scrolling run on a long title, when
        // the row layout turns marquee on.
        viewHolder.nameView.setSelected(true);
    }

    @Override
    public final void onBindViewHolder(AddressViewHolder viewHolder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so a partial update
        // with payloads still rebinds the whole row.
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    final class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nameView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.address_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is read at click time rather than captured at bind time, so
                // it stays correct after inserts or removals. It is NO_POSITION (-1) while a
                // layout update is pending, and that value is passed to the listener as is.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            Log.d("addressadap", "onLongClick: ");
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        }
    }
}
