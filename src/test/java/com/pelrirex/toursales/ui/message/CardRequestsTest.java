/*
 * Tests answering card-exchange requests on a screen with the h900dp qualifier. The single test
 * signs in, accepts Member Three's request and ignores Member Two's, and checks the toast and the
 * two server calls each answer makes. It then opens the card holder and the request list again to
 * check the results. The host is built in a field initializer rather than in a setUp.
 */
package com.pelrirex.toursales.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.CardListActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Answer card-exchange requests: take a delivered card into the card holder, ignore a request; each is answered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class CardRequestsTest {
    /**
     * Built along with each test instance; AppHost's constructor throws a checked exception, so
     * the constructor below must declare it.
     */
    private final AppHost host = new AppHost();

    /**
     * Exists only to declare the exception that the field initializer can throw.
     */
    public CardRequestsTest() throws Exception {
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aDeliveredCardIsTakenIntoTheHolderAndARequestIgnored() throws Exception {
        // The sign-in happens inside the test because there is no setUp.
        host.signIn("13800002401");
        FriendListActivity requests = host.launch(FriendListActivity.class);
        host.run(Duration.ofMillis(500));
        View list = requests.findViewById(R.id.rlContent);

        // row finds the list row holding the member name, and its confirm control accepts the
        // request.
        AppHost.tap(AppHost.row(list, "Member Three").findViewById(R.id.rlNotifySure));
        host.run(Duration.ofMillis(300));
        assertEquals("好的，存入名片夹了~", ShadowToast.getTextOfLatestToast());
        Map<String, String> agreed = host.server.last("dd/store_card/agree_add");
        // Accepting sends fuid 3, type 2 and flag 1; ignoring below sends flag 2.
        assertEquals("3 2 1", agreed.get("fuid") + " " + agreed.get("type") + " " + agreed.get("flag"));
        // Accepting sets message 1 to status 1, while ignoring Member Two's request sets message 2
        // to status 2.
        assertEquals("1 1", host.server.last("dd/message/edit_status").get("id") + " " + host.server.last("dd/message/edit_status").get("status"));

        AppHost.tap(AppHost.row(list, "Member Two").findViewById(R.id.rlNotifyCancel));
        host.run(Duration.ofMillis(300));
        assertEquals("好的，已经忽略了～", ShadowToast.getTextOfLatestToast());
        Map<String, String> ignored = host.server.last("dd/store_card/agree_add");
        assertEquals("2 1 2", ignored.get("fuid") + " " + ignored.get("type") + " " + ignored.get("flag"));
        assertEquals("2 2", host.server.last("dd/message/edit_status").get("id") + " " + host.server.last("dd/message/edit_status").get("status"));

        // The taken card is in the card holder; the requests, opened again, are answered.
        CardListActivity holder = host.launch(CardListActivity.class);
        host.run(Duration.ofMillis(500));
        assertTrue(AppHost.visibleTexts(holder.findViewById(R.id.vpCard)).contains("Member Three"));
        requests = host.launch(FriendListActivity.class);
        host.run(Duration.ofMillis(500));
        List<String> texts = AppHost.visibleTexts(requests.findViewById(R.id.rlContent));
        // The reopened list shows every request as answered, one taken and one ignored.
        assertTrue(texts.toString(), texts.contains("已收下") && texts.contains("已忽略"));
    }
}
