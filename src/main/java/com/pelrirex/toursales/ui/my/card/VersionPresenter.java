/*
 * Checks the app version and handles account binding steps, forwarding each success to an
 * AppVersionView callback.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.AppVersionManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.api.manager.toursales.MemberConnect;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.view.AppVersionView;

public class VersionPresenter extends ActivityPresenter<AppVersionView> {
	public VersionPresenter(Activity context) {
		super(context);
	}

	public void checkVersion() {
		addSubscription(AppVersionManager.getInstance().getAppVersion()
				.subscribe(subscribe2(result -> onNormalUpdate(result))));
	}

	private void onNormalUpdate(AppVersion result) {
		view.normalUpdate(result);
	}

	public void unbindAccount() {
		// Uses createSubscriber with true, unlike the false used by the other presenters here. The
		// fetched User is ignored, and view.unBind takes no arguments.
		addSubscription(UserRepository.getInstance().fetchUserInfo()
				.subscribe(createSubscriber(result -> onUnBound(result), true)));
	}

	private void onUnBound(User result) {
		view.unBind();
	}

	public void bindWechat(String code) {
		// code goes to getMemberConnect, and the whole MemberConnect is handed to view.wxBind,
		// again with createSubscriber set to true.
		addSubscription(UserRepository.getInstance().getMemberConnect(code)
				.subscribe(createSubscriber(result -> onWxBound(result), true)));
	}

	private void onWxBound(MemberConnect result) {
		view.wxBind(result);
	}

	@Override
	public void handleError(ApiException e) {
	}
}
