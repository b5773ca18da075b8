/*
 * Renders conversation messages as chat rows. Each row layout holds both a left and a right
 * bubble, and bind shows one of them according to from_is_me. Sender and recipient profiles are
 * set by the activity and must be present before any row binds, because both bubble paths read
 * them. Picture taps in either bubble are forwarded to the click listener.
 */
package com.pelrirex.toursales.ui.market.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.OnlineMsgList;
import com.pelrirex.basemodule.paging.adapter.FooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;

/**
 * 描述：询价在线留言列表adapter
 */
public class OnlineMsgAdapter extends FooterAdapter<OnlineMsgList.ItemsBean.MsgBean, OnlineMsgAdapter.MsgViewHolder> {

    /**
     * fromUser supplies the avatar for right bubbles; toUser supplies the avatar and name for left
     * bubbles.
     */
    private OnlineMsgList.FromUserInfoBean fromUser;
    private OnlineMsgList.ToUserInfoBean toUser;
    /**
     * Package-private; when it is null, picture taps are ignored.
     */
    OnMsgClickListener listener;

    public OnlineMsgAdapter(Context context) {
        super(context);
    }

    public void setFromUserInfo(OnlineMsgList.FromUserInfoBean fromUser) {
        this.fromUser = fromUser;
    }

    public void setClickListener(OnMsgClickListener listener) {
        this.listener = listener;
    }

    public void setToUserInfo(OnlineMsgList.ToUserInfoBean toUser) {
        this.toUser = toUser;
    }

    @Override
    public MsgViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new MsgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_chat, parent, false));
    }

    @Override
    public void bindDataViewHolder(MsgViewHolder holder, int position) {
        // items is the list held by the FooterAdapter base, filled with the loaded pages.
        holder.bind(items.get(position), position);
    }

    /**
     * Caches the views of both bubbles; one bubble is hidden on every bind.
     */
    public class MsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout leftLayout;
        CircleImageView leftImage;
        TextView leftName;
        TextView leftTime;
        TextView leftContent;
        ImageView leftPicture;
        LinearLayout rightLayout;
        CircleImageView rightImage;
        TextView rightTime;
        TextView rightContent;
        ImageView rightPicture;

        public MsgViewHolder(View itemView) {
            super(itemView);
            leftLayout = itemView.findViewById(R.id.llSQLeft);
            leftImage = itemView.findViewById(R.id.rivLeftImage);
            leftName = itemView.findViewById(R.id.tvLeftRealName);
            leftTime = itemView.findViewById(R.id.tvLeftTime);
            leftContent = itemView.findViewById(R.id.tvLeftContent);
            leftPicture = itemView.findViewById(R.id.ivLeftImage);
            rightLayout = itemView.findViewById(R.id.llSQRight);
            rightImage = itemView.findViewById(R.id.rivRightImage);
            rightTime = itemView.findViewById(R.id.tvRightTime);
            rightContent = itemView.findViewById(R.id.tvRightContent);
            rightPicture = itemView.findViewById(R.id.ivRightImage);
        }

        public void bind(OnlineMsgList.ItemsBean.MsgBean item, int i) {
            // from_is_me 0 shows the left bubble with toUser; any other value shows the right
            // bubble with fromUser. Both visibilities are set on every bind because holders are
            // reused.
            if (item.from_is_me == 0) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                bindLeft(item);
            } else {
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                bindRight(item);
            }
        }

        private void bindRight(OnlineMsgList.ItemsBean.MsgBean item) {
            Glide.with(itemView.getContext()).load(fromUser.avatar).placeholder(R.drawable.default_header).error(R.drawable.default_header).into(rightImage);
            rightTime.setText(item.created_at);
            // msg_format 0 shows only the text, 1 shows only the picture, and any other value
            // shows both.
            rightPicture.setVisibility(item.msg_format == 0 ? View.GONE : View.VISIBLE);
            rightContent.setVisibility(item.msg_format == 1 ? View.GONE : View.VISIBLE);
            rightContent.setText(item.content);
            // The picture is loaded for every format, including text-only rows where its view is
            // hidden.
            Glide.with(itemView.getContext()).load(item.url).placeholder(R.drawable.ic_default_1_1).error(R.drawable.ic_default_1_1).into(rightPicture);
            // The listener is set again on each bind, so a tap reports the item bound now and not
            // an earlier one.
            rightPicture.setOnClickListener(view -> onRightPictureClick(item, view));
        }

        private void onRightPictureClick(OnlineMsgList.ItemsBean.MsgBean item, View view) {
            if (listener != null) {
                listener.onMsgClick(item);
            }
        }

        private void bindLeft(OnlineMsgList.ItemsBean.MsgBean item) {
            // Unlike the right bubble, the left bubble also shows the other user's real name.
            Glide.with(itemView.getContext()).load(toUser.avatar).placeholder(R.drawable.default_header).error(R.drawable.default_header).into(leftImage);
            leftName.setText(toUser.real_name);
            leftTime.setText(item.created_at);
            leftPicture.setVisibility(item.msg_format == 0 ? View.GONE : View.VISIBLE);
            leftContent.setVisibility(item.msg_format == 1 ? View.GONE : View.VISIBLE);
            leftContent.setText(item.content);
            Glide.with(itemView.getContext()).load(item.url).placeholder(R.drawable.ic_default_1_1).error(R.drawable.ic_default_1_1).into(leftPicture);
            leftPicture.setOnClickListener(view -> onLeftPictureClick(item, view));
        }

        private void onLeftPictureClick(OnlineMsgList.ItemsBean.MsgBean item, View view) {
            if (listener != null) {
                listener.onMsgClick(item);
            }
        }
    }

    /**
     * Implemented by the activity to open the picture preview for a tapped message.
     */
    public interface OnMsgClickListener {
        void onMsgClick(OnlineMsgList.ItemsBean.MsgBean msgBean);
    }
}
