/*
 * Callbacks for a poster screen, on top of loading state: a poster-creation result, the home
 * poster data, and the outcome of a favor request with its result code and the affected items.
 */
package com.pelrirex.toursales.ui.find.view;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface FindPosterView extends LoadingView {
    void posterCreate(TypeConverInfo info);
    void showHomePoster(HomePosterInfo info);
    void onFavorResult(int code, int like, PosterFavorInfo info, HomePosterInfo.RecListBean item, HomePosterInfo.RecListBean fav);
}
