/*
 * Fetches impressions for the given circle and frequency ids through CircleApi and passes the
 * result to ImpressionView.impressList. handleError ignores failures.
 */
package com.pelrirex.toursales.ui.my.unit.presenter;

import app.api.service.CircleApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.unit.view.ImpressionView;

public class ImpressionListPresenter extends BasePresenter<ImpressionView> {
    public ImpressionListPresenter(BaseFragment fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    public void loadImpressions(String circleIds, String frequencyUids) {
        // Both arguments go unchanged to getImpressionByUid, and the response is handed to the
        // view as is.
        addSubscription(CircleApi.getInstance().getImpressionByUid(circleIds, frequencyUids).subscribe(subscribe3(new SuccessCallback<Impression>() {
            @Override
            public void onSuccess(Impression impressionInfo) {
                view.impressList(impressionInfo);
            }
        })));
    }
}
