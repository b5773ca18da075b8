/*
 * Loading-aware view contract receiving an SmsCode result, a CashInfo result, and an argument-less
 * apply signal.
 */
package com.pelrirex.toursales.ui.my.finance.view;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.CashInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface CashApplyView extends LoadingView{
    void  getSmsSuc(SmsCode smsCode);
    void apply();
    void  cashInfo(CashInfo info);
}
