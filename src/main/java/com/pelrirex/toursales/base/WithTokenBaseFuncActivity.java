/*
 * Base activity that reacts to two EventBus events, delivered only while the instance is
 * registered with the bus. A login-page event saves the last account and avatar, logs out and
 * clears web cookies. It then asks open pages to close and opens RegAndLoginActivity. Token events
 * with codes -101 to -104 start a new token fetch.
 */
package com.pelrirex.toursales.base;

import app.api.service.SessionHelper;
import app.api.service.TokenService;
import app.api.service.UserRepository;

import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.BaseFuncActivity;
import com.pelrirex.basemodule.base.DestoryPageEvent;
import com.pelrirex.basemodule.base.LoginPageEvent;
import com.pelrirex.basemodule.base.TokenEvent;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.tencent.smtt.sdk.CookieManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class WithTokenBaseFuncActivity<T extends ActivityPresenter> extends BaseFuncActivity<T> {

    @Subscribe
    public void loginPage(LoginPageEvent pLoginPageEvent) {
        if (pLoginPageEvent != null) {
            UserRepository.getInstance().saveLastLoginAccount();
            UserRepository.getInstance().saveLastLoginHead();
            SessionHelper.logout();
            CookieManager.getInstance().removeAllCookie();
            EventBus.getDefault().post(new DestoryPageEvent());  //手动销毁页面
            NavigationUtil.startActivity(WithTokenBaseFuncActivity.this, RegAndLoginActivity.class);
        }
    }

    @Subscribe
    public void resetToken(TokenEvent pTokenEvent) {
        if (pTokenEvent != null) {
            // Any other code, and a null event, is ignored.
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

    public void reQuestToken() {
        // The emitted token info is not used here.
        TokenService.getInstance().fetchTokenInfo().subscribe(tokenInfo -> {
        });

    }

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract void init();

    @Override
    public abstract void setListener();
}
