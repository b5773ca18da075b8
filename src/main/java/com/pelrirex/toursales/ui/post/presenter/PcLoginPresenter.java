/*
 * Sends the token, uuid, time and source taken from a scanned PC-login code to loginByToken, and
 * after it succeeds calls pcLoginBySaoCode on the view. The response body is ignored.
 */
package com.pelrirex.toursales.ui.post.presenter;

import android.app.Activity;

import app.api.service.CircleApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.post.publish.PcLoginView;

public class PcLoginPresenter extends ActivityPresenter<PcLoginView> {

    public PcLoginPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    /**
     * The response is dropped; the view only learns that the login succeeded.
     */
    private void onLoginSuccess(Object data) {
        view.pcLoginBySaoCode();
    }

    public void loginBySaoCode(String token, String uuid, String time, String from) {
        addSubscription(CircleApi.getInstance().loginByToken(token, uuid, time, from)
                .subscribe(subscribe2(data -> onLoginSuccess(data))));
    }
}
