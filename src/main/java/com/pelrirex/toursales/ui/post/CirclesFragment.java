/*
 * Shows the circles web page in an X5WebView and puts a scan icon, a message icon and a label
 * above it. The page address comes from the cached token info, and an EventBus event of type 24
 * reloads the page. The double-tap listener on the label scrolls the page back to the top.
 * UserInfoPresenter reports the level through updateLevel. When the reported level is flagged for
 * display, a LevelUpDialog opens, and both of its buttons then ask the presenter for the status.
 */
package com.pelrirex.toursales.ui.post;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.service.TokenService;

import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.LevelUpDialog;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.bridge.browser.X5RegisterHandler;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.main.presenter.UserInfoPresenter;
import com.pelrirex.toursales.ui.main.view.UserInfoView;
import com.pelrirex.toursales.ui.message.MessageActivity;
import com.pelrirex.toursales.ui.post.scan.ScanActivity;
import com.pelrirex.toursales.util.GestureTapListener;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the UserInfoView for its presenter, so updateLevel and updateStatue are called back by
 * UserInfoPresenter.
 */
public class CirclesFragment extends MvpFragment<UserInfoPresenter> implements UserInfoView {

    private ImageView scanIcon, msgIcon;
    private TextView tvLabel;

    private X5WebView webView;

    private void onScanClick(Object o) {
        NavigationUtil.startActivity(getActivity(), ScanActivity.class);
    }

    private void onMessageClick(Object o) {
        NavigationUtil.startActivity(getActivity(), MessageActivity.class);
    }

    public static CirclesFragment newInstance() {
        return new CirclesFragment();
    }

    private void initBridge() {
        new X5RegisterHandler(getActivity(), webView);
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    public void init() {
        // Registration is paired with the unregister in onDestroy; without it refreshWebView would
        // never receive events, and without the unregister the bus would keep a reference to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
        webView = (X5WebView) findView(R.id.x5WebCircles);
        scanIcon = (ImageView) findView(R.id.ivCircleScan);
        msgIcon = (ImageView) findView(R.id.ivCircleMsg);
        tvLabel = (TextView) findView(R.id.tvDiscoverLabel);
        // The URL is loaded only when a cached token and its constant block both exist; otherwise
        // the web view is left without a page here.
        TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();
        presenter.observeLevel();
        if (tokenInfo != null && tokenInfo.constant != null) {
            webView.loadUrl(tokenInfo.constant.h5_domain_circles);
        }
        // The created X5RegisterHandler is not stored; it is only built with the activity and the
        // web view.
        initBridge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//显示在最前，刷新等级
            presenter.observeLevel();
        }
    }

    @Subscribe
    public void refreshWebView(AllBroPageInfo allBroPageInfo) {
        // Null events and events of any type other than 24 are ignored.
        if (null != allBroPageInfo && allBroPageInfo.getType() == 24) {
            webView.reload();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setListener() {
        clickView(scanIcon)
                .subscribe(this::onScanClick);
        clickView(msgIcon)
                .subscribe(this::onMessageClick);
        // Single taps on the label do nothing; only a double tap acts, scrolling the X5 extension
        // view to the top-left corner.
        tvLabel.setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onSingleTap() {
            }

            @Override
            public void onDoubleTap2() {
                webView.getX5WebViewExtension().scrollTo(0, 0);

            }
        }));
    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean levelBean) {
        // The dialog appears only when is_show is 1. Confirm and close both call observeStatue;
        // confirm also opens level_url in BrowserByX5Activity under the "URL" key, but only when
        // that URL is non-empty.
        if (levelBean.is_show == 1) {
            new LevelUpDialog(getActivity(), webView, levelBean).setListener(new LevelUpDialog.LevelUpListener() {
                @Override
                public void onConfirm() {
                    presenter.observeStatue();
                    if (!TextUtils.isEmpty(levelBean.level_url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", levelBean.level_url);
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

    /**
     * Left empty, so the status that observeStatue reports has no visible effect in this fragment.
     */
    @Override
    public void updateStatue() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circles;
    }
}
