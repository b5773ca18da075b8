/*
 * Activity that loads a remote test page into an X5WebView and links Java and the page in both
 * directions. Three named handlers show whatever string the page sends in a notice dialog. The
 * upload view pushes a JSON object into the page's writeUploadMsg function and toasts the value it
 * returns.
 */
package com.pelrirex.toursales.bridge;

import android.view.View;

import api.base.SerialBase;

import com.pelrirex.basemodule.base.BaseTitleBarActivity;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.google.gson.Gson;

public class DemoBridge extends BaseTitleBarActivity {

    private X5WebView webView;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("JS 调用 客户端");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_demo_bridge;
    }

    @Override
    public void init() {
        webView = (X5WebView) findView(R.id.x5WebView);
        webView.loadUrl("http://debugtbs.qq.com");

        // Each name is the key the page uses to reach Java, and all three lambdas only forward to
        // the dialog methods below.
        webView.registerHandler("dingDongGoodsShare", (data, callback) -> onGoodsShare(data, callback));
        webView.registerHandler("dingDongPosterShare", (data, callback) -> onPosterShare(data, callback));
        webView.registerHandler("readUploadMsg", (data, callback) -> onReadUploadMsg(data, callback));

        findView(R.id.tvUpload).setOnClickListener(view -> sendUploadMsg(view));
    }

    @Override
    public void setListener() {

    }

    /**
     * Gson writes these fields as keys param1 to param4 of the JSON passed to writeUploadMsg.
     */
    public static class SecondPin extends SerialBase {
        public String param1;
        public String param2;
        public String param3;
        public String param4;

        public SecondPin(String param1, String param2, String param3, String param4) {
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
            this.param4 = param4;
        }
    }

    private void sendUploadMsg(View view) {
        SecondPin pin = new SecondPin("用户唯一标识", "类型", "文件名", "图片");
        Gson gson = new Gson();
        String s = gson.toJson(pin);
        // The JSON text is spliced unquoted into the call, so the page receives an object literal
        // rather than a string, and evaluateJavascript hands the script's result to
        // ToastUtil.showAppToast.
        webView.evaluateJavascript("javascript:writeUploadMsg(" + s + ")", ToastUtil::showAppToast);
    }

    /**
     * The callback is never called, so the page gets no reply from these handlers.
     */
    private void onGoodsShare(String data, JsCallback callback) {
        DialogHelper.showNotice(this, data);
    }

    private void onPosterShare(String data, JsCallback callback) {
        DialogHelper.showNotice(this, data);
    }

    private void onReadUploadMsg(String data, JsCallback callback) {
        DialogHelper.showNotice(this, data);
    }
}
