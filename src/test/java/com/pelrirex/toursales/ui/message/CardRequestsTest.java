package com.pelrirex.toursales.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J24 answer card-exchange requests: take a delivered card, ignore a request; each message is marked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class CardRequestsTest {
    private final AppHost host = new AppHost();

    public CardRequestsTest() throws Exception {
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aDeliveredCardIsTakenAndARequestIgnored() throws Exception {
        host.signIn("13800002401");
        FriendListActivity requests = host.launch(FriendListActivity.class);
        host.run(Duration.ofMillis(500));
        View list = requests.findViewById(R.id.rlContent);

        AppHost.tap(AppHost.row(list, "Member One").findViewById(R.id.rlNotifySure));
        host.run(Duration.ofMillis(300));
        assertEquals("好的，存入名片夹了~", ShadowToast.getTextOfLatestToast());
        assertEquals("1 2 1", host.server.last("dd/reception/do_flag").get("fuid") + " " + host.server.last("dd/reception/do_flag").get("type") + " " + host.server.last("dd/reception/do_flag").get("flag"));
        assertEquals("1 1", host.server.last("dd/message/edit_status").get("id") + " " + host.server.last("dd/message/edit_status").get("status"));

        AppHost.tap(AppHost.row(list, "Member Two").findViewById(R.id.rlNotifyCancel));
        host.run(Duration.ofMillis(300));
        assertEquals("好的，已经忽略了～", ShadowToast.getTextOfLatestToast());
        assertEquals("2 2", host.server.last("dd/message/edit_status").get("id") + " " + host.server.last("dd/message/edit_status").get("status"));
        List<String> texts = AppHost.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("已收下") && texts.contains("已忽略"));
    }
}
