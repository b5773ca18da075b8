/*
 * Binds card notification messages into list rows: sender details from `member_info`, a title, a
 * time and an action area. `bindNotifyState` picks the action area from `type` and `status`: a
 * two-button row, a single button, or a status text. A full bind runs `bindNotifyState` and then
 * fills the sender views and click listeners. A rebind with a payload re-runs only
 * `bindNotifyState`, using the payload as the new message. Button taps go to the
 * `CardNotifyListener` set through `setActionListener`; the two-button actions also pass the
 * position from the latest bind.
 */
package com.pelrirex.toursales.ui.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.common.util.log.Logger;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.paging.adapter.HeaderFooterAdapter;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.message.view.CardStatus;

import java.util.List;

public class CardNotifyAdapter extends HeaderFooterAdapter<SystemMessageList.MessageInfo, CardNotifyAdapter.CardNotifyViewHolder> {

    /**
     * `onCancel` and `onSure` serve the left and right buttons of the two-button row and receive
     * the row position. `onSingle` serves the single-button layout.
     */
    public interface CardNotifyListener {
        void onCancel(SystemMessageList.MessageInfo messageInfo, int position);

        void onSure(SystemMessageList.MessageInfo messageInfo, int position);

        void onSingle(SystemMessageList.MessageInfo messageInfo);
    }

    /**
     * Maps each bound position to its row view. A later bind at the same position overwrites the
     * entry, and nothing here removes entries.
     */
    SparseArray<View> views = new SparseArray<>();
    /**
     * Null until `setActionListener` is called; the click helpers check for null, so taps before
     * then are ignored.
     */
    private CardNotifyListener listener;

    public CardNotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(CardNotifyViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Only the first payload is used, and it must be a `MessageInfo` or the cast throws. For
        // example, passing a copy whose `status` became `ADDED` switches a pending request row to
        // its status text without reloading the avatar or name.
        if (holder instanceof CardNotifyViewHolder && payloads.size() > 0) {
            SystemMessageList.MessageInfo messageInfo = (SystemMessageList.MessageInfo) payloads.get(0);
            bindNotifyState((CardNotifyViewHolder) holder, messageInfo, position);
        }
    }

    /**
     * type 1: card requested, type 2: card delivered, otherwise: card collected
     */
    private void bindNotifyState(CardNotifyViewHolder holder, SystemMessageList.MessageInfo info, int position) {
        // Every branch sets the visibility of all three of `singleLayout`, `doubleLayout` and
        // `operateText`. Holders are recycled, so leaving one out could show a state from an
        // earlier row.
        if (info.type == 1) {
            holder.titleView.setText("向你索取名片:\n您好，久仰大名，请赐您的名片，谢谢~");
            // Pending request: the two-button row is shown with the ignore icon on the left and
            // the card icon on the right, and the status text is hidden.
            if(CardStatus.WAIT_PASS.getType() == info.status){
                holder.singleLayout.setVisibility(View.GONE);
                holder.doubleLayout.setVisibility(View.VISIBLE);
                holder.operateText.setVisibility(View.GONE);
                holder.leftIcon.setImageResource(R.drawable.ic_ty_ignore);
                holder.cancelText.setText("忽略");
                holder.rightIcon.setImageResource(R.drawable.ic_ty_card_white);
                holder.sureText.setText("同意");
            } else if(CardStatus.ADDED.getType() == info.status){
                holder.singleLayout.setVisibility(View.GONE);
                holder.doubleLayout.setVisibility(View.GONE);
                holder.operateText.setVisibility(View.VISIBLE);
                holder.operateText.setText("已发送");
            } else {
                holder.singleLayout.setVisibility(View.GONE);
                holder.doubleLayout.setVisibility(View.GONE);
                holder.operateText.setVisibility(View.VISIBLE);
                holder.operateText.setText("已忽略");
            }
        } else if (info.type == 2) {
            holder.titleView.setText("向你投递了名片:\n您好，这是我的名片，望惠存~");
            if(CardStatus.WAIT_PASS.getType() == info.status){
                holder.singleLayout.setVisibility(View.GONE);
                holder.doubleLayout.setVisibility(View.VISIBLE);
                holder.operateText.setVisibility(View.GONE);
                // A pending delivered card uses the delete icon on the left instead of the ignore
                // icon.
                holder.leftIcon.setImageResource(R.drawable.ic_ty_delete);
                holder.cancelText.setText("不需要");
                holder.rightIcon.setImageResource(R.drawable.ic_ty_card_white);
                holder.sureText.setText("收下名片");
            } else if(CardStatus.ADDED.getType() == info.status){
                holder.singleLayout.setVisibility(View.GONE);
                holder.doubleLayout.setVisibility(View.GONE);
                holder.operateText.setVisibility(View.VISIBLE);
                holder.operateText.setText("已收下");
            } else {
                holder.singleLayout.setVisibility(View.GONE);
                holder.doubleLayout.setVisibility(View.GONE);
                holder.operateText.setVisibility(View.VISIBLE);
                holder.operateText.setText("已扔掉");
            }
        } else {
            holder.titleView.setText("收藏了你的名片");
            holder.singleLayout.setVisibility(View.VISIBLE);
            holder.doubleLayout.setVisibility(View.GONE);
            holder.operateText.setVisibility(View.GONE);
            Logger.a("", "查看名片");
        }
    }

    public void setActionListener(CardNotifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindDataViewHolder(CardNotifyViewHolder holder, int position) {
        // Records the row view before binding so the map holds whatever view currently shows that
        // position.
        views.put(position, holder.itemView);
        holder.bindData(items.get(position), position);
    }

    @SuppressLint("InflateParams")
    @Override
    public CardNotifyViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the `RecyclerView`; the lint warning for that is suppressed.
        return new CardNotifyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_notify, null));
    }

    /**
     * Inner (non-static) class, so its click helpers can reach the adapter's `listener`.
     */
    class CardNotifyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView jobView;
        TextView companyView;
        ImageView operateIcon;
        TextView titleView;
        TextView cancelText;
        TextView sureText;
        ImageView leftIcon;
        ImageView rightIcon;
        TextView timeView;
        RelativeLayout cancelLayout;
        RelativeLayout sureLayout;
        RelativeLayout singleLayout;
        TextView operateText;
        LinearLayout doubleLayout;

        public CardNotifyViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.civTYHeader);
            nameView = itemView.findViewById(R.id.tvTYName);
            jobView = itemView.findViewById(R.id.tvTYJob);
            companyView = itemView.findViewById(R.id.tvTYCompany);
            operateIcon = itemView.findViewById(R.id.ivTYOperate);
            titleView = itemView.findViewById(R.id.tvNotifyTitle);
            cancelText = itemView.findViewById(R.id.tvNotifyCancel);
            sureText = itemView.findViewById(R.id.tvNotifySure);
            leftIcon = itemView.findViewById(R.id.ivTYLeft);
            rightIcon = itemView.findViewById(R.id.ivTYRight);
            timeView = itemView.findViewById(R.id.tvNotifyTime);
            cancelLayout = itemView.findViewById(R.id.rlNotifyCancel);
            sureLayout = itemView.findViewById(R.id.rlNotifySure);
            singleLayout = itemView.findViewById(R.id.rlNotifySingle);
            operateText = itemView.findViewById(R.id.tvTYOperate);
            doubleLayout = itemView.findViewById(R.id.llTYDouble);
        }

        private void onCancelClick(SystemMessageList.MessageInfo info, int position, View button) {
            if (null != listener) {
                listener.onCancel(info, position);
            }
        }

        private void onSureClick(SystemMessageList.MessageInfo info, int position, View button) {
            if (null != listener) {
                listener.onSure(info, position);
            }
        }

        private void onSingleClick(SystemMessageList.MessageInfo info, View button) {
            if (null != listener) {
                listener.onSingle(info);
            }
        }

        public void bindData(SystemMessageList.MessageInfo messageInfo, int position) {
            // The same state logic as the payload path runs first; the sender views and listeners
            // below are set only on a full bind.
            bindNotifyState(this, messageInfo, position);
            // `INVISIBLE` rather than `GONE` keeps the icon's space in the layout while hiding it.
            operateIcon.setVisibility(View.INVISIBLE);
            // Name, company, job, time, avatar and all three click listeners are set only when
            // member_info is present. Otherwise these views are cleared, the time is still shown
            // and the click listeners are removed.
            if(messageInfo.member_info != null){
                // Loads the avatar as a bitmap and falls back to the default header drawable if
                // the load fails.
                Glide.with(avatarView.getContext())
                        .asBitmap().load(messageInfo.member_info.avatar)
                        .error(R.drawable.default_header_m)
                        .into(avatarView);

                nameView.setText(messageInfo.member_info.real_name);
                companyView.setText(messageInfo.member_info.company_name);
                jobView.setText(messageInfo.member_info.jobs);
                this.timeView.setText(messageInfo.created_date);

                // Each listener captures this bind's message and position, so a recycled holder
                // reports the item it shows now.
                cancelLayout.setOnClickListener(view -> {
                    onCancelClick(messageInfo, position, view);
                });
                sureLayout.setOnClickListener(view -> {
                    onSureClick(messageInfo, position, view);
                });
                singleLayout.setOnClickListener(view -> {
                    onSingleClick(messageInfo, view);
                });
            } else {
                // Clearing cancels any Glide request from an earlier bind of this holder;
                // otherwise a late load could replace the default avatar set next.
                Glide.with(avatarView.getContext()).clear(avatarView);
                avatarView.setImageResource(R.drawable.default_header_m);
                nameView.setText(null);
                companyView.setText(null);
                jobView.setText(null);
                this.timeView.setText(messageInfo.created_date);
                cancelLayout.setOnClickListener(null);
                sureLayout.setOnClickListener(null);
                singleLayout.setOnClickListener(null);
            }

        }
    }
}
