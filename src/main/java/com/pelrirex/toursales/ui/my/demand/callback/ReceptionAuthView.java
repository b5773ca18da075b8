/*
 * Callback contract for a view that receives the authorization info once reception is opened.
 */
package com.pelrirex.toursales.ui.my.demand.callback;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface ReceptionAuthView extends LoadingView {
    void receptionOpenAuthSuc(TypeConverInfo auth);
}
