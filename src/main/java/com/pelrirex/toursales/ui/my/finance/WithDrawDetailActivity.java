/*
 * Renders one withdrawal record taken from the launching intent. getExtra() stores the record, and
 * init() binds every field into the layout in a single pass, with no presenter and no later
 * updates. The status code chooses the status wording, its colour and the label of the time row,
 * and empty optional fields hide their rows.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.WithDrawalInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.util.CommonUtils;

public class WithDrawDetailActivity extends WithTokenBaseTitleBarActivity {
    /**
     * Set in getExtra() and read with no null check in init(), so getExtra() must run first and
     * the intent must carry the extra.
     */
    WithDrawalInfo.WithDrawal withDrawal;
    TextView bankNameText;
    TextView priceText;
    TextView statusText;
    TextView totalText;
    TextView feeText;
    TextView applyTimeText;
    TextView arriveTimeText;
    TextView seqNoText;
    LinearLayout arriveTimeLayout;
    LinearLayout bankFeeLayout;
    LinearLayout noteLayout;
    TextView noteText;
    TextView arriveTimeLabel;

    @Override
    public void getExtra() {
        super.getExtra();
        // The key string must exactly match the one the sending screen used.
        withDrawal = (WithDrawalInfo.WithDrawal) getIntent().getSerializableExtra("WITHDRAWA_INFO");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {
        noteLayout = (LinearLayout) findView(R.id.llNote);
        noteText = (TextView) findView(R.id.tvNote);
        bankNameText = (TextView) findView(R.id.tvBankName);
        priceText = (TextView) findView(R.id.tvBankPrice);
        statusText = (TextView) findView(R.id.tvBankStatue);
        totalText = (TextView) findView(R.id.tvBankTXTotal);
        feeText = (TextView) findView(R.id.tvBankSXF);
        applyTimeText = (TextView) findView(R.id.tvBankApplyTime);
        arriveTimeText = (TextView) findView(R.id.tvBankArriveTime);
        seqNoText = (TextView) findView(R.id.tvBankSeqNo);
        arriveTimeLabel = (TextView) findView(R.id.tvBankArriveTimeLabel);
        bankFeeLayout = (LinearLayout) findView(R.id.llBankFee);
        arriveTimeLayout = (LinearLayout) findView(R.id.llBackArriveTime);

        // The account number is masked through CommonUtils; when it is empty, a fixed fallback
        // label is shown instead.
        bankNameText.setText(!TextUtils.isEmpty(withDrawal.acctNo) ? "提现-至" + CommonUtils.maskIdNumber(withDrawal.acctNo) : "提现-至0000");
        priceText.setText(CommonUtils.formatMoney(withDrawal.amount));
        // The total row repeats the withdrawal amount.
        totalText.setText(CommonUtils.formatMoney(withDrawal.amount));
        // Status 10 means in progress, 20 means succeeded, and any other code is treated as
        // failed. The failed case relabels the time row as processing time, while the in-progress
        // case leaves the layout's own label text.
        if (withDrawal.status == 10) {
            statusText.setText("提现中");
            statusText.setTextColor(getResources().getColor(R.color.orange));
        } else if (withDrawal.status == 20) {
            statusText.setText("提现成功");
            arriveTimeLabel.setText("到账时间");
            statusText.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            arriveTimeLabel.setText("处理时间");
            statusText.setText("提现失败");
            statusText.setTextColor(getResources().getColor(R.color.red));
        }
        feeText.setText(CommonUtils.formatMoney(withDrawal.fee));
        applyTimeText.setText(withDrawal.reqDate);
        // An empty cashDate hides the arrival row and leaves its text untouched; a non-empty one
        // shows the row and fills it.
        arriveTimeLayout.setVisibility(!TextUtils.isEmpty(withDrawal.cashDate) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(withDrawal.cashDate)) {
            arriveTimeText.setText(withDrawal.cashDate);
        }
        seqNoText.setText(withDrawal.reqNo);
        // The note row appears only for a non-empty returnMsg; when the row is hidden, its text
        // still receives "--".
        noteLayout.setVisibility(TextUtils.isEmpty(withDrawal.returnMsg) ? View.GONE : View.VISIBLE);
        noteText.setText(TextUtils.isEmpty(withDrawal.returnMsg) ? "--" : withDrawal.returnMsg);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("提现详情");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdrawal_detail;
    }
}
