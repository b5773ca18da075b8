/*
 * Shows a read-only view of one income entry. getExtra takes a TradeInfo from the "PAY_INFO"
 * extra, and init fills six labels from its fields.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.text.TextUtils;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;

public class PayDetailActivity extends WithTokenBaseTitleBarActivity {

    private TextView payTypeText;
    private TextView totalText;
    private TextView seqNoText;
    private TextView timeText;
    private TextView balanceText;
    private TextView remarkText;

    private TradeOrderInfo.TradeInfo tradeInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_income_detail;
    }

    @Override
    public void getExtra() {
        super.getExtra();

        // init reads this without a null check, so the launching intent must supply the extra.
        tradeInfo = (TradeOrderInfo.TradeInfo) getIntent().getSerializableExtra("PAY_INFO");
    }

    @Override
    public void init() {
        payTypeText = findView(R.id.tvPayType);
        totalText = findView(R.id.tvPayTotal);
        seqNoText = findView(R.id.tvPaySeqNo);
        timeText = findView(R.id.tvPayTime);
        balanceText = findView(R.id.tvPayYuE);
        remarkText = findView(R.id.tvPayRemark);

        // The type label is fixed to the income text and is not taken from the trade data.
        payTypeText.setText("收入");
        totalText.setText(tradeInfo.splitAmount);
        seqNoText.setText(tradeInfo.seqNo);
        timeText.setText(tradeInfo.splitDate);
        // The balance label shows totalAmount, while the amount label above shows splitAmount.
        balanceText.setText(tradeInfo.totalAmount);

        // A missing remark shows "--" rather than a blank.
        remarkText.setText(TextUtils.isEmpty(tradeInfo.splitRemark) ? "--" : tradeInfo.splitRemark);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("入账详情");
    }

    @Override
    public void setListener() {

    }
}
