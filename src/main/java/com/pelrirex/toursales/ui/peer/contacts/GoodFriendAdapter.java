/*
 * Binds a paged list of GoodFriendList.GoodFriendInfo wrappers into item_tongye rows, showing the
 * UserInfo held in each wrapper's fuser field. Row taps and favor-icon taps go to one optional
 * GoodFriendListener, which receives the unwrapped fuser rather than the wrapper. A payload rebind
 * path redraws only the favor icon from an updated UserInfo.
 */
package com.pelrirex.toursales.ui.peer.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

import java.util.List;

public class GoodFriendAdapter extends HeaderFooterAdapter<GoodFriendList.GoodFriendInfo, GoodFriendAdapter.GoodFriendHolder> {
    /**
     * Null until setListener is called; the click helpers check it on every tap, so taps before
     * then are ignored.
     */
    GoodFriendListener listener;

    public interface GoodFriendListener {
        void onItemClick(User.UserInfo fuser, int position);
        void onOperateClick(User.UserInfo fuser, int position);
    }

    @Override
    public GoodFriendHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new GoodFriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongye, parent, false));
    }

    @Override
    public void bindDataViewHolder(GoodFriendHolder holder, int position) {
        // Every item must carry a non-null fuser, since it is dereferenced straight away for all
        // the row's fields.
        User.UserInfo user = items.get(position).fuser;
        Glide.with(context).load(user.avatar).error(R.drawable.default_header_b).into(holder.avatar);
        holder.nameView.setText(user.real_name);
        holder.companyView.setText(user.company_name);
        holder.jobView.setText(user.jobs);
        updateFavorIcon(holder,user);
        // Both click handlers capture the bind-time position and the unwrapped user, not the
        // GoodFriendInfo wrapper.
        holder.itemView.setOnClickListener(v -> onItemClick(user, position,v));
        holder.favorView.setOnClickListener(v -> onOperateClick(user, position,v));
    }

    private void onItemClick(User.UserInfo fuser, int position, View view) {
        if (listener != null) {
            listener.onItemClick(fuser, position);
        }
    }

    private void onOperateClick(User.UserInfo fuser, int position, View view) {
        if (listener != null) {
            listener.onOperateClick(fuser, position);
        }
    }

    public void setListener(GoodFriendListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodFriendHolder holder, int position, @NonNull List<Object> payloads) {
        // The payload's first element is cast to User.UserInfo, not to the adapter's
        // GoodFriendInfo item type, so callers must pass the fuser object or the cast throws
        // ClassCastException.
        super.onBindViewHolder(holder, position, payloads);
        if (holder instanceof GoodFriendHolder && payloads.size() > 0) {
            User.UserInfo user = (User.UserInfo)payloads.get(0);
            updateFavorIcon((GoodFriendHolder)holder,user);
        }
    }

    /**
     * is_favor equal to 1 shows the pressed collection icon; any other value shows the plain one.
     */
    public void updateFavorIcon(GoodFriendHolder holder,User.UserInfo user) {
        if (user.is_favor == 1) {
            holder.favorView.setImageResource(R.drawable.ic_ty_collection_press);
        } else {
            holder.favorView.setImageResource(R.drawable.ic_ty_collection);
        }
    }

    /**
     * Looks up only five views of item_tongye; the ivAuth badge that ContactAdapter toggles is
     * left as the layout defines it.
     */
    public static class GoodFriendHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameView, companyView, jobView;
        ImageView favorView;

        public GoodFriendHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.civTYHeader);
            nameView = itemView.findViewById(R.id.tvTYName);
            companyView = itemView.findViewById(R.id.tvTYCompany);
            jobView = itemView.findViewById(R.id.tvTYJob);
            favorView = itemView.findViewById(R.id.ivTYOperate);
        }
    }

    public GoodFriendAdapter(Context context) {
        super(context);
    }

}
