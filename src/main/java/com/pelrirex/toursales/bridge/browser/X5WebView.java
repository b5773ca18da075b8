package com.pelrirex.toursales.bridge.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.api.service.UserRepository;

import common.util.AppConfig;
import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.bridge.BridgeMessage;
import com.pelrirex.toursales.bridge.BridgeUtils;
import com.pelrirex.toursales.bridge.DefaultJsHandler;
import com.pelrirex.toursales.bridge.JsCallback;
import com.pelrirex.toursales.bridge.JsHandler;
import com.pelrirex.toursales.bridge.UserSessionHelper;
import com.pelrirex.toursales.util.NavigationUtil;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X5WebView extends WebView {

    private static final String TAG = "Retrofit[X5WebView]";

    /**
     * Receives title and page-finished events; set through setOnX5WebViewListener and null until
     * then.
     */
    public PageListener pageListener;

    /**
     * Pending callbacks by id: JAVA_CB_ ids made in buildMessage, and function names taken from
     * URLs in loadJsWithCallback. An entry is removed once it is answered.
     */
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    /**
     * Holds outgoing messages until the first page finishes. It is null afterwards, which makes
     * queueMessage send at once.
     */
    private List<BridgeMessage> startupMessages = new ArrayList<>();

    private final Map<String, JsHandler> handlers = new HashMap<>();
    /**
     * Receives incoming messages that carry no handler name.
     */
    private JsHandler defaultHandler = new DefaultJsHandler();
    /**
     * Grows by one for each callback, so ids from this view differ even when the thread time
     * repeats.
     */
    private long callbackCounter = 0;

    /**
     * Receives the JSON queue that fetchQueueFromJs asks JS for.
     */
    private final JsCallback incomingHandler = this::handleIncomingMessages;

    LongClickListener longClickListener;

    ////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    ////////////////////////////////////////////////////////////////

    public X5WebView(Context context) {
        // Passes null attributes so the same setup runs as for inflation from a layout.
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        // The touch listener never consumes events; long presses go to onImageLongClick.
        getView().setOnTouchListener((v, event) -> false);
        getView().setOnLongClickListener(v -> onImageLongClick(v));
    }



    private void buildMessage(String handlerName, String data, JsCallback callback) {
        BridgeMessage message = new BridgeMessage();
        // Only non-empty parts are filled in. When a callback is given, it is stored under a fresh
        // id. For example, the third callback at thread time 42 ms is stored as JAVA_CB_3_42, the
        // id a JS reply brings back as responseId.
        if (!TextUtils.isEmpty(data)) {
            message.setData(data);
        }
        if (callback != null) {
            callbackCounter = callbackCounter + 1;
            String key = callbackCounter + "_" + SystemClock.currentThreadTimeMillis();
            String callbackStr = String.format("JAVA_CB_%s", key);
            callbacks.put(callbackStr, callback);
            message.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            message.setHandlerName(handlerName);
        }
        queueMessage(message);
    }

    private void syncCookies() {
        User user = UserRepository.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Only the first cookie in the user's list is used. Its domain field is split on |, and
        // each part gets name=value and app_version, so a.com|b.com means four setCookie calls.
        // With no user or no cookies, nothing is set.
        List<User.X5Cookie> list = user.cookies;

        if (list != null && list.size() > 0) {
            String[] domains = list.get(0).domain.split("\\|");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            for (String domain : domains) {
                Logger.debug(TAG, "将 " + (list.get(0)).name + " 强制注入到 " + domain);
                cookieManager.setCookie(domain, (list.get(0)).name + "=" + (list.get(0)).value);
                cookieManager.setCookie(domain, "app_version=" + AppConfig.appVersion);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);// 支持js
        // 设置了此选项，js可以打开window
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);// 不支持缩放
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);// 开启H5(APPCache)缓存功能--离线缓存
        settings.setDomStorageEnabled(true);// 启动DOM storage API 功能
        settings.setGeolocationEnabled(true);// 启用地理定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setHorizontalScrollBarEnabled(false);// 水平不显示
        setVerticalScrollBarEnabled(false); // 垂直不显示

        settings.setAllowUniversalAccessFromFileURLs(false);
        // Every request carries the user agent fromApp.
        settings.setUserAgent("fromApp");
        // Runs during construction, so the cookie is present before the first URL is loaded.
        syncCookies();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // pageClient and chromeClient are field initialisers, which Java runs after super() and
        // before this body, so they are not null here.
        setWebViewClient(pageClient);
        setWebChromeClient(chromeClient);
        configureSettings();
        getView().setClickable(true);
        setupTouchListeners();
    }

    private boolean onImageLongClick(View v) {
        X5WebView.HitTestResult result = getHitTestResult();
        // Reports the image URL only for the three image hit types. It returns false so the long
        // press is not consumed.
        if (result.getType() == HitTestResult.IMAGE_TYPE ||
                result.getType() == HitTestResult.IMAGE_ANCHOR_TYPE ||
                result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (longClickListener != null) {
                longClickListener.onLongClick(result.getExtra());
            }
        }
        return false;
    }

    private void sendResponse(String handlerName, String data) {
        BridgeMessage message = new BridgeMessage();
        // responseId carries the callbackId that the incoming JS message supplied.
        message.setResponseId(handlerName);
        message.setResponseData(data);
        queueMessage(message);
    }

    /**
     * @param messageJSON 交互消息
     */
    private void handleIncomingMessages(String messageJSON) {
        // A message with a responseId answers an earlier native send: it goes to the stored
        // callback, which is then removed. Other messages are JS calls, dispatched by handler
        // name, or to defaultHandler when unnamed. Their callback sends a response only when JS
        // supplied a callbackId and otherwise just logs. Unknown handler names are ignored.
        List<BridgeMessage> msgList = BridgeMessage.parseList(messageJSON);

        if (msgList.isEmpty()) {
            return;
        }

        for (BridgeMessage message : msgList) {
            String response = message.getResponseId();
            if (!TextUtils.isEmpty(response)) {//角色反转，返回消息
                JsCallback function = callbacks.get(response);
                if (function != null) {
                    function.respond(message.getResponseData());
                }
                callbacks.remove(response);
                continue;
            }

            String callbackId = message.getCallbackId();
            JsCallback callback;
            if (!TextUtils.isEmpty(callbackId)) {
                callback = reponse -> sendResponse(callbackId, reponse);
            } else {
                callback = reponse -> {
                    Logger.debug(TAG, "data: " + reponse);
                };
            }

            JsHandler handler;
            if (!TextUtils.isEmpty(message.getHandlerName())) {
                handler = handlers.get(message.getHandlerName());
            } else {
                handler = defaultHandler;
            }

            if (handler != null) {
                String json = message.getData();
                handler.handle(json, callback);
            }
        }
    }

    private void queueMessage(BridgeMessage message) {
        // Before the first page finish, messages are held, since the bridge script is not yet
        // injected; afterwards they are sent straight away.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            sendToJavascript(message);
        }
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        // Registering the same name again replaces the earlier handler.
        handlers.put(handlerName, handler);
    }

    public List<BridgeMessage> getStartupMessage() {
        return startupMessages;
    }

    public void send(String handlerName, String data, JsCallback callback) {
        buildMessage(handlerName, data, callback);
    }

    public void clearStartupMessages() {
        startupMessages.clear();
    }

    /**
     * 向 JS 发送消息
     */
    void sendToJavascript(BridgeMessage message) {
        // Escape backslashes and quotes in the JSON string.
        String json = message.toJson();

        // The JSON is embedded in a single-quoted JS string. Backslashes not followed by u, t, r
        // or n are doubled, double quotes not already after a backslash get one, and single quotes
        // are escaped. For example, {"a":"it's"} becomes {\"a\":\"it\'s\"}.
        String script = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", json.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"").replace("'", "\\'"));

        // loadUrl with a javascript: URL runs the script in the current page.
        loadUrl(script);
    }

    /**
     * 从 JS 拉取消息队列
     */
    void fetchQueueFromJs() {
        String url = "javascript:WebViewJavascriptBridge._fetchQueue();";
        // The callback is stored under the name that parseFunctionName takes from this URL;
        // handleReturn later looks it up by the name in the return URL.
        loadJsWithCallback(url, incomingHandler);
    }

    /**
     * 处理 JS 返回的数据
     */
    void handleReturn(String href) {
        String functionName = BridgeUtils.getFunctionFromReturnUrl(href);
        JsCallback function = callbacks.get(functionName);
        String data = BridgeUtils.getDataFromReturnUrl(href);

        if (null != function) {
            function.respond(data);
            callbacks.remove(functionName);
        }
    }

    ////////////////////////////////////////////////////////////////////
    //
    // Accessors
    //
    ////////////////////////////////////////////////////////////////////

    public void setDefaultHandler(JsHandler handler) {
        this.defaultHandler = handler;
    }

    public void setLongCallBack(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnX5WebViewListener(PageListener callback) {
        this.pageListener = callback;
    }

    public void setStartupMessage(List<BridgeMessage> messages) {
        // Passing null switches queueMessage to direct sending.
        this.startupMessages = messages;
    }

    public void loadJsWithCallback(String jsUrl, JsCallback function) {
        loadUrl(jsUrl);
        // The reply arrives through shouldOverrideUrlLoading, after this entry has been stored.
        callbacks.put(BridgeUtils.parseFunctionName(jsUrl), function);
    }

    ////////////////////////////////////////////////////////////////////
    //
    // Interfaces
    //
    ////////////////////////////////////////////////////////////////////
    public interface PageListener {
        void onTitleReceived(String title);

        void onPageFinished2();
    }

    public interface LongClickListener {
        void onLongClick(String url);
    }

    private final WebViewClient pageClient = new WebViewClient() {
        //返回值是true的时候,WebView不解析url. 返回为false的时候,WebView 自己来解析
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                String url2 = URLDecoder.decode(url, "UTF-8");
                Logger.debug(TAG, url2);

                if (url2.startsWith("tsjs://return/")) { // 如果是返回数据
                    handleReturn(url2);

                } else if (url2.startsWith("tsjs://")) {
                    fetchQueueFromJs();

                } else {
                    return UrlRouter.getInstance().handleUrl((Activity) (view.getContext()), url2);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger.error(TAG, e + "");
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug(TAG, "onPageStarted( " + url + " )");

        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The bridge script is injected after each page finish. Startup messages are flushed
            // only once, because the list is then set to null.
            BridgeUtils.loadLocalJs(webView, "WebViewJavascriptBridge.js");

            if (getStartupMessage() != null) {
                for (BridgeMessage message : getStartupMessage()) {
                    sendToJavascript(message);
                }

                setStartupMessage(null);
            }

            if (pageListener != null) {
                pageListener.onPageFinished2();
            }

            //访问链接，是否是没有登录也可以看见页面
            if (UrlRouter.getInstance().isNotPrivacyUrl(getUrl())) {
                // Runs the session cookie check only for URLs that UrlRouter reports through
                // isNotPrivacyUrl.
                UserSessionHelper.checkCookieExpiry(webView.getContext());
            }

            Logger.debug(TAG, "onPageFinished( " + s + " )");
        }

        @Override
        public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
            super.onReceivedClientCertRequest(webView, clientCertRequest);
            Logger.debug(TAG, "onReceivedClientCertRequest( " + clientCertRequest.toString() + " )");
        }

        @Override
        public void onFormResubmission(WebView webView, Message message, Message message1) {
            super.onFormResubmission(webView, message, message1);
            Logger.debug(TAG, "onFormResubmission( " + message.obj + " , " + message1.obj + " )");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
            Logger.debug(TAG, "onReceivedHttpAuthRequest( " + s + ", " + s1 + " )");
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            // The child view exists only to catch the new window's first navigation. It is not
            // added to any layout here, and its URL opens in a new BrowserByX5Activity instead.
            X5WebView childWebView = new X5WebView(webView.getContext());

            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(childWebView);
            // The transport must hold the child and the message must be sent before returning
            // true; otherwise the new window has no view.
            message.sendToTarget();

            childWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", url);
                    NavigationUtil.startActivityWithBundle(view.getContext(), BrowserByX5Activity.class, bundle);
                    return true;
                }
            });

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // Forwards the page title to the listener, which BrowserByX5Activity shows in its
            // title bar.
            if (pageListener != null) {
                pageListener.onTitleReceived(s);
            }
        }
    };
}
