/*
 * Loading view that receives a fetched AppUrlInfo together with the order item it was fetched for.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface AppUrlView extends LoadingView {

    void appUrl(AppUrlInfo info, MyOrderInfo.ItemsBean itemsBean);

}
