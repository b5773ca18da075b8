/*
 * Callback a screen implements to start PC login by scanning a code.
 */
package com.pelrirex.toursales.ui.post.publish;

import com.pelrirex.basemodule.base.model.LoadingView;

public interface PcLoginView extends LoadingView {


    /**
     * pc登陆(扫码登陆)
     */
    void pcLoginBySaoCode();

}
