/*
 * Binds a list of prize records to RecyclerView rows and styles each row by its receive_status and
 * two per-record flags, isShowTop and isHideMsg. Rows with isShowTop set carry a section title.
 * Outside status 1, those rows also carry an expand/collapse label. Taps are not handled here: a
 * row tap sends the tapped record, and a label tap sends the whole list plus the label text, to
 * the one OnRedeemActionListener set through setListener.
 */
package com.pelrirex.toursales.ui.my.prize;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.toursales.R;

import java.util.List;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.RedeemViewHolder> {

    /**
     * Holds the caller's list reference rather than a copy, so changes a listener makes to it
     * appear only after a notify call on this adapter.
     */
    List<GLRecordList.GLRecord> records;
    /**
     * Null until setListener is called; both click paths check it and do nothing while it is null.
     */
    OnRedeemActionListener listener;

    public RedeemAdapter(List<GLRecordList.GLRecord> records) {
        this.records = records;
    }

    @Override
    public RedeemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redeem, parent, false);
        return new RedeemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder, int position) {
        // A null entry is left unbound.
        GLRecordList.GLRecord glRecord = records.get(position);
        if (glRecord != null) {
            // The title text depends only on status: status 1 gets one label and every other
            // status gets the other. It is shown only on rows flagged isShowTop.
            holder.titleView.setText(glRecord.receive_status == 1 ? "我的奖品" : "查看失效券");
            holder.titleView.setVisibility(glRecord.isShowTop ? View.VISIBLE : View.GONE);
            holder.nameView.setText(TextUtils.isEmpty(glRecord.prize_title)
                    ? "" : glRecord.prize_title);
            holder.timeView.setText(TextUtils.isEmpty(glRecord.valid_at_txt)
                    ? "" : glRecord.valid_at_txt);
            // The expiry notice is visible only when fast_expire_txt is non-empty. Otherwise the
            // next line writes an empty string, so a recycled row does not keep old text.
            holder.maturityView.setVisibility(TextUtils.isEmpty(glRecord.fast_expire_txt)
                    ? View.GONE : View.VISIBLE);
            holder.maturityView.setText(!TextUtils.isEmpty(glRecord.fast_expire_txt)
                    ? glRecord.fast_expire_txt : "");
            holder.giftIcon.setImageResource(glRecord.receive_status == 1 ? R.drawable.ic_gift_to_be_redeemed : R.drawable.ic_gift_redeemed);
            holder.grapView.setVisibility(glRecord.isShowTop ? View.VISIBLE : View.GONE);
            // Status 1 selects one set of drawables for the background, gift and half circles;
            // statuses 2, 3 and 4 all share the other set.
            holder.container.setBackgroundResource(glRecord.receive_status == 1 ? R.drawable.shape_fff3eb_ff8132 : R.drawable.shape_f5f5f5_999999);
            setStatusIcon(holder.subsIcon, glRecord.receive_status);
            holder.halfLeft.setImageResource(glRecord.receive_status == 1 ? R.drawable.shape_half_circle_2 : R.drawable.shape_half_circle_3);
            holder.halfRight.setImageResource(glRecord.receive_status == 1 ? R.drawable.shape_half_circle_2 : R.drawable.shape_half_circle_3);
            // The lambda captures this bind's record, and each bind replaces the listener, so a
            // recycled row reports the record it currently shows.
            holder.container.setOnClickListener(v -> {
                onItemClick(glRecord, v);
            });
            // isHideMsg collapses a row to its header parts: the card, status icon and both half
            // circles disappear, while the title and divider still follow isShowTop.
            holder.container.setVisibility(glRecord.isHideMsg ? View.GONE : View.VISIBLE);
            holder.subsIcon.setVisibility(glRecord.isHideMsg ? View.GONE : View.VISIBLE);
            holder.halfLeft.setVisibility(glRecord.isHideMsg ? View.GONE : View.VISIBLE);
            holder.halfRight.setVisibility(glRecord.isHideMsg ? View.GONE : View.VISIBLE);
            // The label shows the expand text while the row is collapsed and the collapse text
            // while it is open; onExpandClick later reads this same text as the action.
            holder.changeView.setText(glRecord.isHideMsg ? "展开" : "收起");
            // The toggle appears only on a header row (isShowTop) whose status is not 1. For
            // example, status 3 with isShowTop true shows it, and status 1 never does.
            holder.changeView.setVisibility(glRecord.receive_status == 1 || !glRecord.isShowTop ? View.GONE : View.VISIBLE);
            holder.changeView.setOnClickListener(v -> {
                onExpandClick(holder, v);
            });
        }
    }

    private void onItemClick(GLRecordList.GLRecord glRecord, View v) {
        if (listener != null) {
            listener.onRecordClick(glRecord);
        }
    }

    private void onExpandClick(RedeemViewHolder holder, View v) {
        // The label is read at click time and trimmed, so the action passed on is whichever of the
        // two labels this row was last bound with.
        String action = holder.changeView.getText().toString().trim();
        if (listener != null) {
            // Passes the full list rather than one record, leaving the listener to decide which
            // records to hide or show.
            listener.onToggle(records, action);
        }
    }

    /**
     * Maps status to the small badge: 1 gets one icon, 2 and 4 share a second, and 3 gets a third.
     * Any other value sets no image.
     */
    private void setStatusIcon(ImageView icon, int receive_status) {
        switch (receive_status) {
            case 1:
                icon.setImageResource(R.drawable.ic_wait_redeem_subs);
                break;
            case 2:
            case 4:
                icon.setImageResource(R.drawable.ic_redeemed_subs);
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_expired_subs);
                break;
        }
    }

    public void setListener(OnRedeemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return records == null ? 0 : records.size();
    }

    static class RedeemViewHolder extends RecyclerView.ViewHolder {

        ImageView halfLeft;
        ImageView halfRight;
        ImageView giftIcon;
        ImageView subsIcon;
        TextView titleView;
        TextView nameView;
        TextView timeView;
        TextView maturityView;
        RelativeLayout container;
        View grapView;
        TextView changeView;

        public RedeemViewHolder(View view) {
            super(view);
            halfLeft = (ImageView) view.findViewById(R.id.ivRedeeHalfLeft);
            halfRight = (ImageView) view.findViewById(R.id.ivRedeeHalfRight);
            giftIcon = (ImageView) view.findViewById(R.id.ivRedeemGift);
            subsIcon = (ImageView) view.findViewById(R.id.ivRedeemSubs);
            titleView = (TextView) view.findViewById(R.id.tvRedeemTitle);
            nameView = (TextView) view.findViewById(R.id.tvRedeemName);
            timeView = (TextView) view.findViewById(R.id.tvRedeemTime);
            maturityView = (TextView) view.findViewById(R.id.tvRedeemMaturity);
            container = (RelativeLayout) view.findViewById(R.id.rlRedeem);
            grapView = view.findViewById(R.id.vRedeemGrap);
            changeView = (TextView) view.findViewById(R.id.tvRedeemChange);
        }
    }

    /**
     * Callbacks for the two taps a row can produce; both are invoked from view click handlers on
     * the UI thread.
     */
    public interface OnRedeemActionListener {
        /**
         * 收起展开回调
         * @param newDatas 当前数据
         * @param action 动作
         */
        void onToggle(List<GLRecordList.GLRecord> newDatas, String action);

        /**
         * 点击事件回调
         * @param glRecord 被点击的记录
         */
        void onRecordClick(GLRecordList.GLRecord glRecord);
    }
}
