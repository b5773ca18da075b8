/*
 * Loading view with one callback that receives a QuoTeTypeList result.
 */
package com.pelrirex.toursales.ui.market.view;

import com.pelrirex.api.manager.toursales.QuoTeTypeList;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface QuoteTypeListView extends LoadingView {
    void queTeTypeListSuc(QuoTeTypeList quoTeTypeList);
}
