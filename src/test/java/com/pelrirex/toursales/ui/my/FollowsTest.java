/*
 * Drives the fans and follows screens under Robolectric against the host's server, with one member
 * signed in before each test and the host closed after it. The first test reaches the fans list
 * through the second row of the message list and follows the fan back. It checks the follow
 * request the server got and that the mutual label survives a relaunch, then opens the post
 * editor. The second test starts the app as far as the main screen and then sends the follows
 * screen its intent, checking the list request and the empty page.
 */
package com.pelrirex.toursales.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.message.SystemListActivity;
import com.pelrirex.toursales.ui.post.ReleasePostActivity;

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

/** My fans: follow one back, write a post; my follows (reached by its intent only). */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
    /**
     * Phone every test signs in with; the uid the server holds for it is what the follow and
     * follow-list requests must carry as member_id.
     */
    private static final String PHONE = "13800000152";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new host per test, signed in before any screen is launched, so each screen starts with
        // the member's session.
        host = new AppHost();
        host.signIn(PHONE);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void fansListFollowsAFanBackThenOpensThePostEditor() throws Exception {
        // Reached from a "new fan" message, the second in the message list.
        SystemListActivity messages = host.launch(SystemListActivity.class);
        // Gives the message list time to load its rows; without rows at position 1
        // findViewHolderForAdapterPosition returns null and the tap throws.
        host.run(Duration.ofMillis(1500));
        RecyclerView rows = messages.findViewById(R.id.base_recycler_view);
        AppHost.tap(rows.findViewHolderForAdapterPosition(1).itemView);
        // Runs the clock until the fans screen is on top, for at most one second.
        FenSiActivity fans = (FenSiActivity) host.runUntil(FenSiActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(500));
        List<String> texts = AppHost.visibleTexts(fans.getWindow().getDecorView());
        // The list is the failure message, so a miss shows everything that was visible.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("粉丝（1）", "Member One", "First Travel", "+ 关注")));

        AppHost.tap(fans.findViewById(R.id.tvState));
        host.run(Duration.ofMillis(300));
        // The last entry is taken because it is the one this tap sent.
        List<Map<String, String>> follows = host.server.received("dd/micro_blog/follow");
        Map<String, String> follow = follows.get(follows.size() - 1);
        // The uid is read from the server's record of the phone, so the test follows whatever uid
        // the server gives the member.
        String self = host.server.member(PHONE).getAsJsonObject("user").get("uid").getAsString();
        assertEquals(self, follow.get("member_id"));
        assertEquals("1", follow.get("follow_member_id"));
        assertTrue(AppHost.visibleTexts(fans.getWindow().getDecorView()).contains("互粉"));
        // A second screen built from the same intent loads its own state, so the label there means
        // the follow outlives the first screen's views.
        FenSiActivity again = host.launch(FenSiActivity.class, fans.getIntent()); // the follow is kept
        host.run(Duration.ofMillis(500));
        assertTrue(AppHost.visibleTexts(again.getWindow().getDecorView()).contains("互粉"));

        AppHost.tap(fans.findViewById(R.id.tvSendTongTai));
        // getNextStartedActivity hands back the intent of the activity the tap started.
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReleasePostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("0", post.getStringExtra("circles_no"));
        // Opening the editor also finishes the fans screen.
        assertTrue(fans.isFinishing());
    }

    @Test
    public void followsListWithNoneShowsTheEmptyPage() throws Exception {
        // Nothing in the app starts it: the app is started, then its intent is sent.
        host.launch(LaunchActivity.class);
        // The launch screen hands over to the main screen; waiting up to five seconds lets that
        // finish before the follows intent is sent.
        host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuanZhuActivity.class).putExtra("GUANZHU_NUM", 1);
        GuanZhuActivity follows = host.launch(GuanZhuActivity.class, intent);
        host.run(Duration.ofMillis(500));
        String self = host.server.member(PHONE).getAsJsonObject("user").get("uid").getAsString();
        List<Map<String, String>> asked = host.server.received("dd/account/follow_list");
        // The last follow-list request must name the signed-in member.
        assertEquals(self, asked.get(asked.size() - 1).get("member_id"));
        List<String> texts = AppHost.visibleTexts(follows.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("关注（0)", "暂无数据")));
    }
}
