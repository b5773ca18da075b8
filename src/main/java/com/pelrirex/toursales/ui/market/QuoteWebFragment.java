/*
 * Shows the market web page from the cached token's h5_market_url in an X5WebView and takes
 * outside commands over EventBus, registered from attach to detach. A MainQuoTeInfo event reloads
 * the page and a TopEvent of type 6 scrolls it to the top. sortByCity lets the hosting market
 * fragment pass a city to the page's script.
 */
package com.pelrirex.toursales.ui.market;

import android.content.Context;

import app.api.service.TokenService;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.X5RegisterHandler;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.find.view.TopEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuoteWebFragment extends MvpFragment {
    private X5WebView x5WebView;

    public static QuoteWebFragment newInstance() {
        QuoteWebFragment quoteWebFragment = new QuoteWebFragment();

        return quoteWebFragment;
    }

    @Override
    public void init() {
        // x5WebView is set only here, so every other method needs init to have run first.
        x5WebView = (X5WebView) findView(R.id.x5WebQuoTe);
        TokenInfo cachedTokenInfo = TokenService.getInstance().getCachedTokenInfo();
        // No URL is loaded when the token or its constant is missing.
        if (cachedTokenInfo != null && cachedTokenInfo.constant != null) {
            x5WebView.loadUrl(cachedTokenInfo.constant.h5_market_url);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListener() {
        new X5RegisterHandler(getActivity(), x5WebView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quote;
    }

    @Subscribe
    public void updateFragmentPage(MainQuoTeInfo quoTeInfo) {
        if (quoTeInfo != null) {
            x5WebView.reload();
        }
    }

    public void sortByCity(CityByQuoTeInfo.CityName city) {
        if (city == null) {
            return;
        }
        // Gson turns the city into a JSON object literal that becomes the script argument, giving
        // for example setSortListByAndroid({...}). The script's return value is discarded.
        String cityJson = new Gson().toJson(city);
        String js = "javascript:setSortListByAndroid(" + cityJson + ")";
        x5WebView.evaluateJavascript(js, value -> {
        });
    }

    @Subscribe
    public void gotoTop(TopEvent event) {
        if (event != null) {
            if (event.type == 6) {
                x5WebView.getX5WebViewExtension().scrollTo(0, 0);
            }
        }
    }
}
