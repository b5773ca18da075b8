/*
 * Binds system messages into list rows: time, sender name and avatar, title, content and a right
 * arrow icon. The arrow is hidden for `NORMAL_TYPE` and shown for a fixed set of types. For every
 * other type it appears only when the message has an H5 link. Every bind registers a row click
 * that passes the message to the `SystemMessageListener` set through `setItemClickListener`.
 */
package com.pelrirex.toursales.ui.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.message.view.MessageType;

public class SystemMessageAdapter extends HeaderFooterAdapter<SystemMessageList.MessageInfo, SystemMessageAdapter.SystemMessageViewHolder> {

    /**
     * Single callback that receives the tapped row's message.
     */
    public interface SystemMessageListener {
        void onMessageClick(SystemMessageList.MessageInfo messageInfo);
    }
    /**
     * Package-private and null until `setItemClickListener`; `onItemClick` ignores taps while it
     * is null.
     */
    SystemMessageListener listener;
    /**
     * Maps each bound position to its row view. A later bind at the same position overwrites the
     * entry, and nothing here removes entries.
     */
    SparseArray<View> views = new SparseArray<>();

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindDataViewHolder(SystemMessageViewHolder holder, int position) {
        views.put(position, holder.itemView);
        holder.bindData(items.get(position), position);
    }

    @SuppressLint("InflateParams")
    @Override
    public SystemMessageViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the `RecyclerView`; the lint warning is suppressed.
        return new SystemMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, null));
    }

    public void setItemClickListener(SystemMessageListener listener){
        this.listener = listener;
    }

    /**
     * Inner (non-static) class, so `onItemClick` can reach the adapter's `listener`.
     */
    class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView nameView;
        ImageView jobIcon;
        TextView titleView;
        TextView contentView;
        ImageView rightIcon;
        CircleImageView avatarView;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tvTime);
            nameView = itemView.findViewById(R.id.tvName);
            jobIcon = itemView.findViewById(R.id.ivZhiYe);
            titleView = itemView.findViewById(R.id.tvTitle);
            contentView = itemView.findViewById(R.id.tvContent);
            rightIcon = itemView.findViewById(R.id.ivRight);
            avatarView = itemView.findViewById(R.id.ivHeader);
        }

        private void onItemClick(SystemMessageList.MessageInfo messageInfo, View view){
            if(null != listener){
                listener.onMessageClick(messageInfo);
            }
        }

        public void bindData(SystemMessageList.MessageInfo messageInfo, int position) {
            // The time is set on every bind, whether or not there is sender info.
            timeView.setText(messageInfo.created_date);
            // Name and avatar are set, and jobIcon hidden, when member_info exists. Without it the
            // name is cleared and the default avatar shown.
            if(messageInfo.member_info != null){
                nameView.setText(messageInfo.member_info.real_name);
                jobIcon.setVisibility(View.GONE);
                Glide.with(avatarView.getContext())
                        .asBitmap()
                        .load(messageInfo.member_info.avatar)
                        .error(R.drawable.default_header_m)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                avatarView.setImageResource(R.drawable.default_header_m);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(avatarView);
            } else {
                nameView.setText(null);
                // Clearing cancels any avatar request from an earlier bind of this recycled holder
                // before the default is set.
                Glide.with(avatarView.getContext()).clear(avatarView);
                avatarView.setImageResource(R.drawable.default_header_m);
            }
            titleView.setText(messageInfo.title);
            // A null or empty content is shown as an empty string.
            contentView.setText(TextUtils.isEmpty(messageInfo.content) ? "" : messageInfo.content);
            // `NORMAL_TYPE` is checked first, so its arrow stays hidden even when `h5_url` is set.
            if(MessageType.NORMAL_TYPE.getType() == messageInfo.type){
                rightIcon.setVisibility(View.GONE);
            } else if(messageInfo.type == MessageType.ZHIYE_AUTH_REFUSE_TYPE.getType() ||
                    messageInfo.type == MessageType.ZHIYE_AUTH_TYPE.getType() ||
                    messageInfo.type == MessageType.UNIT_AUTH_TYPE.getType() ||
                    messageInfo.type == MessageType.UNIT_REFUSE_TYPE.getType() ||
                    messageInfo.type == MessageType.CARD_101_TYPE.getType() ||
                    messageInfo.type == MessageType.CARD_102_TYPE.getType() ||
                    messageInfo.type == MessageType.CARD_103_TYPE.getType() ||
                    messageInfo.type == MessageType.CARD_104_TYPE.getType() ||
                    messageInfo.type == MessageType.CARD_105_TYPE.getType() ||
                    messageInfo.type == MessageType.REWARD_501_TYPE.getType() ||
                    messageInfo.type == MessageType.VERIFIED_TYPE.getType() ||
                    messageInfo.type == MessageType.UN_VERIFIED_TYPE.getType()){
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                if(!TextUtils.isEmpty(messageInfo.h5_url)){
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                }
            }

            // The click listener is replaced on each bind, capturing the current message, so a
            // recycled row never reports an earlier item.
            itemView.setOnClickListener(view -> onItemClick(messageInfo, view));
        }
    }
}
