/*
 * Loading view that receives an order's detail as OrderMsgInfo and the result of buying it as
 * OrderBuyInfo.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.OrderBuyInfo;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface OrderBuyView extends LoadingView {

    void orderBuyDetail(OrderMsgInfo info);

    void orderBuy(OrderBuyInfo orderBuyInfo);

}
