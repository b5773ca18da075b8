/*
 * Loads account details for a given number and the user's amount summary from the finance
 * repository, each as a separate subscription. Each result goes straight to the matching
 * AmountView method. The two loads share no state, and this class sets no order between them.
 */
package com.pelrirex.toursales.ui.my.finance.presenter;

import android.app.Activity;

import app.api.service.FinanceRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.AmountInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.finance.view.AmountView;

public class AmountPresenter extends ActivityPresenter<AmountView> {
    public AmountPresenter(Activity activity){
        super(activity);
    }

    /**
     * 加载账户信息
     */
    public void loadAccountInfo(String no) {
        addSubscription(FinanceRepository
                .getInstance().getAccountInfo(no)
                .subscribe(subscribe2(this::showAccountInfo)));
    }

    // 加载金额
    public void loadAmount() {
        addSubscription(FinanceRepository.getInstance()
        .getAmount()
        .subscribe(subscribe2(this::showAmount)));
    }

    /**
     * The body is empty, so a failed account or amount request leaves the view without any
     * callback.
     */
    @Override
    public void handleError(ApiException ex) {

    }

    private void showAccountInfo(AmountInfo.AccountInfo accountInfo) {
        view.accountInfo(accountInfo);
    }

    private void showAmount(AmountInfo amountInfo) {
        view.amount(amountInfo);
    }

}
