/*
 * Runs the combined sign-up and login screen. It has a looping background video, a phone-number
 * field, a second field that holds either an SMS code or a password, and a WeChat entry. init
 * wires the views, fills in the last saved account, enables the submit button only when both
 * fields are filled, asks LoginPresenter to try a token login, and starts the video behind a still
 * cover frame. Clicks reach LoginPresenter through the handlers bound in setListener. The
 * presenter answers through the LoginView callbacks, several of which open the next screen. The
 * lifecycle methods pause, resume and stop the video and drop the form subscription.
 */
package com.pelrirex.toursales.ui.account;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.account.presenter.LoginPresenter;
import com.pelrirex.toursales.ui.account.view.LoginView;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.password.FindLoginPwdActivity;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.util.PhoneValidator;
import com.pelrirex.toursales.widget.LoginVideoView;
import com.pelrirex.toursales.widget.VerifyCodeTextView;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.Objects;

import lib.common.util.log.Logger;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

public class RegAndLoginActivity extends WithTokenBaseFuncActivity<LoginPresenter> implements LoginView {
    ImageView firstPicView;
    LoginVideoView videoView;

    TextView usernameLeftView;
    View usernameGrap;
    WithClearEditText usernameInput;
    CircleImageView avatarView;

    WithClearEditText smsCodeInput;
    ImageView eyeIcon;
    TextView accountPwdLoginView;
    TextView findPwdView;
    VerifyCodeTextView authCodeView;

    Button loginButton;

    Subscription formSubscription;
    /**
     * Points at a video bundled in the app package. Both loadFirstFrame and playVideo read it, so
     * init sets it first.
     */
    String videoUri;
    /**
     * Video position in milliseconds, saved in onPause and restored in onResume. 0 means start
     * from the beginning.
     */
    int playProgress;
    boolean preGetAuthCode;


    @Override
    public void constant() {

    }

    @Override
    public void init() {
        // On one device brand the login-method row and the WeChat entry are hidden; every other
        // brand shows them.
        if ("huawei".equals(SystemUtils.getBrand().toLowerCase())) {
            findView(R.id.llLoginMethod).setVisibility(View.GONE);
            findView(R.id.llWeChat).setVisibility(View.GONE);
        } else {
            findView(R.id.llLoginMethod).setVisibility(View.VISIBLE);
            findView(R.id.llWeChat).setVisibility(View.VISIBLE);
        }
        videoUri = "android.resource://" + getPackageName() + "/2131755008";
        firstPicView = findView(R.id.ivFirstPic);
        videoView = findView(R.id.loginVideoView);
        usernameLeftView = findView(R.id.tvUsernameLeft);
        usernameGrap = findView(R.id.vUsernameGrap);
        eyeIcon = findView(R.id.ivEyes);
        accountPwdLoginView = findView(R.id.tvAccountPwdLogin);
        findPwdView = findView(R.id.tvFindLoginPwd);
        usernameInput = findView(R.id.etUsername);
        avatarView = findView(R.id.civUsernameRight);
        // Needs usernameInput and avatarView, so it has to run after both are looked up.
        loadSavedAccount();
        smsCodeInput = findView(R.id.etSmsCode);
        authCodeView = findView(R.id.tvGetAuthCode);
        loginButton = findView(R.id.btnRegAndLogin);
        // Keeps the login button enabled only while both fields have text. The returned
        // subscription is released in onDestroy.
        formSubscription = EditTextValidator.enableWhenAllFilled(loginButton, usernameInput, smsCodeInput);
        // A token login is tried at once. On success the presenter calls one of the callbacks that
        // leave this screen.
        presenter.loginByToken();
        // The cover frame is set before playback starts, so the area is not blank until the video
        // renders.
        loadFirstFrame();
        playVideo();
    }

    private void loadFirstFrame() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(this, Uri.parse(videoUri));
        // The time is in microseconds, and OPTION_CLOSEST_SYNC picks the nearest key frame, so
        // this yields the opening key frame of the clip.
        Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        firstPicView.setImageBitmap(bitmap);
        // release() is declared to throw IOException, hence the catch.
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void playVideo() {
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.start();
        // Looping is turned on once the player is prepared. The info listener removes the cover
        // when the first frame is drawn.
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        videoView.setOnInfoListener(this::hideCoverOnRender);
    }

    private boolean hideCoverOnRender(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            firstPicView.setVisibility(View.GONE);
            // Returning true marks the info event as handled; every other info code returns false.
            return true;
        }
        return false;
    }


    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (formSubscription != null) {
            formSubscription.unsubscribe();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        // Saved so onResume can seek back. Pausing at 3500 ms restarts from 3500 instead of 0.
        playProgress = videoView.getCurrentPosition();
        Logger.log("RegAndLoginActivity", "onPause() playProgress = " + playProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("RegAndLoginActivity", "onResume() playProgress = " + playProgress);
        // Only a positive position is sought. With 0 the seek is skipped and playback starts from
        // the beginning.
        if (playProgress > 0) {
            videoView.seekTo(playProgress);
        }
        videoView.start();
    }

    @Override
    public void setListener() {
        clickView(authCodeView).subscribe(this::requestAuthCode);
        clickView(loginButton).subscribe(this::submitLogin);
        clickView(findView(R.id.llWeChat)).subscribe(this::wechatLogin);
        clickView(findView(R.id.tvWeChatLogin)).subscribe(this::openPrivacyPolicy);
        clickView(accountPwdLoginView).subscribe(this::switchLoginMode);
        clickView(findPwdView).subscribe(this::goFindPassword);
        clickView(eyeIcon).subscribe(this::onEyeClicked);
    }

    public void setPreGetAuthCode(boolean preGetAuthCode) {
        this.preGetAuthCode = preGetAuthCode;
    }

    private void requestAuthCode(Object o) {
        // PhoneValidator checks the number. An invalid number gets only an error toast: no
        // countdown and no request.
        if (PhoneValidator.isValidMobile(this, Objects.requireNonNull(usernameInput.getText()).toString().trim())) {
            // The countdown starts before the request goes out, so the button is locked while the
            // network call is pending.
            authCodeView.startCountdown(60);
            presenter.sendSmsCode(usernameInput.getText().toString().trim());
            // Set only after a code request has been sent. loginByCode receives it.
            preGetAuthCode = true;
        } else {
            ToastUtil.showAppToast(getString(R.string.error_regist_getcode_phone_error));
        }
    }

    private void submitLogin(Object o) {
        // The toggle's label is the only record of the current mode, so the branch below is chosen
        // from it.
        String btnText = accountPwdLoginView.getText().toString().trim();
        String username = Objects.requireNonNull(usernameInput.getText()).toString().trim();
        String smsCode = Objects.requireNonNull(smsCodeInput.getText()).toString().trim();
        // The toggle offers password login while the SMS code mode is active
        if ("账户密码登录".equals(btnText)) {
            presenter.loginByCode(username, smsCode, preGetAuthCode);
        } else {
            presenter.registerAccount(username, smsCode);
        }
    }

    private void wechatLogin(Object o) {
        presenter.loginWithWeChat();
    }

    private void openPrivacyPolicy(Object o) {
        Bundle b = new Bundle();
        b.putString("URL", "https://m.app.example/privacy");
        NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, b);
    }


    private void switchLoginMode(Object o) {
        // Each ternary below tests the label as it was before the change. From the SMS-code mode
        // label, the screen switches to password entry. Find-password and the eye are shown; the
        // left label, divider and code button are hidden; the password hint, masking and
        // closed-eye icon are set. From the other label, everything flips back.
        String btnText = accountPwdLoginView.getText().toString().trim();
        accountPwdLoginView.setText("账户密码登录".equals(btnText) ? "手机验证登录" : "账户密码登录");
        findPwdView.setVisibility("账户密码登录".equals(btnText) ? View.VISIBLE : View.GONE);
        usernameLeftView.setVisibility("账户密码登录".equals(btnText) ? View.GONE : View.VISIBLE);
        usernameGrap.setVisibility("账户密码登录".equals(btnText) ? View.GONE : View.VISIBLE);
        eyeIcon.setVisibility("账户密码登录".equals(btnText) ? View.VISIBLE : View.GONE);
        authCodeView.setVisibility("账户密码登录".equals(btnText) ? View.GONE : View.VISIBLE);
        smsCodeInput.setHint("账户密码登录".equals(btnText) ? "请输入密码" : "请输入验证码");
        smsCodeInput.setTransformationMethod("账户密码登录".equals(btnText) ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        eyeIcon.setImageResource("账户密码登录".equals(btnText) ? R.drawable.ic_eyes_closed : R.drawable.ic_eyes_open);
    }

    private void goFindPassword(Object o) {
        NavigationUtil.startActivity(this, FindLoginPwdActivity.class);
    }

    private void onEyeClicked(Object o) {
        togglePasswordVisibility();
    }

    private void togglePasswordVisibility() {
        // The masking state is read from the field itself, so this stays in step after
        // switchLoginMode sets the transformation and icon.
        if (smsCodeInput.getTransformationMethod() instanceof PasswordTransformationMethod) {
            smsCodeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.ic_eyes_open);
        } else {
            smsCodeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.ic_eyes_closed);
        }
    }


    @Override
    public void showSms(String msg) {
        ToastUtil.showAppToast(msg);
    }

    @Override
    public void resetCount(boolean success) {
        // Only a true flag clears the countdown; false leaves it running.
        if (success) {
            authCodeView.reset();
        }
    }

    @Override
    public void inPerMsgFourLoginSuc() {
        Bundle bundle = new Bundle();
        // The entrance marker tells InPerMsgFourActivity that it was opened from this login flow.
        bundle.putSerializable("FORM_ENTRANCE", EntranceForm.FORM_INPER);
        NavigationUtil.startActivityWithBundle(this, InPerMsgFourActivity.class, bundle);
    }

    @Override
    public void inMainLoginSuc() {
        NavigationUtil.startActivity(this, MainActivity.class);
    }

    @Override
    public void inPerMsgSecLoginSuc() {
        NavigationUtil.startActivity(this, InPerMsgSecActivity.class);
    }

    @Override
    public void bindMobileLoginSuc() {
        NavigationUtil.startActivity(this, BindPhoneTitleBarActivity.class);
    }

    @Override
    public void bindFail() {

    }

    @Override
    public void callBackToken(TokenInfo info) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regandlogin;
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }


    void loadSavedAccount() {
        String lastAccount = UserRepository.getInstance().getLastLoginAccount();
        // An empty saved account leaves the field blank. A saved avatar URL loads with the default
        // header as both placeholder and error image.
        if (!TextUtils.isEmpty(lastAccount)) {
            usernameInput.setText(lastAccount);
        }
        String lastHead = UserRepository.getInstance().getLastLoginHead();
        if (!TextUtils.isEmpty(lastHead)) {
            Glide.with(this).load(lastHead).placeholder(R.drawable.default_header_b).error(R.drawable.default_header_b).into(avatarView);
        }
    }

    /**
     * 获取微信返回的code
     * @param resp 授权结果
     */
    @Subscribe
    public void weChatLogin(SendAuth.Resp resp) {
        // Only a response carrying a non-empty code is passed to the presenter's third-party
        // login.
        if (resp != null && !TextUtils.isEmpty(resp.code)) {
            presenter.loginByThirdParty(resp.code);
        }
    }
}
