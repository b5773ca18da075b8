/*
 * Loads the headlines page into an X5WebView. Its address is the cached token's
 * h5_domain_headlines with the current user's number appended as member_no. initData caches
 * tokenInfo, which init then reads. It listens on EventBus for TopEvent and scrolls to the top
 * only for type 3, which DynamicFragment posts on a double tap of the headlines tab.
 */
package com.pelrirex.toursales.ui.find;

import android.text.TextUtils;

import app.api.service.TokenService;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.find.view.TopEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeadLinesFragment extends MvpFragment {

    private X5WebView webView;
    private TokenInfo tokenInfo;

    public static HeadLinesFragment newInstance() {
        return new HeadLinesFragment();
    }

    @Subscribe
    public void gotoTop(TopEvent event) {
        if (null == event) {
            return;
        }
        // Type 3 is the headlines tab's double tap; the other TopEvent types belong to the other
        // tabs and are ignored.
        if (event.type == 3) {
            webView.getX5WebViewExtension().scrollTo(0, 0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        webView = findView(R.id.x5WebView);
        // Nothing loads when constant is null or the domain is empty; tokenInfo itself must be
        // non-null. A domain d loads as d?member_no= followed by the user's no.
        if (tokenInfo.constant != null && !TextUtils.isEmpty(tokenInfo.constant.h5_domain_headlines)) {
            webView.loadUrl(tokenInfo.constant.h5_domain_headlines + "?member_no=" + UserRepository.getInstance().getUser().user.no);
        }
    }

    @Override
    public void setListener() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_head_lines;
    }

    @Override
    public void initData() {
        super.initData();
        tokenInfo = TokenService.getInstance().getCachedTokenInfo();
    }


}
