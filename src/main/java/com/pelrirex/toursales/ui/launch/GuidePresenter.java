/*
 * Decides where the app goes after the guide screen. loadAdvInfo fetches ad info through
 * UserRepository, and handleAdvInfo either asks the view to show the ad image or moves on at once.
 * navigateNext reads the stored user and its step to pick the next activity, then finishes the
 * current one, so it is how the guide screen is left. Besides the no-ad path, HomeGuideActivity
 * calls navigateNext itself when its countdown ends or is tapped.
 */
package com.pelrirex.toursales.ui.launch;

import android.app.Activity;
import android.text.TextUtils;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.AdvInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.account.InPerMsgSecActivity;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.ui.account.view.LoginStep;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.util.NavigationUtil;

import rx.Subscription;

/**
 * 功能：启动页的业务逻辑
 */
public class GuidePresenter extends ActivityPresenter<GuideView> {

	public GuidePresenter(Activity activity) {
		super(activity);
	}

	/**
	 * 广告信息处理
	 */
	private void handleAdvInfo(final AdvInfo advInfo) {
        // A missing ad, a missing launch source or an empty src all skip the ad and navigate at
        // once. With an image, the screen stays until the guide activity calls navigateNext.
        if (advInfo == null || advInfo.launch_source == null) {
            navigateNext();
        } else {
            if (!TextUtils.isEmpty(advInfo.launch_source.src)) {
                view.loadAdvUrl(advInfo.launch_source.src);
            } else {
                navigateNext();
            }
        }
	}

    /**
     * 页面跳转
     */
    protected void navigateNext() {

        // No stored user means login. A user whose phone equals the fixed number below also goes
        // to login. Otherwise step decides: MAIN opens MainActivity, while PERFECT_INFO_FIRST and
        // any other step open InPerMsgSecActivity.
        User user = UserRepository.getInstance().getUser();
        if (user != null) {
            if ("19999999999".equals(user.user.phone)) {
                NavigationUtil.startActivity(activity, RegAndLoginActivity.class);
            } else {
                if (LoginStep.PERFECT_INFO_FIRST.getStep() == user.step) {// 完善信息
                    NavigationUtil.startActivity(activity, InPerMsgSecActivity.class);
                } else if (LoginStep.MAIN.getStep() == user.step) { // 登录成功
                    NavigationUtil.startActivity(activity, MainActivity.class);
                } else { // any other unfinished step, as at sign-in
                    NavigationUtil.startActivity(activity, InPerMsgSecActivity.class);
                }
            }
        } else {
            NavigationUtil.startActivity(activity, RegAndLoginActivity.class);
        }
        // Finishing after each branch takes the guide screen off the back stack, so Back from the
        // next screen does not return here.
        activity.finish();

    }

    /**
     * 加载广告信息
     */
	public void loadAdvInfo() {
		// handleAdvInfo runs only for results that subscribe2 passes on. How a failed request is
		// handled is up to subscribe2.
		final Subscription subscriber = UserRepository.getInstance().getAdvInfo()
				.subscribe(subscribe2(advInfo -> handleAdvInfo(advInfo)));
		addSubscription(subscriber);
	}

}
