/*
 * Covers the Tasks tab of the main screen for a member who has not yet checked in today. The tab's
 * check-in strip and its daily, new and activity task pages each lead on to a screen, tab or
 * invitation page. Checking in flips a card for coins, and the seventh day's gift flips another
 * card only once a day. The invite task lists members and tries to share to WeChat, and a
 * coin-rain event shows a timed rain popup. The screen is configured 2000dp tall, so every task
 * row and all seven day cells are laid out as RecyclerView children the helpers can reach.
 */
package com.pelrirex.toursales.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.base.model.MeteorShowerInfo;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.market.MainMarketFragment;
import com.pelrirex.toursales.ui.my.EditMingPianActivity;
import com.pelrirex.toursales.ui.my.duobi.DuoBiListActivity;
import com.pelrirex.toursales.ui.post.ReleasePostActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Tasks tab: the task centre, the check-in card flip, invite rewards and the coin rain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TasksTest {
    /**
     * The counter is shared by all tests of the class, so each setUp signs in a different number:
     * 13800000530, then 13800000531, and so on. Ten or more tests would produce twelve-digit
     * numbers.
     */
    private static int members;
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("1380000053" + members++); // a member not yet signed in today
        host.launch(LaunchActivity.class);
        // Launching goes through the launch screen, which moves on to the main screen within the
        // five seconds allowed.
        main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        host.run(Duration.ofMillis(300));
        // Opening the Tasks tab also leaves the daily check-in card popup showing, which several
        // tests pick up with popup().
        AppHost.tap(main.findViewById(R.id.rbTask));
        host.run(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void taskCentreShowsCheckInDaysAndTaskPagesAndEachTaskLeadsOn() throws Exception {
        assertTrue(AppHost.visibleTexts(main.findViewById(R.id.flContent)).containsAll(Arrays.asList("Signed in 6 days in a row",
                "Sign in 7 days for a gift", "已签", "2倍", "Day 7", "Send a post", "+5多币", "Once a day", "Go", "Invite certified members")));
        AppHost.tap(task("Send a post"));
        // The run returns the screen current after the pause, here the post editor opened by the
        // task.
        Activity post = host.run(Duration.ofMillis(100));
        assertTrue(post instanceof ReleasePostActivity);
        // The post editor is opened with circles_no "0".
        assertEquals("0", post.getIntent().getStringExtra("circles_no"));

        AppHost.tap(main.findViewById(R.id.rbNewTask));
        host.run(Duration.ofMillis(300));
        AppHost.tap(task("Complete your card"));
        assertTrue(host.run(Duration.ofMillis(100)) instanceof EditMingPianActivity);

        AppHost.tap(main.findViewById(R.id.rbHuoDongTask));
        host.run(Duration.ofMillis(300));
        AppHost.tap(task("Share a business request"));
        host.run(Duration.ofMillis(300));
        // Sharing a request switches the main screen to the market tab instead of starting a
        // screen.
        assertTrue(AppHost.shownTab(main) instanceof MainMarketFragment);

        AppHost.tap(main.findViewById(R.id.rbTask));
        host.run(Duration.ofMillis(300));
        AppHost.tap(main.findViewById(R.id.llMultiCTInvitation));
        Activity invitation = host.run(Duration.ofMillis(100));
        assertTrue(invitation instanceof BrowserByX5Activity);
        assertEquals(host.server.baseUrl() + "h5/invitation", invitation.getIntent().getStringExtra("URL"));
    }

    @Test
    public void todaysCardFlipsToItsCoinsThenTheSeventhDayGiftFlipsAnother() throws Exception {
        PopupWindow daily = popup();
        // The count is taken before the flip, so exactly one reload of the centre can be checked
        // afterwards.
        int centre = host.server.received("dd/duogold/center").size();
        // Card positions are zero-based here, but the request sends them one-based: tapping
        // position 3 sends item_no "4".
        tapCard(daily, 3);
        assertEquals("4", host.server.last("dd/duogold/added").get("item_no"));
        // The cards turned over; the fourth one's coins are won.
        assertTrue(AppHost.visibleTexts(daily.getContentView()).containsAll(Arrays.asList("恭喜获得20多币", "20")));
        // The centre is loaded again; signed in now, no new card popup.
        assertEquals(centre + 1, host.server.received("dd/duogold/center").size());
        assertSame(daily, popup());

        // The seventh child of the date strip is day 7, and its header icon opens the gift flip.
        View gift = ((RecyclerView) main.findViewById(R.id.recyclerViewDate)).getChildAt(6).findViewById(R.id.ivHeader);
        AppHost.tap(gift);
        host.run(Duration.ofMillis(100));
        PopupWindow bonus = popup();
        assertNotSame(daily, bonus);
        tapCard(bonus, 0);
        // Position 0 is sent as item_no "1".
        assertEquals("1", host.server.last("dd/duogold/flop").get("item_no"));
        assertTrue(AppHost.visibleTexts(bonus.getContentView()).contains("恭喜获得30多币"));
        // Both are in My coins: the balance (15 before) and the ledger.
        DuoBiListActivity coins = host.launch(DuoBiListActivity.class);
        host.run(Duration.ofMillis(500));
        List<String> ledger = AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent));
        // The balance is 15 + 20 + 30 = 65. The ledger text is the failure message, so a mismatch
        // shows what was listed.
        assertTrue(ledger.toString(), ledger.containsAll(Arrays.asList("65", "累计获得：65 多币", "+20", "+30")));
    }

    @Test
    public void aSecondGiftFlipOfTheDayIsRefusedWithWhyAndTurnsNoCard() throws Exception {
        // The first gift flip of the day succeeds; the second, below, is refused.
        AppHost.tap(((RecyclerView) main.findViewById(R.id.recyclerViewDate)).getChildAt(6).findViewById(R.id.ivHeader));
        host.run(Duration.ofMillis(100));
        tapCard(popup(), 0);
        AppHost.tap(((RecyclerView) main.findViewById(R.id.recyclerViewDate)).getChildAt(6).findViewById(R.id.ivHeader));
        host.run(Duration.ofMillis(100));
        PopupWindow again = popup();
        tapCard(again, 1);
        assertEquals("今天已经翻过牌了，明天再来吧", ShadowToast.getTextOfLatestToast());
        // The refused card popup keeps its grid shown and never shows the result panel.
        assertTrue(again.getContentView().findViewById(R.id.fpGridView).isShown());
        assertFalse(again.getContentView().findViewById(R.id.llResult).isShown());
    }

    @Test
    public void invitingCertifiedMembersListsThemAndSharesTheInviteToWeChat() throws Exception {
        // The check-in card popup left by setUp is closed first, so the next popup found is the
        // invite list.
        popup().dismiss();
        int invites = host.server.received("dd/member/invite").size();
        AppHost.tap(task("Invite certified members"));
        host.run(Duration.ofMillis(300));
        assertEquals(invites + 1, host.server.received("dd/member/invite").size());
        View list = popup().getContentView();
        assertTrue(AppHost.visibleTexts(list).containsAll(Arrays.asList("Member Two", "13800000002")));
        AppHost.tap(list.findViewById(R.id.llInviteItem));
        host.run(Duration.ofMillis(300));
        // WeChat is never installed in this class, so sharing the invite ends in this toast.
        assertEquals("未安装微信客户端，无法使用微信分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinRainFallsWhenItsEventComes() throws Exception {
        PopupWindow daily = popup();
        // Posting the event on the default EventBus is what triggers the rain, with no server call
        // involved.
        EventBus.getDefault().post(new MeteorShowerInfo());
        host.run(Duration.ofMillis(100));
        PopupWindow rain = popup();
        assertNotSame(daily, rain);
        assertTrue(rain.getContentView().findViewById(ViewIds.rainView).isShown());
        // The loop allows at most 100 rounds of 100 ms, ten simulated seconds.
        for (int tick = 0; tick < 100 && rain.isShowing(); tick++) { // the rain's own ticks, on the phone's clock, end it
            host.run(Duration.ofMillis(100));
        }
        assertFalse(rain.isShowing());
        // The tip reads a space, the number of coins caught, a space and 多币.
        assertTrue(((TextView) main.findViewById(ViewIds.tipText)).getText().toString().matches(" \\d+ 多币")); // the coins caught
    }

    private PopupWindow popup() {
        // Takes the popup window opened last in the application, and fails if it has already
        // closed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void tapCard(PopupWindow sign, int card) throws Exception {
        GridView grid = sign.getContentView().findViewById(R.id.fpGridView);
        // The position and the id passed are both the card index, and one second of simulated time
        // lets the flip and its request finish.
        grid.performItemClick(grid.getChildAt(card), card, card);
        host.run(Duration.ofSeconds(1));
    }

    @Test
    public void aTurnedPhoneShowsTheTasksAgain() throws Exception {
        // Rotating recreates the main screen, so the field is reassigned so task() searches the
        // new screen's fragments.
        main = (MainActivity) host.rotate();
        host.run(Duration.ofMillis(500));
        assertTrue(task("Send a post").isShown());
    }

    /** The action label of the task row showing title, on the page shown. */
    private View task(String title) {
        RecyclerView page = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TaskListFragment && fragment.isResumed()) {
                page = fragment.getView().findViewById(R.id.rvCommonTask);
            }
        }
        for (int i = 0; i < page.getChildCount(); i++) {
            if (AppHost.visibleTexts(page.getChildAt(i)).contains(title)) {
                return page.getChildAt(i).findViewById(R.id.tvTaskComplete);
            }
        }
        throw new AssertionError("no task " + title);
    }



}
