/*
 * Submits a demand's validity choice and note under its number, and on success tells the view to
 * show the item, which DemandFragment turns into a list refresh. Each request's subscription is
 * registered through addSubscription.
 */
package com.pelrirex.toursales.ui.my.demand.fragment;

import app.api.service.DemandsManager;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.Demands;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.my.demand.callback.DemandItemView;

import rx.Subscription;

public class DemandPresenter extends BasePresenter<DemandItemView> {

    public DemandPresenter(BaseFragment view) {
        super(view);
    }

    private void onValidUpdated(Demands.ItemsBean bean, TypeConverInfo info) {
        // The server's info is ignored; only the bean is passed on.
        view.showItem(bean);
    }

    public void updateValidity(final Demands.ItemsBean bean) {
        Subscription sub = DemandsManager.getInstance()
                .validateReception(bean.no, bean.isValid, bean.note)
                .subscribe(subscribe3(info -> onValidUpdated(bean, info)));
        addSubscription(sub);
    }

    @Override
    public void handleError(ApiException e) {
    }
}
