/*
 * Runs the reset-password screen in two steps. requestSmsCode asks UserRepository for an SMS code
 * and passes it to view.getSmsSuc. resetPassword then submits the phone, code and new password,
 * and reports success with resetPwdSuc. Both methods store shouldResetCount before their request,
 * and handleError reads it on a negative error code to tell the view whether to reset its
 * countdown.
 */
package com.pelrirex.toursales.ui.my.password.presenter;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.password.view.ResetPwdView;

public class ResetPwdPresenter extends ActivityPresenter<ResetPwdView> {

    /**
     * Set by requestSmsCode and resetPassword and read in handleError. An SMS-code request
     * sets it to true, so an SMS-code error resets the countdown.
     */
    boolean shouldResetCount;

    public ResetPwdPresenter(Activity activity) {
        super(activity);
    }

    private void handleSmsCode(SmsCode code) {
        view.getSmsSuc(code);
    }

    private void handleResetSuc(TypeConverInfo info) {
        view.resetPwdSuc();
    }

    /**
     * Overrides the base handler without calling it, so error codes of zero or above get no
     * handling here.
     */
    @Override
    public void handleError(ApiException e) {
        if (e.code < 0) {
            view.resetCount(shouldResetCount);
        }
    }

    public void requestSmsCode(String phone) {
        this.shouldResetCount = true;
        addSubscription(UserRepository.getInstance().getSmsCode(phone)
                .subscribe(subscribe2(code -> handleSmsCode(code))));
    }

    public void resetPassword(String phone, String smsCode, String password, boolean shouldResetCount) {
        this.shouldResetCount = shouldResetCount;
        addSubscription(UserRepository.getInstance().resetPassword(phone, smsCode, password)
                .subscribe(subscribe2(info -> handleResetSuc(info))));
    }
}
