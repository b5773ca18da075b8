/*
 * Loads the list of quote types under a type id and passes it to the view's queTeTypeListSuc. The
 * request subscription is registered with the base presenter.
 */
package com.pelrirex.toursales.ui.market.presenter;

import android.app.Activity;

import app.api.service.QuoteService;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.QuoTeTypeList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.market.view.QuoteTypeListView;

public class QuoteTypePresenter extends ActivityPresenter<QuoteTypeListView> {

    public QuoteTypePresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    /**
     * typeId is forwarded unchanged to getQuoteTypes, and the whole list returned reaches the view
     * on success.
     */
    public void loadQuoteTypes(int typeId) {
        addSubscription(QuoteService.getInstance().getQuoteTypes(typeId).subscribe(subscribe2(queTeTypeList -> onQuoteTypeLoaded(queTeTypeList))));
    }

    private void onQuoteTypeLoaded(QuoTeTypeList queTeTypeList) {
        view.queTeTypeListSuc(queTeTypeList);
    }
}
