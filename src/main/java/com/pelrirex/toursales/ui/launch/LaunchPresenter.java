/*
 * Runs the launch screen's two requests through TokenService. loadTokenInfo and loadConstant each
 * subscribe and keep the subscription. On success each calls back LaunchView, through
 * callBackToken or constant, and the activity uses that to start the next step.
 */
package com.pelrirex.toursales.ui.launch;

import android.app.Activity;

import app.api.service.TokenService;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;

import rx.Subscription;

public class LaunchPresenter extends ActivityPresenter<LaunchView> {

    public LaunchPresenter(Activity activity) {
        super(activity);
    }

    private void handleConstant(final  TokenInfo.Constant constant) {
        view.constant();
    }

    private void handleTokenInfo(final TokenInfo tokenInfo) {
        view.callBackToken(tokenInfo);
    }

    @Override
    public void handleError(ApiException e) {
        // Only error code -10001 has its message cleared to an empty string. Every other code
        // keeps its message unchanged.
        if (e.code == -10001) {
            e.msg = "";
        }
    }

    public void loadConstant() {
        Subscription subscription = TokenService.getInstance().getConstant()
                .subscribe(createSubscriber(constant -> handleConstant(constant), false));
        addSubscription(subscription);
    }

    public void loadTokenInfo() {
        // Only the first of the two requests. LaunchActivity starts loadConstant from
        // callBackToken, so the constants are never requested before token info arrives.
        Subscription subscription = TokenService.getInstance().getTokenInfo()
                .subscribe(createSubscriber(tokenInfo -> handleTokenInfo(tokenInfo), false));
        addSubscription(subscription);
    }
}
