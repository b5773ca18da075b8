/*
 * Sends an auth model number and a string to UserRepository.uploadCertImage and passes the
 * returned CertInfo to CertSuccessView.success.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.CertSuccessView;

public class CertResultPresenter extends ActivityPresenter<CertSuccessView> {
    public CertResultPresenter(Activity context) {
        super(context);
    }

    public void loadCertResult(int authModel, String s) {
        // Both arguments go straight to the repository and the presenter keeps no copy of them, so
        // the caller must supply them again to retry.
        addSubscription(UserRepository.getInstance().uploadCertImage(authModel, s)
                .subscribe(subscribe2(new SuccessCallback<CertInfo>() {
                    @Override
                    public void onSuccess(CertInfo data) {
                        view.success(data);
                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
