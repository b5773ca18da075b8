/*
 * Drives the wallet screen through an in-process AppHost and its fake server. Each test signs in
 * its own phone, opens AccountDetailActivity, taps views and advances the host with run so that
 * replies and animations settle before it asserts. Statement pages are found by fragment tag, and
 * months are picked through a wheel dialog. Requests are checked against the parameters
 * host.server recorded. Withdrawal tests go from the wallet to TakeCashActivity and through an
 * SMS-code popup, and the card test rebinds the payout card through AuthTiedCardActivity. setUp
 * creates a new host and tearDown closes it.
 */
package com.pelrirex.toursales.ui.my.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.contrarywind.view.WheelView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The balance and the statements, withdrawing cash and changing the card it goes to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletTest {
    /**
     * Withdrawal endpoint, used both to read the last parameters sent and to count how many
     * requests arrived.
     */
    private static final String APPLY = "ddpay/withdraw/applyCash.action";
    private AppHost host;
    /**
     * The wallet screen from the latest openAccount call; a rotation or a second openAccount
     * replaces it, so later lookups go to the newest instance.
     */
    private AccountDetailActivity account;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    /** Signed in as phone, on the wallet screen. */
    private void openAccount(String phone) throws Exception {
        host.signIn(phone);
        account = host.launch(AccountDetailActivity.class);
        // Half a second lets the balance request and the first statements page load before any
        // texts are read.
        host.run(Duration.ofMillis(500));
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Finds a statements page by the fragment tag "f" followed by its position. The 300 ms run
     * first lets a page that was just switched to attach. It throws rather than returning null, so
     * a missing page fails here and not at a later tap.
     */
    private View page(int position) throws Exception {
        host.run(Duration.ofMillis(300));
        for (Fragment fragment : account.getSupportFragmentManager().getFragments()) {
            if (("f" + position).equals(fragment.getTag())) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The clickable row (or header) holding the text, as a finger finds it. */
    private static View row(View view, String text) {
        // Only a shown TextView with exactly this text matches. A label that is not clickable
        // hands back its parent, the row that takes the tap.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.isClickable() ? view : (View) view.getParent();
        }
        // Depth-first over the children in order, so the first match in layout order wins; a leaf
        // that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing matches, and callers pass the result to tap without checking it.
        return null;
    }

    /**
     * Taps the row holding text and returns the activity that host.run reports after 300 ms;
     * callers cast it to the detail screen they expect.
     */
    private Activity open(View page, String text) throws Exception {
        AppHost.tap(row(page, text));
        return host.run(Duration.ofMillis(300));
    }

    /**
     * Content of the most recent PopupWindow Robolectric recorded for the application; each call
     * fetches the latest again, so the SMS popup and the result popup are both read this way.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theBalanceAndEachKindOfStatementOpenTheirDetails() throws Exception {
        openAccount("13800000690");
        // The header shows the balance and two labelled sub-amounts from the member's account
        // record.
        assertTrue(AppHost.visibleTexts(account.getWindow().getDecorView()).containsAll(Arrays.asList("100.00", "待结算 30.00", "提现中 20.00")));
        View trades = page(0);
        assertFalse(AppHost.visibleTexts(trades).contains("【优采】Tour One")); // none this month
        // Moving the trades page to May 2024 must send a summary request that spans the whole
        // month.
        may2024(listHeader(trades));
        Map<String, String> month = host.server.last("ddpay/order/querySplitSummary.action");
        // Start and end dates joined with a dash, expected as 20240501-20240531.
        assertEquals("20240501-20240531", month.get("startDate") + "-" + month.get("endDate"));
        assertTrue(AppHost.visibleTexts(trades).containsAll(Arrays.asList("2024年05月", "【优采】Tour One", "【秒销】Tour Two", "待结算30.00")));

        // Tapping the list's month header arms its month and filter labels.
        AppHost.tap(row(trades, "筛选"));
        // Two taps with a short run between them: the first arms the header, and the second opens
        // the filter dialog.
        host.run(Duration.ofMillis(100));
        AppHost.tap(row(trades, "筛选"));
        host.run(Duration.ofMillis(300));
        // Picking one kind in the filter dialog leaves only that kind's trades, so the other
        // tour's row disappears.
        open(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "秒销");
        assertFalse(AppHost.visibleTexts(trades).contains("【优采】Tour One"));
        TradeDetailActivity trade = (TradeDetailActivity) open(trades, "【秒销】Tour Two");
        // The trade detail asks for account info using the trade's merchant id.
        assertEquals("MCH1", host.server.last("ddpay/basicdata/accountInfo.action").get("merchant_id"));
        assertTrue(AppHost.visibleTexts(trade.getWindow().getDecorView()).containsAll(Arrays.asList("Merchant One", "Tour Two", "T2")));

        // The header pinned above the list takes taps as the list's header does: its month pick reloads that month.
        View pinned = ((ViewGroup) trades.findViewById(R.id.sticktHeader)).getChildAt(1);
        // Counting summary requests before the pick means exactly one more proves that the pinned
        // header reloaded the month rather than only relabelling it.
        int asked = host.server.received("ddpay/order/querySplitSummary.action").size();
        may2024(pinned);
        assertEquals(asked + 1, host.server.received("ddpay/order/querySplitSummary.action").size());
        assertTrue(AppHost.visibleTexts(pinned).contains("2024年05月"));

        // The second tab shows the payments page at pager position 1.
        AppHost.tap(account.findViewById(R.id.rbPay));
        may2024(listHeader(page(1)));
        PayDetailActivity pay = (PayDetailActivity) open(page(1), "收入");
        assertTrue(AppHost.visibleTexts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("12.00", "S3", "Commission for Tour One")));

        // The third tab shows the withdrawal records at position 2.
        AppHost.tap(account.findViewById(R.id.rbTiXian));
        may2024(((ViewGroup) page(2).findViewById(R.id.sticktHeader)).getChildAt(1)); // on its pinned header
        // The withdrawal row's title carries the masked card number.
        WithDrawDetailActivity cash = (WithDrawDetailActivity) open(page(2), "提现-至6222****2222");
        assertTrue(AppHost.visibleTexts(cash.getWindow().getDecorView()).containsAll(Arrays.asList("提现成功", "50.00", "1.00", "2024-05-06", "W1")));
    }

    @Test
    public void aTurnedPhoneShowsTheWalletAgainWithoutTheFilterBox() throws Exception {
        openAccount("13800000694");
        View trades = page(0);
        may2024(listHeader(trades));
        AppHost.tap(row(trades, "筛选"));
        host.run(Duration.ofMillis(100));
        AppHost.tap(row(trades, "筛选"));
        host.run(Duration.ofMillis(300));
        // rotate returns the recreated activity; account is replaced so that later lookups do not
        // reach the destroyed one.
        account = (AccountDetailActivity) host.rotate();
        // The filter dialog's fragment must not come back after recreation, yet the balance still
        // shows.
        assertNull(account.getSupportFragmentManager().findFragmentByTag("SelectTagDialog"));
        assertTrue(AppHost.visibleTexts(account.getWindow().getDecorView()).contains("100.00"));
    }

    private static View listHeader(View page) {
        // The month label's parent is the header row that a tap arms.
        return (View) page.findViewById(R.id.tvStickyMonth).getParent();
    }

    /** Picks May 2024 on a statements page's month header, as the wheels are turned. */
    private void may2024(View header) throws Exception {
        AppHost.tap(header); // tapping the header arms its month and filter labels
        host.run(Duration.ofMillis(100));
        AppHost.tap(header.findViewById(R.id.tvStickyMonth));
        host.run(Duration.ofMillis(100));
        // The dialog's content view has child 0 as its button bar, whose third child confirms, and
        // child 1 holding the year and month wheels; these indices tie the helper to that layout.
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((WheelView) ((ViewGroup) box.getChildAt(1)).getChildAt(0)).setCurrentItem(24); // 2024
        ((WheelView) ((ViewGroup) box.getChildAt(1)).getChildAt(1)).setCurrentItem(4); // May
        AppHost.tap(((ViewGroup) box.getChildAt(0)).getChildAt(2));
        // 300 ms after confirming lets the month's reload finish.
        host.run(Duration.ofMillis(300));
    }

    private TakeCashActivity takeCash(String phone) throws Exception {
        openAccount(phone);
        AppHost.tap(account.findViewById(R.id.tvTiXian));
        // The 500 ms run returns the withdraw screen that the wallet's withdraw link started.
        return (TakeCashActivity) host.run(Duration.ofMillis(500));
    }

    @Test
    public void cashIsWithdrawnWithTheSmsCodeAndShowsAmongTheWithdrawals() throws Exception {
        TakeCashActivity cash = takeCash("13800000700");
        // The withdraw screen shows the bound card masked, its bank, the fee and the withdrawable
        // balance.
        assertTrue(AppHost.visibleTexts(cash.getWindow().getDecorView()).containsAll(Arrays.asList("6222****2222", "First Bank", "手续费1.00", "[可提现100.00元]")));
        ((EditText) cash.findViewById(R.id.etAmount)).setText("30");
        // A valid amount opens the SMS popup, and its code button sends get_code for the signed-in
        // phone.
        AppHost.tap(cash.findViewById(R.id.tvCashCommit));
        host.run(Duration.ofMillis(100));
        AppHost.tap(popup().findViewById(R.id.verifyCode));
        host.run(Duration.ofMillis(300));
        assertEquals("13800000700", host.server.last("dd/phone/get_code").get("phone"));
        ((EditText) popup().findViewById(R.id.etSmsCode)).setText("1357");
        AppHost.tap(popup().findViewById(R.id.tvSubmit));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last(APPLY);
        // One joined comparison checks member_no against the tuid sent, the amount in decimal form
        // ("30" is sent as "30.0") and the typed code.
        assertEquals(sent.get("tuid") + "|30.0|1357", String.join("|", sent.get("member_no"), sent.get("amount"), sent.get("code")));

        // Confirming the result popup closes the withdraw screen and returns to the wallet.
        AppHost.tap(popup().findViewById(R.id.btnTongYeDialog));
        host.run(Duration.ofMillis(300));
        assertTrue(cash.isDestroyed());
        AppHost.tap(account.findViewById(R.id.rbTiXian));
        assertTrue(AppHost.visibleTexts(page(2)).containsAll(Arrays.asList("提现-至6222****2222", "30.00", "提现中")));
        // Opening the new record shows its fee.
        assertTrue(AppHost.visibleTexts(open(page(2), "30.00").getWindow().getDecorView()).contains("1.00")); // its fee
        openAccount("13800000700");
        // Reopening the wallet reloads the balance: 100.00 less the 30 withdrawn gives 70.00.
        assertTrue(AppHost.visibleTexts(account.getWindow().getDecorView()).contains("70.00")); // the balance less the cash
    }

    @Test
    public void aNewCardReplacesTheOldOneForCash() throws Exception {
        // A real name lets the card screen show the holder and send it as acctName.
        host.server.member("13800000701").getAsJsonObject("user").addProperty("real_name", "Li Lei");
        TakeCashActivity cash = takeCash("13800000701");
        AppHost.tap(cash.findViewById(R.id.tvCashChange));
        AuthTiedCardActivity card = (AuthTiedCardActivity) host.run(Duration.ofMillis(300));
        // The card screen opens prefilled with the holder and the current card number.
        assertTrue(AppHost.visibleTexts(card.getWindow().getDecorView()).containsAll(Arrays.asList("更换提现银行卡", "Li Lei", "6222000011112222")));
        ((EditText) card.findViewById(R.id.etITCParam2Name)).setText("6222000055556666");
        AppHost.tap(card.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(500));

        // Submitting unbinds the old card by its number and then binds the new one.
        assertEquals("6222000011112222", host.server.last("ddpay/account/unBind.action").get("acctNo"));
        Map<String, String> bound = host.server.last("ddpay/account/authBind.action");
        // acctNo, acctName, nature and mobile compared in one joined string.
        assertEquals("6222000055556666|Li Lei|3|13800000701", String.join("|", bound.get("acctNo"), bound.get("acctName"), bound.get("nature"), bound.get("mobile")));
        assertTrue(card.isDestroyed());
        // Back on the withdraw screen, the new card shows masked down to its last four digits.
        assertTrue(AppHost.visibleTexts(cash.getWindow().getDecorView()).contains("6222****6666"));
    }

    @Test
    public void anAmountAboveTheBalanceOrNoneOrNoSmsCodeSendsNothing() throws Exception {
        TakeCashActivity cash = takeCash("13800000702");
        // Baseline count of withdrawal requests; by the end of the test it must not have grown.
        int applied = host.server.received(APPLY).size();
        AppHost.tap(cash.findViewById(R.id.tvCashCommit));
        host.run(Duration.ofMillis(100));
        // With no amount entered, submitting opens no popup and the withdrawable hint stays.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(AppHost.visibleTexts(cash.getWindow().getDecorView()).contains("[可提现100.00元]"));

        EditText amount = cash.findViewById(R.id.etAmount);
        amount.setText("200");
        // An amount above 100.00 shows the inline warning as the text changes, before any submit.
        assertTrue(AppHost.visibleTexts(cash.getWindow().getDecorView()).contains("输入金额大于可提现金额"));
        AppHost.tap(cash.findViewById(R.id.tvCashCommit));
        host.run(Duration.ofMillis(100));
        // Submitting it anyway toasts the insufficient-balance message and still opens no popup.
        assertEquals("可用余额不足，请修改!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        host.run(Duration.ofMillis(500)); // the button takes one tap each half second
        amount.setText("30");
        AppHost.tap(cash.findViewById(R.id.tvCashCommit));
        host.run(Duration.ofMillis(100));
        AppHost.tap(popup().findViewById(R.id.tvSubmit));
        host.run(Duration.ofMillis(100));
        // A valid amount opens the popup, but submitting with an empty SMS code only toasts.
        assertEquals("短信验证码不能为空！", ShadowToast.getTextOfLatestToast());
        host.run(Duration.ofMillis(300));
        // No withdrawal request went out in any of the three cases.
        assertEquals(applied, host.server.received(APPLY).size());
    }
}
