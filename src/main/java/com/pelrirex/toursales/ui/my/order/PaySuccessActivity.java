/*
 * Shows the screen after an order is paid. It reads the order summary and the purchase details
 * from the launching Intent, then fills in the package name, time limit and price text. The finish
 * button asks AppUrlPresenter for an app URL using the purchase's member and discount numbers. The
 * appUrl callback then opens the in-app browser with share data built from the order summary. The
 * detail button opens the order detail screen and closes this one.
 */
package com.pelrirex.toursales.ui.my.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.api.manager.toursales.OrderBuyInfo;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.minibrowser.AppByX5Activity;
import com.pelrirex.toursales.ui.my.card.AppUrlPresenter;
import com.pelrirex.toursales.ui.my.view.AppUrlView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

public class PaySuccessActivity extends WithTokenBaseTitleBarActivity<AppUrlPresenter> implements AppUrlView {

    private ImageView ivPayState;

    private TextView tvPayState, textTaoCanTxt, textLimitTxt, textPayTxt, tvPayFinish, tvDetail;

    private OrderMsgInfo orderMsg;

    private OrderBuyInfo buyInfo;

    @Override
    public void getExtra() {
        super.getExtra();
        // Callers must put both extras under these exact keys, because init and the click handlers
        // read fields of orderMsg and buyInfo directly.
        orderMsg = (OrderMsgInfo) getIntent().getSerializableExtra("OEDER_MSG");
        buyInfo = (OrderBuyInfo) getIntent().getSerializableExtra("BUY_INFO");
    }

    @Override
    public void init() {
        ivPayState = (ImageView) findView(R.id.ivPayState);
        tvPayState = (TextView) findView(R.id.tvPayState);
        textTaoCanTxt = (TextView) findView(R.id.textTaoCanTxt);
        textLimitTxt = (TextView) findView(R.id.textLimitTxt);
        textPayTxt = (TextView) findView(R.id.textPayTxt);
        tvPayFinish = (TextView) findView(R.id.tvPayFinish);
        tvDetail = (TextView) findView(R.id.tvDetail);

        textTaoCanTxt.setText(orderMsg.pack_name);
        textLimitTxt.setText(orderMsg.time_limit_txt);

        // Prices arrive as strings and are compared with "0", and each later check overwrites the
        // earlier text. With case_price "30" and gold_price "0", only case_price_txt is shown.
        // When both are non-zero, the text is gold_price_txt + "+" + case_price_txt. When both are
        // "0", textPayTxt keeps whatever text the layout gives it.
        if (!(orderMsg.case_price.equals("0")))
            textPayTxt.setText(orderMsg.case_price_txt);

        if (!(orderMsg.gold_price.equals("0")))
            textPayTxt.setText(orderMsg.gold_price_txt);

        if (!(orderMsg.case_price.equals("0")) && !(orderMsg.gold_price.equals("0")))
            textPayTxt.setText(orderMsg.gold_price_txt + "+" + orderMsg.case_price_txt);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("支付成功");
    }

    @Override
    public void setListener() {
        clickView(tvPayFinish).subscribe(o -> {
            // The member and discount numbers come from the purchase passed in the Intent, and an
            // empty string goes as the third argument.
            presenter.loadAppUrl(buyInfo.member_no, buyInfo.disc_no, "");
        });
        //跳转到订单详情
        clickView(tvDetail).subscribe(o -> {
            Bundle bundle = new Bundle();
            bundle.putString("ORDER_ID", buyInfo.order_no);
            NavigationUtil.startActivityWithBundle(this, OrderDetailActivity.class, bundle);
            // Finishing after the detail screen is started means back navigation from the details
            // does not come back to this success screen.
            finish();
        });
    }

    @Override
    public AppUrlPresenter getPresenter() {
        return new AppUrlPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_order_success;
    }

    @Override
    public void appUrl(AppUrlInfo appUrlInfo, MyOrderInfo.ItemsBean itemListBean) {
        Bundle bundle = new Bundle();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = orderMsg.app_name;
        shareInfo.content = "我最近在使用星程通的" + orderMsg.app_name + ",真的超级好用的，安利给你，来试试吧！";
        shareInfo.linkUrl = appUrlInfo.app_url;
        shareInfo.imgUrl = orderMsg.thumbnail;
        shareInfo.commentUrl = orderMsg.comment_url;
        shareInfo.miniShareUrl = orderMsg.miniShareUrl;
        bundle.putSerializable("SHARE_INFO", shareInfo);
        NavigationUtil.startActivityWithBundle(this, AppByX5Activity.class, bundle);
    }
}
