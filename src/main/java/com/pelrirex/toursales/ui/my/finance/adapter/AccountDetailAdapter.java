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

/**
 * Lists entries under each group's header. Type 0 shows trade orders with a filter label in the
 * header. Type 1 shows income splits. Type 2 shows withdrawals. Types 0 and 1 read
 * GroupEntity.children, and type 2 reads withDrawals.
 */
public class AccountDetailAdapter extends b.g.a.c.a_2 {
    protected ArrayList<GroupEntity> groups;
    private final int type;

    public AccountDetailAdapter(Context ctx, ArrayList<GroupEntity> groups, int type) {
        super(ctx);
        this.groups = groups;
        this.type = type;
    }

    @Override
    public int z(int groupPosition) {
        return R.layout.account_sticky_header;
    }

    @Override
    public int q(int groupPosition) {
        return R.layout.item_account_detail;
    }

    @Override
    public void J(b.g.a.d.a_2 holder, int groupPosition, int childPosition) {
        // In an empty group, childPosition 0 is the placeholder row and must not be used to index
        // the list.
        if (type != 2) {
            if (!groups.get(groupPosition).children.isEmpty()) {
                holder.a(R.id.rlEmpty).setVisibility(View.GONE);
                TradeOrderInfo.TradeInfo tradeInfo = groups.get(groupPosition).children.get(childPosition);
                // type is final, so the text size and colour set in one branch never carry over to
                // rows drawn by another branch.
                if (type == 0) {
                    if (!TextUtils.isEmpty(tradeInfo.name)) {
                        // With name "AB" and subject "Tour", the title is "【AB】Tour". The span
                        // ends at 2 + 2 = 4, just after the closing bracket.
                        String title = "【" + tradeInfo.name + "】" + tradeInfo.subject;
                        Spannable spannable = new SpannableStringBuilder(title);
                        // Colour the bracketed name, brackets included
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#24c873")), 0, tradeInfo.name.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ((TextView) holder.a(R.id.tvOrderTitle)).setText(spannable);
                    } else {
                        holder.b(R.id.tvOrderTitle, tradeInfo.subject);
                    }
                    holder.b(R.id.tvOrderPrice, tradeInfo.totalAmount);
                    // This is a text comparison, as on the detail screen: only the exact string
                    // "0.00" hides the pending label.
                    holder.e(R.id.tvOrderWait, !tradeInfo.unsettleAmt.equals("0.00") ? View.VISIBLE : View.GONE);
                    holder.b(R.id.tvOrderWait, "待结算" + tradeInfo.unsettleAmt);
                    holder.b(R.id.tvAccountItemStatue, tradeInfo.remark);
                    holder.b(R.id.tvAccountItemType, !TextUtils.isEmpty(tradeInfo.splitRemark) ? tradeInfo.splitRemark : "--");
                    holder.b(R.id.tvAccountItemTime, tradeInfo.orderDate);
                } else if (type == 1) {
                    // Income rows show the split amount and split date, not the order total and
                    // order date.
                    holder.b(R.id.tvOrderTitle, "收入");
                    holder.b(R.id.tvOrderPrice, tradeInfo.splitAmount);
                    holder.b(R.id.tvAccountItemType, !TextUtils.isEmpty(tradeInfo.splitRemark) ? tradeInfo.splitRemark : "----");
                    holder.d(R.id.tvAccountItemType, 15);
                    holder.c(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.color_333333));
                    holder.b(R.id.tvAccountItemTime, tradeInfo.splitDate);
                }
            } else {
                holder.a(R.id.rlEmpty).setVisibility(View.VISIBLE);
            }
        } else if (!groups.get(groupPosition).withDrawals.isEmpty()) {
            holder.a(R.id.rlEmpty).setVisibility(View.GONE);
            WithDrawalInfo.WithDrawal withDrawal = groups.get(groupPosition).withDrawals.get(childPosition);
            // The status column is hidden for withdrawals. The state goes into the type column
            // instead, coloured as on the detail screen: 10 orange, 20 dark grey, anything else
            // red as failed.
            holder.a(R.id.tvAccountItemStatue).setVisibility(View.GONE);
            ((TextView) holder.a(R.id.tvOrderTitle)).setText(!TextUtils.isEmpty(withDrawal.acctNo) ? "提现-至" + CommonUtils.maskIdNumber(withDrawal.acctNo) : "提现-至0000");
            holder.c(R.id.tvOrderPrice, holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            holder.b(R.id.tvOrderPrice, CommonUtils.formatMoney(withDrawal.amount));
            holder.b(R.id.tvAccountItemTime, withDrawal.reqDate);
            holder.d(R.id.tvAccountItemType, 15);
            if (withDrawal.status == 10) {
                holder.b(R.id.tvAccountItemType, "提现中");
                holder.c(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.orange));
            } else if (withDrawal.status == 20) {
                holder.b(R.id.tvAccountItemType, "提现成功");
                holder.c(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.color_333333));
            } else {
                holder.b(R.id.tvAccountItemType, "提现失败");
                holder.c(R.id.tvAccountItemType, holder.itemView.getContext().getResources().getColor(R.color.red));
            }
        } else {
            holder.a(R.id.rlEmpty).setVisibility(View.VISIBLE);
        }
    }

    // An empty group still shows one row holding the empty placeholder
    @Override
    public int t(int groupPosition) {
        return type == 2 ? (!groups.get(groupPosition).withDrawals.isEmpty() ? groups.get(groupPosition).withDrawals.size() : 1) : (!groups.get(groupPosition).children.isEmpty() ? groups.get(groupPosition).children.size() : 1);
    }

    @Override
    public void K(b.g.a.d.a_2 holder, int groupPosition) {

    }

    @Override
    public void L(b.g.a.d.a_2 holder, int groupPosition) {
        holder.b(R.id.tvStickyMonth, groups.get(groupPosition).header);
        // Only trade-order lists (type 0) show the filter label in the header.
        if (type == 0) {
            holder.a(R.id.tvStickyFilter).setVisibility(View.VISIBLE);
            holder.b(R.id.tvStickyFilter, "筛选");
        } else {
            holder.a(R.id.tvStickyFilter).setVisibility(View.GONE);
        }
    }

    @Override
    public int x() {
        // A null list counts as zero groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int v(int groupPosition) {
        return 0;
    }

    @Override
    public boolean E(int groupPosition) {
        return false;
    }

    @Override
    public boolean F(int groupPosition) {
        return true;
    }

}
