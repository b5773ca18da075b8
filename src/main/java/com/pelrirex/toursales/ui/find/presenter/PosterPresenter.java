/*
 * Fragment-side presenter for the poster home screen. It loads the home poster data, fetches a
 * photo's detail for poster creation and sends favourite requests, then forwards each successful
 * result to FindPosterView. Every request goes through PosterApi and is registered with
 * addSubscription.
 */
package com.pelrirex.toursales.ui.find.presenter;

import app.api.service.PosterApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.find.view.FindPosterView;

public class PosterPresenter extends BasePresenter<FindPosterView> {

    public PosterPresenter(BaseFragment activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    private void showHomePoster(HomePosterInfo info) {
        view.showHomePoster(info);
    }

    private void showPosterCreate(TypeConverInfo info) {
        view.posterCreate(info);
    }

    /**
     * Passes both beans on unchanged, so the view can use type to tell which item was favoured.
     */
    private void showPosterFavor(int type, int position, HomePosterInfo.RecListBean bean, HomePosterInfo.RecListBean bean2, PosterFavorInfo info) {
        view.onFavorResult(type, position, info, bean, bean2);
    }

    public void loadHomePoster() {
        addSubscription(PosterApi.getInstance().getHomePosterInfo().subscribe(subscribe3(info -> {
            showHomePoster(info);
        })));
    }

    public void createPoster(String photoId) {
        addSubscription(PosterApi.getInstance().getPhotoDetail(photoId).subscribe(subscribe3(info -> {
            showPosterCreate(info);
        })));
    }

    public void favorPoster(int type, int position, HomePosterInfo.RecListBean bean, HomePosterInfo.RecListBean bean2) {
        // A type of 1 selects bean's id and any other value selects bean2's. Only the chosen bean
        // is read in this method, so the other one may be null here.
        String mId = type == 1 ? bean.id : bean2.id;
        addSubscription(PosterApi.getInstance().getPhotoFavor(mId).subscribe(subscribe3(info -> {
            showPosterFavor(type, position, bean, bean2, info);
        })));
    }

}
