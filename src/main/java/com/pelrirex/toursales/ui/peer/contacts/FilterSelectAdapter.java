/*
 * Shows a list of strings as item_filter_select entries and reports taps by position to one
 * optional ItemClickListener. When an entry's text view carries FlexboxLayoutManager layout
 * params, its flex grow is set to 1 so entries on the same line share the leftover width.
 */
package com.pelrirex.toursales.ui.peer.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.toursales.R;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class FilterSelectAdapter extends RecyclerView.Adapter<FilterSelectAdapter.FilterSelectHolder> {
    List<String> items;
    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The context parameter is not stored; the list reference itself is kept, so later changes the
     * caller makes to it appear once the adapter is notified.
     */
    public FilterSelectAdapter(Context context, List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FilterSelectHolder holder, int position) {
        String name = items.get(position);
        holder.nameView.setText(name);
        // The position captured at bind time is what the listener receives; with no listener set,
        // the tap is ignored.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @Override
    public FilterSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_select, parent, false));
    }

    private void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public static class FilterSelectHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public FilterSelectHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvTYSelect);
            // Only FlexboxLayoutManager params get the grow factor; with any other kind of params
            // nothing is changed and the entry keeps its own width.
            ViewGroup.LayoutParams lp = nameView.getLayoutParams();
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) lp).setFlexGrow(1.0f);
            }
        }
    }

}
