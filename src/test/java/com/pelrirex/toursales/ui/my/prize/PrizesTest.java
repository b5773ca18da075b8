/*
 * Checks the prize screens against the host's server. Each test signs in a fixed member, launches
 * a screen and lets the host run so its list request is answered. It then asserts on the
 * parameters the server recorded and on the texts the views show. Taps on rows, filters and
 * buttons are followed by short runs. Opened screens are read back through runUntil or the opened
 * helper, and outgoing dial and SMS intents through host.sentOut. The row helper finds a list row
 * by its text, so taps land on that row's own clickable part.
 */
package com.pelrirex.toursales.ui.my.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.prize.fragments.PrizeRecordFragment;
import com.pelrirex.toursales.ui.my.prize.fragments.SponsorListFragment;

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

/** My prizes and a prize's detail, the sponsor centre, a game's sponsors and its winning records. */
@RunWith(RobolectricTestRunner.class)
public class PrizesTest {
    /**
     * Fresh for each test; setUp signs it in before any screen is launched.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000056");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void myPrizesListTheUnclaimedFirstAndADetailGivesItsCodeAndTheOwnersPhone() throws Exception {
        PrizeMainActivity prizes = host.launch(PrizeMainActivity.class);
        host.run(Duration.ofMillis(500));
        // The first load of the prize list sends type_id 0.
        assertEquals("0", host.server.last("dd/circles/game/luck_record/my_list").get("type_id"));
        ViewGroup list = prizes.findViewById(R.id.recyclerView);
        // visibleTexts yields texts in view order, so this fixes the heading, then the unclaimed
        // prize, then the expiring one.
        assertEquals(Arrays.asList("我的奖品", "Hotel voucher", "Until 2024-12-31", "Expires soon", "Old voucher", "Until 2024-01-31"),
                AppHost.visibleTexts(list));

        // Tapping the first row's redeem area opens the detail screen, and runUntil waits up to
        // one second for it to become current.
        AppHost.tap(list.getChildAt(0).findViewById(R.id.rlRedeem));
        PrizeDetailActivity detail = (PrizeDetailActivity) host.runUntil(PrizeDetailActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        Map<String, String> asked = host.server.last("dd/circles/game/luck_record/my_detail");
        // The detail request carries the circle, game and record numbers of the tapped prize.
        assertEquals(Arrays.asList("C1", "G1", "L1"), Arrays.asList(asked.get("circles_no"), asked.get("circles_game_no"), asked.get("luck_record_no")));
        assertTrue(AppHost.visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Member One", "Sales  First Travel",
                "复制券码", "Hotel voucher", "2024-12-31", "LN-001", "Call the circle owner")));

        // Copying must put exactly the coupon code shown on the detail onto the clipboard.
        AppHost.tap(detail.findViewById(R.id.tvCopyCouponCode));
        host.run(Duration.ofMillis(100));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LN-001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppHost.tap(detail.findViewById(R.id.btnPDCallPhone));
        host.run(Duration.ofMillis(100));
        // Takes the last intent the host caught going out; ACTION_DIAL only opens the dialer with
        // the owner's number and places no call.
        Intent call = host.sentOut.get(host.sentOut.size() - 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        // The SMS button targets the same owner number through an smsto URI.
        AppHost.tap(detail.findViewById(R.id.btnPDSms));
        host.run(Duration.ofMillis(100));
        assertEquals("smsto:13800000001", host.sentOut.get(host.sentOut.size() - 1).getDataString());
    }

    @Test
    public void sponsorCentreFiltersPrizeRecordsAndListsSponsors() throws Exception {
        PrizeMainActivity prizes = host.launch(PrizeMainActivity.class);
        host.run(Duration.ofMillis(300));
        // Tapping the prize screen's title bar is what opens the sponsor centre.
        AppHost.tap(prizes.findViewById(ViewIds.titleBarTitle));
        SponsorActivity sponsor = (SponsorActivity) host.runUntil(SponsorActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(500));
        // The member number is read from the server's own record, so the visitor_no check does not
        // rest on a fixed value.
        String no = host.server.member("13800000056").getAsJsonObject("user").get("no").getAsString();
        Map<String, String> asked = host.server.last("dd/circles/game/luck_record/sponsor_list");
        // The centre's first request asks for page 1 with 20 per page, on behalf of the signed-in
        // member.
        assertEquals(Arrays.asList(no, "4", "1", "1", "20"), Arrays.asList(asked.get("visitor_no"), asked.get("prize_type"),
                asked.get("type_id"), asked.get("page"), asked.get("perpage")));
        // getInstance gives the record fragment whose view is searched and tapped below.
        View records = PrizeRecordFragment.getInstance().getView();
        assertTrue(AppHost.visibleTexts(records).containsAll(Arrays.asList("Tea set", "中奖人：Member Two 13800000002", "Waiting", "2024-05-03")));
        // A tapped record opens the browser screen on that record's page under the server's base
        // URL.
        AppHost.tap(row(records, "Tea set").findViewById(R.id.rlIPR));
        assertEquals(host.server.baseUrl() + "h5/luck/L3", opened(BrowserByX5Activity.class).getStringExtra("URL"));
        // all, then over: the waiting one is not among those
        AppHost.tap(records.findViewById(R.id.tvFPRAll));
        host.run(Duration.ofMillis(300));
        // Each filter tap sends a new request whose type_id follows the filter; the all filter
        // sends 0 and still shows the waiting record.
        assertEquals("0", host.server.last("dd/circles/game/luck_record/sponsor_list").get("type_id"));
        assertTrue(AppHost.visibleTexts(records).contains("Tea set"));
        AppHost.tap(records.findViewById(R.id.tvFPROver));
        host.run(Duration.ofMillis(300));
        // The over filter sends 2, and the list redrawn from its answer no longer shows the
        // waiting record.
        assertEquals("2", host.server.last("dd/circles/game/luck_record/sponsor_list").get("type_id"));
        assertFalse(AppHost.visibleTexts(records).contains("Tea set"));

        // Checking the sponsor radio button loads the sponsor list fragment.
        AppHost.tap(sponsor.findViewById(R.id.rbSponsor));
        host.run(Duration.ofMillis(500));
        View sponsors = SponsorListFragment.getInstance().getView();
        assertTrue(AppHost.visibleTexts(sponsors).containsAll(Arrays.asList("Tea set", "共10份（剩余3份）", "2024-12-31", "圈子：Circle One")));
        AppHost.tap(row(sponsors, "Tea set").findViewById(R.id.rlIS));
        // A sponsor row opens its own page in the same browser screen.
        assertEquals(host.server.baseUrl() + "h5/sponsor/S1", opened(BrowserByX5Activity.class).getStringExtra("URL"));
    }

    @Test
    public void aGamesSponsorsCanBeInvitedAndItsWinnersFilteredByPrize() throws Exception {
        // Opened as the game page's bridge opens them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSponsorActivity.class).putExtra("CIRCLES_GAME_NO", "G1");
        // The game number extra comes back as circles_game_no in the sponsor list request.
        GameSponsorActivity game = host.launch(GameSponsorActivity.class, intent);
        host.run(Duration.ofMillis(300));
        assertEquals("G1", host.server.last("dd/circles/game/sponsor/list").get("circles_game_no"));
        assertTrue(AppHost.visibleTexts(game.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("Tea set", "共10份 剩余（3份）", "圈子：Circle One")));
        // Invite opens a share dialog, and the check is that its friend-share option is shown.
        AppHost.tap(game.findViewById(R.id.tvInvite));
        host.run(Duration.ofMillis(100));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogFriendShare).isShown());

        // The winning records screen is launched with circle and game extras, and its first
        // request sends prize_type 0.
        intent = new Intent(RuntimeEnvironment.getApplication(), WinningRecordActivity.class).putExtra("CIRCLES_NO", "C1").putExtra("GAME_SETTING_NO", "G1");
        WinningRecordActivity winners = host.launch(WinningRecordActivity.class, intent);
        host.run(Duration.ofMillis(300));
        Map<String, String> asked = host.server.last("dd/circles/game/luck_record/list");
        assertEquals(Arrays.asList("C1", "G1", "0"), Arrays.asList(asked.get("circles_no"), asked.get("circles_game_no"), asked.get("prize_type")));
        assertTrue(AppHost.visibleTexts(winners.findViewById(R.id.rlContent)).containsAll(Arrays.asList("Member Three won 8 coins", "2024-05-04", "Member Two won a tea set")));
        // Each prize filter sends its own prize_type, and the list keeps only the matching
        // winners.
        AppHost.tap(winners.findViewById(R.id.rbFPRDuoBi));
        host.run(Duration.ofMillis(300));
        assertEquals("2", host.server.last("dd/circles/game/luck_record/list").get("prize_type"));
        assertTrue(AppHost.visibleTexts(winners.findViewById(R.id.rlContent)).contains("Member Three won 8 coins"));
        assertFalse(AppHost.visibleTexts(winners.findViewById(R.id.rlContent)).contains("Member Two won a tea set")); // coins only
        AppHost.tap(winners.findViewById(R.id.rbFPRJP));
        host.run(Duration.ofMillis(300));
        assertEquals("3", host.server.last("dd/circles/game/luck_record/list").get("prize_type"));
        assertTrue(AppHost.visibleTexts(winners.findViewById(R.id.rlContent)).contains("Member Two won a tea set"));
        assertFalse(AppHost.visibleTexts(winners.findViewById(R.id.rlContent)).contains("Member Three won 8 coins")); // prizes only
    }

    /**
     * Runs briefly, asserts that the current screen is of the expected class, and returns the
     * intent it was started with so its extras can be checked.
     */
    private Intent opened(Class<? extends Activity> screen) throws Exception {
        Activity opened = host.run(Duration.ofMillis(100));
        assertEquals(screen, opened.getClass());
        return opened.getIntent();
    }

    /** The list row showing the given text. */
    private static View row(View list, String text) {
        // Descends through wrappers that have a single group child, so both a fragment root and a
        // list inside a layout reach the level that holds the rows.
        ViewGroup rows = (ViewGroup) list;
        while (rows.getChildCount() == 1 && rows.getChildAt(0) instanceof ViewGroup) rows = (ViewGroup) rows.getChildAt(0);
        // The first child whose subtree shows the text is returned, so a text shown in several
        // rows matches the earliest one.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.visibleTexts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        // Fails with the missing text named, rather than handing a null to the caller.
        throw new AssertionError("no row shows " + text);
    }
}
