/*
 * Loads the message details of one order. It also exposes app URL loading by delegating to an
 * internal AppUrlPresenter built on the same Activity.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.OrderApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.OrderDetailView;

public class OrderDetailPresenter extends ActivityPresenter<OrderDetailView> {
    /**
     * Created in the constructor and used only by loadAppUrl. Its success callback writes to
     * AppUrlPresenter's own view field, not to this class's OrderDetailView.
     */
    private AppUrlPresenter appUrlPresenter;

    public OrderDetailPresenter(Activity context) {
        super(context);
        appUrlPresenter = new AppUrlPresenter(context);
    }

    public void loadAppUrl(String token, String versioncode, String url) {
        appUrlPresenter.loadAppUrl(token, versioncode, url);
    }

    /**
     * productNo and refno identify the order, and the resulting OrderMsgInfo is handed to
     * view.orderDetail unchanged.
     */
    public void loadOrderDetail(String productNo, String refno) {
        addSubscription(OrderApi.getInstance().getOrderMsgInfo(productNo, refno)
                .subscribe(subscribe2(new SuccessCallback<OrderMsgInfo>() {
                    @Override
                    public void onSuccess(OrderMsgInfo data) {
                        view.orderDetail(data);
                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
