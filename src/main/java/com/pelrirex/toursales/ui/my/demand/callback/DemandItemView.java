/*
 * Callback contract for a view that shows one demand item and can report loading state.
 */
package com.pelrirex.toursales.ui.my.demand.callback;

import com.pelrirex.api.manager.toursales.Demands;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface DemandItemView extends LoadingView {

    void showItem(Demands.ItemsBean list);

}
