/*
 * Screen for binding or logging in with a phone number and SMS code, acting as the LoginView for a
 * LoginPresenter. Getting a code validates the trimmed number, starts a 60-second countdown and
 * asks the presenter to send the SMS. Submitting passes the phone, the code and the preGetAuthCode
 * flag to the presenter. The presenter answers through the view callbacks, which show a toast,
 * open the bind-conflict sheet or navigate to the next screen.
 */
package com.pelrirex.toursales.ui.account;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.ui.account.presenter.LoginPresenter;
import com.pelrirex.toursales.ui.account.view.LoginView;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.profile.ActionSheetDialog;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.util.PhoneValidator;
import com.pelrirex.toursales.widget.VerifyCodeTextView;
import com.pelrirex.toursales.widget.WithClearEditText;

import rx.Subscription;

public class BindPhoneTitleBarActivity extends WithTokenBaseFuncActivity<LoginPresenter>
    implements LoginView {

    private WithClearEditText phoneEdit;
    private WithClearEditText codeEdit;
    private VerifyCodeTextView getCodeView;
    private TextView submitView;
    /**
     * Held only so onDestroy can unsubscribe the submit-enabling watcher.
     */
    private Subscription clickSubscription;
    /**
     * Defaults to false and changes only through setPreGetAuthCode; it is sent with the login
     * request and decides whether resetCount clears the countdown.
     */
    private boolean preGetAuthCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void constant() {

    }

    @Override
    public void setListener() {
        clickView(getCodeView).subscribe(this::onGetCodeClicked);
        clickView(submitView).subscribe(this::onSubmitClicked);
        clickView((findView(R.id.titleBarLeft))).subscribe(this::onBackClicked);
    }

    @Override
    public void init() {
        phoneEdit = (WithClearEditText) findView(R.id.etBind);
        codeEdit = (WithClearEditText) findView(R.id.etBindCode);
        getCodeView = (VerifyCodeTextView) findView(R.id.tvGetAuthCode);
        submitView = (TextView) findView(R.id.tvBindSub);
        // Links the submit button's enabled state to the phone and code fields; the returned
        // subscription is kept for onDestroy.
        clickSubscription = EditTextValidator.enableWhenAllFilled(submitView, phoneEdit, codeEdit);
    }

    private void onGetCodeClicked(Object ignored) {
        // The countdown starts before the presenter call, and resetCount is the only path here
        // that restores the button.
        if (PhoneValidator.isValidMobile(this, phoneEdit.getText().toString().trim())) {
            getCodeView.startCountdown(60);
            presenter.sendSmsCode(phoneEdit.getText().toString().trim());
        } else {
            // An invalid number shows an error toast and neither starts the countdown nor sends a
            // request.
            ToastUtil.showAppToast(getString(R.string.error_regist_getcode_phone_error));
        }
    }

    private void onSubmitClicked(Object ignored) {
        // Both values are trimmed but not validated here; checking them is left to the presenter.
        presenter.loginByPhone(phoneEdit.getText().toString().trim(),
            codeEdit.getText().toString().trim(), preGetAuthCode);
    }

    private void onBackClicked(Object ignored) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clickSubscription != null) {
            clickSubscription.unsubscribe();
        }
    }

    @Override
    public void showSms(String msg) {
        ToastUtil.showAppToast(msg);
    }

    @Override
    public LoginPresenter getPresenter() {
        // Builds a new LoginPresenter with this activity as its view on every call.
        return new LoginPresenter(this);
    }

    @Override
    public void callBackToken(TokenInfo tokenInfo) {
    }

    @Override
    public void bindFail() {
        // Anchored to the phone field; confirming closes this screen, cancelling resets the
        // countdown when preGetAuthCode is true.
        new ActionSheetDialog(this, phoneEdit, "该账号已经绑定了其他微信啦\n需使用验证码登录解绑原微信再操作哦～",
            "换账号", "验证码登录")
            .setActionListener(new ActionSheetDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                    resetCount(preGetAuthCode);
                }
            });
    }

    @Override
    public void bindMobileLoginSuc() {
        NavigationUtil.startActivity(this, BindPhoneTitleBarActivity.class);
    }

    @Override
    public void inPerMsgSecLoginSuc() {
        NavigationUtil.startActivity(this, InPerMsgSecActivity.class);
    }

    @Override
    public void inPerMsgFourLoginSuc() {
        Bundle bundle = new Bundle();
        // The next screen receives EntranceForm.FORM_INPER under the FORM_ENTRANCE key.
        bundle.putSerializable("FORM_ENTRANCE", EntranceForm.FORM_INPER);
        NavigationUtil.startActivityWithBundle(this, InPerMsgFourActivity.class, bundle);
    }

    @Override
    public void inMainLoginSuc() {
        NavigationUtil.startActivity(this, MainActivity.class);
    }

    @Override
    public void resetCount(boolean preGetAuthCode) {
        // With preGetAuthCode false the countdown keeps running even after a failed bind.
        if (preGetAuthCode) {
            getCodeView.reset();
        }
    }

    public void setPreGetAuthCode(boolean preGetAuthCode) {
        this.preGetAuthCode = preGetAuthCode;
    }
}
