/*
 * Callbacks CircleFavorPresenter calls after a favour or praise succeeds, echoing back the post
 * and its position.
 */
package com.pelrirex.toursales.ui.my.unit.view;

import com.pelrirex.api.manager.toursales.CircleList;
import com.pelrirex.api.manager.toursales.MicroBlogFavorInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface CircleView extends LoadingView {
    void onFavorSuccess(CircleList.Circles circles, int pos, MicroBlogFavorInfo info);

    void onCheckSuccess(CircleList.Circles circles, int pos);
}
