package com.pelrirex.toursales.wxapi.share;

import lib.common.util.log.Logger;

import com.pelrirex.basemodule.ToastUtil;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.common.UiError;

/**
 * 微博客户端接口分享的回调
 */
public class ShareWeiboCallback implements WbShareCallback {

        /**
         * Logs the error's errorDetail and errorMessage joined with no separator, then shows the failure
         * toast.
         */
        @Override
        public void onError(UiError baseResponse) {
            Logger.error("ShareWBCallback", baseResponse.errorDetail + baseResponse.errorMessage);
            ToastUtil.showAppToast("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showAppToast("分享取消");
        }

        @Override
        public void onComplete() {
            ToastUtil.showAppToast("分享成功");
        }
}
