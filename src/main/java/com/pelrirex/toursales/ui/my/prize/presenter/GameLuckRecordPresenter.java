/*
 * Fetches the game lottery record list through GameLotteryApi and hands a successful GLRecordList
 * to the attached GameLuckRecordListView. The request is registered with addSubscription, and
 * subscribe2 routes success into the callback.
 */
package com.pelrirex.toursales.ui.my.prize.presenter;

import android.app.Activity;

import app.api.service.GameLotteryApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.prize.view.GameLuckRecordListView;

public class GameLuckRecordPresenter extends ActivityPresenter<GameLuckRecordListView> {

    public GameLuckRecordPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The body is empty, so errors passed here produce no call on the view.
     */
    @Override
    public void handleError(ApiException e) {

    }

    public void loadRecords(){
        // The arguments are fixed at 0, 1 and 20, so every call repeats the same request.
        addSubscription(GameLotteryApi.getInstance().getGLRecords(0,1, 20)
                .subscribe(subscribe2(new SuccessCallback<GLRecordList>() {
                    @Override
                    public void onSuccess(GLRecordList gLRecordList) {
                        view.gameLuckRecordSuc(gLRecordList);
                    }
                })));
    }
}
