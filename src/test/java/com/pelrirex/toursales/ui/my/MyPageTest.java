/*
 * Drives the My tab of the main screen under Robolectric. Before each test a member with a real
 * name signs in, the app starts from the launch screen, and the My tab is selected. The first test
 * checks the member's figures, clears the unread dot by opening the messages, then taps each entry
 * through open. Each entry must start the listed screen, or the browser at the listed server path.
 * The second test shows the QR card, shares it to WeChat and Weibo, and saves it to the pictures
 * folder. Each tap's outcome is read from the host's server, the started activity, or the latest
 * popup, dialog or toast.
 */
package com.pelrirex.toursales.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import app.api.service.UserRepository;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.bridge.minibrowser.AppByX5Activity;
import com.pelrirex.toursales.ui.account.ClientServiceActivity;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.message.SystemListActivity;
import com.pelrirex.toursales.ui.my.demand.OpenMindedActivity;
import com.pelrirex.toursales.ui.my.duobi.DuoBiListActivity;
import com.pelrirex.toursales.ui.my.finance.OpenAccountActivity;
import com.pelrirex.toursales.ui.my.prize.PrizeMainActivity;
import com.pelrirex.toursales.wxapi.WeChatApp;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.pelrirex.toursales.wxapi.WeiboApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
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

/** The My page: the member's figures, the unread dot and its read mark, every entry; my QR code: shown, shared, saved. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    private AppHost host;
    /**
     * Every test taps views of this one main screen, which stays open while entries are opened and
     * finished over it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Set before signing in so that the My page shows the name.
        host.server.member("13800001901").getAsJsonObject("user").addProperty("real_name", "Ann Lee");
        host.signIn("13800001901");
        host.launch(LaunchActivity.class);
        main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        // Selects the My tab; the 300 ms run lets its figures load.
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theMyPageShowsTheMemberMarksNoticesReadAndOpensEachEntry() throws Exception {
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("Ann Lee", "Level One", "15", "88.00", "待到账  8.00")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvMyMessageUnRead).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlYunYing).getVisibility());

        // Opening the messages marks the notices read; the dot is gone when the page shows again.
        assertTrue(open(R.id.ivMyMessage) instanceof SystemListActivity);
        assertEquals("1", host.server.last("dd/circles/notice/log").get("notice_status"));
        // Leaving the tab and coming back shows the page again, and then the dot is hidden.
        AppHost.tap(main.findViewById(R.id.rbDiscover));
        host.run(Duration.ofMillis(200));
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
        assertEquals(View.GONE, main.findViewById(R.id.tvMyMessageUnRead).getVisibility());

        // Each row pairs an entry's id with the screen class it starts, or with a path that is
        // added to the server's base URL and sent to the browser as URL.
        Object[][] entries = {
            {R.id.llPrize, PrizeMainActivity.class}, {R.id.rlMySetting, SettingActivity.class},
            {R.id.rlMyInfo, HomePageActivity.class}, {R.id.rlMyCode, EditMingPianActivity.class},
            {R.id.rlMyZhiYeAuth, CertificationActivity.class}, {R.id.llDuoBi, DuoBiListActivity.class},
            {R.id.rlYongJin, AppByX5Activity.class}, {R.id.rlMyQuanYi, OpenAccountActivity.class},
            {R.id.rlMyCards, CardListActivity.class}, {R.id.rlMyDemand, OpenMindedActivity.class},
            {R.id.rlClientService, ClientServiceActivity.class},
            {R.id.llMyQuanYi, "h5/level"}, {R.id.rlMyYaoQing, "h5/invite"}, {R.id.rlMyQuanZi, "h5/my-circles"},
            {R.id.rlQuoTe, "h5/market/manage"},
        };
        // open finishes each screen, so every tap starts again from the main screen.
        for (Object[] entry : entries) {
            Activity screen = open((Integer) entry[0]);
            if (entry[1] instanceof String) {
                assertTrue(screen instanceof BrowserByX5Activity);
                assertEquals(host.server.baseUrl() + entry[1], screen.getIntent().getStringExtra("URL"));
            } else {
                assertTrue(entry[1] + " not " + screen, ((Class<?>) entry[1]).isInstance(screen));
            }
        }
        // The commission's app page shares its address.
        AppHost.tap(main.findViewById(R.id.rlYongJin));
        Activity app = host.run(Duration.ofMillis(400));
        // miniShareUrl is the base URL plus h5/app/share?member_no= and the signed-in member's no.
        assertEquals(host.server.baseUrl() + "h5/app/share?member_no=" + UserRepository.getInstance().getUser().user.no,
                ((ShareInfo) app.getIntent().getSerializableExtra("SHARE_INFO")).miniShareUrl); // the member's own link
        AppHost.tap(app.findViewById(R.id.ivWebShare));
        host.run(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myQrCodeShowsTheCardSharesAndSavesIt() throws Exception {
        // Installed before the QR card is used, so its share goes out as a request the test can
        // read.
        WeChatApp.install();
        AppHost.tap(main.findViewById(R.id.rlMyQrCode));
        host.run(Duration.ofMillis(300));
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.visibleTexts(card).containsAll(Arrays.asList("Ann Lee", "13800001901")));

        AppHost.tap(card.findViewById(R.id.ivWeChatPyq));
        // The moments icon sends to the WeChat timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WeChatApp.nextRequest(host).scene);
        WeiboApp.install();
        AppHost.tap(card.findViewById(R.id.ivSina));
        // Weibo is sent the card as image bytes, and those bytes are not empty.
        assertTrue(WeiboApp.nextShare(host).imageObject.imageData.length > 0);
        WeiboApp.answer(host, 1); // the user leaves Weibo without posting
        host.run(Duration.ofMillis(300));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // Counts existing pictures first; a folder not there yet counts as zero, since list()
        // would fail on it.
        int saved = pictures.exists() ? pictures.list().length : 0;
        AppHost.tap(card.findViewById(R.id.ivDownLoad));
        host.run(Duration.ofMillis(200));
        assertEquals("已保存至系统相册", ShadowToast.getTextOfLatestToast());
        // Saving adds exactly one file to the pictures folder.
        assertEquals(saved + 1, pictures.list().length);
    }

    /** Taps an entry of the My page and returns the screen it opens, which is then left. */
    private Activity open(int entry) throws Exception {
        // run returns the activity on top after 400 ms, which is the screen the tap started.
        // Finishing it and running 100 ms more puts the main screen back before the next tap. The
        // finished screen is returned, so callers look only at its class and intent.
        AppHost.tap(main.findViewById(entry));
        Activity screen = host.run(Duration.ofMillis(400));
        screen.finish();
        host.run(Duration.ofMillis(100));
        return screen;
    }

}
