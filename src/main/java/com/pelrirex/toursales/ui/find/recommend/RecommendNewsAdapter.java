/*
 * Binds headline articles into rows, and each item's thumb_show_model picks the layout. A value of
 * 1 uses the thumbnail block with one image, 2 shows one large image, 3 shows a row of two or
 * three equal images, and any other value shows text only. Image sizes for modes 2 and 3 come from
 * the screen value at bind time and are applied as new layout params. Every branch resets the
 * views it uses because one holder can be reused across modes. Tapping a row's rlNews opens the
 * article url in BrowserByX5Activity.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class RecommendNewsAdapter extends RecyclerView.Adapter<RecommendNewsAdapter.NewsViewHolder> {

    /**
     * Kept as given; null yields zero rows.
     */
    List<RecommendedPage.RecHeadLinesItem> items;

    public RecommendNewsAdapter(List<RecommendedPage.RecHeadLinesItem> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Holds two alternative blocks of one item view: rlNormal, with its title, date, view count
     * and image strip, and rlThumb, with its own image and texts. Binding shows exactly one of
     * them.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlNews;
        TextView tvTitle;
        TextView tvDate;
        TextView tvViewNum;
        LinearLayout llImages;
        RoundImageView ivImage1;
        RoundImageView ivImage2;
        RoundImageView ivImage3;
        View gap1;
        View gap2;
        RelativeLayout rlThumb;
        RelativeLayout rlNormal;
        RoundImageView ivThumb;
        TextView tvThumbTitle;
        TextView tvThumbDate;
        TextView tvThumbViewNum;

        public NewsViewHolder(View itemView) {
            super(itemView);
            rlNews = itemView.findViewById(R.id.irnRLNews);

            tvTitle = itemView.findViewById(R.id.irnTVTitle);
            tvDate = itemView.findViewById(R.id.irnDate);
            tvViewNum = itemView.findViewById(R.id.irnEye);

            llImages = itemView.findViewById(R.id.irnLLHeader);
            ivImage1 = itemView.findViewById(R.id.irnIVHeader1);
            ivImage2 = itemView.findViewById(R.id.irnIVHeader2);
            ivImage3 = itemView.findViewById(R.id.irnIVHeader3);
            gap1 = itemView.findViewById(R.id.irnGrap1);
            gap2 = itemView.findViewById(R.id.irnGrap2);

            rlThumb = itemView.findViewById(R.id.irntRL);
            rlNormal = itemView.findViewById(R.id.irnRL);
            ivThumb = itemView.findViewById(R.id.irntIVHeader);
            tvThumbTitle = itemView.findViewById(R.id.irntTVTitle);
            tvThumbDate = itemView.findViewById(R.id.irntDate);
            tvThumbViewNum = itemView.findViewById(R.id.irntEye);

        }
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        RecommendedPage.RecHeadLinesItem item = items.get(position);
        // Block visibility is set before the switch, so a holder reused from another mode never
        // shows both blocks at once.
        holder.rlNormal.setVisibility(item.thumb_show_model == 1 ? View.GONE : View.VISIBLE);
        holder.rlThumb.setVisibility(item.thumb_show_model == 1 ? View.VISIBLE : View.GONE);
        switch (item.thumb_show_model) {
            case 1:
                holder.tvThumbTitle.setText(item.title);
                holder.tvThumbDate.setText(item.created_date);
                holder.tvThumbViewNum.setText(item.unreal_view_num);

                // Mode 1 reads only the first thumbnail, so thumb_list needs at least one entry
                // here.
                Glide.with(holder.ivThumb.getContext())
                        .load(item.thumb_list.get(0).image_url)
                        .error(R.drawable.ic_default_1_1)
                        .placeholder(R.drawable.ic_default_1_1)
                        .into(holder.ivThumb);
                break;

            case 2:
                holder.tvTitle.setText(item.title);
                holder.tvDate.setText(item.created_date);
                holder.tvViewNum.setText(item.unreal_view_num);

                holder.llImages.setVisibility(View.VISIBLE);
                holder.ivImage1.setVisibility(View.VISIBLE);
                // Worked example: if the first value returned is 1080, the image becomes 1080 * 2
                // / 3 = 720 wide and 720 * 3 / 2 = 1080 high, a tall portrait frame. Integer
                // division truncates each step.
                int screenW = DisplayUtils.getScreenSize(holder.tvTitle.getContext(), true)[0];
                int layoutW = screenW * 2 / 3;
                int layoutH = layoutW * 3 / 2;
                // gap1 is hidden because only one image is shown; gap2 and the other two images
                // are hidden below, which undoes any mode-3 state left on a recycled holder.
                holder.gap1.setVisibility(View.GONE);

                // Fresh params that carry only width and height replace whatever ivImage1 had from
                // its layout or from an earlier bind.
                RelativeLayout.LayoutParams lpHResize = new RelativeLayout.LayoutParams(layoutW, layoutH);

                holder.ivImage1.setLayoutParams(lpHResize);
                Glide.with(holder.ivImage1.getContext())
                        .load(item.thumb_list.get(0).image_url)
                        .error(R.drawable.ic_default_1_1)
                        .placeholder(R.drawable.ic_default_1_1)
                        .into(holder.ivImage1);

                holder.ivImage2.setVisibility(View.GONE);
                holder.gap2.setVisibility(View.GONE);
                holder.ivImage3.setVisibility(View.GONE);
                break;

            case 3:
                holder.tvTitle.setText(item.title);
                holder.tvDate.setText(item.created_date);
                holder.tvViewNum.setText(item.unreal_view_num);

                holder.llImages.setVisibility(View.VISIBLE);
                int[] size = DisplayUtils.getScreenSize(holder.tvTitle.getContext(), true);

                holder.ivImage1.setVisibility(View.VISIBLE);
                holder.gap1.setVisibility(View.VISIBLE);
                // Subtracts 60 pixels before splitting the width in three. With 1080 that gives
                // (1080 - 60) / 3 = 340 wide and 340 * 3 / 4 = 255 high, a 4:3 frame.
                int lpLayoutW = (size[0] - 60) / 3;
                int lpLayoutH = lpLayoutW * 3 / 4;
                // One params object is shared by every image in the row, so all of them get the
                // same width and height.
                RelativeLayout.LayoutParams lpResize = new RelativeLayout.LayoutParams(lpLayoutW, lpLayoutH);
                holder.ivImage1.setLayoutParams(lpResize);
                Glide.with(holder.ivImage1.getContext())
                        .load(item.thumb_list.get(0).image_url)
                        .error(R.drawable.ic_default_1_1)
                        .placeholder(R.drawable.ic_default_1_1)
                        .into(holder.ivImage1);

                // Index 1 is read without a size check, so mode 3 needs at least two thumbnails.
                holder.ivImage2.setVisibility(View.VISIBLE);
                holder.ivImage2.setLayoutParams(lpResize);
                Glide.with(holder.ivImage2.getContext())
                        .load(item.thumb_list.get(1).image_url)
                        .error(R.drawable.ic_default_1_1)
                        .placeholder(R.drawable.ic_default_1_1)
                        .into(holder.ivImage2);

                // The third image and its gap appear only when the list has exactly three entries;
                // with two, or with more than three, both are hidden.
                if (item.thumb_list.size() == 3) {
                    holder.gap2.setVisibility(View.VISIBLE);
                    holder.ivImage3.setVisibility(View.VISIBLE);
                    holder.ivImage3.setLayoutParams(lpResize);
                    Glide.with(holder.ivImage3.getContext())
                            .load(item.thumb_list.get(2).image_url)
                            .error(R.drawable.ic_default_1_1)
                            .placeholder(R.drawable.ic_default_1_1)
                            .into(holder.ivImage3);
                } else {
                    holder.gap2.setVisibility(View.GONE);
                    holder.ivImage3.setVisibility(View.GONE);
                }

                break;

            default:
                holder.tvTitle.setText(item.title);
                holder.tvDate.setText(item.created_date);
                holder.tvViewNum.setText(item.unreal_view_num);
                // Text-only mode hides the whole image strip at once rather than each image.
                holder.llImages.setVisibility(View.GONE);
                break;

        }

        // The listener is replaced on each bind so a recycled row opens the url of the article it
        // currently shows.
        holder.rlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", item.url);
                NavigationUtil.startActivityWithBundle(holder.rlNews.getContext(), BrowserByX5Activity.class, bundle);
            }
        });

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_news, parent, false);
        return new NewsViewHolder(view);
    }
}
