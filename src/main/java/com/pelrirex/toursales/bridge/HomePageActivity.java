/*
 * Activity that loads a page bundled in the app's assets into an X5WebView and exchanges messages
 * with it. Messages the page sends to the h5ToApp handler are logged. Each click on the upload
 * text sends a message to the page's functionInJs handler.
 */
package com.pelrirex.toursales.bridge;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.X5WebView;

import lib.common.util.log.Logger;

public class HomePageActivity extends WithTokenBaseTitleBarActivity {

    X5WebView webView;
    TextView uploadText;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("JS - java 互相调用");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void init() {
        webView = (X5WebView) findView(R.id.x5WebView);
        uploadText = (TextView) findView(R.id.tvUpload);
        uploadText.setText("APP传送数据给H5");

        // webview 加载assets路径下的html
        webView.loadUrl("file:///android_asset/js-java-bridge.html");

        webView.registerHandler("h5ToApp", (data, callback) -> {
            Logger.log("XXX", "APP获得者数据：" + data);
        });
    }

    @Override
    public void setListener() {
        // Every click emission calls registerJsFunction, and the emitted value is passed but not
        // used there.
        clickView(uploadText).subscribe(data -> registerJsFunction(data));
    }
    
    /***
     * 调用H5的js函数，交互数据
     */
    private void registerJsFunction(Object object) {
        // The handler name and the payload are both the string functionInJs, and the page's
        // response is discarded.
        webView.send("functionInJs", "functionInJs", response -> {
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_demo_bridge;
    }
}
