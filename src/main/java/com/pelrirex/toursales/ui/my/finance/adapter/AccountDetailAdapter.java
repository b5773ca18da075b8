/*
 * Binds month-grouped account records into a grouped RecyclerView, with the type given to the
 * constructor choosing the row format. Type 0 shows trade orders and type 1 shows income splits,
 * both taken from each group's children; type 2 shows withdrawals from each group's withdrawals
 * list. Every group has a header holding its month text, and no group has a footer.
 * getChildrenCount() reports at least one row per group, so an empty group renders a single
 * placeholder row, and onBindChildViewHolder() checks the same emptiness to toggle that
 * placeholder instead of reading a record.
 */
package com.pelrirex.toursales.ui.my.finance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.api.manager.toursales.WithDrawalInfo;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.finance.model.GroupEntity;
import com.pelrirex.toursales.util.CommonUtils;

import java.util.ArrayList;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class AccountDetailAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so the caller must notify the adapter
     * after changing it.
     */
    protected ArrayList<GroupEntity> groups;
    /**
     * Fixed at construction: 0 for trades, 1 for income, 2 for withdrawals.
     */
    private final int type;

    public AccountDetailAdapter(Context ctx, ArrayList<GroupEntity> groups, int type) {
        super(ctx);
        this.groups = groups;
        this.type = type;
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.account_sticky_header;
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.item_account_detail;
    }

    /**
     * Each branch sets the placeholder's visibility explicitly because row views are recycled; a
     * row reused from an empty group would otherwise keep showing its placeholder.
     */
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (type != 2) {
            if (!groups.get(groupPosition).children.isEmpty()) {
                holder.get(R.id.rlEmpty).setVisibility(View.GONE);
                TradeOrderInfo.TradeInfo tradeInfo = groups.get(groupPosition).children.get(childPosition);
                if (type == 0) {
                    if (!TextUtils.isEmpty(tradeInfo.name)) {
                        // For the name "AB" and the subject "Tour", the title is "【AB】Tour", and
                        // the span covers characters 0 to 3, which are the two brackets and the
                        // name.
                        String title = "【" + tradeInfo.name + "】" + tradeInfo.subject;
                        Spannable spannable = new SpannableStringBuilder(title);
                        // Colour the bracketed name, brackets included
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#24c873")), 0, tradeInfo.name.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ((TextView) holder.get(R.id.tvOrderTitle)).setText(spannable);
                    } else {
                        holder.setText(R.id.tvOrderTitle, tradeInfo.subject);
                    }
                    holder.setText(R.id.tvOrderPrice, tradeInfo.totalAmount);
                    // The pending label is visible unless unsettleAmt is exactly "0.00"; its text
                    // is set in either case.
                    holder.setVisible(R.id.tvOrderWait, !tradeInfo.unsettleAmt.equals("0.00") ? View.VISIBLE : View.GONE);
                    holder.setText(R.id.tvOrderWait, "待结算" + tradeInfo.unsettleAmt);
                    holder.setText(R.id.tvAccountItemStatue, tradeInfo.remark);
                    holder.setText(R.id.tvAccountItemType, !TextUtils.isEmpty(tradeInfo.splitRemark) ? tradeInfo.splitRemark : "--");
                    holder.setText(R.id.tvAccountItemTime, tradeInfo.orderDate);
                } else if (type == 1) {
                    // Income rows show the split amount and split date instead of the order total
                    // and order date, and they restyle the type text.
                    holder.setText(R.id.tvOrderTitle, "收入");
                    holder.setText(R.id.tvOrderPrice, tradeInfo.splitAmount);
                    holder.setText(R.id.tvAccountItemType, !TextUtils.isEmpty(tradeInfo.splitRemark) ? tradeInfo.splitRemark : "----");
                    holder.setTextSize(R.id.tvAccountItemType, 15);
                    holder.setTextColor(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.color_333333));
                    holder.setText(R.id.tvAccountItemTime, tradeInfo.splitDate);
                }
            } else {
                holder.get(R.id.rlEmpty).setVisibility(View.VISIBLE);
            }
        } else if (!groups.get(groupPosition).withDrawals.isEmpty()) {
            holder.get(R.id.rlEmpty).setVisibility(View.GONE);
            WithDrawalInfo.WithDrawal withDrawal = groups.get(groupPosition).withDrawals.get(childPosition);
            // Withdrawal rows hide the status field and show the status in the type field instead.
            holder.get(R.id.tvAccountItemStatue).setVisibility(View.GONE);
            ((TextView) holder.get(R.id.tvOrderTitle)).setText(!TextUtils.isEmpty(withDrawal.acctNo) ? "提现-至" + CommonUtils.maskIdNumber(withDrawal.acctNo) : "提现-至0000");
            holder.setTextColor(R.id.tvOrderPrice, holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            holder.setText(R.id.tvOrderPrice, CommonUtils.formatMoney(withDrawal.amount));
            holder.setText(R.id.tvAccountItemTime, withDrawal.reqDate);
            holder.setTextSize(R.id.tvAccountItemType, 15);
            // Uses the same mapping as the withdrawal detail screen: 10 is in progress, 20
            // succeeded, and any other code failed.
            if (withDrawal.status == 10) {
                holder.setText(R.id.tvAccountItemType, "提现中");
                holder.setTextColor(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.orange));
            } else if (withDrawal.status == 20) {
                holder.setText(R.id.tvAccountItemType, "提现成功");
                holder.setTextColor(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            } else {
                holder.setText(R.id.tvAccountItemType, "提现失败");
                holder.setTextColor(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.red));
            }
        } else {
            holder.get(R.id.rlEmpty).setVisibility(View.VISIBLE);
        }
    }

    // An empty group still shows one row holding the empty placeholder
    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, with type 2, a group holding 3 withdrawals yields 3 rows and an empty one
        // yields 1; the other types count children the same way.
        return type == 2 ? (!groups.get(groupPosition).withDrawals.isEmpty() ? groups.get(groupPosition).withDrawals.size() : 1) : (!groups.get(groupPosition).children.isEmpty() ? groups.get(groupPosition).children.size() : 1);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    /**
     * The header shows the group's month text. Only the trade list (type 0) shows the filter
     * label, and the label is set visible or gone on every bind because header views are recycled.
     */
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tvStickyMonth, groups.get(groupPosition).header);
        if (type == 0) {
            holder.get(R.id.tvStickyFilter).setVisibility(View.VISIBLE);
            holder.setText(R.id.tvStickyFilter, "筛选");
        } else {
            holder.get(R.id.tvStickyFilter).setVisibility(View.GONE);
        }
    }

    @Override
    public int getGroupCount() {
        // A null group list is treated as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    /**
     * Every group gets a header, which carries the sticky month label.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

}
