/*
 * Handles the withdrawal requests. It loads cash info for a number, sends an SMS code through the
 * user repository, and submits a withdrawal with a currency, an amount and a code. Each call is a
 * separate subscription whose success is passed to CashApplyView. Errors go to an empty handler,
 * so a failure produces no view call.
 */
package com.pelrirex.toursales.ui.my.finance.presenter;

import android.app.Activity;

import app.api.service.FinanceRepository;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.CashInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.finance.view.CashApplyView;

/**
 * 提现相关数据处理
 */

public class CashPresenter extends ActivityPresenter<CashApplyView>{
    public CashPresenter(Activity activity){
        super(activity);
    }

    /**
     * Currency, amount and code are passed to submitWithdrawal as given; this method does no
     * parsing or checking.
     */
    public void applyCash(String currency, String amount, String code){
      addSubscription(FinanceRepository
              .getInstance().submitWithdrawal(currency, amount, code)
              .subscribe(subscribe2(this::onApplied)));
    }

    public void loadCash(String no){
        addSubscription(FinanceRepository
        .getInstance().getCashInfo(no)
        .subscribe(subscribe2(this::onCashLoaded)));
    }

    public void sendCashSms(String no){
        addSubscription(UserRepository.getInstance()
            .getSmsCode(no)
            .subscribe(subscribe2(this::onSmsCode)));
    }



    @Override
    public void handleError(ApiException ex){

    }


    private void onCashLoaded(CashInfo cashInfo){
        view.cashInfo(cashInfo);
    }

    private void onSmsCode(SmsCode smsCode){
        view.getSmsSuc(smsCode);
    }

    /**
     * The TypeConverInfo result is ignored; only the fact that the request succeeded reaches the
     * view, through apply().
     */
    private void onApplied(TypeConverInfo typeConverInfo){
        view.apply();
    }
}
