/*
 * Shows a read-only list of friends on top of HeaderFooterAdapter, which supplies header and
 * footer handling. Each row shows an avatar, a name, a company and a department line. Rows are
 * inflated from item_good_friend_1 and have no click handling. bindDataViewHolder stores the row
 * view in viewCache under its position and then fills the row from the base class's items list.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

public class GoodFriendSimpleAdapter extends HeaderFooterAdapter<GoodFriendList.GoodFriendInfo, GoodFriendSimpleAdapter.GoodFriendSimpleViewHolder> {
    /**
     * Maps each position to the last row view bound there; rebinding the same position overwrites
     * the entry.
     */
    SparseArray<View> viewCache = new SparseArray<>();

    public GoodFriendSimpleAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(GoodFriendSimpleViewHolder holder, int position) {
        viewCache.put(position, holder.itemView);
        holder.bind(items.get(position));
    }

    @SuppressLint("InflateParams")
    @Override
    public GoodFriendSimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root drops the layout params from its XML; the
        // lint warning for that is suppressed.
        return new GoodFriendSimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_friend_1, null));
    }

    static class GoodFriendSimpleViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView job;
        TextView company;
        ImageView jobIcon;
        public GoodFriendSimpleViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.ivHeader);
            name = view.findViewById(R.id.tvName);
            jobIcon = view.findViewById(R.id.ivZhiYe);
            company = view.findViewById(R.id.tvCompanyName);
            job = view.findViewById(R.id.tvJob);
        }

        public void bind(GoodFriendList.GoodFriendInfo info) {
            // default_header is shown while the avatar loads and again if the load fails.
            Glide.with(avatar.getContext()).load(info.member_info.avatar).placeholder(R.drawable.default_header).error(R.drawable.default_header).into(avatar);
            name.setText(info.member_info.real_name);
            company.setText(info.member_info.company_name);

            job.setText(info.member_info.jobs);

            job.setText(info.member_info.dept);
            // The job icon is hidden on every bind, whatever the member's data.
            jobIcon.setVisibility(View.GONE);
        }
    }
}
