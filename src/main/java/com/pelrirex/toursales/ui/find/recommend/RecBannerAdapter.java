/*
 * Binds RecBannerInfo entries into RecyclerView rows with an icon resource, a main text and an
 * optional badge, and passes container taps to an OnBannerClickListener. The badge is hidden when
 * the sub text is empty. Otherwise its style is chosen by comparing the sub text with one fixed
 * label.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.find.view.RecBannerInfo;

import java.util.List;

public class RecBannerAdapter extends RecyclerView.Adapter<RecBannerAdapter.BannerViewHolder> {

    private final List<RecBannerInfo> banners;
    private OnBannerClickListener listener;

    public RecBannerAdapter(List<RecBannerInfo> banners) {
        this.banners = banners;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fragment_recommend_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {

        RecBannerInfo banner = banners.get(position);
        // TextUtils.isEmpty treats both null and an empty string as no badge.
        if (TextUtils.isEmpty(banner.getSubText())) {
            holder.subText.setVisibility(View.GONE);
        } else {
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText(banner.getSubText());
            // Both branches set the background and the text color, so a recycled holder never
            // keeps the previous banner's style. An exact match of the fixed label gets the
            // shape_fdd850 background and color_c36c30 text, and every other label gets
            // shape_red_1 with white text.
            if ("抽奖".equals(banner.getSubText())) {
                holder.subText.setBackgroundResource(R.drawable.shape_fdd850);
                holder.subText.setTextColor(holder.subText.getContext().getColor(R.color.color_c36c30));
            }else {
                holder.subText.setBackgroundResource(R.drawable.shape_red_1);
                holder.subText.setTextColor(Color.WHITE);
            }
        }

        holder.text.setText(banner.getText());
        // getResId must return a drawable resource id, since it is set directly without any
        // loading step.
        holder.icon.setImageResource(banner.getResId());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after binding still takes
                // effect.
                if (listener != null) {
                    listener.onItemClick(banner);
                }
            }
        });
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public interface OnBannerClickListener {
        void onItemClick(RecBannerInfo banner);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView subText;
        TextView text;
        RelativeLayout container;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ifrbImage);
            subText = itemView.findViewById(R.id.ifrbTextSub);
            text = itemView.findViewById(R.id.ifrbText);
            container = itemView.findViewById(R.id.ifrbRelative);
        }
    }
}
