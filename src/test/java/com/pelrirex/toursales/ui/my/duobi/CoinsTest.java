package com.pelrirex.toursales.ui.my.duobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J55 my coins: the balance and the ledger with its all / income / spend filter; a ledger with nothing to show. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    private AppHost host;
    private DuoBiListActivity coins;
    private String uid;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000055");
        uid = host.server.member("13800000055").getAsJsonObject("user").get("uid").getAsString();
        coins = host.launch(DuoBiListActivity.class);
        host.run(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void balanceAndLedgerShowAndTheFilterAsksForIncome() throws Exception {
        assertEquals(uid, host.server.last("dd/duogold/account").get("member_id"));
        Map<String, String> page = host.server.last("dd/duogold/log_list");
        assertEquals(Arrays.asList(uid, "0", "1", "10"), Arrays.asList(page.get("member_id"), page.get("type"), page.get("page"), page.get("perpage")));
        List<String> texts = AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent));
        assertTrue(texts.containsAll(Arrays.asList("15", "累计获得：15 多币", "Daily sign-in", "2024-05-02", "+5", "Task reward", "+10")));
        assertEquals("0", AppHost.visibleTexts(coins.findViewById(R.id.tvDBSub)).get(0));

        AppHost.tap(coins.findViewById(R.id.rbDuoBiIncome));
        host.run(Duration.ofMillis(500));
        assertEquals("1", host.server.last("dd/duogold/log_list").get("type"));
        assertTrue(AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent)).containsAll(Arrays.asList("+5", "+10")));

        AppHost.tap(coins.findViewById(R.id.tvToTask));
        assertTrue(coins.isFinishing());
    }

    @Test
    public void withNothingSpentTheSpendFilterShowsTheEmptyRow() throws Exception {
        AppHost.tap(coins.findViewById(R.id.rbDuoBiSpend));
        host.run(Duration.ofMillis(500));
        assertEquals("2", host.server.last("dd/duogold/log_list").get("type"));
        assertTrue(coins.findViewById(R.id.rlDBEmpty).isShown());
        assertFalse(AppHost.visibleTexts(coins.findViewById(R.id.rlDBContent)).contains("Daily sign-in"));
    }

}
