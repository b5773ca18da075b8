/*
 * Confirmation page for buying a package. The PACKAGE_INFO and ORDER_TAOCAN extras identify the
 * purchase, and init requests the order preview only when both are present. orderBuyDetail stores
 * the preview and shows the payment rows that fit which prices are non-zero. The buy button
 * requires a loaded preview and a checked agreement box, then calls buyOrder with the chosen
 * payType. A non-null result in orderBuy opens PaySuccessActivity, posts a DestoryWithBarPageEvent
 * and closes this page.
 */
package com.pelrirex.toursales.ui.my.order;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.OrderBuyInfo;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.DestoryWithBarPageEvent;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.distribution.model.PackageInfo;
import com.pelrirex.toursales.ui.my.card.OrderBuyPresenter;
import com.pelrirex.toursales.ui.my.view.OrderBuyView;
import com.pelrirex.toursales.ui.my.view.PayType;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class OrderEditActivity extends WithTokenBaseTitleBarActivity<OrderBuyPresenter> implements OrderBuyView {

    private ImageView appLogo;
    private TextView appName;
    private TextView taoCanText;
    private TextView useTimeText;
    private TextView payDuoBiText;
    private TextView totalDuoBiText;
    private TextView payCashText;
    private TextView payWayText;
    private RadioGroup payWayGroup;
    private View bottomView;
    private RelativeLayout cashLayout;
    private TextView totalText;
    private TextView agreementText;
    private CheckBox agreeCheckBox;
    private TextView buyAgainText;
    /**
     * Both extras may be null if the caller did not supply them; they supply the ids for the
     * preview and buy requests.
     */
    private PackageInfo packageInfo;
    private OrderTaoCanInfo.TaoCanInfo taoCanInfo;
    /**
     * Null until orderBuyDetail runs; the agreement and buy handlers check it before use.
     */
    private OrderMsgInfo orderInfo;
    private RelativeLayout duoBiLayout;
    /**
     * Sent as a string to buyOrder. It starts at 9 and is changed by the radio group or by the
     * gold-only branch of orderBuyDetail.
     */
    private int payType=9;//默认支付方式

    @Override
    public void getExtra() {
        super.getExtra();
        packageInfo = (PackageInfo) getIntent().getSerializableExtra("PACKAGE_INFO");
        taoCanInfo = (OrderTaoCanInfo.TaoCanInfo) getIntent().getSerializableExtra("ORDER_TAOCAN");
    }

    @Override
    public void init() {
        initViews();
        // The request needs fields from both extras. If either is missing, nothing is loaded and
        // the buy button keeps ignoring taps.
        if (packageInfo != null && taoCanInfo != null) {
            presenter.loadOrderBuyDetail(packageInfo.member_no,packageInfo.disc_no,taoCanInfo.id);
        }
    }

    private void initViews() {
        appLogo = findView(R.id.ivOrderEditAppLogo);
        appName = findView(R.id.tvOrderEditAppName);
        taoCanText = findView(R.id.tvOrderEditTaoCanTxt);
        useTimeText = findView(R.id.tvOrderEditUseTimeTxt);
        payDuoBiText = findView(R.id.tvOrderEditPayDuoBi);
        totalDuoBiText = findView(R.id.tvTotalDuoBi);
        payCashText = findView(R.id.tvOrderEditPayCash);
        payWayText = findView(R.id.tvOrderEditPayWay);
        payWayGroup = findView(R.id.rgOrderEditPayWay);
        duoBiLayout = findView(R.id.rlOrderDuoBi);
        cashLayout = findView(R.id.rlOrderCash);
        bottomView = findView(R.id.view_bottom);
        agreeCheckBox = findView(R.id.checkBox);
        agreementText = findView(R.id.tvXieYi);
        totalText = findView(R.id.tvTotal);
        buyAgainText = findView(R.id.tvBuyAgain);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("填写订单");
    }

    @Override
    public void orderBuyDetail(OrderMsgInfo info) {
        orderInfo=info;
        Glide.with(this).load(info.thumbnail)
                .placeholder(R.drawable.ic_default_1_1)
                .error(R.drawable.ic_default_1_1)
                .into(appLogo);
        appName.setText(info.app_name);
        taoCanText.setText(info.pack_name);
        useTimeText.setText(info.time_limit_txt);
        // The agreement name is shown inside 《》 brackets, matching the wording of the notice shown
        // on buy.
        agreementText.setText("《" + info.agreement_name+"》");
        //多币多现金支持
        if (!info.case_price.equals("0") && !info.gold_price.equals("0")) {
            bottomView.setVisibility(View.VISIBLE);
            cashLayout.setVisibility(View.VISIBLE);
            duoBiLayout.setVisibility(View.VISIBLE);
            payCashText.setText(info.case_price_txt);
            payDuoBiText.setText(info.gold_price_txt);
            totalDuoBiText.setText("可用余额："+info.gold_balance_txt);
            totalText.setText(info.case_price_txt+"+"+info.gold_price_txt);
        }
        //多现金支持
        else if (!info.case_price.equals("0")){
            bottomView.setVisibility(View.GONE);
            cashLayout.setVisibility(View.VISIBLE);
            duoBiLayout.setVisibility(View.GONE);
            payCashText.setText(info.case_price_txt);
            totalText.setText(info.case_price_txt);
        }
        //多币支持
        else if (!info.gold_price.equals("0")){
            // With a gold-only price, payType is forced to the gold type regardless of any earlier
            // choice.
            payType=PayType.PAY_DUOBI.getType();
            bottomView.setVisibility(View.GONE);
            cashLayout.setVisibility(View.GONE);
            duoBiLayout.setVisibility(View.VISIBLE);
            totalText.setText(info.gold_price_txt);
            payDuoBiText.setText(info.gold_price_txt);
            totalDuoBiText.setText("可用余额："+info.gold_balance_txt);
        }
        //免费
        else {
            totalText.setText("免费");
            bottomView.setVisibility(View.GONE);
            cashLayout.setVisibility(View.GONE);
            payDuoBiText.setText(info.gold_price_txt);
            totalDuoBiText.setText("可用余额："+info.gold_balance_txt);
        }
    }

    @Override
    public void orderBuy(OrderBuyInfo info) {
        // A null result leaves the user on this page with the form intact.
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUY_INFO",info);
            // The stored preview travels along with the purchase result, so the next screen has
            // both.
            bundle.putSerializable("OEDER_MSG",orderInfo);
            NavigationUtil.startActivityWithBundle(this, PaySuccessActivity.class,bundle);
            // The event is posted before finish; finishing removes this page from the back stack.
            EventBus.getDefault().post(new DestoryWithBarPageEvent());
            finish();
        }
    }

    @Override
    public void setListener() {
        //选择支付方式
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbWeChat:
                        ToastUtil.showAppToast("微信支付");
                        payType =PayType.PAY_WECHAT.getType();
                        break;
                    case R.id.rbZFB:
                        payType =PayType.PAY_ZFB.getType();
                        ToastUtil.showAppToast("支付宝支付");
                        break;
                }
            }
        });

        //服务协议
        clickView(agreementText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                Bundle bundle =new Bundle();
                // Before the preview has loaded, the browser opens without a URL extra.
                if (orderInfo!=null){
                    bundle.putString("URL",orderInfo.agreement_url);
                }
                NavigationUtil.startActivityWithBundle(OrderEditActivity.this, BrowserByX5Activity.class,bundle);
            }
        });

        //立即购买
        clickView(buyAgainText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // orderInfo is only requested when both extras exist, so once it is set,
                // packageInfo and taoCanInfo are also non-null below.
                if (orderInfo == null) {
                    return;
                }
                if (!agreeCheckBox.isChecked()) {
                    DialogHelper.showNotice(OrderEditActivity.this, "请阅读并同意，《" + orderInfo.agreement_name+"》");
                } else {
                    // The last buyOrder argument is sent empty.
                    presenter.buyOrder(packageInfo.member_no, packageInfo.disc_no,taoCanInfo.id,orderInfo.price_id,orderInfo.agreement_id,
                            String.valueOf(payType),"");
                }
            }
        });
    }

    @Override
    public OrderBuyPresenter getPresenter() {
        return new OrderBuyPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_order_commit;
    }
}
