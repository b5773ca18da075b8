/*
 * Fetches two independent pieces of data for a certification screen and forwards each to its own
 * CertConstantView callback: the AuthDetails from UserRepository and a TokenInfo.Constant from
 * TokenService. The two loads share no state and may be called in either order, and each result
 * arrives on its own.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.TokenService;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.view.CertConstantView;

public class CertInfoPresenter extends ActivityPresenter<CertConstantView> {
    public CertInfoPresenter(Activity context) {
        super(context);
    }

    public void loadCertInfo() {
        addSubscription(UserRepository.getInstance().getAuthDetails()
                .subscribe(subscribe2(result -> onCertInfo(result))));
    }

    private void onCertInfo(AuthDetails result) {
        view.certInfo(result);
    }

    public void loadConstant() {
        addSubscription(TokenService.getInstance().getConstant()
                .subscribe(subscribe2(result -> onConstant(result))));
    }

    private void onConstant(TokenInfo.Constant result) {
        view.constant(result);
    }

    @Override
    public void handleError(ApiException e) {
    }
}
