/*
 * Loads one page of sponsors for an activity through GameLotteryApi and passes a successful
 * SponsorList to the attached GameSponsorListView. The request is registered with addSubscription,
 * and subscribe2 routes success into the callback.
 */
package com.pelrirex.toursales.ui.my.prize.presenter;

import android.app.Activity;

import app.api.service.GameLotteryApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.SponsorList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.prize.view.GameSponsorListView;

public class GameSponsorPresenter extends ActivityPresenter<GameSponsorListView> {

    public GameSponsorPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The body is empty, so errors passed here produce no call on the view.
     */
    @Override
    public void handleError(ApiException e) {

    }

    /**
     * activity_id and page go to getSponsors unchanged; paging state is left to the caller.
     */
    public void loadSponsorList(String activity_id, int page){
        addSubscription(GameLotteryApi.getInstance().getSponsors(activity_id,page)
                .subscribe(subscribe2(new SuccessCallback<SponsorList>() {
                    @Override
                    public void onSuccess(SponsorList sponsorList) {
                        view.gameSponsorList(sponsorList);
                    }
                })));
    }

}
