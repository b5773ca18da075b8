/*
 * Tests the wallet entry and the payout-account forms against the fake server. `openWallet` resets
 * the host, signs in as a given phone and taps the My tab's wallet row. Which screen opens depends
 * on the member's account status, and the routing test checks that. The other tests fill the
 * open-account form, the card form and the SMS popup using the picker, photo and row-finding
 * helpers. The picker helpers lean on the dialog's layout order, and `pickPhoto` sleeps in real
 * time because that tap's debounce ignores the simulated clock.
 */
package com.pelrirex.toursales.ui.my.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

/** The wallet entry routed by the account's status, opening a payout account with a bound card. */
@RunWith(RobolectricTestRunner.class)
public class PayoutAccountTest {
    /**
     * Server path of the open-account request; checked for its fields, or for its absence.
     */
    private static final String OPEN = "ddpay/account/openAccount.action";
    private AppHost host;
    /**
     * Set by `openWallet` and used by `tapWallet`.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // No member is signed in here; each test signs in itself or through `openWallet`.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Signed in as phone, on the My tab: taps the rights entry and returns the screen it leads to. */
    private Activity openWallet(String phone) throws Exception {
        // Closing first lets one test call this for several members, each on a freshly reset host.
        host.close();
        host.signIn(phone);
        main = host.launch(MainActivity.class);
        host.run(Duration.ofMillis(300));
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
        return tapWallet();
    }

    private Activity tapWallet() throws Exception {
        AppHost.tap(main.findViewById(R.id.rlMyQuanYi));
        // Returns whatever activity is on top after the tap, so callers can check where the status
        // sent them.
        return host.run(Duration.ofMillis(400));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static List<String> texts(Activity screen) {
        return AppHost.visibleTexts(screen.getWindow().getDecorView());
    }

    /** Turns the latest picker's wheels to the given items and confirms. */
    private void choose(int... items) throws Exception {
        // The dialog's first content child holds two rows: row 1 holds the wheels in order, and
        // row 0 is the button bar.
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.length; i++) {
            ((WheelView) ((ViewGroup) box.getChildAt(1)).getChildAt(i)).setCurrentItem(items[i]);
        }
        // The third view of the button bar is the confirm button; the cancel test taps the first
        // one.
        AppHost.tap(((ViewGroup) box.getChildAt(0)).getChildAt(2));
        host.run(Duration.ofMillis(100));
    }

    /** Taps an image slot (the picker takes no second tap within 0.8 s of real time); the picker's part: it hands back one photo. */
    private void pickPhoto(Activity screen, int slot, String name) throws Exception {
        Thread.sleep(800);
        AppHost.tap(screen.findViewById(slot));
        // The tap starts the picker activity; its intent lets the result be routed back to the
        // form's request.
        Activity picker = host.run(Duration.ofMillis(100));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few bytes make the file exist and be non-empty before the form reads it.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        // Path and compressed path are both set and the media is flagged compressed, as a
        // compressed pick would be.
        media.setCompressed(true);
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Delivers the picked photo to the form as the answer to the picker intent.
        shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        // Finishing the picker puts the form back on top.
        picker.finish();
        host.run(Duration.ofMillis(100));
    }

    private static View popup() {
        // The most recently shown popup window's content, which is read again after each step
        // because the popup changes.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theWalletEntryRoutesByTheAccountStatus() throws Exception {
        // The same entry leads to different screens: one member has no account and gets the open
        // form, another has an account and gets its details.
        assertTrue(openWallet("13800000670") instanceof OpenAccountActivity);
        assertTrue(openWallet("13800000675") instanceof AccountDetailActivity);

        StatusActivity status = (StatusActivity) openWallet("13800000671");
        assertTrue(texts(status).containsAll(Arrays.asList("Under review", "Your account is being reviewed", "查询结果")));
        // Counted before the tap, so exactly one extra status query is expected from it.
        int asked = host.server.received("ddpay/account/queryAccountStatus.action").size();
        AppHost.tap(status.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(300));
        assertEquals(asked + 1, host.server.received("ddpay/account/queryAccountStatus.action").size());
        assertEquals("请耐心等待审核结果～", ShadowToast.getTextOfLatestToast());
        // While the review is pending, checking again keeps the status screen open.
        assertFalse(status.isFinishing());
    }

    @Test
    public void aRefusedApplicationIsFilledInAgain() throws Exception {
        StatusActivity status = (StatusActivity) openWallet("13800000672");
        assertTrue(texts(status).containsAll(Arrays.asList("Not approved", "The ID card photo is unclear", "重新提交")));
        AppHost.tap(status.findViewById(R.id.btnSubmit));
        OpenAccountActivity form = (OpenAccountActivity) host.run(Duration.ofMillis(400));
        // Resubmitting replaces the status screen with the form.
        assertTrue(status.isFinishing() || status.isDestroyed());
        // The refused application's values come back filled in, including the chosen area as one
        // text.
        assertTrue(texts(form).containsAll(Arrays.asList("Li Lei", "110101199001011234", "Guide", "1 Main Street", "北京市北京市东城区")));
    }

    @Test
    public void aBusinessOpensItsAccountWithACardOfTheChosenBank() throws Exception {
        host.signIn("13800000680");
        OpenAccountActivity form = host.launch(OpenAccountActivity.class);
        host.run(Duration.ofMillis(300));
        // Choosing the business type shows the extra licence fields typed below.
        AppHost.tap(form.findViewById(R.id.rbAOABusiness));
        host.run(Duration.ofMillis(100));
        type(form, R.id.etIPAParam1Name, "Sunny Travel Ltd");
        type(form, R.id.etIPAParam2Name, "Han Mei");
        type(form, R.id.etIPAParam4Name, "2 Harbour Road");
        type(form, R.id.etIPAParam6Name, "91310000123");
        type(form, R.id.etIPAParam7Name, "310101198802021234");
        AppHost.tap(form.findViewById(R.id.tvIPAParam8Name));
        host.run(Duration.ofMillis(300));
        // The first entry in the type picker is the one later shown as Travel agency.
        choose(0);
        AppHost.tap(form.findViewById(R.id.tvIPAAreaName));
        host.run(Duration.ofMillis(100));
        // Three wheels choose province, city and district. Items 1, 0 and 0 give the area text
        // checked below.
        choose(1, 0, 0);
        pickPhoto(form, R.id.ivIPACard1, "front.png");
        pickPhoto(form, R.id.ivIPACard2, "back.png");
        pickPhoto(form, R.id.ivIPACard3, "licence.png");
        assertTrue(texts(form).containsAll(Arrays.asList("Travel agency", "上海市上海市黄浦区")));
        AppHost.tap(form.findViewById(R.id.btnSubmit));
        AuthTiedCardActivity card = (AuthTiedCardActivity) host.run(Duration.ofMillis(300));

        type(card, R.id.etITCParam2Name, "6222000033334444");
        AppHost.tap(card.findViewById(R.id.tvITCParam4Name));
        BanksActivity banks = (BanksActivity) host.run(Duration.ofMillis(500));
        EditText search = banks.findViewById(R.id.etSearch);
        search.setText("Second");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(Duration.ofMillis(300));
        Map<String, String> query = host.server.last("ddpay/basicdata/bankQuery.action");
        assertEquals("Second|1", query.get("keyword") + "|" + query.get("pageNumber")); // the search's first page, by its number
        // Every view showing the bank's name is tapped, since the list may repeat it in more than
        // one view.
        for (View row : rows(banks.findViewById(R.id.rlContent), "Second Bank")) {
            AppHost.tap(row);
        }
        host.run(Duration.ofMillis(300));
        // Picking a bank returns to the card form with that bank's name filled in.
        assertEquals("Second Bank", ((TextView) card.findViewById(R.id.tvITCParam4Name)).getText().toString());
        type(card, R.id.edITCNote, "Payouts");
        AppHost.tap(card.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(100));

        // The code goes to the member's own phone.
        AppHost.tap(popup().findViewById(R.id.verifyCode));
        host.run(Duration.ofMillis(300));
        assertEquals("13800000680", host.server.last("dd/phone/get_code").get("phone"));
        ((EditText) popup().findViewById(R.id.etSmsCode)).setText("2468");
        AppHost.tap(popup().findViewById(R.id.tvSubmit));
        host.run(Duration.ofMillis(500));

        Map<String, String> sent = host.server.last(OPEN);
        // All fields of the one request in a fixed order. The occupation and bank code are the ids
        // of the picked items, and the phone and SMS code come from the popup.
        assertEquals("Sunny Travel Ltd|Han Mei|310101198802021234|I1|B002|Second Bank|13800000680|2468|2 Harbour Road|上海市上海市黄浦区|91310000123|6222000033334444|Payouts",
                String.join("|", sent.get("enterpriseName"), sent.get("personName"), sent.get("personIdCode"), sent.get("occupation"),
                        sent.get("opBankCode"), sent.get("opBankName"), sent.get("personMobile"), sent.get("mobileCode"), sent.get("address"),
                        sent.get("area"), sent.get("businessLicenseNo"), sent.get("acctNo"), sent.get("remark")));
        // Business is sent as nature 2, and the three photos go as data0 to data2 in the order of
        // their slots.
        assertEquals("2|front.png|back.png|licence.png", String.join("|", sent.get("nature"), sent.get("data0"), sent.get("data1"), sent.get("data2")));

        assertTrue(AppHost.visibleTexts(popup()).contains("好的"));
        AppHost.tap(popup().findViewById(R.id.btnTongYeDialog));
        host.run(Duration.ofMillis(300));
        // Confirming the success popup closes both the card form and the account form.
        assertTrue(card.isDestroyed() && form.isDestroyed());
        // The wallet entry now routes this member to the under-review status.
        assertTrue(texts(openWallet("13800000680")).containsAll(Arrays.asList("Under review", "Your account is being reviewed", "查询结果")));
    }

    @Test
    public void aFormWithoutItsRequiredFieldsIsNotSent() throws Exception {
        host.signIn("13800000681");
        OpenAccountActivity form = host.launch(OpenAccountActivity.class);
        host.run(Duration.ofMillis(300));
        AppHost.tap(form.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(100));
        // With nothing filled in, the first missing field is reported.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        type(form, R.id.etIPAParam1Name, "Li Lei");
        type(form, R.id.etIPAParam2Name, "110101199001011234");
        type(form, R.id.etIPAParam4Name, "1 Main Street");
        host.run(Duration.ofMillis(500)); // the button takes one tap each half second
        AppHost.tap(form.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(100));
        // Each tap reports only the next missing field in order, here the occupation.
        assertEquals("请选择职业", ShadowToast.getTextOfLatestToast());

        AppHost.tap(form.findViewById(R.id.tvIPAParam3Name));
        host.run(Duration.ofMillis(300));
        choose(1);
        // The second occupation entry is Sales.
        assertEquals("Sales", ((TextView) form.findViewById(R.id.tvIPAParam3Name)).getText().toString());

        // The ID card's expiry picker opened and cancelled leaves no date, and one is asked for.
        AppHost.tap(form.findViewById(R.id.tvIPACardDate));
        host.run(Duration.ofMillis(300));
        // The first view of the date picker's button bar is cancel, so no date is kept.
        AppHost.tap(((ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0));
        host.run(Duration.ofMillis(500));
        AppHost.tap(form.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(100));
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());

        AppHost.tap(form.findViewById(R.id.tvIPALongDate));
        // Choosing the long-term option satisfies the date requirement, so the next tap reports
        // the missing front ID photo instead.
        host.run(Duration.ofMillis(500));
        AppHost.tap(form.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(100));
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
        // A form with missing fields stays on top.
        assertTrue(host.run(Duration.ofMillis(300)) == form);
        // No request ever carried this test's typed name.
        assertTrue(host.server.received(OPEN).stream().noneMatch(f -> "Li Lei".equals(f.get("personName"))));
    }

    /** The views in a list showing text. */
    private static List<View> rows(View view, String text) {
        // Depth-first search that keeps every view whose whole text matches, the view itself first
        // and then its children.
        List<View> found = new ArrayList<>();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(rows(((ViewGroup) view).getChildAt(i), text));
        }
        return found;
    }
}
