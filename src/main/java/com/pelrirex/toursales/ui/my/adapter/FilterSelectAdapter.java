/*
 * Lists BusinessInfo entries as tappable labels, using the list passed in by reference. The style
 * chosen at construction sets their look: 1 gives every label one background, and any other value
 * colours the first three positions and restores the inflated look for the rest. Each holder
 * records that inflated look when it is created, so recycled rows can be reset. Taps report the
 * position and entry to an optional FilterSelectListener.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.toursales.R;

import java.util.List;

public class FilterSelectAdapter extends RecyclerView.Adapter<FilterSelectAdapter.FilterViewHolder> {
    /**
     * Held by reference, so getItemCount reads the caller's list size each time it is asked.
     */
    List<BusinessList.BusinessInfo> infos;
    FilterSelectListener listener;
    /**
     * Read on every bind: 1 selects the single shared background, and any other value selects the
     * per-position colours.
     */
    int style;
    Context context;

    public FilterSelectAdapter(Context context, List<BusinessList.BusinessInfo> businessInfos, int style) {
        this.context = context;
        this.infos = businessInfos;
        this.style = style;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the XML root's layout params and leaves
        // attaching to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_select, parent, false);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder viewHolder, int position) {
        BusinessList.BusinessInfo info = infos.get(position);
        viewHolder.nameText.setText(info.name);
        if(style == 1) {
            viewHolder.nameText.setBackgroundResource(R.drawable.shape_grap_1);
        } else {
            // the first three entries each get their own colour style
            if(position == 0) {
                viewHolder.nameText.setBackgroundResource(R.drawable.shape_green_2);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                // Places the delete icon at the right end, in left, top, right, bottom order,
                // sized to its intrinsic bounds.
                viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_delete_green,0);
            } else if (position == 1) {
                viewHolder.nameText.setBackgroundResource(R.drawable.shape_orangle_1);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_f07029));
                viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_delete_orange,0);
            } else if(position == 2) {
                viewHolder.nameText.setBackgroundResource(R.drawable.shape_blue_1);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_09c));
                viewHolder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_delete_blue,0);
            } else {
                // later entries keep the look they were inflated with
                viewHolder.nameText.setBackground(viewHolder.defaultBackground);
                viewHolder.nameText.setTextColor(viewHolder.defaultTextColors);
                Drawable[] d = viewHolder.defaultDrawables;
                // Applied in start, top, end, bottom order, matching how
                // getCompoundDrawablesRelative read them in the holder.
                viewHolder.nameText.setCompoundDrawablesRelative(d[0], d[1], d[2], d[3]);
            }
        }
        // Captures both the position and the entry at bind time.
        viewHolder.itemView.setOnClickListener(view -> handleItemClick(position, info, view));
    }

    private void handleItemClick(int position, BusinessList.BusinessInfo info, View view) {
        // When no listener is set, taps are ignored.
        if (listener != null) {
            listener.onFilterSelected(position, info);
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
        Drawable[] defaultDrawables;

        public FilterViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvTYSelect);
            // Read once from the freshly inflated view, before any bind changes it; these are the
            // values the later-entry branch restores.
            defaultBackground = nameText.getBackground();
            defaultTextColors = nameText.getTextColors();
            defaultDrawables = nameText.getCompoundDrawablesRelative();
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(int position, BusinessList.BusinessInfo businessInfo);
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

}
