/*
 * Tests sharing from a web page, the share apps' replies, and the server record of each share.
 * Pages call the newShare handler for the share sheet or dongTaiShare to share straight away, with
 * a fake WeChat installed before each test. The type field picks the WeChat scene or Weibo, and
 * eventType picks which record endpoint is posted. WeChat and Weibo replies come back to their
 * entry screens, which show the page's success word and close.
 */
package com.pelrirex.toursales.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.WebPage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shares from a web page through the share sheet or straight to WeChat / Weibo, their replies, and the record. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppHost host;
    private String base;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000073");
        base = host.server.baseUrl();
        // Every test starts with the fake WeChat app present; Weibo is installed only where a test
        // needs it.
        WeChatApp.install();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aPageShareGoesThroughTheSheetToWeChatWhoseReplyShowsAndTheShareIsRecorded() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/circles/detail");
        // The JSON's blogNo is sent as circles_no, and its suc text is what the success reply
        // later shows.
        page.callHandler("newShare", "{\"type\":0,\"eventType\":1,\"blogNo\":\"C73\",\"title\":\"Circle 73\","
                + "\"linkUrl\":\"" + base + "h5/c73\",\"suc\":\"Shared to friends\"}", null);

        host.run(Duration.ofMillis(100));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The circle-share button picks WeChat's timeline scene.
        AppHost.tap(sheet.findViewById(R.id.tvDialogCircleShare));
        SendMessageToWX.Req req = WeChatApp.nextRequest(host);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Circle 73", req.message.title);
        assertEquals(base + "h5/c73", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The share is recorded before any reply comes back from WeChat.
        assertEquals("C73", host.server.received("dd/circles/share").get(0).get("circles_no"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // An ERR_OK reply reaches WeChat's reply screen, which toasts the page's suc text.
        WeChatApp.reply(resp);
        assertSame(page.screen(), host.run(Duration.ofMillis(200))); // WeChat's reply screen shows its word and closes
        assertEquals("Shared to friends", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatsPaymentReplyClosesItsScreen() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/post");
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Payment replies go to the payment entry screen, not the share one.
        WeChatApp.reply(resp, WXPayEntryActivity.class);
        assertSame(page.screen(), host.run(Duration.ofMillis(200)));
    }

    @Test
    public void directSharesAreRecordedByTheirEventType() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/post");
        page.callHandler("dongTaiShare", "{\"type\":1,\"eventType\":0,\"blogNo\":\"B73\",\"linkUrl\":\"" + base + "h5/b73\"}", null);
        // Type 1 shares to a WeChat chat session, and type 2 below shares to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, WeChatApp.nextRequest(host).scene);
        page.callHandler("dongTaiShare", "{\"type\":2,\"eventType\":4,\"blogNo\":\"Q73\",\"linkUrl\":\"" + base + "h5/q73\"}", null);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WeChatApp.nextRequest(host).scene);

        // eventType 0 is recorded as a post share, and eventType 4 below as a request share
        // reward.
        Map<String, String> post = host.server.received("dd/micro_blog/share").get(0);
        assertEquals("B73", post.get("blog_no"));
        // The member id and the tuid sent carry the same value.
        assertEquals(post.get("tuid"), post.get("member_id"));
        assertEquals("Q73", host.server.received("dd/biz_info/share_reward").get(0).get("biz_info_no"));
        // Neither direct share posts a circle record.
        assertTrue(host.server.received("dd/circles/share").isEmpty());
    }

    @Test
    public void aWeiboShareReachesTheWeiboAppWhoseAnswerShowsOnTheScreenItCameBackTo() throws Exception {
        WebPage page = WebPage.open(host, base + "h5/post");
        page.callHandler("dongTaiShare", "{\"type\":3,\"linkUrl\":\"" + base + "h5/b73\"}", null);
        // Type 3 goes to Weibo, which is not installed yet, so only a toast shows.
        assertEquals("请安装新浪微博APP", ShadowToast.getTextOfLatestToast());

        WeiboApp.install();
        page.callHandler("newShare", "{\"title\":\"Post 73\",\"linkUrl\":\"" + base + "h5/b73\"}", null);
        host.run(Duration.ofMillis(100));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogWeiBoShare));
        WeiboMultiMessage share = WeiboApp.nextShare(host);
        // The Weibo share carries the page title and link, plus a non-empty thumbnail.
        assertEquals("Post 73 " + base + "h5/b73", share.mediaObject.title + " " + share.mediaObject.actionUrl);
        assertTrue(share.mediaObject.thumbData.length > 0);
        // An answer code of 0 shows the success toast on the screen the share came back to.
        WeiboApp.answer(host, 0);
        host.run(Duration.ofMillis(300));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
