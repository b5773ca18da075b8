/*
 * Checks the market tab's three web pages and the sourcing-code page, all as a signed-in user
 * served by the host's fake server. Two static helpers are public for reuse. openMarket launches
 * the app, waits for the main screen and taps the Market tab. pageCalls makes a page's script
 * appear to call a native bridge handler. Expected page addresses are the fake server's base URL
 * with a path appended.
 */
package com.pelrirex.toursales.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.api.service.TokenService;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The market tab's three web pages, the sourcing-code page. */
@RunWith(RobolectricTestRunner.class)
public class MarketPagesTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800001601");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The page's script calling one of the app's bridge handlers, as the web page would. */
    public static void pageCalls(X5WebView web, String handler, String data) {
        // The X5WebView's underlying view is cast to a platform WebView so that Robolectric's
        // shadow can hand back the WebViewClient the app installed on it.
        android.webkit.WebView page = (android.webkit.WebView) web.getView();
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // The data is wrapped as a JSON string primitive so that quotes inside it are escaped;
        // handler "h" with data {} becomes [{"handlerName":"h","data":"{}"}].
        String message = "[{\"handlerName\":\"" + handler + "\",\"data\":" + new com.google.gson.JsonPrimitive(data) + "}]";
        // The first URL announces queued messages and the second carries the queue itself, and
        // they are sent in that order.
        client.shouldOverrideUrlLoading(page, "tsjs://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(page, "tsjs://return/_fetchQueue/" + message);
    }

    /** From the start, signed in: the Market tab of the main screen. */
    public static MainActivity openMarket(AppHost host) throws Exception {
        host.launch(LaunchActivity.class);
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        AppHost.tap(main.findViewById(R.id.rbMarket));
        // Half a second lets the tab's fragment set up its web view before callers read from it.
        host.run(Duration.ofMillis(500));
        return main;
    }

    @Test
    public void eachMarketTabLoadsItsPageFromTheConstants() throws Exception {
        MainActivity main = openMarket(host);
        String base = host.server.baseUrl();
        // The first market sub-tab is shown on opening, without any tap.
        assertEquals(base + "h5/market", ((X5WebView) main.findViewById(R.id.x5WebQuoTe)).getUrl());

        AppHost.tap(main.findViewById(R.id.rbMainMarkTR));
        host.run(Duration.ofMillis(500));
        assertEquals(base + "h5/shop", ((X5WebView) main.findViewById(R.id.x5WebTourismPavilion)).getUrl());

        AppHost.tap(main.findViewById(R.id.rbMainMarkFX));
        host.run(Duration.ofMillis(500));
        assertEquals(base + "h5/dist", ((X5WebView) main.findViewById(R.id.webDiscover)).getUrl());
    }

    @Test
    public void withNoShopTheTradeTabIsHidden() throws Exception {
        host.launch(LaunchActivity.class);
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        // The cached shop constant is blanked after start-up but before the tab opens, so the
        // tab's setup sees no shop address.
        TokenService.getInstance().getCachedTokenInfo().constant.h5_tourism_shop = "";
        AppHost.tap(main.findViewById(R.id.rbMarket));
        host.run(Duration.ofMillis(500));

        assertEquals(View.GONE, main.findViewById(R.id.rbMainMarkTR).getVisibility());
        // The quote sub-tab stays on screen, so only the trade tab is hidden.
        assertTrue(main.findViewById(R.id.rbMainMarkQT).isShown());
    }

    @Test
    public void sourcingCodePageLoadsTheCodeFetchedByPhoneAndShares() throws Exception {
        TotoCodeActivity page = host.launch(TotoCodeActivity.class);
        host.run(Duration.ofMillis(500));
        // The first request to the code endpoint carries the signed-in phone number.
        assertEquals("13800001601", host.server.received("dd/youcai/ddcode").get(0).get("phone"));
        X5WebView web = page.findViewById(R.id.x5WebQuoTe);
        assertEquals(host.server.baseUrl() + "h5/ddcode?phone=13800001601", web.getUrl());

        // The page asks for app page 25 with an id, a title and extra content; after this, a tap
        // on the title bar is expected to open a share dialog.
        pageCalls(web, "jumpAppPage", "{\"appPage\":25,\"id\":\"3\",\"title\":\"My code\",\"extra\":{\"content\":\"Scan me\"}}");
        host.run(Duration.ofMillis(200));
        AppHost.tap(page.findViewById(R.id.titleBarTitle));
        host.run(Duration.ofMillis(200));
        // ShadowDialog's latest dialog is the one the title tap opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogFriendShare).isShown());
    }
}
