/*
 * Fetches three kinds of date-ranged records for a user through getTradeRecords, getTradeOrders
 * and getWithDrawalList, and pushes them to a WithdrawView. Unlike the other presenters, it is
 * built from a fragment. Both trade-order loads end in showTradeOrder, so the view cannot tell
 * which request produced a list. Nothing here cancels an earlier request when a new range is
 * loaded.
 */
package com.pelrirex.toursales.ui.my.finance.presenter;

import app.api.service.FinanceRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.api.manager.toursales.WithDrawalInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.my.finance.view.WithdrawView;

public class TradeListPresenter extends BasePresenter<WithdrawView> {
    public TradeListPresenter(BaseFragment baseFragment){
        super(baseFragment);
    }

    /**
     * The dates are passed through untouched; the fragment supplies compact yyyyMMdd strings.
     */
    public void loadTradeOrders(String no, String startDate, String endDate){
        addSubscription(FinanceRepository
        .getInstance().getTradeRecords(no, startDate, endDate)
        .subscribe(subscribe3(this::onOrdersLoaded)));
    }

    public void loadPayOrders(String no, String startDate, String endDate) {
        addSubscription(FinanceRepository.getInstance()
        .getTradeOrders(no, startDate, endDate)
        .subscribe(subscribe3(this::onOrdersPaged)));
    }

    /**
     * 提现记录
     */
    public void loadWithdrawals(String no, String startDate, String endDate) {
        addSubscription(FinanceRepository.getInstance()
        .getWithDrawalList(no, startDate, endDate)
        .subscribe(subscribe3(this::onWithdrawalsLoaded)));
    }

    /**
     * The body is empty, so a failed load leaves the list showing whatever it last displayed.
     */
    @Override
    public void handleError(ApiException ex) {

    }

    private void onOrdersLoaded(TradeOrderInfo tradeOrderInfo){
        view.showTradeOrder(tradeOrderInfo);
    }

    private void onWithdrawalsLoaded(WithDrawalInfo withDrawalInfo) {
        view.showWithdrawalInfo(withDrawalInfo);
    }


    /**
     * This does the same forwarding as onOrdersLoaded; results from getTradeOrders reach the same
     * view method.
     */
    private void onOrdersPaged(TradeOrderInfo tradeOrderInfo) {
        view.showTradeOrder(tradeOrderInfo);
    }
}
