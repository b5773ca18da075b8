/*
 * Static helpers for the JS bridge. They split the return URLs the page sends into a function name
 * and a data part, strip the bridge prefix from a JS call to get its function name, inject a JS
 * asset into a WebView, and check whether one package is installed. getReturnId, getReturnData and
 * getFunctionName only delegate to the parsing methods.
 */
package com.pelrirex.toursales.bridge;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * JS 桥工具：解析页面返回的 tsjs://return/{方法名}/{数据} 链接，注入本地 js
 */
public class BridgeUtils {

    private static final String RETURN_PREFIX = "tsjs://return/";
    private static final String JS_BRIDGE_PREFIX = "javascript:WebViewJavascriptBridge.";

    /**
     * tsjs://return/_fetchQueue/[{...}] --> _fetchQueue
     */
    public static String getFunctionFromReturnUrl(String url) {
        // replace removes the prefix wherever it appears, not only at the start.
        String temp = url.replace(RETURN_PREFIX, "");
        int split = temp.indexOf('/');
        return split < 0 ? temp : temp.substring(0, split);
    }

    /**
     * tsjs://return/_fetchQueue/[{...}] --> [{...}]，没有数据时返回 null
     */
    public static String getDataFromReturnUrl(String url) {
        String temp = url.replace(RETURN_PREFIX, "");
        int split = temp.indexOf('/');
        return split < 0 ? null : temp.substring(split + 1);
    }

    /**
     * javascript:WebViewJavascriptBridge._fetchQueue(); --> _fetchQueue
     */
    public static String parseFunctionName(String jsUrl) {
        // The regex is greedy, so everything from the first ( up to the last ); is removed.
        return jsUrl.replace(JS_BRIDGE_PREFIX, "").replaceAll("\\(.*\\);", "");
    }

    public static String getReturnId(String url) {
        return getFunctionFromReturnUrl(url);
    }

    public static String getReturnData(String url) {
        return getDataFromReturnUrl(url);
    }

    public static String getFunctionName(String jsUrl) {
        return parseFunctionName(jsUrl);
    }

    /**
     * 读取 assets 中的 js 并注入页面
     */
    public static void loadLocalJs(WebView webView, String path) {
        StringBuilder js = new StringBuilder();
        try (InputStream in = webView.getContext().getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with newlines, so a line comment in the script ends at its own
                // line.
                js.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error nothing is injected, instead of a partial script.
            return;
        }
        webView.loadUrl("javascript:" + js);
    }

    public static boolean isWeiboInstalled(Activity activity) {
        try {
            // The lookup throws when the package is absent, which is the false case.
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
