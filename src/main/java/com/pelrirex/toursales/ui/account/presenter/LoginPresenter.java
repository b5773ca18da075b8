/*
 * Runs the login paths: phone with password, SMS code, account password, WeChat and token fetch. A
 * user returned by a successful login goes through handleLoginUser, which loads the full user
 * info, sets the push alias, picks the next screen from the user's step and auth status, then
 * finishes the activity and posts DestoryPageEvent. Failures reach handleError, which sends code
 * -5008 to bindFail and other non-positive codes to resetCount, using the flag the last caller
 * set.
 */
package com.pelrirex.toursales.ui.account.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.api.service.TokenService;
import app.api.service.UserRepository;

import cn.jpush.android.api.JPushInterface;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.DestoryPageEvent;
import com.pelrirex.toursales.ui.account.view.LoginStep;
import com.pelrirex.toursales.ui.account.view.LoginView;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.tongye.LevelCache;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录控制器
 */
public class LoginPresenter extends ActivityPresenter<LoginView> {
    /**
     * Created once in the constructor and used only by loginWithWeChat to send the authorization
     * request.
     */
    IWXAPI wxApi;

    /**
     * Set by sendSmsCode, loginByPhone and loginByCode right before their request and read in
     * handleError. A code request sets it, so a failed one resets the countdown. With overlapping
     * requests, the last caller's flag is used.
     */
    boolean resetCountOnFail;

    public LoginPresenter(Activity activity) {
        super(activity);
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
    }

    private void onTokenCallback(TokenInfo tokenInfo) {
        view.callBackToken(tokenInfo);
    }

    private void onSmsCode(SmsCode smsCode) {

        // A null response or an empty code shows nothing, so the view only hears about a code that
        // came back in the response.
        if (smsCode != null && !TextUtils.isEmpty(smsCode.code)) {
            view.showSms(smsCode.code);
        }

    }

    /**
     * 确定用户所处登录流程，由用户信息保存的状态识别
     */
    private void handleLoginUser(User user) {
        // A user whose phone equals this fixed number stops here: user info is not loaded, no push
        // alias is set and the activity is not finished.
        if (user != null && "19999999999".equals(user.user.phone)) {
            view.bindMobileLoginSuc();
            return;
        }
        // Starts an asynchronous fetch whose result is stored by loadUserInfo; the screen choice
        // below does not wait for it.
        loadUserInfo(user.user.no);
        JPushInterface.setAlias(activity, 1, user.user.uid);
        // Step 0 matches LoginStep.MAIN. In that case the auth status chooses between the fourth
        // completion page and the home page, and any other step goes to the second completion
        // page.
        if (user.step == LoginStep.MAIN.getStep()) {
            if (user.user.is_auth == AuthStatus.AUTH_DEFAULT.getType()
                    || user.user.is_auth == AuthStatus.AUTH_REFUSE.getType()
                    || user.user.is_auth == AuthStatus.AUTHING.getType()) {
                view.inPerMsgFourLoginSuc();
                // 完善资料第四步
            } else {
                // 首页
                view.inMainLoginSuc();
            }
        } else {
            view.inPerMsgSecLoginSuc();
            // 完善资料第二步
        }
        // Every path past the fixed-number check ends here, after its view callback, by closing
        // this activity and then notifying other pages through DestoryPageEvent.
        activity.finish();
        EventBus.getDefault().post(new DestoryPageEvent());
    }

    @Override
    public void handleError(ApiException error) {
        // Positive codes are ignored. loginByToken, registerAccount and loginByThirdParty do not
        // set resetCountOnFail, so their failures reuse whatever value the previous call left.
        if (error.code <= 0) {
            if (error.code == -5008) {
                view.bindFail();
            } else {
                view.resetCount(resetCountOnFail);
            }
        }
    }

    public void loginByPhone(String username, String password, boolean resetOnFail) {
        resetCountOnFail = resetOnFail;
        addSubscription(UserRepository.getInstance().signUpByPhone(username, password)
                .subscribe(subscribe2(user -> handleLoginUser(user))));
    }

    public void loginByToken() {
        addSubscription(TokenService.getInstance().fetchTokenInfo()
                .subscribe(subscribe2(tokenInfo -> onTokenCallback(tokenInfo))));

    }

    public void sendSmsCode(String phone) {
        resetCountOnFail = true;
        addSubscription(UserRepository.getInstance().getSmsCode(phone)
                .subscribe(subscribe2(smsCode -> onSmsCode(smsCode))));
    }

    public void loginByCode(String username, String code, boolean resetOnFail) {
        resetCountOnFail = resetOnFail;
        addSubscription(UserRepository.getInstance().loginBySms(username, code)
                .subscribe(subscribe2(user -> handleLoginUser(user))));
    }

    /**
     * 用户详细信息获取
     */
    public void loadUserInfo(String no) {
        // On success the info is stored in UserRepository and its level in LevelCache; this uses
        // createSubscriber with false rather than subscribe2.
        addSubscription(UserRepository.getInstance().getMyMessageInfo(no)
                .subscribe(createSubscriber(myMessageInfo -> {
                    UserRepository.getInstance().setUserInfo(myMessageInfo.info);
                    LevelCache.getInstance().saveLevel(myMessageInfo.info.level);
                }, false)
        ));

    }

    public void registerAccount(String username, String pwd) {
        // Calls loginWithPassword and sends the result through handleLoginUser, like the other
        // login paths.
        addSubscription(UserRepository.getInstance().loginWithPassword(username, pwd)
                .subscribe(subscribe2(user -> handleLoginUser(user))));
    }

    public void loginWithWeChat() {
        // This only sends the request and waits for nothing; the code WeChat returns is the value
        // loginByThirdParty takes.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "duoduo_login";
        wxApi.sendReq(req);
    }

    public void loginByThirdParty(String wechatCode) {
        addSubscription(UserRepository.getInstance().loginByCode(wechatCode)
                .subscribe(subscribe2(user -> handleLoginUser(user))));
    }
}
