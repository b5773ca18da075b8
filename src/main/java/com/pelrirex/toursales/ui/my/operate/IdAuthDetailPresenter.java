/*
 * Loads one audit record and submits a status decision for it through the AuditRepository
 * singleton, and hands each successful result to the attached IdAuthDetailView. Each request is
 * registered with addSubscription. Results reach the view only through the onSuccess callbacks
 * wrapped by subscribe2.
 */
package com.pelrirex.toursales.ui.my.operate;

import android.app.Activity;

import app.api.service.AuditRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.AuditList;
import com.pelrirex.api.manager.toursales.DetailAudit;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;

public class IdAuthDetailPresenter extends ActivityPresenter<IdAuthDetailView> {
    public IdAuthDetailPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    public void loadIdAuthDetail(String auditId) {
        addSubscription(AuditRepository.getInstance().getAuditDetail(auditId)
            .subscribe(subscribe2(new SuccessCallback<AuditList.Audit>() {
                @Override
                public void onSuccess(AuditList.Audit result) {
                    view.idAuthDetailSuc(result);
                }
            })));

    }

    /**
     * Sends the new status code and the reason for auditId. The DetailAudit returned by the
     * repository goes to idAuthDetailAuditSuc.
     */
    public void loadAuditDetail(String auditId, int status, String reason) {
        addSubscription(AuditRepository.getInstance().updateAuditStatus(auditId, status, reason)
            .subscribe(subscribe2(new SuccessCallback<DetailAudit>() {
                @Override
                public void onSuccess(DetailAudit result) {
                    view.idAuthDetailAuditSuc(result);
                }
            })));
    }


}
