/*
 * Callbacks the launch presenter uses to report loaded token info and loaded constants.
 */
package com.pelrirex.toursales.ui.launch;

import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface LaunchView extends LoadingView {

    void constant();

    void callBackToken(TokenInfo tokenInfo);
}
