/*
 * Title-bar variant of the same event handling: a login-page event saves the last account and
 * avatar, logs out, clears cookies, posts DestoryPageEvent and opens RegAndLoginActivity. Token
 * events with codes -101 to -104 call reQuestToken, which is empty here.
 */
package com.pelrirex.toursales.base;

import app.api.service.SessionHelper;
import app.api.service.UserRepository;

import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.BaseTitleBarActivity;
import com.pelrirex.basemodule.base.DestoryPageEvent;
import com.pelrirex.basemodule.base.LoginPageEvent;
import com.pelrirex.basemodule.base.TokenEvent;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.tencent.smtt.sdk.CookieManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class WithTokenBaseTitleBarActivity<T extends ActivityPresenter> extends BaseTitleBarActivity<T> {

    @Subscribe
    public void loginPage(LoginPageEvent pLoginPageEvent) {
        if (pLoginPageEvent != null) {
            UserRepository.getInstance().saveLastLoginAccount();
            UserRepository.getInstance().saveLastLoginHead();
            SessionHelper.logout();
            CookieManager.getInstance().removeAllCookie();
            EventBus.getDefault().post(new DestoryPageEvent());  //手动销毁页面
            NavigationUtil.startActivity(WithTokenBaseTitleBarActivity.this, RegAndLoginActivity.class);
        }
    }

    @Subscribe
    public void resetToken(TokenEvent pTokenEvent) {
        if (pTokenEvent != null) {
            // Codes outside -101 to -104 fall through the switch and are ignored.
            switch (pTokenEvent.code) {
                case -101:
                case -102:
                case -103:
                case -104:
                    reQuestToken();
                    break;

            }
        }

    }

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract void init();

    /**
     * Empty hook, so token-error events change nothing unless a subclass overrides it, unlike
     * WithTokenBaseFuncActivity, which fetches a new token.
     */
    public void reQuestToken() {

    }

    @Override
    public abstract void setListener();
}
