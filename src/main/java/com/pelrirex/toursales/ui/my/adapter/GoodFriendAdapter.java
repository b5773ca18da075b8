/*
 * Lists friends in a paged RecyclerView whose header and footer handling comes from
 * HeaderFooterAdapter. Each row shows an avatar, name, company, an optional job line and a
 * follow-state button. Full rows are drawn through bindDataViewHolder and
 * GoodFriendViewHolder.bind. An update that carries a payload goes through onBindViewHolder, where
 * bindFollowState repaints only the follow button from the item in the payload. Only the follow
 * button, not the whole row, reports taps to the GoodFriendClickListener, passing the item and its
 * position.
 */
package com.pelrirex.toursales.ui.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.view.AuthStatus;

import java.util.List;

public class GoodFriendAdapter extends HeaderFooterAdapter<GoodFriendList.GoodFriendInfo, GoodFriendAdapter.GoodFriendViewHolder> {
    /**
     * Maps an adapter position to the row view most recently bound there; rebinding a position
     * replaces the entry.
     */
    SparseArray<View> viewCache = new SparseArray<>();
    GoodFriendClickListener listener;

    public GoodFriendAdapter(Context context) {
        super(context);

    }

    /**
     * is_mutual equal to 1 gives the mutual-follow label with a gray border, light text and icon.
     * Any other value, such as 0, gives the green follow prompt with no icon. Each branch sets
     * text, colour, background and drawable, so a recycled view keeps none of the previous
     * styling.
     */
    private void bindFollowState(GoodFriendViewHolder holder, GoodFriendList.GoodFriendInfo info) {
        if (info.member_info.is_mutual == 1) {
            holder.state.setText("互粉");
            holder.state.setBackgroundResource(R.drawable.shape_border_gray);
            holder.state.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_ccc));
            holder.state.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_hufen, 0, 0, 0);
        } else {
            holder.state.setText("+ 关注");
            holder.state.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.main_app_color));
            holder.state.setBackgroundResource(R.drawable.shape_green);
            holder.state.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onBindViewHolder(GoodFriendViewHolder holder, int position, List payloads) {
        // The base class gets the same payloads first; the follow-state repaint below then runs on
        // top of what it produced.
        super.onBindViewHolder(holder, position, payloads);

        // A payload carries the updated item; only the follow state is refreshed
        if (holder instanceof GoodFriendViewHolder) {
            // An empty payload list changes nothing here. Only the first payload is read, and it
            // must be a GoodFriendInfo, or the cast throws ClassCastException.
            if (payloads.size() > 0) {
                GoodFriendList.GoodFriendInfo info = (GoodFriendList.GoodFriendInfo) payloads.get(0);

                bindFollowState(((GoodFriendViewHolder) holder), info);
            }
        }
    }

    @Override
    public void bindDataViewHolder(GoodFriendViewHolder holder, int position) {
        viewCache.put(position, holder.itemView);
        // items is the base class's data list, indexed directly by the position passed in.
        holder.bind(items.get(position), position);
    }

    @SuppressLint("InflateParams")
    @Override
    public GoodFriendViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row root ignores the layout params declared in its XML; the
        // matching lint warning is suppressed above.
        return new GoodFriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_friend_2, null));
    }

    public void setOnItemClickListener(GoodFriendClickListener listener) {
        this.listener = listener;
    }

    class GoodFriendViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView job;
        TextView company;
        TextView state;

        public GoodFriendViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.ivHeader);
            name = view.findViewById(R.id.tvName);
            job = view.findViewById(R.id.tvZhiYe);
            company = view.findViewById(R.id.tvCompanyName);
            state = view.findViewById(R.id.tvState);
        }

        private void notifyItemClick(GoodFriendList.GoodFriendInfo info, int position, View view) {
            if (listener != null) {
                listener.onItemClick(info, position);
            }
        }

        public void bind(GoodFriendList.GoodFriendInfo info, int position) {
            Glide.with(avatar.getContext()).load(info.member_info.avatar).into(avatar);
            name.setText(info.member_info.real_name);
            company.setText(info.member_info.company_name);

            // The job line is visible only when is_auth equals AuthStatus.AUTHED's type value, and
            // hidden (GONE) otherwise.
            if (info.member_info.is_auth == AuthStatus.AUTHED.getType()) {
                job.setVisibility(View.VISIBLE);
            } else {
                job.setVisibility(View.GONE);
            }

            if (info.member_info.is_mutual == 1) {
                state.setText("互粉");
                state.setBackgroundResource(R.drawable.shape_border_gray);
                state.setTextColor(itemView.getContext().getResources().getColor(R.color.color_ccc));
                state.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_hufen, 0, 0, 0);
            } else {
                state.setText("+ 关注");
                state.setTextColor(itemView.getContext().getResources().getColor(R.color.main_app_color));
                state.setBackgroundResource(R.drawable.shape_green);
                state.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The item and position are captured when the row is bound, and the click reports
            // those values.
            state.setOnClickListener(view -> notifyItemClick(info, position, view));
        }
    }

    /**
     * Receives taps on a row's follow button, with the bound item and its position.
     */
    public interface GoodFriendClickListener {
        void onItemClick(GoodFriendList.GoodFriendInfo info, int position);
    }
}
