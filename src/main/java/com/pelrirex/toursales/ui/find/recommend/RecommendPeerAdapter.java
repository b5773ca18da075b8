/*
 * Binds recommended peers into rows with an avatar, real name, company and level badge, and a tap
 * on a row opens HomePageActivity for that user. The Context given to the constructor serves Glide
 * and navigation. It is also cast to Activity for level icons, so it has to be an Activity.
 */
package com.pelrirex.toursales.ui.find.recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.List;

public class RecommendPeerAdapter extends RecyclerView.Adapter<RecommendPeerAdapter.PeerViewHolder> {
    /**
     * getItemCount calls size() on this list directly, so it has to be non-null.
     */
    List<User.UserInfo> users;
    Context context;

    public RecommendPeerAdapter(Context context, List<User.UserInfo> list) {
        this.context = context;
        this.users = list;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    public static class PeerViewHolder extends RecyclerView.ViewHolder {

        CircleImageView civAvatar;
        TextView tvName;
        TextView tvCompany;
        ImageView ivLevel;
        LinearLayout llItem;
        /**
         * The row background from the layout, captured once per holder. It lets a user with a
         * level get the original look back after the same holder showed a user without one and was
         * given shape_f0f4fa.
         */
        Drawable llItemBackground;

        public PeerViewHolder(View itemView) {
            super(itemView);

            civAvatar = itemView.findViewById(R.id.civTYRecommendHeader);
            tvName = itemView.findViewById(R.id.tvTYRecommendName);
            tvCompany = itemView.findViewById(R.id.tvTYRecommendCompany);
            ivLevel = itemView.findViewById(R.id.ivLevel);
            llItem = itemView.findViewById(R.id.llItemTuiJian);
            llItemBackground = llItem.getBackground();
        }
    }

    @Override
    public void onBindViewHolder(PeerViewHolder holder, int position) {
        User.UserInfo userInfo = users.get(position);
        // Glide is tied to the adapter's context rather than the view's, so the load follows that
        // context's lifecycle; default_header_b is shown if the load fails.
        Glide.with(context)
                .load(userInfo.avatar)
                .error(R.drawable.default_header_b)
                .into(holder.civAvatar);
        holder.tvName.setText(userInfo.real_name);
        holder.tvCompany.setText(userInfo.company_name);
        // The click listener is replaced on every bind so a recycled row opens the profile of the
        // user it now shows.
        holder.itemView.setOnClickListener((v -> openHomePage(userInfo, v)));
        User.UserInfo.LevelBean userLevel = userInfo.level;
        // When a level object exists, the captured background is restored and the icon is chosen
        // from level_no. When it is missing, the row gets a fixed background and
        // icon_level_xiaoduoduo.
        if (userLevel != null) {
            holder.llItem.setBackground(holder.llItemBackground);
            holder.ivLevel.setImageDrawable(CommonUtils.getLevelIcon((Activity) context, userLevel.level_no));
        } else {
            holder.llItem.setBackgroundResource(R.drawable.shape_f0f4fa);
            holder.ivLevel.setImageResource(R.drawable.icon_level_xiaoduoduo);
        }


    }

    @Override
    public PeerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_peer, parent, false);
        return new PeerViewHolder(view);
    }

    /**
     * Builds the extras passed to HomePageActivity: BLOG_ID 0, angle OBJECTIVE_ANGLE and the whole
     * UserInfo object, stored through putSerializable.
     */
    private void openHomePage(User.UserInfo userInfo, View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("BLOG_ID", 0);
        bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
        bundle.putSerializable("USERINFO", userInfo);
        NavigationUtil.startActivityWithBundle(context, HomePageActivity.class, bundle);
    }
}
