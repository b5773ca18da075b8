/*
 * Binds shareable products into cards that show a cover image, a title, the selling price and the
 * amount earned by distributing the product. Each card has two tap targets. The whole card opens
 * the product's linkUrl in BrowserByX5Activity. The share label only hands the item to an optional
 * ProductClickListener, so all sharing behaviour belongs to whatever registers that listener.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class RecommendFxProductAdapter extends RecyclerView.Adapter<RecommendFxProductAdapter.FxProductViewHolder> {

    /**
     * Kept as given; null yields zero rows through getItemCount.
     */
    List<RecommendedPage.RecFxProductItem> items;
    /**
     * Stays null until setOnItemClickListener is called, and while it is null a tap on the share
     * label does nothing.
     */
    ProductClickListener listener;

    public RecommendFxProductAdapter(List<RecommendedPage.RecFxProductItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public static class FxProductViewHolder extends RecyclerView.ViewHolder {

        RoundImageView ivCover;
        TextView tvTitle;
        TextView tvShare;
        TextView tvPrice;
        TextView tvSharePrice;
        RelativeLayout rlItem;

        public FxProductViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.irdIVHeader);
            tvTitle = itemView.findViewById(R.id.irdTVTitle);
            tvShare = itemView.findViewById(R.id.irdOneFx);
            tvPrice = itemView.findViewById(R.id.irdTVPrice);
            tvSharePrice = itemView.findViewById(R.id.irdTVFXPrice);
            rlItem = itemView.findViewById(R.id.irdRLDiscover);

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(FxProductViewHolder holder, int position) {
        RecommendedPage.RecFxProductItem item = items.get(position);
        holder.tvTitle.setText(item.fullName);
        // Glide shows ic_default_1_1 while the cover loads and again if the load fails.
        Glide.with(holder.ivCover.getContext())
                .load(item.coverImage)
                .error(R.drawable.ic_default_1_1)
                .placeholder(R.drawable.ic_default_1_1)
                .into(holder.ivCover);
        // Values are joined into the text as they are, with no rounding or number formatting. A
        // sharePrice of 12.5 appears as the fixed prefix, then 12.5, then the fixed suffix.
        holder.tvSharePrice.setText("分销赚" + item.sharePrice + "元");
        holder.tvPrice.setText("¥" + item.sellingPrice);

        // Both click listeners are attached again on every bind, so a recycled card always acts on
        // the item it now shows rather than the one it showed before.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", item.linkUrl);
                NavigationUtil.startActivityWithBundle(holder.rlItem.getContext(), BrowserByX5Activity.class, bundle);
            }
        });

        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item itself is handed over, not its position, so the callback does not
                // depend on the list changing later.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });


    }

    @Override
    public FxProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_discover, parent, false);
        return new FxProductViewHolder(view);
    }

    public void setOnItemClickListener(ProductClickListener listener) {
        this.listener = listener;
    }

    public interface ProductClickListener {
        void onItemClick(RecommendedPage.RecFxProductItem item);
    }
}
