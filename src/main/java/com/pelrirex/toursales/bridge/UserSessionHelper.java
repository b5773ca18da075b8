/*
 * Decides whether the stored login is still usable and, if not, walks the user out of it.
 * checkCookieExpiry keeps the session only when a user exists, its cookie list is non-empty, and
 * the first cookie has a non-empty expire_at not earlier than now. Every other path calls
 * forceLogout. forceLogout shows a notice and runs the sign-out cleanup from that dialog's cancel
 * action.
 */
package com.pelrirex.toursales.bridge;

import android.content.Context;
import android.text.TextUtils;

import app.api.service.UserRepository;
import app.api.service.SessionHelper;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.DestoryPageEvent;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.ui.tongye.LevelCache;
import com.pelrirex.toursales.util.NavigationUtil;
import com.tencent.smtt.sdk.CookieManager;

import cn.jpush.android.api.JPushInterface;

import lib.common.util.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class UserSessionHelper {

    /**
     * 验证cookie时效性
     * 超时则退出当前账号逻辑
     */
    public static void checkCookieExpiry(Context context) {
        User user = UserRepository.getInstance().getUser();
        if (user != null) {
            List<User.X5Cookie> cookies = user.cookies;
            if (cookies != null && cookies.size() > 0) {
                // 暂时判断一条cookie即可
                User.X5Cookie cookie = cookies.get(0);
                if (cookie != null && !TextUtils.isEmpty(cookie.expire_at)) {
                    // expire_at is read as epoch seconds, so the clock is divided down to match.
                    // For example, expire_at 1000 with now at 1001 s logs out, while equal values
                    // keep the session. A non-numeric value makes Long.parseLong throw.
                    long currentTimeSec = System.currentTimeMillis() / 1000;
                    if (currentTimeSec > Long.parseLong(cookie.expire_at)) {
                        // 超时
                        forceLogout(context);
                    } else {
                        Logger.log("CookieUtil", "Cookie有效");
                    }
                } else {
                    forceLogout(context);
                }
            } else {
                forceLogout(context);
            }
        } else {
            forceLogout(context);
        }
    }


    //强制退出登录态
    public static void forceLogout(Context context) {
        DialogHelper.showNoticeWithCallback(context, "用户登录失效，请重新登录！", new RemindDialog.RemindListener() {
            @Override
            public void onCancel() {
                // The cleanup lives only in onCancel, and onConfirm is empty. It clears
                // LevelCache, the push alias, the stored session and all web cookies, then posts
                // DestoryPageEvent before opening the login screen.
                LevelCache.getInstance().clear();
                JPushInterface.deleteAlias(context, 1);
                SessionHelper.logout();
                CookieManager.getInstance().removeAllCookie();
                EventBus.getDefault().post(new DestoryPageEvent());
                NavigationUtil.startActivity(context, RegAndLoginActivity.class);
            }

            @Override
            public void onConfirm() {

            }
        });
    }
}
