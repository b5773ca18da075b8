/*
 * Lists the callbacks a LoadingView implementer must provide. orderTaoCan takes an OrderTaoCanInfo
 * together with its PackageInfo, and three no-argument share actions follow it.
 */
package com.pelrirex.toursales.ui.distribution.view;

import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.basemodule.base.model.LoadingView;
import com.pelrirex.toursales.ui.distribution.model.PackageInfo;

public interface DistributionView extends LoadingView {
    void orderTaoCan(OrderTaoCanInfo info, PackageInfo packageInfo);

    void shareReward();

    void shareCircles();

    void shareBlog();
}
