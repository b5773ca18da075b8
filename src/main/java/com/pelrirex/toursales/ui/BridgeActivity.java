/*
 * Screen that hosts an X5WebView and, in init, loads a bundled HTML page from the app's assets.
 */
package com.pelrirex.toursales.ui;

import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.bridge.browser.X5WebView;

public class BridgeActivity extends WithTokenBaseFuncActivity {

    private X5WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bridge;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {
        // The cast requires the layout's x5WebView view to be an X5WebView.
        webView = (X5WebView) findView(R.id.x5WebView);
        //加载assets目录下的html
        webView.loadUrl("file:///android_asset/hongbaoyu.html");
    }

}
