/*
 * Shows the tourism shop web page from the cached token's h5_tourism_shop and reacts to two events
 * posted by the market fragment's trade tab. A single tap sends ReloadWebView, which reloads the
 * page, and a double tap sends a TopEvent of type 5, which scrolls it to the top. EventBus
 * registration starts in init and ends in onDestroy.
 */
package com.pelrirex.toursales.ui.market;

import android.text.TextUtils;

import app.api.service.TokenService;

import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.X5RegisterHandler;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.find.view.TopEvent;
import com.pelrirex.toursales.ui.market.view.ReloadWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TourismPavilionFragment extends MvpFragment {
    private X5WebView x5WebView;

    public static TourismPavilionFragment newInstance() {
        TourismPavilionFragment quoteWebFragment = new TourismPavilionFragment();

        return quoteWebFragment;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        x5WebView = (X5WebView) findView(R.id.x5WebTourismPavilion);
        TokenInfo cachedTokenInfo = TokenService.getInstance().getCachedTokenInfo();
        // Nothing is loaded when the token, its constant or the shop URL is missing or empty, the
        // same rule the market fragment uses to show the trade tab.
        if (cachedTokenInfo != null && cachedTokenInfo.constant != null
                && !TextUtils.isEmpty(cachedTokenInfo.constant.h5_tourism_shop)) {
            x5WebView.loadUrl(cachedTokenInfo.constant.h5_tourism_shop);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListener() {
        // Attaches the JS bridge to the web view; the handler object is not kept.
        new X5RegisterHandler(getActivity(), x5WebView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tourism_pavilion;
    }

    @Subscribe
    public void reloadWeb(ReloadWebView web) {
        if (web != null) {
            x5WebView.reload();
        }
    }

    @Subscribe
    public void gotoTop(TopEvent event) {
        if (event != null) {
            if (event.type == 5) {
                x5WebView.getX5WebViewExtension().scrollTo(0, 0);
            }
        }
    }
}
