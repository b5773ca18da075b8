/*
 * Loading-aware view contract with two callbacks, one receiving a TradeOrderInfo result and one a
 * WithDrawalInfo result.
 */
package com.pelrirex.toursales.ui.my.finance.view;

import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.api.manager.toursales.WithDrawalInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface WithdrawView extends LoadingView {
    void showTradeOrder(TradeOrderInfo info);
    void showWithdrawalInfo(WithDrawalInfo info);
}
