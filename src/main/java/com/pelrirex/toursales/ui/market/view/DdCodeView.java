/*
 * Loading view with one callback that receives a single string result.
 */
package com.pelrirex.toursales.ui.market.view;

import com.pelrirex.basemodule.base.model.LoadingView;

public interface DdCodeView extends LoadingView {

    void ddCodeSuc(String s);
}
