package com.pelrirex.toursales.bridge.minibrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.bridge.BridgeMessage;
import com.pelrirex.toursales.bridge.BridgeUtils;
import com.pelrirex.toursales.bridge.DefaultJsHandler;
import com.pelrirex.toursales.bridge.JsCallback;
import com.pelrirex.toursales.bridge.JsHandler;
import com.pelrirex.toursales.bridge.UserSessionHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import lib.common.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持JS调用的WebView.
 *
 */
public class X5MiniWebView extends WebView {
    /**
     * Pending callbacks keyed by function name or return id; each is removed once it has fired.
     */
    private final Map<String, JsCallback> jsCallbacks = new HashMap<>();

    /**
     * While non-null, outgoing messages are buffered here; onPageFinished flushes them and sets it
     * to null, after which messages go straight to the page, unless setStartupMessage installs a
     * new list.
     */
    private List<BridgeMessage> startupMessages = new ArrayList<>();

    /**
     * Registering a name again replaces the earlier handler.
     */
    private final Map<String, JsHandler> handlersByName = new HashMap<>();

    /**
     * Used for incoming messages that carry no handler name.
     */
    private JsHandler defaultHandler = new DefaultJsHandler();

    private long lastTimestamp = 0;

    LongClickListener longClickListener;
    public WebViewListener webViewListener;

    /**
     * Stored in jsCallbacks by fetchQueue; it receives the page's message queue as a string.
     */
    private final JsCallback fetchQueueCallback = data -> {
        dispatchQueuedMessages(data);
    };

    private final WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The URL is decoded before the prefix checks; if decoding fails, the raw URL is
            // checked instead.
            try {
                url = URLDecoder.decode(url, "UTF-8");
                Logger.log("X5MiniWebView", "加载页面地址：" + url);
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            if (url.startsWith("tsjs://return/")) {
                handleReturnMessage(url);
            } else if (url.startsWith("tsjs://")) {
                fetchQueue();
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Logger.log("X5MiniWebView", "访问页面结束：" + s);
            // The bridge script is injected after every page finish, so each new page gets it.
            BridgeUtils.loadLocalJs(webView, "WebViewJavascriptBridge.js");

            // Buffered messages are sent once, and clearing the list switches queueMessage to
            // direct delivery.
            if (null != getStartupMessage()) {
                for (BridgeMessage message : getStartupMessage()) {
                    deliverToJs(message);
                }
                clearStartupMessages();
            }
            if (null != webViewListener) {
                webViewListener.onPageFinished();
            }

            // Runs on every finished page.
            UserSessionHelper.checkCookieExpiry(webView.getContext());
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            Logger.log("X5MiniWebView", "进度：" + newProgress);

        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (null != webViewListener) {
                webViewListener.onTitleReceived(title);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public X5MiniWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both clients are attached before the settings and cookie injection, and the touch
        // listeners are set last.
        setWebViewClient(pageClient);
        setWebChromeClient(chromeClient);
        configureSettings();
        getView().setClickable(true);
        setupTouchListeners();
    }

    /**
     * Only the first cookie in the user's list is used. Its domain field may list several domains
     * separated by '|'. With domain "a.com|b.com", "name=value" is set on both. Without a user or
     * cookies, nothing is injected.
     */
    private void injectCookies() {
        User user = UserRepository.getInstance().getUser();

        if (null == user) {
            return;
        }

        List<User.X5Cookie> items = user.cookies;
        if (null == items || items.size() <= 0) {
            return;
        }

        String[] domainArray = items.get(0).domain.split("\\|");

        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String domain : domainArray) {
            Logger.log("X5MiniWebView", "将 " + items.get(0).name + " 强制注入到 " + domain);
            String value = items.get(0).name + "=" + items.get(0).value;
            cookieManager.setCookie(domain, value);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Pages are always fetched from the network, not the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        // 不允许file协议页面跨域访问
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Replaces the whole user-agent string with "fromApp".
        settings.setUserAgent("fromApp");

        injectCookies();
    }

    public void setDefaultHandler(JsHandler handler) {
        // 默认的handler处理js发送给java的消息.
        this.defaultHandler = handler;
    }

    public void setStartupMessage(List<BridgeMessage> messages) {
        startupMessages = messages;
    }

    public void callJs(String url, JsCallback callback) {
        loadUrl(url);

        String id = BridgeUtils.getFunctionName(url);
        jsCallbacks.put(id, callback);
    }

    public interface WebViewListener {
        void onPageFinished();

        void onTitleReceived(String title);
    }

    public interface LongClickListener {
        void onLongClickExtra(String data);
    }

    public void setLongCallBack(LongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnX5MiniWebViewListener(WebViewListener listener) {
        webViewListener = listener;
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        handlersByName.put(handlerName, handler);
    }

    public void clearStartupMessages() {
        startupMessages = null;
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessages;
    }

    /**
     * Wraps a handler's answer as a response: the JS message's callback id becomes responseId and
     * the answer becomes responseData.
     */
    private void sendMessage(String method, String timestamp) {
        BridgeMessage message = new BridgeMessage();
        message.setResponseId(method);
        message.setResponseData(timestamp);

        queueMessage(message);
    }

    /**
     * A message with a responseId answers an earlier Java call. Its stored callback fires, if
     * present, and is removed. Any other message is a request. It goes to the handler named in the
     * message, or to defaultHandler when no name is given. An unregistered name finds no handler
     * and the message is dropped.
     */
    private void dispatchQueuedMessages(String messageQueueString) {
        List<BridgeMessage> messages = BridgeMessage.parseList(messageQueueString);

        if (messages.isEmpty()) {
            return;
        }

        for (BridgeMessage m : messages) {
            String callbackId = m.getResponseId();
            if (!TextUtils.isEmpty(callbackId)) {
                JsCallback callback = jsCallbacks.get(callbackId);
                String data = m.getResponseData();

                // 如果是JS返回的Message, 则执行callback.
                if (callback != null) {
                    callback.respond(data);
                }

                jsCallbacks.remove(callbackId);
            } else {
                JsCallback callback;
                String method = m.getCallbackId();
                if (!TextUtils.isEmpty(method)) {
                    // When JS supplied a callback id, the handler's answer is sent back through
                    // sendMessage; otherwise the answer is only logged.
                    callback = tempData -> sendMessage(method, tempData);
                } else {
                    callback = tempData -> Logger.log("X5MiniWebView", "data");
                }
                JsHandler handler;
                if (!TextUtils.isEmpty(m.getHandlerName())) {
                    handler = handlersByName.get(m.getHandlerName());
                } else {
                    handler = defaultHandler;
                }
                if (handler != null) {
                    handler.handle(m.getData(), callback);
                }
            }
        }
    }

    /**
     * For image hits, getExtra is the image's address, which can be a URL or a data URL. Both
     * paths return false, so the long click is never consumed.
     */
    private boolean handleLongPress(View view) {
        HitTestResult result = getHitTestResult();

        if (result.getType() == HitTestResult.IMAGE_TYPE || result.getType() == HitTestResult.IMAGE_ANCHOR_TYPE
                || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // 获取图片的地址
            String url = result.getExtra();
            if (null != longClickListener) {
                longClickListener.onLongClickExtra(url);
            }
            return false;
        }
        return false;
    }

    /**
     * Buffers while startupMessages is non-null, otherwise injects the message at once.
     */
    private void queueMessage(BridgeMessage m) {
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            deliverToJs(m);
        }
    }

    /**
     * Escapes the JSON for the single-quoted argument. A backslash not followed by u, t, r or n
     * becomes three: a\b turns into a\\\b. A double quote not already preceded by a backslash gets
     * one, and single quotes are escaped.
     */
    void deliverToJs(BridgeMessage message) {
        String messageJson = message.toJson();

        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');",
                messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                        .replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replace("'", "\\'"));

        loadUrl(javascriptCommand);
    }

    void fetchQueue() {
        String javascriptCommand = "javascript:WebViewJavascriptBridge._fetchQueue();";
        // fetchQueueCallback is stored under the function name of this command, and the page's
        // queue reply resolves it.
        callJs(javascriptCommand, fetchQueueCallback);
    }

    /**
     * An unknown return id is ignored; a known one fires once and is removed.
     */
    void handleReturnMessage(String url) {
        String returnId = BridgeUtils.getReturnId(url);
        JsCallback callback = jsCallbacks.get(returnId);
        String returnData = BridgeUtils.getReturnData(url);

        if (callback != null) {
            callback.respond(returnData);
            // 删除callback.
            jsCallbacks.remove(returnId);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        // Returning false lets touches reach the web view.
        getView().setOnTouchListener((view, motionEvent) -> false);

        // Delegates to handleLongPress, which reports image addresses to longClickListener.
        getView().setOnLongClickListener(view -> handleLongPress(view));
    }
}
