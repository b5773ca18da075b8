/*
 * Requests an app URL record through the OrderApi singleton and hands the result to the attached
 * AppUrlView. Each request is registered through addSubscription, like the requests in the other
 * presenters here.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.OrderApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.AppUrlView;

public class AppUrlPresenter extends ActivityPresenter<AppUrlView> {
    public AppUrlPresenter(Activity context) {
        super(context);
    }

    public void loadAppUrl(final String token, String versioncode, String url) {
        addSubscription(OrderApi.getInstance().getAppUrl(token, versioncode, url)
                .subscribe(subscribe2(new SuccessCallback<AppUrlInfo>() {
                    @Override
                    public void onSuccess(AppUrlInfo data) {
                        // No order item applies on this path, so the second argument is null,
                        // whereas MyOrderPresenter passes the item the URL belongs to.
                        view.appUrl(data, null);
                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
