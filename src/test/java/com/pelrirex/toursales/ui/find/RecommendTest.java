/*
 * Robolectric tests of the Recommend page, the first Discover sub-tab. Each test starts from a
 * cold launch into MainActivity with a signed-in member and a fake server that records each
 * request. The tests check the sections' texts, and that each shortcut and the current banner lead
 * to the right sub-tab, main tab, web page or screen. They also cover the peer, circle and product
 * swaps, joining a circle, liking a post and sharing a product poster, reading the server's
 * recorded requests for what was sent. Helpers find list rows by their text, judge where a tap
 * led, return to Recommend between shortcuts, and drive a swipe with raw touch events.
 */
package com.pelrirex.toursales.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.market.CheckQuoTeActivity;
import com.pelrirex.toursales.ui.market.MainMarketFragment;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.post.CirclesFragment;
import com.pelrirex.toursales.ui.post.ReleasePostActivity;
import com.pelrirex.toursales.ui.task.MultiTaskFragment;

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

/** Discover › Recommend: the page and its shortcuts, peers, circles, posts, products. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private AppHost host;
    /**
     * Set in setUp after the launch, and shared by the tests and helpers that look up views on it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000141");
        host.launch(LaunchActivity.class);
        main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        // The extra 500 ms lets the Recommend sections load from the server before any test reads
        // them.
        host.run(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void recommendHomeShowsItsSectionsAndShortcutsLeadWhereTheySay() throws Exception {
        List<String> texts = AppHost.visibleTexts(main.findViewById(R.id.nestedScrollView));
        assertTrue(texts.containsAll(Arrays.asList("Notice One", "Member Three", "Circle One", "First post",
                "Product One", "Headline One", "Destination One", "Activity One")));
        // A destination with no labels shows too.
        assertTrue(texts.contains("Destination Two"));
        // The post's two pictures show, though the server gives no size for them.
        assertTrue(row(main.findViewById(R.id.frtRecyclerView), "First post").findViewById(R.id.irtRIVImage2).isShown());
        assertTrue(main.findViewById(R.id.frRLMessage).isShown());

        // Camera and storage are granted before the shortcut taps, which start screens such as
        // ReleasePostActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup entries = main.findViewById(R.id.frbRecyclerView);
        // Ten shortcuts, paired by index with the where array below.
        assertEquals(10, entries.getChildCount());
        // circles, peers, opportunities, game, news, post, demand, invite, distribution, check-in
        Object[] where = {CirclesFragment.class, 1, MainMarketFragment.class, host.server.baseUrl() + "h5/game", 2,
                ReleasePostActivity.class, CheckQuoTeActivity.class, host.server.baseUrl() + "h5/invite",
                MainMarketFragment.class, MultiTaskFragment.class};
        // In where, an Integer is a Discover pager page, a String is a URL for the browser screen,
        // and an Activity class is a started screen. Any other class is the fragment of the main
        // tab now shown; see tapLeadsTo.
        for (int i = 0; i < where.length; i++) {
            tapLeadsTo(entries.getChildAt(i), where[i]);
        }
        // The banner turns every 3 s: news, posters, distribution, circles.
        ViewPager2 banner = main.findViewById(R.id.frbViewPager);
        // The banner turns on its own, so the test reads whichever item shows now and picks its
        // target from an array in the same order.
        int shown = banner.getCurrentItem();
        // ViewPager2's first child is its RecyclerView, whose layout manager gives the view bound
        // to the current position.
        View image = ((RecyclerView) banner.getChildAt(0)).getLayoutManager().findViewByPosition(shown);
        tapLeadsTo(image.findViewById(R.id.irbImgBanner), new Object[] {2, 3, MainMarketFragment.class, CirclesFragment.class}[shown]);
    }

    @Test
    public void swappingPeersShowsOthersAndOneOpensTheirHomePage() throws Exception {
        // Counted before the tap so exactly one new search is expected, whatever setUp already
        // sent.
        int searches = host.server.received("dd/contact/search").size();
        AppHost.tap(main.findViewById(R.id.frpChange));
        host.run(Duration.ofMillis(300));

        assertEquals(searches + 1, host.server.received("dd/contact/search").size());
        // The swap asks for three peers a page. Each peer row shows two texts, a name and a second
        // line, so the two peers shown give the four texts below.
        assertEquals("3", host.server.last("dd/contact/search").get("per_page"));
        ViewGroup peers = main.findViewById(R.id.frpRecyclerView);
        assertEquals(Arrays.asList("Member One", "First Travel", "Member Two", "Second Travel"), AppHost.visibleTexts(peers));
        AppHost.tap(row(peers, "Member Two"));
        // Tapping a peer row is expected to open HomePageActivity within one second.
        assertTrue(host.runUntil(HomePageActivity.class, Duration.ofSeconds(1)) instanceof HomePageActivity);
    }

    @Test
    public void joiningAPaidCircleAsksForCoinsThenTellsTheMemberNumber() throws Exception {
        tapJoin();
        View sheet = latestPopup();
        // Joining this circle costs coins, so a confirm sheet with the price comes before any
        // follow request.
        assertTrue(AppHost.visibleTexts(sheet).contains("加入本圈需要 5 多币哦～"));
        AppHost.tap(sheet.findViewById(R.id.tvHPSure));
        host.run(Duration.ofMillis(300));

        assertEquals("C1", host.server.last("dd/circles/follow").get("circles_no"));
        // The member number shown must equal the count of follow requests for C1 the server has
        // recorded so far; for example, a first join reads 你是第 1 位圈友.
        long number = host.server.received("dd/circles/follow").stream().filter(f -> "C1".equals(f.get("circles_no"))).count();
        assertTrue(AppHost.visibleTexts(latestPopup()).contains("你是第 " + number + " 位圈友"));

        // Swap the circle list.
        AppHost.tap(main.findViewById(R.id.frcChange));
        host.run(Duration.ofMillis(300));
        // After the swap, Circle Two shows and Circle One is gone from the list.
        List<String> circles = AppHost.visibleTexts(main.findViewById(R.id.frcRecyclerView));
        assertTrue(circles.contains("Circle Two"));
        assertFalse(circles.contains("Circle One"));
    }

    @Test
    public void refusingTheCoinConfirmJoinsNothing() throws Exception {
        // Counted first so the test can prove that cancel adds no follow request.
        int follows = host.server.received("dd/circles/follow").size();
        tapJoin();
        AppHost.tap(latestPopup().findViewById(R.id.tvHPCancel));
        host.run(Duration.ofMillis(300));

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(follows, host.server.received("dd/circles/follow").size());
    }

    @Test
    public void anErrorFromTheServerIsShownToTheUser() throws Exception {
        // The settings request fails with a server error before the coin sheet would open.
        host.server.answerError("dd/circles/settings", 1001, "Circle closed");
        tapJoin();

        assertEquals("Circle closed", ShadowToast.getTextOfLatestToast());
        // No popup was shown at any time in this test, so the latest popup is null.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void likingARecommendedPostSendsTheLike() throws Exception {
        View post = row(main.findViewById(R.id.frtRecyclerView), "First post");
        AppHost.tap(post.findViewById(R.id.irtRLPTOneLike));
        host.run(Duration.ofMillis(300));

        // The like names the post, its circle and the signed-in member's uid taken from the
        // server's member record.
        Map<String, String> like = host.server.last("dd/micro_blog/favor");
        assertEquals("11", like.get("blog_id"));
        assertEquals("C1", like.get("circles_no"));
        assertEquals(host.server.member("13800000141").getAsJsonObject("user").get("uid").getAsString(), like.get("member_id"));
        // The like animation view shows once the like is sent.
        assertTrue(post.findViewById(R.id.irtLottiePTOne).isShown());
    }

    @Test
    public void swappingProductsThenSharingAProductPoster() throws Exception {
        AppHost.tap(main.findViewById(R.id.frdChange));
        host.run(Duration.ofMillis(300));
        // The product swap asks for page 1.
        assertEquals("1", host.server.last("fx/product").get("pageNumber"));
        View product = row(main.findViewById(R.id.frdRecyclerView), "Product Two");
        assertFalse(AppHost.visibleTexts(main.findViewById(R.id.frdRecyclerView)).contains("Product One"));

        AppHost.tap(product.findViewById(R.id.irdOneFx));
        host.run(Duration.ofMillis(300));
        // Sharing a product fetches posters by its spCode; the popup counts them, starting at 1/2.
        assertEquals("P2", host.server.last("fx/product/poster").get("spCode"));
        View posters = latestPopup();
        assertTrue(AppHost.visibleTexts(posters).contains("1/2"));
        AppHost.tap(posters.findViewById(R.id.dppTVShare));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Swiped on to the second poster, the count reads 2/2.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvShareCancel));
        // The share dialog is cancelled first, then the poster list is swiped so that the count
        // moves on to 2/2.
        swipeUp(posters.findViewById(R.id.dppRVContent));
        host.run(Duration.ofMillis(500));
        assertTrue(AppHost.visibleTexts(posters).contains("2/2"));
    }

    /** Taps a shortcut and checks where it led: a Discover sub-tab, a main tab, a web page or a screen. */
    private void tapLeadsTo(View shortcut, Object where) throws Exception {
        AppHost.tap(shortcut);
        // A String target means the browser screen was started with that URL as its URL extra.
        if (where instanceof String) {
            assertEquals(where, AppHost.started(BrowserByX5Activity.class).getStringExtra("URL"));
        } else if (where instanceof Class && Activity.class.isAssignableFrom((Class<?>) where)) {
            // For an Activity class, only the start of that screen is looked up.
            AppHost.started((Class<?>) where);
        } else {
            // Otherwise the target lies inside MainActivity, so the looper runs to let the tab or
            // page change before it is checked.
            host.run(Duration.ofMillis(100));
            ViewPager2 pager = main.findViewById(R.id.viewPagerMsg);
            assertTrue(where instanceof Integer ? where.equals(pager.getCurrentItem()) : ((Class<?>) where).isInstance(AppHost.shownTab(main)));
            // Such a shortcut leaves Recommend, so the page is restored before the next shortcut
            // is tapped.
            backToRecommend();
        }
    }

    /** A finger's swipe up a list, from near its foot to its top. */
    private static void swipeUp(View list) {
        // Ten moves 20 ms apart carry the finger from 10 px above the foot to the top. For
        // example, on a 500 px list from is 490 and each step moves 49 px. The down, the moves and
        // the up share one downTime, so the list treats them as one gesture.
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, from - step * from / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, 0, 0));
    }

    private void tapJoin() throws Exception {
        // Taps the status label on the Circle One row, which starts the join, then waits for the
        // settings request and any sheet.
        AppHost.tap(row(main.findViewById(R.id.frcRecyclerView), "Circle One").findViewById(R.id.ircTVStatus));
        host.run(Duration.ofMillis(300));
    }

    private void backToRecommend() throws Exception {
        // Tapping the Discover main tab and then the Recommend button brings the pager back to
        // page 0, wherever the shortcut left it.
        AppHost.tap(main.findViewById(R.id.rbDiscover));
        host.run(Duration.ofMillis(100));
        AppHost.tap(main.findViewById(R.id.rbRecommend));
        host.run(Duration.ofMillis(400));
        assertTrue(((RadioButton) main.findViewById(R.id.rbRecommend)).isChecked());
    }



    /**
     * Fails unless the latest popup is showing, so callers always get the content of a visible
     * popup.
     */
    private View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The list row showing the given text. */
    private static View row(ViewGroup list, String text) {
        // Rows are matched by the texts they show, so a row is found whatever its position; only
        // rows the list has laid out are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
