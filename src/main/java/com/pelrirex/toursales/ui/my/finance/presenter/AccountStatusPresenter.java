/*
 * Asks the finance repository for the user's tied-card data and passes the result to the attached
 * view. The subscription is registered with the base presenter through addSubscription, and a
 * successful load ends in queryAccountStatusSuc.
 */
package com.pelrirex.toursales.ui.my.finance.presenter;

import android.app.Activity;

import app.api.service.FinanceRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.finance.view.AccountStatusView;

public class AccountStatusPresenter extends ActivityPresenter<AccountStatusView>{
    public AccountStatusPresenter(Activity activity){
        super(activity);
    }

    // 查询账户状态
    public void loadAccountStatus(){
        addSubscription(FinanceRepository
        .getInstance().getTiedCards()
        .subscribe(createSubscriber(this::onStatusLoaded, true)));
    }

    /**
     * The body is empty, so a failed tied-card request leads to no view callback at all.
     */
    @Override
    public void handleError(ApiException ex){

    }

    private void onStatusLoaded(AuthTiedCards authTiedCards){
        view.queryAccountStatusSuc(authTiedCards);
    }
}
