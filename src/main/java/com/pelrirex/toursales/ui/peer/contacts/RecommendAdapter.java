/*
 * Shows recommended users as fixed-size cards built from item_tongye_recommend, each with avatar,
 * name, company and a level icon, and opens HomePageActivity for a user when the card is tapped.
 * The card size is worked out once in the constructor from the screen width and kept in a static
 * LayoutParams that every holder's constructor applies. That order matters: an adapter must be
 * constructed before its first holder is created, or the holder is given null layout params.
 */
package com.pelrirex.toursales.ui.peer.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendHolder> {
    Context context;
    List<User.UserInfo> users;
    /**
     * Static, so it is shared by every instance; each new RecommendAdapter replaces it, while
     * cards created earlier keep the object they were given. All cards created after one
     * constructor call share that single params object.
     */
    static RelativeLayout.LayoutParams itemLayoutParams;

    @Override
    public RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongye_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecommendHolder holder, int position) {
        User.UserInfo user = users.get(position);
        Glide.with(context).load(user.avatar).error(R.drawable.default_header_b).into(holder.avatar);
        holder.nameView.setText(user.real_name);
        holder.companyView.setText(user.company_name);
        holder.itemView.setOnClickListener(v -> openHomePage(user,v));
        User.UserInfo.LevelBean levelBean = user.level;
        if (levelBean != null) {
            // The context must be an Activity whenever a user has a level, since it is cast here
            // and the cast throws ClassCastException otherwise.
            Drawable levelIcon = CommonUtils.getLevelIcon((Activity) context, levelBean.level_no);
            holder.levelIcon.setImageDrawable(levelIcon);
            // Restores the background captured from the layout when the holder was made, because
            // the branch below replaces it and holders are recycled.
            holder.tagLayout.setBackground(holder.tagBackground);
        } else {
            holder.tagLayout.setBackgroundResource(R.drawable.shape_f0f4fa);
            // Users without a level get a fixed icon and the shape_f0f4fa background.
            holder.levelIcon.setImageResource(R.drawable.icon_level_xiaoduoduo);
        }
    }

    private void openHomePage(User.UserInfo user,View v) {
        Bundle bundle = new Bundle();
        // Opens the home page with blog id 0, the objective view angle and the whole user
        // serialized under USERINFO.
        bundle.putInt("BLOG_ID", 0);
        bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
        bundle.putSerializable("USERINFO", user);
        NavigationUtil.startActivityWithBundle(context, HomePageActivity.class, bundle);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class RecommendHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameView, companyView;
        ImageView levelIcon;
        RelativeLayout itemLayout;
        LinearLayout tagLayout;
        Drawable tagBackground;

        public RecommendHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civTYRecommendHeader);
            nameView = itemView.findViewById(R.id.tvTYRecommendName);
            companyView = itemView.findViewById(R.id.tvTYRecommendCompany);
            levelIcon = itemView.findViewById(R.id.ivLevel);
            itemLayout = itemView.findViewById(R.id.rlItemTuiJian);
            // Applies the size computed in the constructor, so this depends on an adapter having
            // been built first.
            itemLayout.setLayoutParams(itemLayoutParams);
            tagLayout = itemView.findViewById(R.id.llItemTuiJian);
            // Captured before any bind can replace it, so it keeps the layout's original
            // background for later restoring.
            tagBackground = tagLayout.getBackground();
        }
    }

    public RecommendAdapter(Context context, List<User.UserInfo> users) {
        this.context = context;
        this.users = users;
        int screenWidth = DisplayUtils.getScreenSize(context, true)[0];
        // The 60 pixels of margin are taken off before dividing into three equal widths, and the
        // height keeps a 264:220 ratio using integer math; for a 1080-pixel screen that is (1080 -
        // 60) / 3 = 340 wide and 340 * 264 / 220 = 408 high.
        int itemWidth = (screenWidth - 60) / 3;
        int itemHeight = itemWidth * 264 / 220;
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
    }
}
