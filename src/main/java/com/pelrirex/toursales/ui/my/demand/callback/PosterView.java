/*
 * Callback contract for a view that is given the image URL once a poster is created.
 */
package com.pelrirex.toursales.ui.my.demand.callback;

import com.pelrirex.basemodule.base.model.LoadingView;

public interface PosterView extends LoadingView {
    void createPosterSuc(String imageUrl);
}
