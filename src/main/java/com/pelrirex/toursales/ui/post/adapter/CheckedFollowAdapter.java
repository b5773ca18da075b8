/*
 * Shows a row of round avatars, one per follow in the list it was given. The list is held as
 * passed and read on every bind, so a caller that changes it must notify the adapter itself.
 */
package com.pelrirex.toursales.ui.post.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.Follows;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

import java.util.List;

public class CheckedFollowAdapter extends RecyclerView.Adapter<CheckedFollowAdapter.CheckedFollowViewHolder> {
    public List<Follows.Follow> follows;

    public CheckedFollowAdapter(List<Follows.Follow> follows) {
        this.follows = follows;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        if (follows == null) {
            return 0;
        }

        return follows.size();
    }

    @Override
    public CheckedFollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item XML's root layout params are not applied; the view
        // holder sets the avatar size itself.
        @SuppressLint("InflateParams")
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_friend_checked, null);
        return new CheckedFollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckedFollowViewHolder holder, int position) {
        final Follows.Follow follow = follows.get(position);
        Glide.with(holder.avatarView.getContext())
                .load(follow.avatar)
                .placeholder(R.drawable.default_header)
                .error(R.drawable.default_header)
                .into(holder.avatarView);
    }

    static class CheckedFollowViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;

        public CheckedFollowViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.icfCheckedHeader);
            // Fixes the avatar at 100 by 100, in the pixel units ViewGroup.LayoutParams uses.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(100, 100);
            avatarView.setLayoutParams(layoutParams);
        }
    }
}
