/*
 * Shows the details of one order and lets the user act on it based on its status. The order id
 * comes from the intent, init asks the presenter for the detail, and the presenter answers through
 * orderDetail, which stores the order and fills the views via initData. A waiting order starts a
 * one-second countdown from cancel_secs; when it reaches zero, the order is marked cancelled and
 * redrawn. The click handlers read the stored orderInfo, so they ignore taps until the detail has
 * arrived. For a successful order, the action button requests an app URL, which returns through
 * appUrl and opens the in-app browser with share data. The countdown subscription is released in
 * onDestroy.
 */
package com.pelrirex.toursales.ui.my.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.minibrowser.AppByX5Activity;
import com.pelrirex.toursales.ui.my.card.OrderDetailPresenter;
import com.pelrirex.toursales.ui.my.view.OrderDetailView;
import com.pelrirex.toursales.ui.my.view.OrderPayStatus;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.CountDownUtil;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OrderDetailActivity extends WithTokenBaseTitleBarActivity<OrderDetailPresenter> implements OrderDetailView {

    private ImageView statusImage;
    private TextView statusText;
    private LinearLayout statusTextLayout;
    private TextView duoBiText;
    private TextView cashText;
    private TextView duoBiLabel;
    private TextView cashLabel;
    private TextView hourText;
    private TextView secondText;
    private ImageView appLogo;
    private TextView appName;
    private TextView taoCanText;
    private TextView useTimeText;
    private TextView orderNoText;
    private TextView timeText;
    private TextView payDuoBiText;
    private TextView totalDuoBiText;
    private TextView payCashText;
    private TextView payWayText;
    private RadioGroup payWayGroup;
    private TextView callText;
    private TextView buyAgainText;
    /**
     * Last order detail received, null until orderDetail runs; the click handlers, the timer and
     * appUrl all read it, and the timer also overwrites its status.
     */
    private OrderMsgInfo orderInfo;

    /**
     * Taken from the "ORDER_ID" intent extra and passed unchanged to loadOrderDetail; it is null
     * when the extra is absent.
     */
    private String orderId;
    /**
     * Seconds left before a waiting order is cancelled; copied from cancel_secs in orderDetail and
     * lowered by one on each timer tick.
     */
    private long cancelSecs = 0;
    /**
     * Created by startTimer and released when the countdown hits zero, on a timer error, or in
     * onDestroy.
     */
    private Subscription timerSubscription;
    /**
     * Captured in initTitleBar; initData writes the status name into it, so it has to be set
     * before the order detail arrives.
     */
    private TitleBar titleBarView;
    private View bottomView;
    private RelativeLayout cashLayout;

    @Override
    public void getExtra() {
        super.getExtra();
        orderId = getIntent().getStringExtra("ORDER_ID");
    }

    @Override
    public void init() {
        // Views are looked up before the request is sent, so they exist when the orderDetail
        // callback fills them.
        initViews();
        presenter.loadOrderDetail(UserRepository.getInstance().getUserId(), orderId);
    }

    private void initViews() {
        statusImage = findView(R.id.ivOrderMsgStatue);
        statusText = findView(R.id.tvOrderMsgStatue);
        statusTextLayout = findView(R.id.llOrderMsgStatueTxt);
        duoBiText = findView(R.id.tvOrderMsgDuoBi);
        cashText = findView(R.id.tvOrderMsgCash);
        duoBiLabel = findView(R.id.tvOrderMsgDuoBiLabel);
        cashLabel = findView(R.id.tvOrderMsgCashLabel);
        hourText = findView(R.id.tvOrderMsgHour);
        secondText = findView(R.id.tvOrderMsgSecond);
        appLogo = findView(R.id.ivOrderMsgAppLogo);
        appName = findView(R.id.tvOrderMsgAppName);
        taoCanText = findView(R.id.tvOrderMsgTaoCanTxt);
        useTimeText = findView(R.id.tvOrderMsgUseTimeTxt);
        orderNoText = findView(R.id.tvOrderMsgNoTxt);
        timeText = findView(R.id.tvOrderMsgTimeTxt);
        payDuoBiText = findView(R.id.tvOrderMsgPayDuoBi);
        totalDuoBiText = findView(R.id.tvTotalDuoBi);
        payCashText = findView(R.id.tvOrderMsgPayCash);
        payWayText = findView(R.id.tvOrderMsgPayWay);
        cashLayout = findView(R.id.rlOrderCash);
        bottomView = findView(R.id.view_bottom);
        payWayGroup = findView(R.id.rgOrderMsgPayWay);
        callText = findView(R.id.tvCall);
        buyAgainText = findView(R.id.tvBuyAgain);
    }

    /**
     * Chooses the status icon, title text and action-button label from info.status, then fills
     * prices, app data and the cash row. It is rerun by the timer when a waiting order expires.
     */
    public void initData(OrderMsgInfo info) {
        if (info.status==OrderPayStatus.ORDER_PAY_CANCEL.getType()){
            statusImage.setImageResource(R.drawable.ic_order_fail);
            statusTextLayout.setVisibility(View.GONE);
            statusText.setText(OrderPayStatus.ORDER_PAY_CANCEL.getName());
            titleBarView.setRightText(OrderPayStatus.ORDER_PAY_CANCEL.getName());
            buyAgainText.setText("继续购买");
        }else if (info.status ==OrderPayStatus.ORDER_PAY_WAIT.getType()){
            startTimer();
            statusImage.setImageResource(R.drawable.ic_order_wait);
            statusTextLayout.setVisibility(View.VISIBLE);
            buyAgainText.setText("马上支付");
            statusText.setText(OrderPayStatus.ORDER_PAY_WAIT.getName());
            titleBarView.setRightText(OrderPayStatus.ORDER_PAY_WAIT.getName());
        }else {
            statusImage.setImageResource(R.drawable.ic_order_success);
            statusTextLayout.setVisibility(View.GONE);
            buyAgainText.setText("进入应用");
            statusText.setText(OrderPayStatus.ORDER_PAY_SUCCESS.getName());
            titleBarView.setRightText(OrderPayStatus.ORDER_PAY_SUCCESS.getName());
        }
        // Prices are compared as strings, so only the exact text "0" counts as free. For example,
        // gold "100" with cash "5" shows "100", "多币+", "5" and "元  剩余" side by side.
        if (!info.case_price.equals("0")&&(!info.gold_price.equals("0"))){
            duoBiText.setText(info.gold_price);
            duoBiLabel.setText("多币+");
            cashText.setText(info.case_price);
            cashLabel.setText("元  剩余");
        }
        else if (!info.gold_price.equals("0")){
            duoBiText.setText(info.gold_price);
            duoBiLabel.setText("多币");
            cashLabel.setText("  剩余");
            cashText.setVisibility(View.GONE);
        }
        else if (!info.case_price.equals("0")){
            duoBiText.setVisibility(View.GONE);
            duoBiLabel.setVisibility(View.GONE);
            cashText.setVisibility(View.VISIBLE);
            cashText.setText(info.case_price);
            cashLabel.setText("元  剩余");
        }
        // Glide shows the square default image while the thumbnail loads and also if it fails.
        Glide.with(this).load(info.thumbnail)
                .placeholder(R.drawable.ic_default_1_1)
                .error(R.drawable.ic_default_1_1)
                .into(appLogo);

        appName.setText(info.app_name);
        taoCanText.setText(info.pack_name);
        useTimeText.setText(info.time_limit_txt);
        orderNoText.setText(info.order_no);
        timeText.setText(info.buy_date);
        payDuoBiText.setText(info.gold_price_txt);
        totalDuoBiText.setText("可用余额："+info.gold_balance_txt);
        // The cash row and the divider above it are hidden exactly when the cash price is "0".
        if (info.case_price.equals("0")){
            bottomView.setVisibility(View.GONE);
            cashLayout.setVisibility(View.GONE);
        }else {
            bottomView.setVisibility(View.VISIBLE);
            cashLayout.setVisibility(View.VISIBLE);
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
                        break;
                    case R.id.rbZFB:
                        ToastUtil.showAppToast("支付宝支付");
                        break;
                }
            }
        });

        //拨打应用方电话
        clickView(callText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // orderInfo is set only in orderDetail, so this handler does nothing until the
                // detail has arrived.
                if (orderInfo == null) return;
                CommonUtils.dialPhone(OrderDetailActivity.this,orderInfo.service_tel);
            }
        });

        //继续购买，已取消/支付待支付/进入应用（订单成功）
        clickView(buyAgainText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (orderInfo == null) return;
                if (orderInfo.status==OrderPayStatus.ORDER_PAY_CANCEL.getType()){
                    ToastUtil.showAppToast("继续购买");
                }else if (orderInfo.status ==OrderPayStatus.ORDER_PAY_WAIT.getType()){
                    ToastUtil.showAppToast("马上支付");
                }else {
                    // The current user's number and the order number identify the app; the third
                    // argument is sent empty.
                    presenter.loadAppUrl(UserRepository.getInstance().getUser().user.no,orderInfo.no,"");
                }
            }
        });
    }

    @Override
    public void orderDetail(OrderMsgInfo info) {
        // cancelSecs is set before initData, so a waiting order's timer counts down from the fresh
        // value.
        cancelSecs = info.cancel_secs;
        orderInfo = info;
        initData(info);
    }

    @Override
    public void appUrl(AppUrlInfo info, MyOrderInfo.ItemsBean itemsBean) {
        Bundle bundle = new Bundle();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title =orderInfo.app_name;
        shareInfo.content ="我最近在使用示例助手的"+orderInfo.app_name+",真的超级好用的，安利给你，来试试吧！";
        shareInfo.linkUrl = info.app_url;
        shareInfo.miniShareUrl = orderInfo.miniShareUrl;
        shareInfo.commentUrl = orderInfo.comment_url;
        shareInfo.imgUrl =orderInfo.thumbnail ;
        bundle.putSerializable("SHARE_INFO", shareInfo);
        NavigationUtil.startActivityWithBundle(this, AppByX5Activity.class,bundle);
    }

    public void startTimer() {
        // Observable.interval emits every 1000 ms off the main thread; observeOn moves each tick
        // to the main thread because the tick updates views.
        timerSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // Worked example: with cancel_secs 3, ticks one to three show 2, 1 and 0,
                        // and tick four finds zero, sets the status to cancelled, redraws through
                        // the cancel branch of initData and stops the timer.
                        if (cancelSecs == 0) {
                            cancelSecs = 0;
                            orderInfo.status =OrderPayStatus.ORDER_PAY_CANCEL.getType();//过时自动变已取消
                            initData(orderInfo);
                            timerSubscription.unsubscribe();
                            return;
                        }
                        // The value is decremented before it is handed to CountDownUtil; the hour
                        // and minute fields of tick() fill hourText and secondText.
                        CountDownUtil.startCountDown(--cancelSecs);
                        CountDownUtil.CountDownInfo countDownInfo = CountDownUtil.tick();
                        hourText.setText(countDownInfo.hour + "");
                        secondText.setText(countDownInfo.minute+"");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a timer error, the remaining time is cleared and the subscription is
                        // released, so no further ticks update the views.
                        cancelSecs = 0;
                        timerSubscription.unsubscribe();
                    }
                });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // This initial title text is replaced by the status name once initData runs.
        titleBar.setRightText("订单详情");
        titleBarView = titleBar;
    }

    @Override
    protected void onDestroy() {
        // The timer only exists if a waiting order was shown, hence the null check.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public OrderDetailPresenter getPresenter() {
        // Creates the presenter with this activity as its view; its callbacks land in orderDetail
        // and appUrl.
        return new OrderDetailPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_order_detail;
    }
}
