/*
 * Handles WeChat payment callbacks and, like the share entry screen, opens links from shared
 * messages. initAppId runs from onCreate and onNewIntent, builds the API and passes the intent to
 * onReq or onResp. wxPay sends a PayReq built from WxPayInfo. The result returns through onResp,
 * which maps the error code to a PayResultListener callback when one is set and then finishes.
 */
package com.pelrirex.toursales.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import lib.common.util.log.Logger;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.model.ExtInfo;
import com.pelrirex.toursales.wxapi.model.WxPayInfo;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Set through setListener; while it is null, pay results reach no callback.
     */
    private PayResultListener listener;

    public void initAppId() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAppId();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initAppId();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Same handling as the share entry screen: the JSON payload becomes ExtInfo, and a
        // non-empty url opens in BrowserByX5Activity before the activity finishes.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) { // 主动分享的消息，点击分享的消息，携带的数据，打开指定的页面
            if (baseReq instanceof ShowMessageFromWX.Req) {
                String messageExt = ((ShowMessageFromWX.Req) baseReq).message.messageExt; // 获取消息携带数据
                if (!TextUtils.isEmpty(messageExt)) {
                    ExtInfo extInfo = new Gson().fromJson(messageExt, ExtInfo.class);
                    Logger.log("WXPayEntryActivity", "extInfo = " + extInfo.url);
                    if (!TextUtils.isEmpty(extInfo.url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", extInfo.url);
                        NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are handled here; any other response leaves the activity open.
        if (baseResp instanceof PayResp && baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // WeChat starts this screen anew with the result, so it may have no listener.
            if (listener != null) {
                // Codes other than success, user cancel and ERR_COMM reach no callback, but the
                // activity still finishes.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        listener.onSuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        listener.onCancel();
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        listener.onError();
                        break;
                }
            }
            finish();
        }
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    /**
     * 微信支付，未安装微信客户端时给出提示
     * @param payInfo 微信支付信息
     **/
    public void wxPay(WxPayInfo payInfo) {
        // api is created in initAppId, so onCreate must have run before this call; without the
        // WeChat client installed a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showAppToast("未安装微信客户端，无法使用微信支付");
            return;
        }
        // Every field except appId is copied unchanged from WxPayInfo; sendReq hands the request
        // to WeChat, and the result arrives later in onResp.
        PayReq request = new PayReq();
        request.appId = "WX_APP_ID_PLACEHOLDER";
        request.partnerId = payInfo.partnerId;
        request.prepayId = payInfo.prepayId;
        request.nonceStr = payInfo.nonceStr;
        request.timeStamp = payInfo.timeStamp;
        request.packageValue = payInfo.packageValue;
        request.sign = payInfo.sign;
        api.sendReq(request);
    }

    /**
     * 支付结果监听
     **/
    public interface PayResultListener {
        /**
         * onResp calls one method per result: onSuccess for ERR_OK, onCancel for ERR_USER_CANCEL
         * and onError for ERR_COMM.
         */
        void onSuccess();

        void onCancel();

        void onError();
    }
}
