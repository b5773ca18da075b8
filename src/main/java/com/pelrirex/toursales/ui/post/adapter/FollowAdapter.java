/*
 * Renders a paged list of follows on top of FooterAdapter, whose items list supplies each row's
 * avatar, name, role, company and check icon. Tapping the check area only reports the follow to
 * the registered listener. The adapter reads isChecked but never changes it, so for the icon to
 * change, the listener must update the model and have the row rebound.
 */
package com.pelrirex.toursales.ui.post.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.Follows;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

public class FollowAdapter extends FooterAdapter<Follows.Follow, FollowAdapter.FollowViewHolder> {

    OnFollowClickListener listener;
    /**
     * Maps each bound position to its row view; a recycled holder bound at the same position
     * overwrites the entry.
     */
    SparseArray<View> itemViews = new SparseArray<>();

    public FollowAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(FollowViewHolder holder, int position) {
        itemViews.put(position, holder.itemView);
        holder.bind(items.get(position));
    }


    @SuppressLint("InflateParams")
    @Override
    public FollowViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_friend, null);
        return new FollowViewHolder(view);
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout checkLayout;

        CircleImageView headerView;
        TextView realNameView;
        TextView jobsView;
        ImageView checkView;


        public FollowViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(R.id.icfHeader);
            realNameView = itemView.findViewById(R.id.icfRealName);
            jobsView = itemView.findViewById(R.id.icfJobs);
            checkView = itemView.findViewById(R.id.ivCircleCheck);
            checkLayout = itemView.findViewById(R.id.rlCircleCheck);
        }

        private void handleClick(Follows.Follow follow, View view) {
            // With no listener set, taps on the check area do nothing.
            if (listener != null) {
                listener.onFollowClick(follow);
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(Follows.Follow follow) {
            Glide.with(headerView.getContext())
                    .load(follow.avatar)
                    .placeholder(R.drawable.default_header)
                    .error(R.drawable.default_header)
                    .into(headerView);

            // A null or empty real name shows a fixed placeholder text instead.
            realNameView.setText(TextUtils.isEmpty(follow.real_name) ? "---" : follow.real_name);
            // Role and company are joined with one space; a null field is concatenated as the text
            // "null".
            jobsView.setText(follow.role_name + " " + follow.company_name);
            checkView.setImageResource(follow.isChecked ? R.mipmap.ic_circle_checked : R.mipmap.ic_circle_unchecked);
            // The lambda captures this bind's follow, so a recycled holder reports the item it
            // currently shows.
            checkLayout.setOnClickListener(view -> handleClick(follow, view));
        }
    }

    public interface OnFollowClickListener {
        void onFollowClick(Follows.Follow follow);
    }

    public void setListener(OnFollowClickListener onFollowClickListener) {
        listener = onFollowClickListener;
    }
}
