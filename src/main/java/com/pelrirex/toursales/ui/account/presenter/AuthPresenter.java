/*
 * Drives the authentication and type-conversion screens. Each public method starts one
 * UserRepository request, registers it with addSubscription, and sends the result to a single
 * AuthView callback. Both conversion submits end in view.success: the short one sends an info URL,
 * and the full one sends a certificate image path with company and job fields. Loading details
 * ends in certInfo, and a certificate upload ends in uploadSuc.
 */
package com.pelrirex.toursales.ui.account.presenter;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.account.view.AuthView;

/**
 * 认证和转型的状态控制器
 */
public class AuthPresenter extends ActivityPresenter<AuthView> {
    public AuthPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Left empty, so a failed request calls no AuthView method from this class.
     */
    @Override
    public void handleError(ApiException error) {

    }

    /**
     * This does the same as onConvertSuccessFull, so the view cannot tell which of the two submits
     * succeeded.
     */
    private void onConvertSuccess(TypeConverInfo typeCoverInfo) {
        view.success(typeCoverInfo);
    }

    private void onConvertSuccessFull(TypeConverInfo typeCoverInfo) {
        view.success(typeCoverInfo);
    }

    private void onCertDetails(AuthDetails authDetails) {
        view.certInfo(authDetails);
    }

    private void onUploadSuccess(CertInfo certInfo) {
        view.uploadSuc(certInfo);
    }

    public void submitConvert(String companyName, int userType, String infoUrl, String jobNumber) {
        addSubscription(UserRepository.getInstance().updateProfileWithAvatar(companyName, userType, infoUrl, jobNumber)
                .subscribe(subscribe2(typeCoverInfo -> onConvertSuccess(typeCoverInfo))));
    }

    public void submitConvertFull(String certImgPath, int userType, String companyNo, String jobNumber, String companyName, String jobName) {
        addSubscription(UserRepository.getInstance().updateCompanyInfo(certImgPath, userType, companyNo, jobNumber, companyName, jobName)
                .subscribe(subscribe2(typeCoverInfo -> onConvertSuccessFull(typeCoverInfo))));
    }

    public void loadAuthDetails() {
        addSubscription(UserRepository.getInstance().getAuthDetails()
                .subscribe(subscribe2(authDetails -> onCertDetails(authDetails))));
    }

    /**
     * The type value goes to uploadCertImage unchanged, together with the local image path.
     */
    public void uploadCert(int type, String path) {
        addSubscription(UserRepository.getInstance().uploadCertImage(type, path)
                .subscribe(subscribe2(certInfo -> onUploadSuccess(certInfo))));
    }
}
