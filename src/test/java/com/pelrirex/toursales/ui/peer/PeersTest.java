/*
 * Tests the peers tab of the main screen against the host's server. Each test calls openPeers,
 * which creates and signs in the host, goes through the start screen to the main screen, taps the
 * peers tab and returns the view of the PeerMainFragment found there. tearDown closes that host.
 * The checks count or inspect the contact search requests and the collect request the server
 * recorded, along with the texts shown. The host's row and shown helpers are used to tap a row or
 * a labelled button.
 */
package com.pelrirex.toursales.ui.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.HomePageActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Browse peers, filter them by area and tag, collect a peer (and the not-enough-coins dialog). */
@RunWith(RobolectricTestRunner.class)
public class PeersTest {
    /**
     * Created in openPeers rather than in a setup method, so every test calls openPeers before
     * anything else.
     */
    private AppHost host;
    /**
     * Kept so the last test can check which tab the main screen switched to.
     */
    private MainActivity main;

    /** From the start, signed in, to Discover's peers tab. */
    private View openPeers(String phone) throws Exception {
        host = new AppHost();
        host.signIn(phone);
        host.launch(LaunchActivity.class);
        // Waits up to five seconds for the start screen to hand over to the main screen.
        main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        AppHost.tap(main.findViewById(R.id.rbTongHangQuan));
        host.run(Duration.ofSeconds(1));
        // The peers page is found among the main screen's fragments by its type.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PeerMainFragment) return f.getView();
        throw new AssertionError("no peers page");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Counts the recorded search requests whose given field equals the value; putting the value
     * first in equals makes a request that lacks the field count as no match.
     */
    private long searches(String field, String value) {
        return host.server.received("dd/contact/search").stream().filter(f -> value.equals(f.get(field))).count();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void peersShowRecommendationsAndListsByOrderAndOpenAMember() throws Exception {
        View peers = openPeers("13800001901");
        List<String> texts = AppHost.visibleTexts(peers);
        // The member shows first among the recommendations and again in the list after the first
        // tab label.
        assertEquals(texts.toString(), "Member One", texts.get(0));
        assertTrue(texts.lastIndexOf("Member One") > texts.indexOf("全部"));
        // Recommendation searches are the ones sent with per_page 10; counting them before the
        // change-group tap shows that the tap adds exactly one.
        long recommended = searches("per_page", "10");
        AppHost.tap(peers.findViewById(R.id.tvTYChangeGroup));
        AppHost.tap(peers.findViewById(R.id.rbTYHot));
        host.run(Duration.ofSeconds(1));
        assertEquals(recommended + 1, searches("per_page", "10"));
        // The hot tab searches with order 1 and shows a list without the second member.
        assertTrue(searches("order", "1") > 0);
        assertFalse(AppHost.visibleTexts(peers.findViewById(R.id.vpTongYe)).contains("Member Two")); // the hot ones

        // Tapping the member's row starts HomePageActivity with that member's info as a
        // serializable extra; peekNextStartedActivity reads it without running the host.
        AppHost.tap(AppHost.row(peers.findViewById(R.id.vpTongYe), "Member One"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("M1", ((User.UserInfo) home.getSerializableExtra("USERINFO")).no);
    }

    @Test
    public void filteringByTagAndAreaSendsBothAndShowsTheCount() throws Exception {
        // The tag area opens FilterActivity, and its tag chooser is read as the latest dialog.
        AppHost.tap(openPeers("13800002001").findViewById(R.id.rlTYTag));
        FilterActivity filter = (FilterActivity) host.runUntil(FilterActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(500));
        View tags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.tap(AppHost.row(tags, "Outbound"));
        AppHost.tap(tags.findViewById(R.id.tvTagSure));
        host.run(Duration.ofMillis(500));
        // Choosing one tag sends its id as an array parameter.
        assertEquals("11", host.server.last("dd/contact/search").get("business_tag_id[]"));

        AppHost.tap(filter.findViewById(R.id.rlFilterZone));
        host.run(Duration.ofMillis(500));
        // Confirming the area dialog with its preselected choice sets the zone that is checked
        // below.
        AppHost.tap(AppHost.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        host.run(Duration.ofMillis(500));
        assertEquals("110100", host.server.last("dd/contact/search").get("zone_id"));
        // The zone is added on top of the tag, and both go in the same request.
        assertEquals("11", host.server.last("dd/contact/search").get("business_tag_id[]"));
        List<String> texts = AppHost.visibleTexts(filter.getWindow().getDecorView());
        // Of the two peers with the tag, the one in Beijing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("北京市北京市", "Outbound", "多多帮你找到了 1位同行~", "Member Two")));
        assertFalse(texts.contains("Member One"));
    }

    @Test
    public void collectingAPeerListsItUnderCollected() throws Exception {
        View peers = openPeers("13800002101");
        // The operate icon on a row collects that member; the request sends op_type 3 with the
        // member number.
        AppHost.tap(AppHost.row(peers.findViewById(R.id.vpTongYe), "Member One").findViewById(R.id.ivTYOperate));
        host.run(Duration.ofMillis(500));
        Map<String, String> sent = host.server.last("dd/store_card/stat/add");
        assertEquals("M1", sent.get("no"));
        assertEquals("3", sent.get("op_type"));

        // The collected tab reloads and lists only the collected member.
        AppHost.tap(peers.findViewById(R.id.rbTYCollection));
        host.run(Duration.ofSeconds(1));
        List<String> texts = AppHost.visibleTexts(peers.findViewById(R.id.vpTongYe));
        assertTrue(texts.toString(), texts.contains("Member One"));
        assertTrue(!texts.contains("Member Two"));
    }

    @Test
    public void notEnoughCoinsLeadsToTheTasksTab() throws Exception {
        View peers = openPeers("13800002102");
        // Makes the collect request fail with that code and message, which the app then shows in a
        // dialog.
        host.server.answerError("dd/store_card/stat/add", -10000, "可用多币不足");
        AppHost.tap(AppHost.row(peers.findViewById(R.id.vpTongYe), "Member One").findViewById(R.id.ivTYOperate));
        host.run(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("可用多币不足"));
        // Dismissing the dialog makes the main screen check its task tab.
        AppHost.tap(AppHost.shown(dialog.getWindow().getDecorView(), "知道了"));
        host.run(Duration.ofMillis(500));
        assertTrue(((RadioButton) main.findViewById(R.id.rbTask)).isChecked());
    }
}
