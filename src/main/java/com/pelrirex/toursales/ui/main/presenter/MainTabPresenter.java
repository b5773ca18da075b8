/*
 * Presenter for the main tab Activity that checks for app updates and builds the bottom bar.
 * checkAppVersion subscribes to AppVersionManager's version stream and sends each result to
 * checkVersion. checkVersion picks between a mandatory and a normal update prompt on the view.
 * loadBottomLayout inflates the bottom layout with no parent and hands it to the view with role 1.
 * Every subscription goes through addSubscription, so the base presenter controls when it ends.
 */
package com.pelrirex.toursales.ui.main.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.api.service.AppVersionManager;
import app.api.service.UserRepository;

import common.util.AppConfig;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.main.view.MainView;

public class MainTabPresenter extends ActivityPresenter<MainView> {
    public MainTabPresenter(Activity activity) {
        super(activity);
    }

    private void checkVersion(AppVersion appVersion) {
        // Comparing from the literal means a null force_update takes the else branch instead of
        // throwing. A value of "1" forces the update whatever ver_code is.
        if ("1".equals(appVersion.force_update)) {
            // 强制更新
            view.mandatoryUpdate(appVersion);
        } else {
            // 普通更新
            if (appVersion.ver_code > AppConfig.versionCode) {
                // For example, ver_code 12 against an installed versionCode of 10 shows the normal
                // prompt; 10 or lower shows nothing.
                view.normalUpdate(appVersion);
            }
        }
    }

    public void checkAppVersion() {
        addSubscription(
                AppVersionManager
                        .getInstance()
                        .getAppVersion()
                        .subscribe(
                                subscribe2(this::checkVersion)
                        )
        );
    }

    @SuppressLint("InflateParams")
    public void loadBottomLayout() {
        // Inflated with a null root, so the root's layout params from the XML are not applied,
        // which is why the InflateParams lint check is suppressed.
        ViewGroup container = (ViewGroup) LayoutInflater
                .from(activity)
                .inflate(
                        R.layout.activity_main_bottom,
                        null
                );
        view.loadRoleLayout(container, 1);
    }

    public void subscribeData() {

        addSubscription(
                UserRepository
                        .getInstance()
                        .loadTypeList()
                        .subscribe(
                                subscribe2(data -> {

                                })
                        )
        );
    }

    @Override
    public void handleError(ApiException e) {

    }
}
