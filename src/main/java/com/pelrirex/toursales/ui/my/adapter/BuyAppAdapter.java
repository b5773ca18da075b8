/*
 * Shows a paged list of MyOrderInfo.ItemsBean entries, each as an icon, a name and a time-limit
 * text, with FooterAdapter supplying the footer. bindDataViewHolder fills a holder from the
 * inherited items list. It also sets a row click that hands the item at that position, and the
 * position, to the BuyAppClickListener from setListener.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.toursales.R;

public class BuyAppAdapter extends FooterAdapter<MyOrderInfo.ItemsBean, BuyAppAdapter.BuyAppViewHolder> {
    /**
     * Maps each bound position to the row view last bound there; rebinding a position overwrites
     * its entry.
     */
    SparseArray<View> itemViews = new SparseArray<>();

    BuyAppClickListener listener;

    public BuyAppAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(BuyAppViewHolder viewHolder, final int position) {
        itemViews.put(position, viewHolder.itemView);
        viewHolder.bind(items.get(position), position);
        // The position is captured at bind time, and the item is read from items only when the
        // click happens.
        viewHolder.itemView.setOnClickListener(view -> handleItemClick(position, view));
    }

    private void handleItemClick(int position, View view) {
        // No null check is made here, so a listener has to be set before any row is tapped.
        listener.onItemClick(items.get(position), position);
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public BuyAppViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row gets its layout params from the RecyclerView
        // rather than from the XML root.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_app, null);
        return new BuyAppViewHolder(v);
    }

    static class BuyAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView timeText;

        public BuyAppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivMyAppIcon);
            nameText = itemView.findViewById(R.id.tvMyAppName);
            timeText = itemView.findViewById(R.id.tvOrderUseTime);
        }

        public void bind(MyOrderInfo.ItemsBean appInfo, int position) {
            // Only a non-null entry updates the icon and texts.
            if (appInfo != null) {
                // The default image is shown both while loading and if the load fails.
                Glide.with(itemView.getContext())
                        .load(appInfo.thumbnail)
                        .placeholder(R.drawable.ic_default_1_1)
                        .error(R.drawable.ic_default_1_1)
                        .into(icon);
                nameText.setText(appInfo.app_name);
                timeText.setText(appInfo.time_limit_txt);
            }
        }
    }

    public interface BuyAppClickListener {
        void onItemClick(MyOrderInfo.ItemsBean appInfo, int position);
    }

    public void setListener(BuyAppClickListener listener) {
        this.listener = listener;
    }

}
