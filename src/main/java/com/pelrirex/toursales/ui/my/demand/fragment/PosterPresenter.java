/*
 * Fetches the user's type info and hands its img to the view's createPosterSuc. loadPoster starts
 * the request and registers its subscription through addSubscription, and each call starts a new
 * request.
 */
package com.pelrirex.toursales.ui.my.demand.fragment;

import android.app.Activity;

import app.api.service.DemandsManager;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.demand.callback.PosterView;

import rx.Subscription;

public class PosterPresenter extends ActivityPresenter<PosterView> {

    public PosterPresenter(Activity activity) {
        super(activity);
    }

    private void onPosterCreated(TypeConverInfo info) {
        view.createPosterSuc(info.img);
    }

    public void loadPoster() {
        Subscription sub = DemandsManager.getInstance()
                .getUserTypeInfo()
                .subscribe(subscribe2(this::onPosterCreated));
        addSubscription(sub);
    }

    @Override
    public void handleError(ApiException e) {

    }
}
