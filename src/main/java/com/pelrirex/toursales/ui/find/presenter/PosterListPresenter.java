/*
 * Activity-side presenter for the poster list. It requests a photo's detail to build a poster and
 * sends a favourite request through PosterApi, then passes each result to the PosterActionView.
 */
package com.pelrirex.toursales.ui.find.presenter;

import android.app.Activity;

import app.api.service.PosterApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.api.manager.toursales.Posters;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.find.view.PosterActionView;

public class PosterListPresenter extends ActivityPresenter<PosterActionView> {

    public PosterListPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    private void showPosterCreate(TypeConverInfo info) {
        view.posterCreate(info);
    }

    private void showPosterFavor(int position, Posters.Poster bean, PosterFavorInfo info) {
        view.posterFavor(position, info, bean);
    }

    public void createPoster(String photoId) {
        // The request is registered with addSubscription; on success the detail goes straight to
        // view.posterCreate.
        addSubscription(PosterApi.getInstance().getPhotoDetail(photoId).subscribe(createSubscriber(info -> {
            showPosterCreate(info);
        }, true)));
    }

    public void favorPoster(int position, Posters.Poster bean) {
        // Uses the poster's id; position and bean are kept in the closure so the view can update
        // the matching list row.
        addSubscription(PosterApi.getInstance().getPhotoFavor(bean.id).subscribe(subscribe2(info -> {
            showPosterFavor(position, bean, info);
        })));
    }

}
