/*
 * Shows one trade record passed in through the launching intent. init() fills the detail screen
 * from that record, then asks the AmountPresenter for the merchant's account, so that
 * accountInfo() can later replace the placeholder logo and name. getExtra() must run before
 * init(), because init() reads the deserialized record directly. The presenter created by
 * getPresenter() is the one init() calls.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.AmountInfo;
import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.finance.presenter.AmountPresenter;
import com.pelrirex.toursales.ui.my.finance.view.AmountView;

public class TradeDetailActivity extends WithTokenBaseTitleBarActivity<AmountPresenter> implements AmountView {
    /**
     * Set once in getExtra(); init() dereferences it with no null check, so the intent must carry
     * this extra.
     */
    private TradeOrderInfo.TradeInfo tradeInfo;
    private TextView appText;
    private TextView priceText;
    private TextView statusText;
    private TextView typeText;
    private TextView orderNameText;
    private TextView timeText;
    private TextView noText;
    private TextView seqNoText;
    private TextView unsettledLabel;
    private TextView ddTotalText;
    private TextView unsettledTotalText;
    private TextView settledTotalText;
    private ImageView headImage;

    /**
     * Required by AmountView but left empty; only the account callback changes this screen.
     */
    @Override
    public void amount(AmountInfo info) {

    }

    /**
     * Presenter callback for loadAccountInfo(). It overwrites the provisional logo and app name
     * set in init(), uses the launcher icon while loading or on a failed load, and shows "--" when
     * the title is empty.
     */
    @Override
    public void accountInfo(AmountInfo.AccountInfo info) {
        Glide.with(this).load(info.logo).placeholder(R.mipmap.ic_launcher_round).error(R.mipmap.ic_launcher_round).into(headImage);
        appText.setText(!TextUtils.isEmpty(info.title) ? info.title : "--");
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // The key must match the one the launching screen used, and the cast assumes a
        // TradeOrderInfo.TradeInfo was stored under it.
        tradeInfo = (TradeOrderInfo.TradeInfo) getIntent().getSerializableExtra("TRADE_INFO");
    }

    @Override
    public void setListener() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void init() {
        headImage = (ImageView) findView(R.id.ivTradeHead);
        headImage.setImageResource(R.mipmap.ic_launcher_round);
        appText = (TextView) findView(R.id.tvTradeApp);
        // Provisional text, replaced by the merchant title once accountInfo() arrives.
        appText.setText(TextUtils.isEmpty(tradeInfo.splitRemark) ? "--" : tradeInfo.splitRemark);
        priceText = (TextView) findView(R.id.tvTradePrice);
        statusText = (TextView) findView(R.id.tvTradeStatue);
        typeText = (TextView) findView(R.id.tvTradeType);
        orderNameText = (TextView) findView(R.id.tvTradeOrderName);
        timeText = (TextView) findView(R.id.tvTradeTime);
        noText = (TextView) findView(R.id.tvTradeNo);
        seqNoText = (TextView) findView(R.id.tvTradeSeqNo);
        ddTotalText = (TextView) findView(R.id.tvTradeDDTotal);
        unsettledTotalText = (TextView) findView(R.id.tvTradeYJSTotal);
        unsettledLabel = (TextView) findView(R.id.tvTradeDJS);
        settledTotalText = (TextView) findView(R.id.tvTradeYTKTotal);

        // The merchant's logo and name arrive later through accountInfo()
        presenter.loadAccountInfo(tradeInfo.merchantId);
        ddTotalText.setText(tradeInfo.totalAmount);
        unsettledTotalText.setText(tradeInfo.unsettleAmt);
        settledTotalText.setText(tradeInfo.settleAmt);
        // The pending-settlement label is shown only when the unsettled amount string is not
        // exactly "0.00". For example, "12.50" shows "待结算12.50", while "0.00" hides the label.
        unsettledLabel.setVisibility(!tradeInfo.unsettleAmt.equals("0.00") ? View.VISIBLE : View.GONE);
        unsettledLabel.setText("待结算" + tradeInfo.unsettleAmt);
        typeText.setText(!TextUtils.isEmpty(tradeInfo.splitRemark) ? tradeInfo.splitRemark : "--");
        priceText.setText(tradeInfo.totalAmount);
        orderNameText.setText(tradeInfo.subject);
        timeText.setText(tradeInfo.orderDate);
        noText.setText(tradeInfo.seqNo);
        seqNoText.setText(tradeInfo.outTradeNo);
        statusText.setText(tradeInfo.remark);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("交易详情");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_detail;
    }

    /**
     * Creates the AmountPresenter bound to this view, so its callbacks land in amount() and
     * accountInfo().
     */
    @Override
    public AmountPresenter getPresenter() {
        return new AmountPresenter(this);
    }
}
