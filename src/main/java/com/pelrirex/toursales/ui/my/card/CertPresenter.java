/*
 * Backs a certification form. It loads the current AuthDetails and the type list, requests an SMS
 * code, binds a phone number with that code, and submits the certification fields along with file
 * paths. Each call is one request registered with addSubscription, and its success is relayed to a
 * CertView callback. The two read-only loads use createSubscriber with false, while the submitting
 * calls use subscribe2.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.CertUploadInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.view.CertView;

import java.util.ArrayList;

public class CertPresenter extends ActivityPresenter<CertView> {
	public CertPresenter(Activity context) {
		super(context);
	}

	public void loadCertInfo() {
		addSubscription(UserRepository.getInstance().getAuthDetails()
				.subscribe(createSubscriber(result -> onCertInfo(result), false)));
	}

	private void onCertInfo(AuthDetails result) {
		view.certInfo(result);
	}

	/**
	 * All arguments go to submitCertification unchanged. The returned CertUploadInfo is dropped,
	 * so the view only learns that the upload succeeded.
	 */
	public void uploadCert(ArrayList<String> files, int corptype, String corpname, String corpdesc, String exp, String certname, String certno, int userstatus) {
		addSubscription(UserRepository.getInstance().submitCertification(files, corptype, corpname, corpdesc, exp, certname, certno, userstatus)
				.subscribe(subscribe2(result -> onCertUploaded(result))));
	}

	private void onCertUploaded(CertUploadInfo result) {
		view.certUpload();
	}

	public void verifyCode(String mobile, String smscode) {
		// The lambda captures mobile, so view.checkCode receives the number that was verified
		// rather than anything from the response.
		addSubscription(UserRepository.getInstance().bindPhone(mobile, smscode)
				.subscribe(subscribe2(result -> onCodeChecked(mobile, result))));
	}

	private void onCodeChecked(String mobile, TypeConverInfo result) {
		view.checkCode(mobile);
	}

	public void requestSmsCode(String mobile) {
		addSubscription(UserRepository.getInstance().getSmsCode(mobile)
				.subscribe(subscribe2(result -> onSmsSent(result))));
	}

	private void onSmsSent(SmsCode result) {
		view.getSmsSuc(result);
	}

	public void loadTypeList() {
		addSubscription(UserRepository.getInstance().loadTypeList()
				.subscribe(createSubscriber(result -> onTypeList(result), false)));
	}

	private void onTypeList(TypeListInfo result) {
		view.typeListSuc(result);
	}

	@Override
	public void handleError(ApiException e) {
	}
}
