/*
 * Loading view with one callback that receives an OnlineMsgList result.
 */
package com.pelrirex.toursales.ui.market.view;

import com.pelrirex.api.manager.toursales.OnlineMsgList;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface OnlineMsgView extends LoadingView {

    void msgAdd(OnlineMsgList msgAdd);
}
