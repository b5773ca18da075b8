/*
 * Lists DuoBiList items under one caller-supplied header, on top of HeaderFooterAdapter, which
 * holds items and calls the data create/bind methods here. Each data row either shows an entry's
 * title, time, amount and icon, or, for an item flagged isEmpty, switches to an empty-state layout
 * instead. The header view is wrapped in a DuobiHeaderViewHolder so it matches the holder type the
 * base class is parameterised on.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.DuoBiList;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.toursales.R;

public class DuobiAdapter extends HeaderFooterAdapter<DuoBiList.ItemsBean, DuobiAdapter.DuobiViewHolder> {

    private final SparseArray<View> viewCache;

    /**
     * header must already be a built view; it is wrapped and registered with the base class once,
     * through addHeader.
     */
    public DuobiAdapter(Context context,View header) {
        super(context);
        viewCache = new SparseArray<>();
        DuobiViewHolder headerVh = new DuobiHeaderViewHolder(header);
        addHeader(1638,headerVh);
    }




    @Override
    public void bindDataViewHolder(DuobiViewHolder holder, int position) {
        // Records, for each position, the most recent row view bound to it.
        viewCache.put(position,holder.itemView);
        holder.bindItem(items.get(position),position);
    }

    @SuppressLint("InflateParams")
    @Override
    public DuobiViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent; its holder then runs the standard lookups.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duobi,null);
        return new DuobiViewHolder(view);
    }


    /**
     * Exists only to give the header a DuobiViewHolder subtype; its constructor runs the same
     * findViewById lookups against the header view.
     */
    public static class DuobiHeaderViewHolder extends DuobiViewHolder{

        public DuobiHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DuobiViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout itemLayout, emptyLayout;
        ImageView iconView;
        TextView titleView,timeView,countView;
        public DuobiViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlDBItem);
            emptyLayout = itemView.findViewById(R.id.rlDBEmpty);
            iconView = itemView.findViewById(R.id.ivDBIcon);
            titleView = itemView.findViewById(R.id.tvDBName);
            timeView = itemView.findViewById(R.id.tvDBTime);
            countView = itemView.findViewById(R.id.tvDBCount);
        }

        public void bindItem(DuoBiList.ItemsBean item, int postion){
            // Both branches set both layouts explicitly because holders are recycled, so exactly
            // one of the two is visible after binding.
            if (!item.isEmpty) {
                itemLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                titleView.setText(item.title);
                timeView.setText(item.created_at_txt);
                countView.setText(item.amount_txt);
                // The placeholder shows while loading, and the same drawable shows if the load
                // fails.
                Glide.with(itemView.getContext()).load(item.icon)
                        .placeholder(R.drawable.ic_default_1_1)
                        .error(R.drawable.ic_default_1_1)
                        .into(iconView);
            } else {
                itemLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
