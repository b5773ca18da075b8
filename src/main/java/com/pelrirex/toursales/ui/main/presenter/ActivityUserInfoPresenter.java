/*
 * Activity-bound presenter that relays two TokenService streams to a UserInfoView. Nothing is
 * delivered until observeStatue or observeLevel is called. Each of them registers its subscription
 * through addSubscription, so the base presenter manages its lifetime. Every convert-info emission
 * makes the view refresh its status, and every level emission is passed straight to updateLevel.
 * This class adds no error handling of its own in handleError.
 */
package com.pelrirex.toursales.ui.main.presenter;

import android.app.Activity;

import app.api.service.TokenService;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.main.view.UserInfoView;

public class ActivityUserInfoPresenter extends ActivityPresenter<UserInfoView> {
    public ActivityUserInfoPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The TypeConverInfo payload is ignored; only the fact that a change happened reaches the
     * view.
     */
    private void onStatueChanged(TypeConverInfo data) {
        view.updateStatue();
    }

    private void onLevelChanged(User.UserInfo.LevelBean levelBean) {
        view.updateLevel(levelBean);
    }

    public void observeStatue() {
        addSubscription(
                TokenService.getInstance()
                        .getConvertInfo()
                        .subscribe(
                                createSubscriber(this::onStatueChanged, false)
                        )
        );
    }

    public void observeLevel() {
        addSubscription(
                TokenService.getInstance()
                        .getUserLevel()
                        .subscribe(
                                createSubscriber(this::onLevelChanged, false)
                        )
        );
    }

    @Override
    public void handleError(ApiException e) {

    }
}
