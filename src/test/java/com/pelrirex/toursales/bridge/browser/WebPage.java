package com.pelrirex.toursales.bridge.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the web engine and a page running the bridge asset script (WebViewJavascriptBridge.js) in an
 * X5WebView, which here falls back to the platform web view (Robolectric's shadow). The page queues a
 * message and pokes the app with a tsjs:// link; the app then loads _fetchQueue, and the page hands its
 * queue back in a tsjs://return/_fetchQueue/ link, as the script does.
 */
public class WebPage {
    private final WebView engine;
    private final ShadowWebView shadow;

    /** Opens url in the in-app browser as a "URL" bundle does, and lets the engine finish loading it. */
    public static WebPage open(AppHost host, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserByX5Activity.class).putExtra("URL", url);
        WebPage page = new WebPage(host.launch(BrowserByX5Activity.class, intent).findViewById(R.id.x5WebView));
        host.run(Duration.ofMillis(100));
        page.finishLoading();
        return page;
    }

    public WebPage(X5WebView webView) {
        engine = (WebView) webView.getView();
        shadow = shadowOf(engine);
    }

    private WebViewClient client() {
        return shadow.getWebViewClient();
    }

    /** The engine has loaded the page: its client hears onPageFinished. */
    public void finishLoading() {
        client().onPageFinished(engine, shadow.getLastLoadedUrl());
    }

    /** WebViewJavascriptBridge.callHandler(name, data[, callback]) as the page's script sends it. */
    public void callHandler(String name, String data, String callbackId) throws JSONException {
        JSONObject message = new JSONObject().put("handlerName", name).put("data", data);
        if (callbackId != null) {
            message.put("callbackId", callbackId);
        }
        sendQueue(new JSONArray().put(message).toString());
    }

    /** The script's queue, handed back when the app fetches it; any text, as a broken page might send. */
    public void sendQueue(String queue) {
        client().shouldOverrideUrlLoading(engine, "tsjs://__QUEUE_MESSAGE__/");
        if (shadow.getLastLoadedUrl().equals("javascript:WebViewJavascriptBridge._fetchQueue();")) {
            client().shouldOverrideUrlLoading(engine, "tsjs://return/_fetchQueue/" + encodeURIComponent(queue));
        }
    }

    /** The screen showing the page. */
    public Activity screen() {
        return (Activity) engine.getContext();
    }

    /** The user follows a link in the page; true when the app takes it over rather than letting the page load it. */
    public boolean click(String url) {
        return client().shouldOverrideUrlLoading(engine, url);
    }

    /** What the app last loaded into the page (a URL, or javascript: it runs there). */
    public String lastLoaded() {
        return shadow.getLastLoadedUrl();
    }

    public String lastEvaluated() {
        return shadow.getLastEvaluatedJavascript();
    }

    private static String encodeURIComponent(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
