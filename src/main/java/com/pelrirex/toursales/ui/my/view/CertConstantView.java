/*
 * Loading view that receives a TokenInfo.Constant and, separately, the AuthDetails whose
 * certificate entries carry status codes.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface CertConstantView extends LoadingView {

    void constant(TokenInfo.Constant constant);

    void certInfo(AuthDetails authDetails);

}
