/*
 * Changes the login password by sending the old and new passwords to EditPwdPresenter. The phone
 * field is pre-filled and locked when the stored user has a phone, and EditTextValidator binds the
 * submit button to all four inputs. Submit checks that the two new passwords match and have at
 * least six characters. A forgot-password link replaces this screen with FindLoginPwdActivity, and
 * editPwdSuc shows a toast and closes the screen.
 */
package com.pelrirex.toursales.ui.my.password;

import android.text.TextUtils;
import android.widget.Button;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.password.presenter.EditPwdPresenter;
import com.pelrirex.toursales.ui.my.password.view.EditPwdView;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

import rx.Subscription;

public class ModifyLoginPwdActivity
        extends WithTokenBaseTitleBarActivity<EditPwdPresenter>
        implements EditPwdView {

    WithClearEditText phoneInput;
    WithClearEditText oldPwdInput;
    WithClearEditText newPwdInput;
    WithClearEditText newPwdConfirmInput;
    Button submitButton;

    Subscription subscription;
    User.UserInfo userInfo;

    @Override
    public EditPwdPresenter getPresenter() {
        return new EditPwdPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public void getExtra() {
        super.getExtra();

        //获取个人信息
        User user = UserRepository.getInstance().getUser();
        if (user != null) {
            // userInfo stays null when no user is stored, which leaves the phone field editable.
            userInfo = user.user;
        }
    }

    @Override
    public void init() {
        phoneInput = (WithClearEditText) findView(R.id.etUsername);
        //如果用户中心有该用户的信息，则直接将电话填写上去
        if (userInfo != null && (!TextUtils.isEmpty(userInfo.phone))) {
            phoneInput.setText(userInfo.phone);
            phoneInput.setEnabled(false);
        }
        oldPwdInput = (WithClearEditText) findView(R.id.etOldPwd);
        newPwdInput = (WithClearEditText) findView(R.id.etNewPwd);
        newPwdConfirmInput = (WithClearEditText) findView(R.id.etNewPwdTwo);

        submitButton = (Button) findView(R.id.btnSubmit);
        // phoneInput only takes part in the filled-fields binding; submitModify does not send it.
        subscription = EditTextValidator.enableWhenAllFilled(submitButton, phoneInput, oldPwdInput, newPwdInput, newPwdConfirmInput);
    }

    @Override
    protected void onDestroy() {
        // The subscription from init is released after the base teardown so the inputs stop
        // driving the submit button.
        super.onDestroy();

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("修改登录密码");
    }

    @Override
    public void editPwdSuc() {
        ToastUtil.showAppToast("密码修改成功！");
        finish();
    }


    @Override
    public void setListener() {
        // btnSubmit is looked up again here instead of using submitButton, and both refer to the
        // same view id.
        clickView(findView(R.id.tvForgetPwd)).subscribe(this::openForgotPwd);
        clickView(findView(R.id.btnSubmit)).subscribe(this::submitModify);
    }

    private void openForgotPwd(Object o) {
        NavigationUtil.startActivity(this, FindLoginPwdActivity.class);
        // Finishing here means backing out of the reset screen does not return to this one.
        finish();
    }

    private void submitModify(Object o) {
        //判断密码是否一致
        String newPwd = Objects.requireNonNull(newPwdInput.getText()).toString().trim();
        String newPwdConfirm = Objects.requireNonNull(newPwdConfirmInput.getText()).toString().trim();
        // Trimmed values are compared first, then the length of the trimmed new password is
        // checked. "abc12" typed in both fields matches but fails the six-character check.
        if (!newPwd.equals(newPwdConfirm)) {
            ToastUtil.showAppToast("两次输入的密码不一致！");
            return;
        }
        if (newPwd.length() < 6) {
            ToastUtil.showAppToast("密码长度要大于等于6位");
            return;
        }
        // newPwd is already trimmed, and the old password is trimmed as well before it is sent.
        presenter.editPassword(Objects.requireNonNull(oldPwdInput.getText()).toString().trim(), newPwd);
    }
}
