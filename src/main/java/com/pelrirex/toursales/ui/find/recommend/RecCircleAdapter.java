/*
 * Binds RecommendedPage.RecCircleItem entries into rows showing a circle's name, member count,
 * post count, avatar and a join status label. An is_followed above 0 shows the joined style and
 * removes the row tap. Otherwise a row tap opens the circle url in BrowserByX5Activity. The status
 * label forwards every tap to an OnCircleClickListener, whatever the join state.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class RecCircleAdapter extends RecyclerView.Adapter<RecCircleAdapter.CircleViewHolder> {

    List<RecommendedPage.RecCircleItem> circles;
    OnCircleClickListener listener;

    public RecCircleAdapter(List<RecommendedPage.RecCircleItem> list) {
        this.circles = list;
    }

    @NonNull
    @Override
    public CircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_circle,parent,false);
        return new CircleViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull CircleViewHolder holder, int position) {

        RecommendedPage.RecCircleItem circle = circles.get(position);
        holder.nameText.setText(circle.circles_name);
        // The counts are joined to fixed suffixes by string concatenation, which is why the
        // SetTextI18n lint warning is suppressed on this method.
        holder.memberText.setText(circle.member_num + " 成员");
        holder.postCountText.setText(circle.blog_num + " 帖子");

        // The launcher icon stands in both while loading and when the avatar is missing or fails
        // to load.
        Glide.with(holder.avatar.getContext())
                .load(circle.avatar)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.avatar);

        // 加入状态 0 表示 未加入
        if (circle.is_followed > 0) {
            // Any value above 0 is treated as joined; 0 and negative values take the not-joined
            // branch.
            holder.statusText.setText("已加入");
            holder.statusText.setBackgroundResource(R.drawable.shape_f5f5f5);
            holder.statusText.setTextColor(Color.parseColor("#CCCCCC"));
            // Clearing the listener matters because holders are recycled: a row that last showed
            // an unjoined circle would otherwise still open that circle's url.
            holder.container.setOnClickListener(null);
        } else {
            holder.statusText.setText("加入");
            holder.statusText.setBackgroundResource(R.drawable.shape_green_4);
            holder.statusText.setTextColor(Color.parseColor("#24c873"));

            // 圈子 item 点击事件
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null url makes the tap do nothing.
                    if (TextUtils.isEmpty(circle.url)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", circle.url);
                    NavigationUtil.startActivityWithBundle(holder.container.getContext(),
                            BrowserByX5Activity.class, bundle);
                }
            });
        }

        // Set in both branches, so the status label stays tappable for joined circles too.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(circle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        return circles == null ? 0 : circles.size();
    }

    public void setListener(OnCircleClickListener listener) {
        this.listener = listener;
    }

    public interface OnCircleClickListener {
        void onItemClick(RecommendedPage.RecCircleItem item);
    }


    public static class CircleViewHolder extends RecyclerView.ViewHolder {

        RoundImageView avatar;
        TextView nameText;
        TextView postCountText;
        TextView statusText;
        TextView memberText;
        RelativeLayout container;

        public CircleViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ircIVHeader);
            nameText = itemView.findViewById(R.id.ircTVTitle);
            postCountText = itemView.findViewById(R.id.ircTVTieZiNum);
            statusText = itemView.findViewById(R.id.ircTVStatus);
            memberText = itemView.findViewById(R.id.ircTVPersonNum);
            container = itemView.findViewById(R.id.ircircleRL);
        }
    }
}
