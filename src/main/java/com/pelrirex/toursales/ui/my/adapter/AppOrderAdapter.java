/*
 * Shows a paged list of app orders, one row per OrdersInfo.Order, with FooterAdapter supplying the
 * footer. createDataViewHolder inflates a row and builds a holder that looks up its views once.
 * bindDataViewHolder fills that holder from the inherited items list and wires a row click. A
 * click passes the order at the bound position, and that position, to the AppOrderClickListener
 * given through setListener.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.OrdersInfo;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.view.OrderPayStatus;

public class AppOrderAdapter extends FooterAdapter<OrdersInfo.Order, AppOrderAdapter.AppOrderViewHolder> {
    /**
     * Maps each bound position to the row view last bound there; a later bind at the same position
     * replaces the entry.
     */
    SparseArray<View> itemViews = new SparseArray<>();

    AppOrderClickListener listener;

    public AppOrderAdapter(Context context) {
        super(context);
    }


    @Override
    public void bindDataViewHolder(AppOrderViewHolder viewHolder, final int position) {
        itemViews.put(position, viewHolder.itemView);
        viewHolder.bind(items.get(position), position);
        // The lambda captures this bind's position and looks the order up in items again only when
        // the row is clicked.
        viewHolder.itemView.setOnClickListener(view -> handleItemClick(position, view));
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public AppOrderViewHolder createDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the root's layout attributes that need a parent are not applied,
        // and the lint warning about that is suppressed.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_order_list, null);
        return new AppOrderViewHolder(v);
    }

    static class AppOrderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appNameText;
        TextView useTimeText;
        TextView statusText;
        TextView comboText;
        TextView priceText;
        ColorStateList defaultStatusColors;

        public AppOrderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivOrderAppIcon);
            appNameText = itemView.findViewById(R.id.tvOrderAppName);
            useTimeText = itemView.findViewById(R.id.tvOrderAppUseTime);
            statusText = itemView.findViewById(R.id.tvOrderAppStatue);
            comboText = itemView.findViewById(R.id.tvOrderAppTaoCan);
            priceText = itemView.findViewById(R.id.tvOrderAppPrice);
            // Read before any bind can recolour the text, so a recycled holder that last showed a
            // pending order can get its original colours back in bind.
            defaultStatusColors = statusText.getTextColors();
        }

        public void bind(OrdersInfo.Order orderInfo, int position) {
            // When app_info is null, the icon shows the default image and the name, package and
            // time texts are cleared.
            if (orderInfo.app_info != null) {
                // The default image shows while the thumbnail loads and takes its place if the
                // load fails.
                Glide.with(itemView.getContext())
                        .load(orderInfo.app_info.thumbnail)
                        .placeholder(R.drawable.ic_default_1_1)
                        .error(R.drawable.ic_default_1_1)
                        .into(icon);
                appNameText.setText(orderInfo.app_info.app_name);
                comboText.setText(orderInfo.app_info.pack_name);
                useTimeText.setText(orderInfo.app_info.time_limit_txt);
            } else {
                // Cancels any load still running for an earlier order in this recycled holder, so
                // that thumbnail cannot land on top of the default image set next.
                Glide.with(itemView.getContext()).clear(icon);
                icon.setImageResource(R.drawable.ic_default_1_1);
                appNameText.setText("");
                comboText.setText("");
                useTimeText.setText("");
            }
            // Only orders waiting for payment recolour the status text. For any other status the
            // view shows the layout's default colour.
            if (orderInfo.status == OrderPayStatus.ORDER_PAY_WAIT.getType()) {
                statusText.setTextColor(itemView.getContext().getResources().getColor(R.color.color_ffb92b));
            } else {
                statusText.setTextColor(defaultStatusColors);
            }
            statusText.setText(orderInfo.pay_status_txt);
            // A null or empty price_txt shows a fixed fallback label instead of a blank price.
            if (!TextUtils.isEmpty(orderInfo.price_txt)) {
                priceText.setText(orderInfo.price_txt);
            } else {
                priceText.setText("免费");
            }
        }
    }

    public interface AppOrderClickListener {
        void onItemClick(OrdersInfo.Order order, int position);
    }

    public void setListener(AppOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is used without a check, so setListener must be called before a row is tapped.
     */
    private void handleItemClick(int position, View view) {
        listener.onItemClick(items.get(position), position);
    }
}
