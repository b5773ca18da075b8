/*
 * Shows a web page in an X5WebView inside an MVP fragment, and raises a level-up dialog when the
 * presenter reports a level to show. init registers the fragment on the EventBus, loads the page
 * address from the cached token info and asks the presenter for the level. The presenter answers
 * through updateLevel. The level check runs again each time the fragment becomes visible, and
 * onDestroy removes the EventBus registration made in init.
 */
package com.pelrirex.toursales.ui.discover;

import android.os.Bundle;
import android.text.TextUtils;

import app.api.service.TokenService;

import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.LevelUpDialog;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.bridge.browser.X5RegisterHandler;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.find.view.TopEvent;
import com.pelrirex.toursales.ui.main.presenter.UserInfoPresenter;
import com.pelrirex.toursales.ui.main.view.UserInfoView;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverFragment extends MvpFragment<UserInfoPresenter> implements UserInfoView {
    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    private X5WebView webView;

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Subscribe
    public void gotoTop(TopEvent event) {
        // Only a TopEvent of type 7 scrolls this page back to the top; null events and other types
        // are ignored.
        if (event != null && event.type == 7) {
            webView.getX5WebViewExtension().scrollTo(0, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);

        webView = findView(R.id.webDiscover);
        TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();

        presenter.observeLevel();

        // Without cached token info or its constant block no page is loaded, though the presenter
        // was still asked for the level above.
        if (tokenInfo != null && tokenInfo.constant != null) {
            webView.loadUrl(tokenInfo.constant.h5_domain_dist);
        }
        X5RegisterHandler mRegisterHandler = new X5RegisterHandler(getActivity(), webView);
    }


    @Override
    public void setListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Asks for the level again each time the fragment is shown, so a level change that
        // happened while it was hidden can still raise the dialog.
        if (!hidden) {
            presenter.observeLevel();
        }
    }

    @Override
    public void updateStatue() {

    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean level) {
        // Only is_show equal to 1 builds the dialog; any other value leaves the page alone. Both
        // callbacks call observeStatue. Confirm also opens level_url in BrowserByX5Activity under
        // the key URL, but only when that URL is non-empty.
        if (level.is_show == 1) {
            LevelUpDialog levelUpDialog = new LevelUpDialog(getActivity(), webView, level);
            levelUpDialog.setListener(new LevelUpDialog.LevelUpListener() {
                @Override
                public void onConfirm() {
                    presenter.observeStatue();
                    if (!TextUtils.isEmpty(level.level_url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", level.level_url);
                        NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
                    }
                }

                @Override
                public void close() {
                    presenter.observeStatue();
                }
            });
        }
    }
}
