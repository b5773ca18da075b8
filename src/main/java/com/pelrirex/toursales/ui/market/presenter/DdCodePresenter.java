/*
 * Loads a code for a member and passes the result to the view. loadDdCode sends memberId to
 * getTypeConverByPhone, registers the subscription with the base presenter, and on success hands
 * only the url field of the result to ddCodeSuc.
 */
package com.pelrirex.toursales.ui.market.presenter;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.market.view.DdCodeView;

public class DdCodePresenter extends ActivityPresenter<DdCodeView> {


    public DdCodePresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    public void loadDdCode(String memberId) {
        addSubscription(UserRepository.getInstance().getTypeConverByPhone(memberId).subscribe(subscribe2(typeConverInfo -> onDdCodeLoaded(typeConverInfo))));
    }

    private void onDdCodeLoaded(TypeConverInfo typeConverInfo) {
        // Only the url field reaches the view; the rest of the result is dropped.
        view.ddCodeSuc(typeConverInfo.url);
    }
}
