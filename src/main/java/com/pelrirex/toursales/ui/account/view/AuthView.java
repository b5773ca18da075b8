/*
 * Callbacks for AuthPresenter: success for both conversion submits, certInfo for loaded auth
 * details, and uploadSuc after a certificate upload.
 */
package com.pelrirex.toursales.ui.account.view;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

/**
 * 认证和转型阶段的view
 */
public interface AuthView extends LoadingView {
    void success(TypeConverInfo typeCoverInfo);

    void certInfo(AuthDetails authDetails);

    void uploadSuc(CertInfo certInfo);
}
