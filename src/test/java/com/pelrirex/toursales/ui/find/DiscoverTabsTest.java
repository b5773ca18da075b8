/*
 * Robolectric tests of the Discover tab in MainActivity, reached from a cold start through
 * LaunchActivity by a signed-in member. One test walks the four sub-tab radio buttons and checks
 * that each moves the ViewPager2 to its page and leaves only its own button checked. The other
 * seeds the fake server's member record with a level entry so the start shows the level-up popup.
 * It then checks that confirm opens the level page, closes the popup and reports the close to the
 * server exactly once.
 */
package com.pelrirex.toursales.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Discover tab: its sub-tabs, and the level-up notice it shows. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabsTest {
    /**
     * Used both for sign-in and for the server's member lookup, so the level seeded in one test
     * lands on the account that starts.
     */
    private static final String PHONE = "13800000131";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn(PHONE);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Starts from LaunchActivity, waits up to 5 s for MainActivity, then 500 ms more so the
     * Discover pages and any popup are in place before the test reads them.
     */
    private MainActivity start() throws Exception {
        host.launch(LaunchActivity.class);
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        host.run(Duration.ofMillis(500));
        return main;
    }

    @Test
    public void subTabsTurnThePages() throws Exception {
        MainActivity main = start();
        ViewPager2 pager = main.findViewById(R.id.viewPagerMsg);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rbRecommend)).isChecked());

        // Tabs and pages pair by index; for example i = 1 taps rbHeadLines and expects page 2. The
        // order ends on Recommend, page 0, so the last step also checks a return to the first
        // page.
        int[] tabs = {R.id.rbTongHangQuan, R.id.rbHeadLines, R.id.rbPoster, R.id.rbRecommend};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            AppHost.tap(main.findViewById(tabs[i]));
            host.run(Duration.ofMillis(400));
            assertEquals(pages[i], pager.getCurrentItem());
            // Every button is checked after each tap, so exactly one radio button is on at a time.
            for (int tab : tabs) {
                assertEquals(tab == tabs[i], ((RadioButton) main.findViewById(tab)).isChecked());
            }
        }
    }

    @Test
    public void levelUpNoticeShowsAndConfirmReportsItClosedAndOpensTheLevelPage() throws Exception {
        // is_show 1 makes the notice appear on start; level_url is where its confirm button should
        // lead.
        JsonObject level = new JsonObject();
        level.addProperty("is_show", 1);
        level.addProperty("level_no", 1);
        level.addProperty("level_url", host.server.baseUrl() + "h5/level");
        host.server.member(PHONE).getAsJsonObject("user").add("level", level);
        // Counted before start so the final assertion looks only for one extra close report,
        // whatever the server held before.
        int closed = host.server.received("dd/account/close_upgrade_status").size();
        start();

        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppHost.visibleTexts(notice.getContentView()).contains("升级为银多多"));
        AppHost.tap(notice.getContentView().findViewById(R.id.tvNormalTeQuan));
        // The level page opens in BrowserByX5Activity with the seeded URL as its URL extra.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserByX5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(host.server.baseUrl() + "h5/level", page.getStringExtra("URL"));
        // Lets the popup dismiss and the close report reach the server before both are checked.
        host.run(Duration.ofMillis(300));

        assertFalse(notice.isShowing());
        assertEquals(closed + 1, host.server.received("dd/account/close_upgrade_status").size());
    }
}
