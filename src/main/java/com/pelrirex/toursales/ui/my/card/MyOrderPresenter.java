/*
 * Fetches an app URL for one order item on a fragment-based screen and returns both the URL record
 * and that item to AppUrlView.
 */
package com.pelrirex.toursales.ui.my.card;

import app.api.service.OrderApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.AppUrlView;

public class MyOrderPresenter extends BasePresenter<AppUrlView> {
    public MyOrderPresenter(BaseFragment context) {
        super(context);
    }

    /**
     * data is captured by the callback and returned with the result, so the view knows which list
     * item the URL belongs to.
     */
    public void loadAppUrl(final MyOrderInfo.ItemsBean data, String token, String url) {

        // Here getAppUrl receives url as its second argument and an empty string as its third,
        // while AppUrlPresenter passes versioncode and then url.
        addSubscription(OrderApi.getInstance().getAppUrl(token, url, "")
                .subscribe(subscribe3(new SuccessCallback<AppUrlInfo>() {
                    @Override
                    public void onSuccess(AppUrlInfo result) {
                        view.appUrl(result, data);
                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
