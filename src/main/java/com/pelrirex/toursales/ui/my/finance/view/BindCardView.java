/*
 * Loading-aware view contract with four callbacks: an SmsCode result, an AuthTiedCards result, and
 * two argument-less completion signals.
 */
package com.pelrirex.toursales.ui.my.finance.view;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface BindCardView extends LoadingView{
    void getSmsSuc(SmsCode smsCode);
    void openAndAuthAccountSuc(AuthTiedCards cards);
    void authBind();

    void unBindFinanceSuc();
}
