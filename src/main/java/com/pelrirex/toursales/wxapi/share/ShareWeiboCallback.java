package com.pelrirex.toursales.wxapi.share;

import lib.common.util.log.Logger;

import com.pelrirex.basemodule.ToastUtil;
import com.sina.weibo.sdk.share.a_2;

/**
 * 微博客户端接口分享的回调
 */
public class ShareWeiboCallback implements a_2 {

        /**
         * Logs the response's c and b fields joined with no separator, then shows the failure
         * toast.
         */
        @Override
        public void a(b.k.a.a.e.a_2 baseResponse) {
            Logger.error("ShareWBCallback", baseResponse.c + baseResponse.b);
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
