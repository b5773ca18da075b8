/*
 * Lets a user reset the login password with an SMS code. A stored user with a phone number
 * pre-fills and locks the phone field, and EditTextValidator binds the submit button to the four
 * inputs. Tapping the code view checks the phone, starts a 60-second countdown and asks
 * ResetPwdPresenter for a code. Submit checks the two new passwords, then sends phone, code, new
 * password and the preGetAuthCode flag. The presenter reports back through getSmsSuc, resetCount
 * and resetPwdSuc.
 */
package com.pelrirex.toursales.ui.my.password;

import android.text.TextUtils;
import android.widget.Button;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.password.presenter.ResetPwdPresenter;
import com.pelrirex.toursales.ui.my.password.view.ResetPwdView;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.PhoneValidator;
import com.pelrirex.toursales.widget.VerifyCodeTextView;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

import rx.Subscription;

public class FindLoginPwdActivity
        extends WithTokenBaseTitleBarActivity<ResetPwdPresenter>
        implements ResetPwdView {

    WithClearEditText phoneInput;
    WithClearEditText smsCodeInput;
    WithClearEditText newPwdInput;
    WithClearEditText newPwdConfirmInput;
    VerifyCodeTextView verifyCodeView;
    Button submitButton;

    Subscription subscription;
    /**
     * Set to true once a code request is sent from this screen, then forwarded to resetPassword.
     * setPreGetAuthCode can also change it from outside.
     */
    boolean preGetAuthCode;
    User.UserInfo userInfo;

    @Override
    public ResetPwdPresenter getPresenter() {
        return new ResetPwdPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void getExtra() {
        super.getExtra();

        //获取个人信息
        User user = UserRepository.getInstance().getUser();
        if (user != null) {
            // userInfo stays null when no user is stored, which leaves the phone field editable in
            // init.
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

        smsCodeInput = (WithClearEditText) findView(R.id.etSmsCode);
        newPwdInput = (WithClearEditText) findView(R.id.etNewPwd);
        newPwdConfirmInput = (WithClearEditText) findView(R.id.etNewPwdTwo);

        verifyCodeView = (VerifyCodeTextView) findView(R.id.tvGetAuthCode);

        submitButton = (Button) findView(R.id.btnSubmit);
        // The returned Subscription is stored so that onDestroy can unsubscribe the binding
        // between the inputs and the submit button.
        subscription = EditTextValidator.enableWhenAllFilled(submitButton, phoneInput, smsCodeInput, newPwdInput, newPwdConfirmInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("找回密码");
    }

    @Override
    public void getSmsSuc(SmsCode smsCode) {
        // The code is shown as a toast only when the response carries a non-empty code. A null
        // response or an empty code shows nothing.
        if (smsCode != null && !TextUtils.isEmpty(smsCode.code)) {
            ToastUtil.showAppToast(smsCode.code);
        }
    }

    @Override
    public void resetCount(boolean smsSuc) {
        // Only a true flag resets the countdown view; false leaves a running countdown untouched.
        if (smsSuc) {
            verifyCodeView.reset();
        }
    }

    @Override
    public void resetPwdSuc() {
        ToastUtil.showAppToast("密码重设成功！");
        finish();
    }


    @Override
    public void setListener() {
        clickView(verifyCodeView).subscribe(this::sendAuthCode);
        clickView(submitButton).subscribe(this::submitResetPwd);
    }

    private void sendAuthCode(Object o) {
        // requireNonNull turns a null Editable into an immediate NullPointerException. The phone
        // is trimmed both for validation and for the request.
        if (PhoneValidator.isValidMobile(this, Objects.requireNonNull(phoneInput.getText()).toString().trim())) {
            // The countdown starts before the request is made, so it runs whatever the request's
            // outcome. resetCount(true) is the way it gets reset.
            verifyCodeView.startCountdown(60);

            presenter.requestSmsCode(phoneInput.getText().toString().trim());

            preGetAuthCode = true;
        } else {
            ToastUtil.showAppToast(getString(R.string.error_regist_getcode_phone_error));
        }
    }

    private void submitResetPwd(Object o) {
        //判断密码是否一致
        String newPwd = Objects.requireNonNull(newPwdInput.getText()).toString().trim();
        String newPwdConfirm = Objects.requireNonNull(newPwdConfirmInput.getText()).toString().trim();
        // Both values are trimmed before comparing, so "abc123 " and "abc123" count as equal. The
        // mismatch check runs before the length check.
        if (!newPwd.equals(newPwdConfirm)) {
            ToastUtil.showAppToast("两次输入的密码不一致！");
            return;
        }
        // Length is counted after trimming: "12345" is rejected and "123456" passes.
        if (newPwd.length() < 6) {
            ToastUtil.showAppToast("密码长度要大于等于6位");
            return;
        }

        // The new password is sent trimmed, the same value checked above. preGetAuthCode is false
        // unless a code was requested on this screen or the flag was set through
        // setPreGetAuthCode.
        presenter.resetPassword(Objects.requireNonNull(phoneInput.getText()).toString().trim(), Objects.requireNonNull(smsCodeInput.getText()).toString().trim(), newPwdInput.getText().toString().trim(), preGetAuthCode);
    }


    public void setPreGetAuthCode(boolean preGetAuthCode) {
        this.preGetAuthCode = preGetAuthCode;
    }
}
