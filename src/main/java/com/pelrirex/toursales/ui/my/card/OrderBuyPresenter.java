/*
 * Supports an order purchase screen in two steps. loadOrderBuyDetail fetches OrderMsgInfo for a
 * product, supplier and pack id, and buyOrder submits the purchase. Each result goes to its own
 * OrderBuyView callback. The presenter keeps no state between the two calls, so the caller must
 * pass every order field again when buying.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.OrderApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.OrderBuyInfo;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.OrderBuyView;

public class OrderBuyPresenter extends ActivityPresenter<OrderBuyView> {
    public OrderBuyPresenter(Activity context) {
        super(context);
    }


    public void loadOrderBuyDetail(String productNo, String suppno, String packId) {
        addSubscription(OrderApi.getInstance().getOrderMsgInfoByPackId(productNo, suppno, packId)
                .subscribe(subscribe2(new SuccessCallback<OrderMsgInfo>() {
                    @Override
                    public void onSuccess(OrderMsgInfo data) {
                        view.orderBuyDetail(data);
                    }
                })));
    }

    /**
     * All seven values are strings passed straight to OrderApi.buyOrder, so numeric fields such as
     * qty must already be formatted by the caller.
     */
    public void buyOrder(String token, String productid, String qty, String dgno, String order_infologin, String suppface, String guidename) {
        addSubscription(OrderApi.getInstance().buyOrder(token, productid, qty, dgno, order_infologin, suppface, guidename)
                .subscribe(subscribe2(new SuccessCallback<OrderBuyInfo>() {
                    @Override
                    public void onSuccess(OrderBuyInfo data) {
                        view.orderBuy(data);
                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
