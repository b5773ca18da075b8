/*
 * Sends a password change: editPassword passes the old and new values to
 * UserRepository.changePassword, and a successful result reaches handleEditSuc, which calls the
 * view's editPwdSuc.
 */
package com.pelrirex.toursales.ui.my.password.presenter;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.password.view.EditPwdView;

public class EditPwdPresenter extends ActivityPresenter<EditPwdView> {

    public EditPwdPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The returned info is not read; success alone triggers the view callback.
     */
    private void handleEditSuc(TypeConverInfo info) {
        view.editPwdSuc();
    }

    public void editPassword(String oldPwd, String newPwd) {
        addSubscription(UserRepository.getInstance().changePassword(oldPwd, newPwd)
                .subscribe(subscribe2(info -> handleEditSuc(info))));
    }
}
