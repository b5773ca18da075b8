/*
 * Exercises the card holder list. setUp signs in a member, opens CardListActivity and lets it load
 * for 500 ms. The tests switch tabs, search, change the sort order, and use a card's menu to dial,
 * share, open and delete it. Checks on the list request use last(), the most recent
 * dd/store_card/list request. Each check on a request follows a host.run, so the request has gone
 * out before it is read.
 */
package com.pelrirex.toursales.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.contrarywind.view.WheelView;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.wxapi.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The card holder: tabs, order, keyword search; call, share, open and delete a card. */
@RunWith(RobolectricTestRunner.class)
public class CardHolderTest {
    private AppHost host;
    /**
     * Set in setUp and replaced when a test signs in another member and relaunches.
     */
    private CardListActivity cards;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800002201");
        cards = host.launch(CardListActivity.class);
        host.run(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Returns the newest list request's fields; it throws if no list request has been made yet.
     */
    private Map<String, String> last() {
        List<Map<String, String>> received = host.server.received("dd/store_card/list");
        return received.get(received.size() - 1);
    }

    @Test
    public void cardsAreListedByTabSearchedByKeywordAndSortedByDate() throws Exception {
        View pages = cards.findViewById(R.id.vpCard);
        assertTrue(AppHost.visibleTexts(pages).contains("Member One"));
        AppHost.tap(cards.findViewById(R.id.rbCardOften));
        host.run(Duration.ofMillis(300));
        // The "often" tab is page 2 of the pager, and its load asks with cardType 2.
        assertEquals(2, ((ViewPager) pages).getCurrentItem());
        assertEquals("2", last().get("cardType"));

        EditText search = cards.findViewById(R.id.etSearch);
        search.setText("One");
        // Only the search action starts the keyword load; setting the text alone does not send q
        // here.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(Duration.ofMillis(300));
        assertEquals("One", last().get("q"));
        // Before the wheel is turned, the order sent is 3.
        assertEquals("3", last().get("orderBy"));

        AppHost.tap(cards.findViewById(R.id.tvCardOrderBy));
        View confirm = AppHost.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The wheels sit in the second child of the confirm button's grandparent, so this lookup
        // depends on the dialog's layout.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) confirm.getParent().getParent()).getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(2); // the user turns the wheel to "日期"
        // Confirming reloads with the new order and keeps the keyword.
        AppHost.tap(confirm);
        host.run(Duration.ofMillis(300));
        assertEquals("5", last().get("orderBy"));
        assertEquals("One", last().get("q"));
        List<String> texts = AppHost.visibleTexts(pages);
        // In the shown texts, the name right after the date entry belongs to the first row, so
        // Member One comes first by date.
        assertEquals(texts.toString(), "Member One", texts.get(texts.indexOf("2026-12-01") + 1));
    }

    @Test
    public void aCardIsDialledSharedOpenedAndDeleted() throws Exception {
        host.signIn("13800002202"); // a holder of its own: the card deleted stays deleted for it
        cards = host.launch(CardListActivity.class);
        host.run(Duration.ofMillis(500));
        // Fragment 0 is the all-cards tab.
        View all = cards.getSupportFragmentManager().getFragments().get(0).getView();
        ViewGroup menu = AppHost.row(all, "Member One").findViewById(R.id.statelliteMenu);
        // Child 2 opens the card's menu, so it is tapped before each of the menu's other items.
        AppHost.tap(menu.getChildAt(2));
        AppHost.tap(menu.getChildAt(0));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Action and uri are joined so one assertion checks the whole dial intent.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getData());
        // WeChat is installed only now, before the share, so the WeChat share path is the one
        // taken.
        WeChatApp.install();
        AppHost.tap(menu.getChildAt(2));
        AppHost.tap(menu.getChildAt(1));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogFriendShare));
        // The shared page is the server's base URL plus h5/card/ and the card's member number.
        assertEquals(host.server.baseUrl() + "h5/card/M1", ((WXWebpageObject) WeChatApp.nextRequest(host).message.mediaObject).webpageUrl);

        AppHost.tap(AppHost.row(all, "Member One").findViewById(R.id.rlCardContent));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Opening a card passes the user info for M1 and the objective view angle.
        assertEquals("M1", ((User.UserInfo) home.getSerializableExtra("USERINFO")).no);
        assertEquals(ViewAngle.OBJECTIVE_ANGLE, home.getSerializableExtra("ANGLE"));

        AppHost.tap(AppHost.row(all, "Member One").findViewById(R.id.tvCardDelete));
        host.run(Duration.ofMillis(300));
        // Deleting Member One sends fuid 1.
        assertEquals("1", host.server.last("dd/store_card/del").get("fuid"));
        List<String> texts = AppHost.visibleTexts(all);
        assertTrue(texts.toString(), texts.contains("Member Two") && !texts.contains("Member One"));
        // The last card deleted, the tab loads again in the order it shows.
        AppHost.tap(AppHost.row(all, "Member Two").findViewById(R.id.tvCardDelete));
        host.run(Duration.ofMillis(300));
        assertEquals("3", last().get("orderBy"));
        cards = host.launch(CardListActivity.class);
        host.run(Duration.ofMillis(500));
        // The relaunched list still lacks Member One, so the delete was kept on the server for
        // this member.
        assertFalse(AppHost.visibleTexts(cards.findViewById(R.id.vpCard)).contains("Member One"));
    }

    @Test
    public void clearingTheKeywordSearchesAllCardsAgain() throws Exception {
        EditText search = cards.findViewById(R.id.etSearch);
        search.setText("One");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(Duration.ofMillis(300));
        assertFalse(AppHost.visibleTexts(cards.findViewById(R.id.vpCard)).contains("Member Two"));
        // The count is taken before clearing; clearing the text with no search action must start a
        // new load by itself.
        int searches = host.server.received("dd/store_card/list").size();
        search.setText("");
        host.run(Duration.ofMillis(300));
        assertTrue(host.server.received("dd/store_card/list").size() > searches);
        // After clearing, the request has no q at all rather than an empty one.
        assertEquals(null, last().get("q"));
        assertTrue(AppHost.visibleTexts(cards.findViewById(R.id.vpCard)).contains("Member Two"));
    }
}
