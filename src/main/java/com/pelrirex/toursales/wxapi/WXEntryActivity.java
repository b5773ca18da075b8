/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent build the API and pass it the current
 * intent, which calls back onReq or onResp. A request to show a shared message reads a JSON
 * payload and opens its URL in BrowserByX5Activity. A login response with one of two known state
 * values is posted on the default EventBus. Any other response is shown as a share result toast,
 * using custom text from ShareInfoHolder when it is set. The activity finishes after every
 * response.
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
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAppId();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that handleIntent in initAppId reads the new callback, not
        // the intent that first created the activity.
        setIntent(intent);
        initAppId();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) { // 主动分享的消息，点击分享的消息，携带的数据，打开指定的页面
            if (baseReq instanceof ShowMessageFromWX.Req) {
                String messageExt = ((ShowMessageFromWX.Req) baseReq).message.messageExt; // 获取消息携带数据
                if (!TextUtils.isEmpty(messageExt)) {
                    // The payload is JSON mapped onto ExtInfo; the page opens and the activity
                    // closes only when its url is non-empty.
                    ExtInfo extInfo = new Gson().fromJson(messageExt, ExtInfo.class);
                    Logger.log("WXEntryActivity", "extInfo = " + extInfo.url);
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
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // Responses with other state values are not posted, but the activity still finishes
            // below.
            if ("duoduo_login".equals(resp.state) || "duoduo_my_message".equals(resp.state)) {
                EventBus.getDefault().post(baseResp);
            }
        } else {
            showShareResult(baseResp);
        }
        finish();
    }

    /**
     * 根据 结果情况，显示分享结果
     *
     * @param baseResp 分享结果
     */
    private void showShareResult(BaseResp baseResp) {
        ShareInfo shareItem = ShareInfoHolder.getInstance().getShareInfo();
        // This text stays for result codes not listed below; only the success and auth-denied
        // cases can be replaced by ShareInfo's suc and fail texts when those are set.
        String showText = "分享返回";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                showText = "分享成功";
                if (shareItem != null && !TextUtils.isEmpty(shareItem.suc)) {
                    showText = shareItem.suc;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showText = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showText = "分享被拒绝";
                if (shareItem != null && !TextUtils.isEmpty(shareItem.fail)) {
                    showText = shareItem.fail;
                }
                break;
            default:
                break;
        }
        ToastUtil.showAppToast(showText);
    }

    /**
     * 初始化 AppId
     **/
    public void initAppId() {
        // Each call builds a new API object, registers the app id and passes the current intent to
        // the SDK, which calls onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }
}
