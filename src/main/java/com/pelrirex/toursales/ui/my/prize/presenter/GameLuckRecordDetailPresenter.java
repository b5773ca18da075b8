/*
 * Loads one game lottery record detail through GameLotteryApi and passes a successful GLDetail to
 * the attached GameLuckRecordDetailView. The request is registered with addSubscription on the
 * ActivityPresenter base, and subscribe2 routes success into the SuccessCallback.
 */
package com.pelrirex.toursales.ui.my.prize.presenter;

import android.app.Activity;

import app.api.service.GameLotteryApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.GLDetail;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.prize.view.GameLuckRecordDetailView;

public class GameLuckRecordDetailPresenter extends ActivityPresenter<GameLuckRecordDetailView> {
    public GameLuckRecordDetailPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The body is empty, so errors passed here produce no call on the view.
     */
    @Override
    public void handleError(ApiException e) {
    }

    /**
     * All three arguments go to getGLDetail exactly as given, with no checks.
     */
    public void loadDetail(String activity_id, String status, String page) {
        addSubscription(GameLotteryApi.getInstance().getGLDetail(activity_id, status, page)
                .subscribe(subscribe2(new SuccessCallback<GLDetail>() {
                    @Override
                    public void onSuccess(GLDetail gLDetail) {
                        view.gameLuckRecordDetailSuc(gLDetail);
                    }
                })));
    }


}
