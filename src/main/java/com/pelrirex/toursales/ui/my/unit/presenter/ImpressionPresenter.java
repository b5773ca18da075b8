/*
 * Adds, deletes and lists impressions through CircleApi for an activity, and ties each request to
 * one ImpressionView callback. Every request is added as a subscription, and handleError ignores
 * API errors.
 */
package com.pelrirex.toursales.ui.my.unit.presenter;

import android.app.Activity;

import app.api.service.CircleApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.unit.view.ImpressionView;

public class ImpressionPresenter extends ActivityPresenter<ImpressionView> {


    public ImpressionPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    public void addImpression(String ids, String impressText, String frequencyIds) {
        // This request uses subscribe2, while the other two use createSubscriber with true.
        addSubscription(CircleApi.getInstance().getImpression(ids, impressText, frequencyIds).subscribe(subscribe2(new SuccessCallback<Impression>() {
            @Override
            public void onSuccess(Impression impression) {
                view.addImpress(impression);
            }
        })));
    }

    public void deleteImpression(String impressText,String iids,String ftids) {
        // The delete goes through getImpressionDetail. The returned Impression is discarded, so
        // the view only learns that the call succeeded.
        addSubscription(CircleApi.getInstance().getImpressionDetail(impressText,iids,ftids).subscribe(createSubscriber(new SuccessCallback<Impression>() {
            @Override
            public void onSuccess(Impression impression) {
                view.impressDel();
            }
        },true)));
    }

    public void loadMyImpressions(String circleId, String frequencyId) {
        // The third argument is fixed at 1 for every call.
        addSubscription(CircleApi.getInstance().getMyImpression(circleId, frequencyId, 1).subscribe(createSubscriber(new SuccessCallback<MyImpression>() {
            @Override
            public void onSuccess(MyImpression myImpressions) {
                view.myImpressList(myImpressions);
            }
        },true)));
    }
}
