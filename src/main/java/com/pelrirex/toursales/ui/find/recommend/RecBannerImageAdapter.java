/*
 * Shows RecommendedPage.RecBannerItem entries as full-width images from local resource ids and
 * forwards image taps to an OnBannerItemClickListener. The image size is computed from the screen
 * width in the constructor and applied when each holder is created.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;

import java.util.List;

public class RecBannerImageAdapter extends RecyclerView.Adapter<RecBannerImageAdapter.BannerImageHolder>{


    private final List<RecommendedPage.RecBannerItem> banners;
    private OnBannerItemClickListener listener;
    /**
     * Static and filled by each constructor, so all holders, including those of earlier adapters,
     * use the size from the last adapter built.
     */
    private static  final int[] itemSize = {0, 0};

    public RecBannerImageAdapter(Context context, @NonNull List<RecommendedPage.RecBannerItem> list) {
        this.banners = list;
        int[] size = DisplayUtils.getScreenSize(context, true);
        itemSize[0] = size[0];
        // The height is the width scaled by 760/750 with integer division, so a width of 1080
        // gives 1080 * 760 / 750 = 1094.
        itemSize[1] = size[0] * 760 / 750 ;
    }

    @NonNull
    @Override
    public BannerImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recomment_banner,parent,false);
        return new BannerImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerImageHolder holder, int position) {
        RecommendedPage.RecBannerItem item = banners.get(position);

        // item.resId is used as a drawable resource id, so nothing is loaded from the network.
        holder.icon.setImageResource(item.resId);

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return banners.size();
    }

    public void setListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public static class BannerImageHolder extends  RecyclerView.ViewHolder{

        ImageView icon;

        public BannerImageHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.irbImgBanner);

            // 动态设置ImageView的尺寸
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize[0],itemSize[1]);
            // Replaces the layout's params so every banner image has the width and height from
            // itemSize.
            icon.setLayoutParams(params);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(RecommendedPage.RecBannerItem item);
    }
}
