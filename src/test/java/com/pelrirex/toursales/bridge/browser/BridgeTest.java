/*
 * Drives BrowserByX5Activity through WebPage, which plays the page side of the JS bridge, against
 * the host's server with a signed-in member. Each test opens a page URL and sends handler messages
 * or link clicks. It then reads back what the app loaded into the page, which activity it started,
 * what the server received, or which dialog, popup or toast it showed. A fresh AppHost is built in
 * setUp and closed in tearDown.
 */
package com.pelrirex.toursales.bridge.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.api.service.UserRepository;
import app.common.util.CacheStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.HomePageActivity;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The in-app browser, its cookie, links and title bar, and the JS bridge between the page and the app. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The javascript: URL the app loads to pull the page's message queue. After a message the app
     * does not act on, the last load stays at this URL.
     */
    private static final String FETCH = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private AppHost host;
    private String base;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000075");
        // Page URLs are built on the server's base URL, so cookie lookups and link checks use the
        // origin the server answers on.
        base = host.server.baseUrl();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aPageOpensWithTheUserCookieAndItsJumpReachesTheMemberPage() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/circles/detail");
        // Opening the page must set the cookie for the server origin. It must then inject the
        // bridge script, seen as the last load being a javascript: URL that defines
        // WebViewJavascriptBridge.
        assertEquals("dd_session=stand-in; app_version=1.0", CookieManager.getInstance().getCookie(base));
        assertTrue(page.lastLoaded().startsWith("javascript:") && page.lastLoaded().contains("window.WebViewJavascriptBridge = {"));
        assertNull(ShadowDialog.getLatestDialog());

        // appPage 8 with id M2 must start the member page from the ui.my package, not the bridge
        // HomePageActivity imported here. The intent carries a UserInfo whose no is M2 and the
        // objective viewing angle.
        page.callHandler("jumpAppPage", "{\"appPage\":8,\"id\":\"M2\"}", null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.pelrirex.toursales.ui.my.HomePageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("M2", ((User.UserInfo) started.getSerializableExtra("USERINFO")).no);
        assertEquals(ViewAngle.OBJECTIVE_ANGLE, started.getSerializableExtra("ANGLE"));
    }

    @Test
    public void theTitleBarReadsThePageAloudAndOpensItsJumpLink() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/market/list");
        // appPage 25 fills the title bar from extra. The right button speaks title followed by
        // desc as one sentence, and tapping the title opens jump_url in a new browser.
        page.callHandler("jumpAppPage", "{\"appPage\":25,\"id\":\"2\",\"extra\":{\"title\":\"Spring tours\","
                + "\"desc\":\" by the sea\",\"jump_url\":\"" + base + "h5/market/spring\"}}", null);
        host.run(Duration.ofMillis(100));
        AppHost.tap(page.screen().findViewById(R.id.titleBarRight));
        host.run(Duration.ofMillis(100));
        assertEquals("Spring tours by the sea", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        AppHost.tap(page.screen().findViewById(R.id.titleBarTitle));
        BrowserByX5Activity next = (BrowserByX5Activity) host.run(Duration.ofMillis(100));
        assertEquals(base + "h5/market/spring", new WebPage(next.findViewById(R.id.x5WebView)).lastLoaded());
    }

    @Test
    public void theCommentBoxPostsTheTextTyped() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/circles/detail");
        page.callHandler("comment", "{\"blog_id\":\"11\",\"circles_id\":\"C1\"}", null);
        host.run(Duration.ofMillis(100));
        // The comment box is a PopupWindow, so it is found through the application's latest popup
        // rather than the activity's views.
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("评论动态", "[说点什么吧]", "取消", "确定"), AppHost.visibleTexts(box));
        int sent = host.server.received("dd/micro_blog/comment_send").size();
        ((EditText) box.findViewById(R.id.wcetContent)).setText("Lovely view");
        AppHost.tap(box.findViewById(R.id.tvNotifySure));
        host.run(Duration.ofMillis(300));
        assertEquals(sent + 1, host.server.received("dd/micro_blog/comment_send").size());
        assertEquals("Lovely view", host.server.last("dd/micro_blog/comment_send").get("content"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readUploadMsgHandsThePickedPhotoBackToThePage() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/form");
        page.callHandler("readUploadMsg", "{\"param1\":\"u75\"}", null);
        Activity picker = host.run(Duration.ofMillis(300));
        assertTrue(picker instanceof PictureSelectorActivity);

        // A three-byte temp file plays the compressed photo. Its bytes 1, 2, 3 encode in Base64 to
        // AQID, the param4 the page expects back.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        media.setFileName("photo.jpg");
        // The picker's result is set through PictureSelector.putIntentResult and the picker is
        // finished, so the browser receives it as its activity result.
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        picker.finish();
        host.run(Duration.ofMillis(100));
        // The reply goes through evaluateJavascript, not loadUrl, so it is read from
        // lastEvaluated. param1 is echoed from the request.
        assertEquals("javascript:writeUploadMsg({\"param1\":\"u75\",\"param2\":\"" + photo.getPath()
                + "\",\"param3\":\"photo.jpg\",\"param4\":\"AQID\"})", page.lastEvaluated());
    }

    @Test
    public void unknownHandlersAndBrokenMessagesAreLeftUnanswered() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/post");
        // Three bad inputs: an unknown handler with a callback id, a truncated JSON queue and a
        // non-JSON queue. None may load anything after the fetch, open a dialog or start an
        // activity.
        page.callHandler("noSuchHandler", "{}", "JS_CB_1");
        page.sendQueue("[{\"handlerName\":\"jumpAppPage\"");
        page.sendQueue("not a queue");
        assertEquals(FETCH, page.lastLoaded());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMessageSentAfterThePageLoadedReachesItAtOnce() throws Exception {
        HomePageActivity demo = host.launch(HomePageActivity.class);
        WebPage page = new WebPage(demo.findViewById(R.id.x5WebView));
        // The demo page is marked loaded first, so the app's message goes straight into the page
        // through _handleMessageFromNative instead of waiting in a queue.
        page.finishLoading();
        AppHost.tap(demo.findViewById(R.id.tvUpload));
        host.run(Duration.ofMillis(100));
        assertTrue(page.lastLoaded(), page.lastLoaded().startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(page.lastLoaded().contains("\\\"handlerName\\\":\\\"functionInJs\\\""));
    }

    @Test
    public void anExpiredCookieSendsTheUserToSignInAgain() throws Exception {
        JsonObject user = JsonParser.parseString((String) CacheStore.get("USER", "")).getAsJsonObject();
        // With the first stored cookie's expire_at lowered to 1000, opening the page shows the
        // re-login notice.
        user.getAsJsonArray("cookies").get(0).getAsJsonObject().addProperty("expire_at", "1000");
        CacheStore.put("USER", user.toString());
        WebPage.open(host, base + "h5/post");

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(notice.getWindow().getDecorView()).contains("用户登录失效，请重新登录！"));
        host.run(Duration.ofMillis(100));
        // Cancel ends the session as well: tapping remindCancel still leads to the sign-in screen
        // and leaves no user.
        AppHost.tap(notice.findViewById(ViewIds.remindCancel));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof RegAndLoginActivity);
        assertNull(UserRepository.getInstance().getUser());
    }

    @Test
    public void linksOpenANewBrowserOrTheDiallerAndTheNewsDeepLinkOpensTheNews() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/post");
        // click returns false when the page loads the link itself. A tel: link also returns false,
        // yet hands an ACTION_DIAL intent out through the host, where it is read from sentOut.
        assertFalse(page.click(base + "h5/circles/index"));
        assertFalse(page.click("tel:13800000001"));
        host.run(Duration.ofMillis(50));
        Intent dial = host.sentOut.get(host.sentOut.size() - 1);
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getData());
        assertTrue(page.click(base + "h5/detail"));
        BrowserByX5Activity next = (BrowserByX5Activity) host.run(Duration.ofMillis(100));
        assertEquals(base + "h5/detail", new WebPage(next.findViewById(R.id.x5WebView)).lastLoaded());

        // A ddnews deep link with tab find and subtab news opens the browser on the headlines URL,
        // without any URL extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ddnews://open?tab=find&subtab=news"));
        BrowserByX5Activity news = host.launch(BrowserByX5Activity.class, link);
        assertEquals("https://m.news.example/headlines/index", new WebPage(news.findViewById(R.id.x5WebView)).lastLoaded());
    }
}
