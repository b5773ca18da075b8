/*
 * Tests the coin screens against the fake server. `setUp` signs one member in, keeps their uid
 * from the server's member record and opens the coin list. The first two tests read the balance,
 * ledger and filters of that member. The third signs a second member in, gives them coins and then
 * spends some on an order. It checks that the order screen, the coin list and the My tab all show
 * the same balance afterwards.
 */
package com.pelrirex.toursales.ui.my.duobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.api.service.DuoBiManager;

import com.google.gson.Gson;
import com.pelrirex.api.manager.toursales.OrderBuyInfo;
import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.distribution.model.PackageInfo;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.order.OrderEditActivity;
import com.pelrirex.toursales.ui.my.order.PaySuccessActivity;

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

/** My coins: the balance and the ledger with its all / income / spend filter; a ledger with nothing to show; one balance on every page after a win and a spend. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    private AppHost host;
    private DuoBiListActivity coins;
    /**
     * Read from the server's copy of the member, so the checks compare against the id the app
     * should send.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000055");
        uid = host.server.member("13800000055").getAsJsonObject("user").get("uid").getAsString();
        coins = host.launch(DuoBiListActivity.class);
        // Lets the account and first ledger page come back before any test reads the views.
        host.run(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void balanceAndLedgerShowAndTheFilterAsksForIncome() throws Exception {
        // The balance is asked for by the signed-in member's id.
        assertEquals(uid, host.server.last("dd/duogold/account").get("member_id"));
        Map<String, String> page = host.server.last("dd/duogold/log_list");
        // The first ledger request is type 0 (all), page 1, 10 per page.
        assertEquals(Arrays.asList(uid, "0", "1", "10"), Arrays.asList(page.get("member_id"), page.get("type"), page.get("page"), page.get("perpage")));
        List<String> texts = AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent));
        // Balance 15 is the two entries shown, +5 and +10, which is also the total earned.
        assertTrue(texts.containsAll(Arrays.asList("15", "累计获得：15 多币", "Daily sign-in", "2024-05-02", "+5", "Task reward", "+10")));
        // The spent figure starts at 0 for this member.
        assertEquals("0", AppHost.visibleTexts(coins.findViewById(R.id.tvDBSub)).get(0));

        AppHost.tap(coins.findViewById(R.id.rbDuoBiIncome));
        host.run(Duration.ofMillis(500));
        // The income filter asks again with type 1.
        assertEquals("1", host.server.last("dd/duogold/log_list").get("type"));
        assertTrue(AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent)).containsAll(Arrays.asList("+5", "+10")));

        AppHost.tap(coins.findViewById(R.id.tvToTask));
        host.run(Duration.ofMillis(100));
        // The task link leaves by finishing the coin screen.
        assertTrue(coins.isFinishing());
    }

    @Test
    public void withNothingSpentTheSpendFilterShowsTheEmptyRow() throws Exception {
        AppHost.tap(coins.findViewById(R.id.rbDuoBiSpend));
        host.run(Duration.ofMillis(500));
        // The spend filter asks with type 2. This member has nothing spent, so the empty row shows
        // and the earlier entries are gone.
        assertEquals("2", host.server.last("dd/duogold/log_list").get("type"));
        assertTrue(coins.findViewById(R.id.rlDBEmpty).isShown());
        assertFalse(AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent)).contains("Daily sign-in"));
    }

    @Test
    public void oneBalanceShowsOnMyPageTheOrderPageAndHereAfterAWinAndASpend() throws Exception {
        // A second member, so the first member's balance is untouched.
        host.signIn("13800000056");
        uid = host.server.member("13800000056").getAsJsonObject("user").get("uid").getAsString();
        DuoBiManager.getInstance().getDuoGoldFlopInfo(4).subscribe(); // the day's gift card: 100 coins
        host.run(Duration.ofMillis(300));
        OrderTaoCanInfo.TaoCanInfo one = new OrderTaoCanInfo.TaoCanInfo();
        one.id = "K1"; // 50 coins
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), OrderEditActivity.class).putExtra("ORDER_TAOCAN", one)
                .putExtra("PACKAGE_INFO", new Gson().fromJson("{\"id\":\"A1\",\"disc_no\":\"D1\",\"member_no\":" + uid + "}", PackageInfo.class));
        OrderEditActivity order = host.launch(OrderEditActivity.class, buy);
        host.run(Duration.ofMillis(300));
        // Balance 115 is the member's 15 plus the 100 from the gift card.
        assertTrue(AppHost.visibleTexts(order.getWindow().getDecorView()).contains("可用余额：115 coins"));
        AppHost.tap(order.findViewById(R.id.checkBox));
        AppHost.tap(order.findViewById(R.id.tvBuyAgain));
        // Waits up to two seconds of simulated time for the paid screen.
        Activity done = host.runUntil(PaySuccessActivity.class, Duration.ofSeconds(2));
        // Marks the order paid on the server, using the order number the paid screen received in
        // BUY_INFO.
        host.server.paid(((OrderBuyInfo) done.getIntent().getSerializableExtra("BUY_INFO")).order_no);

        // Opening the same order again re-reads the balance: 115 less the 50 spent is 65.
        order = host.launch(OrderEditActivity.class, buy);
        host.run(Duration.ofMillis(300));
        assertTrue(AppHost.visibleTexts(order.getWindow().getDecorView()).contains("可用余额：65 coins"));
        coins = host.launch(DuoBiListActivity.class);
        host.run(Duration.ofMillis(500));
        // The total earned stays 115, because spending lowers only the balance.
        assertTrue(AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent)).containsAll(Arrays.asList("65", "累计获得：115 多币")));
        // The spent figure now shows the 50 used on the order.
        assertEquals("50", AppHost.visibleTexts(coins.findViewById(R.id.tvDBSub)).get(0)); // spent
        MainActivity main = host.launch(MainActivity.class);
        host.run(Duration.ofMillis(300));
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
        // The My tab shows the same 65.
        assertEquals("65", ((TextView) main.findViewById(R.id.tvMyDuoBi)).getText().toString());
    }
}
