package com.pelrirex.toursales.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.google.android.material.tabs.TabLayout;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.wxapi.WeiboApp;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;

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
import org.robolectric.shadows.ShadowToast;

/** Discover › Headlines and Posters: browse and like templates, make my poster, share or save it. */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesAndPostersTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** From the start, signed in, to the Discover tab; then a tap on one of its top tabs. */
    private MainActivity discoverTab(String phone, int tab) throws Exception {
        host.signIn(phone);
        host.launch(LaunchActivity.class);
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(6));
        host.run(Duration.ofMillis(300));
        // The top tabs take touches (a single tap is told from a double tap), not clicks.
        AppHost.tap(main.findViewById(tab));
        host.run(Duration.ofMillis(800));
        return main;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headlinesShowTheMembersPageAndOpenLinksInTheBrowser() throws Exception {
        MainActivity main = discoverTab("13800001301", R.id.rbHeadLines);

        WebView page = (WebView) ((X5WebView) main.findViewById(R.id.x5WebView)).getView();
        String headlines = host.server.baseUrl() + "h5/headlines";
        assertEquals(headlines + "?member_no=" + UserRepository.getInstance().getUser().user.no, shadowOf(page).getLastLoadedUrl());
        // A link to another headlines list stays in the tab; an article opens in the browser screen.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, headlines + "/index?page=2"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, headlines + "/article/7"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserByX5Activity.class.getName(), browser.getComponent().getClassName());
        assertEquals(headlines + "/article/7", browser.getStringExtra("URL"));
    }

    @Test
    public void postersAreBrowsedByCategoryAndLiked() throws Exception {
        MainActivity main = discoverTab("13800001302", R.id.rbPoster);
        assertTrue(AppHost.visibleTexts(main.getWindow().getDecorView()).containsAll(Arrays.asList("/2", "每日一签", "最新上图")));
        // A category's tab takes the page to its section.
        AppHost.tap(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).view);
        host.run(Duration.ofMillis(300));
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());

        // Like the poster the cover flow shows.
        AppHost.tap(main.findViewById(R.id.rlCLLike));
        host.run(Duration.ofMillis(300));
        assertEquals("1", host.server.last("poster/photos/favor").get("photo_id"));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tvPTLike));

        // The category's "more" opens its list, where a poster is liked too.
        AppHost.tap(main.findViewById(R.id.tvPSTMore));
        PosterListActivity list = (PosterListActivity) host.runUntil(PosterListActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        assertEquals("1", host.server.last("poster/photos/list").get("class_id"));
        assertTrue(AppHost.visibleTexts(list.getWindow().getDecorView()).contains("每日一签"));
        View second = recycler(list.findViewById(R.id.flPoster)).getChildAt(1);
        AppHost.tap(second.findViewById(R.id.llPTOneLike));
        host.run(Duration.ofMillis(300));
        assertEquals("2", host.server.last("poster/photos/favor").get("photo_id"));
        assertEquals("1", text(second, R.id.tvPTOneLike));

        // Opened again, the list shows the like kept.
        list = host.launch(PosterListActivity.class, new Intent(list.getIntent()));
        host.run(Duration.ofMillis(300));
        assertEquals("1", text(recycler(list.findViewById(R.id.flPoster)).getChildAt(1), R.id.tvPTOneLike));
    }

    @Test
    public void myPosterIsMadeFromATemplateThenSharedOrSaved() throws Exception {
        MainActivity main = discoverTab("13800001303", R.id.rbPoster);
        RecyclerView coverFlow = main.findViewById(R.id.rvPoster);

        AppHost.tap(coverFlow.getChildAt(0));
        host.run(Duration.ofMillis(300));
        assertEquals("1", host.server.last("poster/create").get("photo_id"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Sharing to a WeChat friend goes to the share helper, which finds no WeChat here.
        AppHost.tap(popup.getContentView().findViewById(R.id.rlPTWx));
        host.run(Duration.ofMillis(300));
        assertEquals("未安装微信客户端，无法使用微信分享", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        // Saving downloads the poster made from that template. (The looper is not run on: the save then files it in the media store
        // under _data, which the platform refuses at this target SDK.)
        AppHost.tap(coverFlow.getChildAt(0));
        host.run(Duration.ofMillis(300));
        int fetched = host.server.received("img/my-poster1.png").size();
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rlPTDownload));
        for (int wait = 0; wait < 250 && host.server.received("img/my-poster1.png").size() == fetched; wait++) {
            Thread.sleep(20);
        }
        assertEquals(fetched + 1, host.server.received("img/my-poster1.png").size());

        // With Weibo on the device, the poster goes to it as a picture, and its answer shows.
        WeiboApp.install();
        AppHost.tap(coverFlow.getChildAt(0));
        host.run(Duration.ofMillis(300));
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rlPTWb));
        assertTrue(WeiboApp.nextShare(host).imageObject.imageData.length > 0);
        WeiboApp.answer(host, 0);
        host.run(Duration.ofMillis(300));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
