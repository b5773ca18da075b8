/*
 * Loads the DuoBi account for the current user and passes it to AccountView.account.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.DuoBiManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.DuoBiAccountInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.AccountView;

public class DuoBiAccountPresenter extends ActivityPresenter<AccountView> {
    public DuoBiAccountPresenter(Activity context) {
        super(context);
    }

    public void loadAccount() {
        // The user id is read from UserRepository each time loadAccount runs rather than stored
        // here, so the request targets whatever id the repository reports at that moment.
        addSubscription(DuoBiManager.getInstance().getDuoBiAccount(UserRepository.getInstance().getUserId())
                .subscribe(subscribe2(new SuccessCallback<DuoBiAccountInfo>() {
                    @Override
                    public void onSuccess(DuoBiAccountInfo data) {
                        view.account(data);
                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
