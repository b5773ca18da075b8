/*
 * Covers buying a package and following the order against AppHost's fake server. A package reaches
 * the order page either from a web page calling the openSoon bridge handler, which opens a package
 * sheet, or by launching OrderEditActivity directly with a package and a chosen option. bought
 * ticks the agreement and buys, ending on PaySuccessActivity. From there the tests open the order
 * detail, whose buttons depend on whether the order loaded and was paid, or the bought mini-app,
 * whose page bridge receives a picked photo. Bridge handlers are taken from the web views' private
 * maps by reflection and called directly.
 */
package com.pelrirex.toursales.ui.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.JsHandler;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.bridge.minibrowser.AppByX5Activity;
import com.pelrirex.toursales.bridge.minibrowser.X5MiniWebView;
import com.pelrirex.toursales.ui.distribution.model.PackageInfo;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy a package from a web page, view the order, open the bought mini-app; buying needs the agreement. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Package JSON shared by the page message and the order page's PACKAGE_INFO extra; its disc_no
     * and member_no show up in later requests.
     */
    private static final String PACKAGE = "{\"id\":\"A1\",\"member_no\":\"M1\",\"disc_no\":\"D1\"}";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every test starts signed in as the same member.
        host.signIn("13800000050");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * A screen's visible texts as one string, used both for contains checks and as assertion
     * messages.
     */
    private String texts(Activity screen) {
        return AppHost.visibleTexts(screen.getWindow().getDecorView()).toString();
    }

    /** The handler a web view has registered under name, as its bridge finds it for a page's message. */
    @SuppressWarnings("unchecked")
    private static JsHandler handler(Object web, Class<?> type, String field, String name) throws Exception {
        // Reflection reads the private field by name on the given class, whose value is a map from
        // handler name to JsHandler.
        Field handlers = type.getDeclaredField(field);
        handlers.setAccessible(true);
        return ((Map<String, JsHandler>) handlers.get(web)).get(name);
    }

    /** The order page for package two, opened as the package sheet opens it. */
    private OrderEditActivity orderPage() throws Exception {
        // Only the option id K2 is set, and the order page later sends it on.
        OrderTaoCanInfo.TaoCanInfo two = new OrderTaoCanInfo.TaoCanInfo();
        two.id = "K2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEditActivity.class)
                .putExtra("PACKAGE_INFO", new Gson().fromJson(PACKAGE, PackageInfo.class)).putExtra("ORDER_TAOCAN", two);
        // The 300 ms run lets the order page load its details.
        OrderEditActivity edit = host.launch(OrderEditActivity.class, intent);
        host.run(Duration.ofMillis(300));
        return edit;
    }

    private PaySuccessActivity bought(OrderEditActivity edit) throws Exception {
        // Ticks the agreement box first; the no-agreement test shows that buying without it sends
        // nothing.
        AppHost.tap(edit.findViewById(R.id.checkBox));
        AppHost.tap(edit.findViewById(R.id.tvBuyAgain));
        // Waits up to 2 s for the payment result screen.
        return (PaySuccessActivity) host.runUntil(PaySuccessActivity.class, Duration.ofSeconds(2));
    }

    @Test
    public void openSoonOnAPageBuysThePickedPackage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserByX5Activity.class).putExtra("URL", host.server.baseUrl() + "h5/dist");
        BrowserByX5Activity page = host.launch(BrowserByX5Activity.class, intent);
        // The page calls the openSoon handler, as the bridge hands on its message.
        handler(page.findViewById(R.id.x5WebView), X5WebView.class, "handlers", "openSoon").handle(PACKAGE, data -> { });
        host.run(Duration.ofMillis(300));
        // The handler asks for the package details by disc_no.
        assertEquals("D1", host.server.last("dd/discovery/detail_package").get("disc_no"));

        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView price = sheet.findViewById(R.id.tvDialogPrice);
        assertEquals("50多币", price.getText().toString());
        AppHost.tap(((RecyclerView) sheet.findViewById(R.id.rvDialogTaoCan)).getChildAt(1).findViewById(R.id.cbTaoCan));
        host.run(Duration.ofMillis(100));
        // Picking the second option switches the sheet's price from 50多币 to 99元.
        assertEquals("99元", price.getText().toString());
        AppHost.tap(sheet.findViewById(R.id.tvDialogOpen));

        OrderEditActivity edit = (OrderEditActivity) host.runUntil(OrderEditActivity.class, Duration.ofSeconds(2));
        // Opening with the second option requests its buy details with pack_id K2.
        assertEquals("K2", host.server.last("dd/discovery/buy_detail").get("pack_id"));
        assertTrue(texts(edit), texts(edit).contains("Package Two, 1 year"));
        AppHost.tap(edit.findViewById(R.id.tvXieYi));
        // The agreement link opens a page at the server's base URL plus the agreement path.
        assertEquals(host.server.baseUrl() + "h5/agreement/G1", host.run(Duration.ofMillis(100)).getIntent().getStringExtra("URL"));
        AppHost.tap(edit.findViewById(R.id.rbWeChat));
        host.run(Duration.ofMillis(100));
        // Choosing WeChat pay only toasts its name at this point.
        assertEquals("微信支付", ShadowToast.getTextOfLatestToast());

        PaySuccessActivity done = bought(edit);
        Map<String, String> buy = host.server.last("dd/discovery/buy");
        // Four buy parameters joined with spaces: option id, price id, agreement and payment type.
        assertEquals("K2 P2 G1 10", buy.get("pack_id") + " " + buy.get("price_id") + " " + buy.get("is_agreement") + " " + buy.get("payment_type"));
        assertTrue(texts(done), texts(done).contains("Package Two, 1 year, 99 yuan"));
    }

    @Test
    public void buyingWithoutTheAgreementTickedShowsItsNoticeAndSendsNothing() throws Exception {
        OrderEditActivity edit = orderPage();
        // Baseline count of buy requests; it must stay unchanged.
        int buys = host.server.received("dd/discovery/buy").size();
        AppHost.tap(edit.findViewById(R.id.tvBuyAgain));
        host.run(Duration.ofMillis(300));
        // Buying without the tick shows a dialog naming the agreement, sends no buy and stays on
        // the order page.
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请阅读并同意，《Purchase Agreement》"));
        assertEquals(buys, host.server.received("dd/discovery/buy").size());
        assertTrue(host.current() instanceof OrderEditActivity);
    }

    @Test
    public void anUnpaidOrderCountsDownAndOnlyAPaidOneOpensItsApp() throws Exception {
        PaySuccessActivity done = bought(orderPage());
        AppHost.tap(done.findViewById(R.id.tvDetail));
        OrderDetailActivity detail = (OrderDetailActivity) host.runUntil(OrderDetailActivity.class, Duration.ofSeconds(2));
        // The order number is kept to mark the order paid later.
        String orderNo = host.server.last("dd/discovery/order_detail").get("order_id");
        // The detail shows the waiting-for-payment label and today's date, since the order was
        // just bought.
        assertTrue(texts(detail), texts(detail).contains("等待支付") && texts(detail).contains(LocalDate.now().toString())); // bought today
        TextView minutes = detail.findViewById(R.id.tvOrderMsgSecond);
        // The countdown ticks each second of real time (Rx's interval), as on a device.
        for (int i = 0; i < 40 && minutes.getText().length() == 0; i++) {
            // At most 40 rounds of a 100 ms real sleep plus a host run, about 4 s, stopping once
            // the countdown text is set.
            Thread.sleep(100);
            host.run(Duration.ofMillis(100));
        }
        // The first value shown is expected to be 29.
        assertEquals("29", minutes.getText().toString());

        AppHost.tap(detail.findViewById(R.id.tvCall));
        host.run(Duration.ofMillis(100));
        // The call button's dial intent is recorded in host.sentOut.
        assertEquals("tel:4000000001", host.sentOut.get(host.sentOut.size() - 1).getDataString());
        AppHost.tap(detail.findViewById(R.id.tvBuyAgain));
        host.run(Duration.ofMillis(300));
        // While the order is unpaid, the buy button only toasts and the detail stays current.
        assertEquals("马上支付", ShadowToast.getTextOfLatestToast());
        assertSame(detail, host.current());

        // Paid (the test plays the payment provider's notice), the order opens its app.
        host.server.paid(orderNo);
        // A new detail screen built from the same intent reloads the order, which is now paid.
        detail = host.launch(OrderDetailActivity.class, new Intent(detail.getIntent()));
        host.run(Duration.ofMillis(300));
        assertTrue(texts(detail), texts(detail).contains("进入应用"));
        AppHost.tap(detail.findViewById(R.id.tvBuyAgain));
        assertTrue(host.runUntil(AppByX5Activity.class, Duration.ofSeconds(2)) instanceof AppByX5Activity);
        // Entering the app requests its URL by disc_no and opens AppByX5Activity.
        assertEquals("D1", host.server.last("dd/discovery/get_app_url").get("disc_no"));
    }

    @Test
    public void whenTheOrderFailsToLoadItsButtonsDoNothing() throws Exception {
        // The order can't be loaded: its error shows, and calling or buying does nothing.
        host.server.answerError("dd/discovery/order_detail", 1001, "Order not found");
        OrderDetailActivity detail = host.open(OrderDetailActivity.class, "ORDER_ID", "O404");
        // The failed load toasts the server's message.
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast());
        // Baselines for sent intents and app URL requests; neither may grow after the taps.
        int sent = host.sentOut.size(), urls = host.server.received("dd/discovery/get_app_url").size();
        AppHost.tap(detail.findViewById(R.id.tvCall));
        AppHost.tap(detail.findViewById(R.id.tvBuyAgain));
        host.run(Duration.ofMillis(300));
        assertEquals(sent, host.sentOut.size());
        assertEquals(urls, host.server.received("dd/discovery/get_app_url").size());
        assertSame(detail, host.current());
    }

    @Test
    public void finishingOpensTheBoughtAppWithItsShareBar() throws Exception {
        PaySuccessActivity done = bought(orderPage());
        AppHost.tap(done.findViewById(R.id.tvPayFinish));
        AppByX5Activity app = (AppByX5Activity) host.runUntil(AppByX5Activity.class, Duration.ofSeconds(2));
        // Finishing goes straight to the bought app; the URL request carries the package's
        // member_no, and the web view loads the server's h5/app page.
        assertEquals("M1", host.server.last("dd/discovery/get_app_url").get("member_no"));
        assertEquals(host.server.baseUrl() + "h5/app", ((X5MiniWebView) app.findViewById(R.id.x5MiniWebView)).getUrl());

        AppHost.tap(app.findViewById(R.id.ivWebShare));
        host.run(Duration.ofMillis(300));
        // The share button opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The page asks for a photo; the picker's part: it hands back the one chosen, which goes to the page.
        X5MiniWebView web = app.findViewById(R.id.x5MiniWebView);
        // The readUploadMsg handler starts the photo picker, whose intent is captured just after.
        handler(web, X5MiniWebView.class, "handlersByName", "readUploadMsg").handle("{\"param1\":\"logo\"}", data -> { });
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        // A three-byte file in the cache dir is the photo the result hands back, through its
        // compress path.
        Files.write(file.toPath(), new byte[] {'P', 'N', 'G'});
        LocalMedia photo = new LocalMedia();
        photo.setCompressPath(file.getPath());
        // receiveResult delivers RESULT_OK with PictureSelector's result extras to the app
        // activity.
        shadowOf(app).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(photo))));
        host.run(Duration.ofMillis(100));
        // The page receives the result as evaluated JavaScript: a writeUploadMsg call that echoes
        // param1 and contains a fixed fragment the test checks.
        String js = shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:writeUploadMsg(") && js.contains("\"param1\":\"logo\"") && js.contains("UE5H"));
    }
}
