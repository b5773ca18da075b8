/*
 * Auth view that is handed a CertInfo through success.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.toursales.ui.account.view.AuthView;

public interface CertSuccessView extends AuthView {

    void success(CertInfo info);

}
