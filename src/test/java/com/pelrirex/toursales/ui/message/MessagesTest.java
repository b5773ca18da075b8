/*
 * Drives the message centre through AppHost under Robolectric. setUp signs in one member, and
 * openSystemList opens the system message list from the centre and waits for it to load. The tests
 * then tap tabs or rows and check three things: the texts shown, the form fields host.server
 * received on a path, and the intent each tap starts. tapRow scrolls a row into view before
 * tapping it, because findViewHolderForAdapterPosition returns null for a position the
 * RecyclerView has not laid out. Each test gets a new host in setUp, which tearDown closes.
 */
package com.pelrirex.toursales.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.FenSiActivity;
import com.pelrirex.toursales.ui.my.unit.UnitCertificationStatueActivity;
import com.pelrirex.toursales.ui.my.verified.PreviewActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.ui.reply.ReplyListActivity;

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

/** The message centre: category tabs, the list, each message's route by type; a comment reply. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Built anew for each test in setUp and closed in tearDown, so no screen or request record
     * carries over between tests.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Signing in before any launch makes every screen opened later in the test run as this
        // member.
        host.signIn("13800000151");
    }

    @After
    public void tearDown() {
        host.close();
    }

    private SystemListActivity openSystemList() throws Exception {
        MessageActivity centre = host.launch(MessageActivity.class);
        AppHost.tap(centre.findViewById(R.id.llSystemMsg));
        // runUntil waits up to one second of run time for a SystemListActivity to become current
        // and returns that activity.
        SystemListActivity list = (SystemListActivity) host.runUntil(SystemListActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(1500)); // the list loads and its refresh header closes
        return list;
    }

    @Test
    public void messageCentreListsTheMessagesByCategory() throws Exception {
        SystemListActivity list = openSystemList();
        List<String> texts = AppHost.visibleTexts(list.getWindow().getDecorView());
        // The list's text is passed as the failure message, so a failing run shows what was
        // actually visible.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("All", "Circles", "System", "Notice page", "New fan")));
        // Scrolled down and back up, a notice without a sender shows none on a row another message's sender had.
        RecyclerView rows = list.findViewById(R.id.base_recycler_view);
        // Scrolling to rows 7, 4 and then 2 makes the list recycle row views, so a holder once
        // bound to a message with a sender gets rebound to the notice. The 50 ms after each scroll
        // lets it lay out.
        for (int position : new int[]{7, 4, 2}) {
            rows.scrollToPosition(position);
            host.run(Duration.ofMillis(50));
        }
        // The notice's row must hold exactly one text; a sender name left over from the recycled
        // holder would add a second entry.
        assertEquals(Arrays.asList("Company certified"), AppHost.visibleTexts(AppHost.row(rows, "Company certified")));

        AppHost.tap(list.findViewById(R.id.rbMessageSys));
        host.run(Duration.ofMillis(500));
        // The tab is tapped, then checked a moment later, so the check covers the page switch as
        // well as the button state.
        assertTrue(((RadioButton) list.findViewById(R.id.rbMessageSys)).isChecked()); // the page shown is the tab's
        List<Map<String, String>> asked = host.server.received("dd/message/all_list");
        // anyMatch is used rather than the last request. The system tab is the one asking with
        // cate_id 4 and a page size of 20.
        assertTrue(asked.stream().anyMatch(sent -> "4".equals(sent.get("cate_id")) && "20".equals(sent.get("perpage")))); // the pager may load a neighbour page after it
        List<String> system = AppHost.visibleTexts(list.findViewById(R.id.viewPager));
        // The system page holds "Job certified" but not the "New fan" message that the all tab
        // showed.
        assertTrue(system.toString(), system.contains("Job certified") && !system.contains("New fan"));
    }

    @Test
    public void eachMessageTypeOpensItsScreen() throws Exception {
        SystemListActivity list = openSystemList();
        RecyclerView rows = list.findViewById(R.id.base_recycler_view);
        // Entry i is the screen that row i must open, so the list's first eight rows must come in
        // this order, one message type each.
        Class<?>[] screens = {BrowserByX5Activity.class, FenSiActivity.class, ZhiYeAuthStatusActivity.class,
                UnitCertificationStatueActivity.class, FriendListActivity.class, ReplyListActivity.class,
                PreviewActivity.class, LeaveMessageActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapRow(rows, i);
            // getNextStartedActivity takes intents off the application's queue in start order, so
            // each pass reads the intent from its own tap. A row that started nothing would give
            // null and fail on getComponent.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void commentReplyShowsTheCommentAndItsReply() throws Exception {
        SystemListActivity list = openSystemList();
        RecyclerView rows = list.findViewById(R.id.base_recycler_view);
        // Row 7 is the comment reply, the last entry in the screens array above.
        tapRow(rows, 7);
        Activity detail = host.runUntil(LeaveMessageActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));

        List<Map<String, String>> asked = host.server.received("dd/dest/comment/detail");
        // The last detail request must ask for comment 7, the one behind the tapped row.
        assertEquals("7", asked.get(asked.size() - 1).get("comment_id"));
        List<String> texts = AppHost.visibleTexts(detail.getWindow().getDecorView());
        // The detail shows both sides of the reply: the commenter with the comment, the replier
        // with the reply, and the destination line.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Member Three", "Lovely beaches",
                "Member Two", "Thanks for the tip", "目的地：Destination One")));
    }

    @Test
    public void aTurnedPhoneShowsTheMessagesAgain() throws Exception {
        openSystemList();
        // rotate returns the recreated activity, which replaces the instance openSystemList
        // returned; the old one is no longer on screen.
        SystemListActivity list = (SystemListActivity) host.rotate();
        // The same 1500 ms that openSystemList allows, so the new instance can load its pages
        // again.
        host.run(Duration.ofMillis(1500));
        List<String> texts = AppHost.visibleTexts(list.findViewById(R.id.viewPager));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Notice page", "New fan", "Job certified")));
    }

    /** Scrolls the row into view, as a user would, and taps it. */
    private void tapRow(RecyclerView rows, int position) throws Exception {
        // Rows are laid out only near the visible range, so the row is scrolled to and given 50 ms
        // before its holder is looked up.
        rows.scrollToPosition(position);
        host.run(Duration.ofMillis(50));
        AppHost.tap(rows.findViewHolderForAdapterPosition(position).itemView);
    }
}
