/*
 * Callbacks, on top of loading state, for the result of creating a poster and for a favor change
 * on a given poster.
 */
package com.pelrirex.toursales.ui.find.view;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.api.manager.toursales.Posters;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface PosterActionView extends LoadingView {
    void posterCreate(TypeConverInfo info);
    void posterFavor(int like, PosterFavorInfo info, Posters.Poster poster);
}
