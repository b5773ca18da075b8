/*
 * Fetches the identity-auth management list from the AuditRepository singleton and passes it to
 * the attached IdAuthManageListView through idAuthManageListSuc. The request is registered through
 * addSubscription, and only the success path reaches the view.
 */
package com.pelrirex.toursales.ui.my.operate;

import android.app.Activity;

import app.api.service.AuditRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.IdAuthManageList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;

public class IdAuthManagePresenter extends ActivityPresenter<IdAuthManageListView> {
    public IdAuthManagePresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    public void loadIdAuthManageList() {
        addSubscription(AuditRepository.getInstance().getIdAuthManageList()
            .subscribe(subscribe2(new SuccessCallback<IdAuthManageList>() {
                @Override
                public void onSuccess(IdAuthManageList result) {
                    view.idAuthManageListSuc(result);
                }
            })));

    }


}
