/*
 * Binds recent activities into cards with an optional banner image, a name, a start date, a count
 * line and an action label. Banner size comes from the static imageSize pair. onCreateViewHolder
 * fills it from the screen width just before each holder constructor reads it, so those two steps
 * must keep that order. Tapping the banner opens PicturePreviewActivity with that single image,
 * and tapping the action label opens the activity url in BrowserByX5Activity.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.basemodule.util.DimensionUtils;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendRecentAdapter extends RecyclerView.Adapter<RecommendRecentAdapter.RecentViewHolder> {

    final String TAG = "RecommendRecentAdapter";
    /**
     * Kept as given; null yields zero rows.
     */
    List<RecommendedPage.Item> items;

    public RecommendRecentAdapter(List<RecommendedPage.Item> list) {
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Static, so every adapter instance and every holder share it. It starts at 0 by 0 and holds
     * the size from the most recent onCreateViewHolder.
     */
    static int[] imageSize = new int[]{0, 0};

    public static class RecentViewHolder extends RecyclerView.ViewHolder {

        RoundImageView ivIcon;
        TextView tvActivityName;
        TextView tvStartDate;
        TextView tvPeopleNum;
        TextView tvFind;

        public RecentViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.irrecentIcon);
            // The size is fixed once per holder here; later changes to imageSize do not resize
            // holders that already exist.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize[0], imageSize[1]);
            ivIcon.setLayoutParams(lp);
            tvActivityName = itemView.findViewById(R.id.irrecentActivityName);
            tvStartDate = itemView.findViewById(R.id.irrecentStartDate);
            tvPeopleNum = itemView.findViewById(R.id.irrecentPeoopleNum);
            tvFind = itemView.findViewById(R.id.irrecentFind);

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {

        RecommendedPage.Item item = items.get(position);

        // An empty or null file_path hides the icon with GONE. Otherwise it is made visible again,
        // which matters because a recycled holder may have hidden it.
        if (TextUtils.isEmpty(item.file_path)) {
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            holder.ivIcon.setVisibility(View.VISIBLE);
            Glide.with(holder.ivIcon.getContext())
                    .load(item.file_path)
                    .into(holder.ivIcon);
        }
        holder.tvActivityName.setText(item.activity_name);
        holder.tvStartDate.setText(item.start_date + " 开始");
        // An is_sign of exactly 1 shows people_num with a sign-up suffix; any other value shows
        // like_num with a different suffix.
        if (item.is_sign == 1) {
            holder.tvPeopleNum.setText(item.people_num + " 人报名");
        } else {
            holder.tvPeopleNum.setText(item.like_num + " 人感兴趣");
        }

        // Attached on every bind so a recycled card opens the url of its current item.
        holder.tvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", item.url);
                NavigationUtil.startActivityWithBundle(holder.tvFind.getContext(), BrowserByX5Activity.class, bundle);
            }
        });
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the single path in a raw ArrayList so it can go under IMAGE_LIST through
                // putSerializable, and POSITION 0 selects that only image.
                ArrayList al = new ArrayList();
                al.add(item.file_path);
                Bundle bundle = new Bundle();
                bundle.putSerializable("IMAGE_LIST", al);
                bundle.putInt("POSITION", 0);
                bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW);
                bundle.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
                NavigationUtil.startActivityWithBundle(holder.ivIcon.getContext(), PicturePreviewActivity.class, bundle);
            }
        });

        // An is_end of exactly 1 turns the label grey on shape_f5f5f5 with one fixed text; any
        // other value uses green on shape_green with another. The click listener stays attached in
        // both cases, so an ended activity still opens its url.
        if (item.is_end == 1) {
            holder.tvFind.setText("已过期");
            holder.tvFind.setTextColor(Color.parseColor("#CCCCCC"));
            holder.tvFind.setBackgroundResource(R.drawable.shape_f5f5f5);

        } else {
            holder.tvFind.setText("查看");
            holder.tvFind.setTextColor(Color.parseColor("#24c873"));
            holder.tvFind.setBackgroundResource(R.drawable.shape_green);
        }

    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // image spans the screen width minus 40dp, with a 5:3 aspect ratio
        int[] size1 = DisplayUtils.getScreenSize(parent.getContext(), true);
        // Worked example: a first screen value of 1080 and 40dp at 3 pixels per dp give 1080 - 120
        // = 960 wide and 960 * 3 / 5 = 576 high.
        imageSize[0] = size1[0] - DimensionUtils.dpToPx(parent.getContext(), 40.0F);
        imageSize[1] = imageSize[0] * 3 / 5;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_recent, parent, false);
        return new RecentViewHolder(view);
    }
}
