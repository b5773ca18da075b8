/*
 * Shows friend entries in a paged header/footer list. Each row loads the avatar through Glide,
 * shows the name, company with job, and province with zone, and uses the entry's flags to show or
 * hide a job badge and a colleague marker. Only the state text view is clickable. A tap passes the
 * entry and that view to the listener, so the caller can change the state label in place.
 */
package com.pelrirex.toursales.ui.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.FriendInfo;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

/**
 * 好友信息显示适配器
 */
public class FriendAdapter extends HeaderFooterAdapter<FriendInfo, FriendAdapter.FriendViewHolder> {
    /**
     * Checked on each tap; while it is null, taps on the state view are ignored.
     */
    OnFriendClickListener listener;

    /**
     * Keeps the most recently bound item view for each position, replaced when that position is
     * bound again.
     */
    SparseArray<View> views = new SparseArray<>();

    public FriendAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(FriendViewHolder holder, int position) {
        views.put(position, holder.itemView);
        holder.bind(items.get(position));
    }

    @SuppressLint("InflateParams")
    @Override
    public FriendViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FriendViewHolder(inflater.inflate(R.layout.item_good_friend, null));
    }

    public void setListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameView, jobView;
        TextView colleagueView, companyView, addressView;
        TextView stateView;

        public FriendViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.ivHeader);
            nameView = itemView.findViewById(R.id.tvName);
            jobView = itemView.findViewById(R.id.tvJob);
            colleagueView = itemView.findViewById(R.id.tvTongShi);
            companyView = itemView.findViewById(R.id.tvCompanyName);
            addressView = itemView.findViewById(R.id.tvAddress);
            stateView = itemView.findViewById(R.id.tvState);
        }

        private void onClick(FriendInfo info, View view) {
            if (null != listener) {
                listener.onFriendSelected(info, stateView);
            }
        }

        @SuppressLint("SetTextI18n")
        public void bind(final FriendInfo info) {
            // Glide ties the load to the avatar's context, and loading into the view replaces any
            // image a recycled holder showed before.
            Glide.with(avatar.getContext()).load(info.avatar).into(avatar);
            nameView.setText(info.real_name);

            // The badge is shown only when is_auth is exactly 3; any other value hides it.
            jobView.setVisibility(info.is_auth == 3 ? View.VISIBLE : View.GONE);

            // Both lines join two fields with one space, so a company "A" with jobs "B" shows as
            // "A B".
            companyView.setText(info.company_name + " " + info.jobs);
            addressView.setText(info.prov_cn + " " + info.zone_cn);

            // Any non-zero is_colleague shows the marker; only 0 hides it.
            colleagueView.setVisibility(info.is_colleague == 0 ? View.GONE : View.VISIBLE);
            // The listener is replaced on every bind, so a recycled holder reports the entry it
            // now shows.
            stateView.setOnClickListener((view) -> onClick(info, view));
        }
    }

    public interface OnFriendClickListener {
        void onFriendSelected(FriendInfo info, TextView stateView);
    }
}
