/*
 * Displays groups as a cover image with a title, one row per entry of the list it was given. The
 * list is read on every bind, and a null list counts as empty.
 */
package com.pelrirex.toursales.ui.post.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.RoundImageView;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    List<GroupInfo.GroupsBean> groups;

    public GroupAdapter(List<GroupInfo.GroupsBean> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the item XML's root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quanzi, null);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        final GroupInfo.GroupsBean groupsBean = groups.get(position);
        // Only an error image is set: a failed or missing load falls back to the default drawable.
        Glide.with(holder.coverView.getContext())
                .load(groupsBean.image)
                .error(R.drawable.ic_default_1_1)
                .into(holder.coverView);
        // The title is shown as given; a null title leaves the view empty.
        holder.titleView.setText(groupsBean.title);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        RoundImageView coverView;
        TextView titleView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.ivQuanZi);
            titleView = itemView.findViewById(R.id.tvQuanZiTitle);
        }
    }
}
