/*
 * App-url view that also receives an order's detail as OrderMsgInfo.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.OrderMsgInfo;

public interface OrderDetailView extends AppUrlView {

    void orderDetail(OrderMsgInfo info);

}
