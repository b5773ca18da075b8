/*
 * Exercises a member's homepage impressions tab and visitor list through AppHost and its fake
 * server. It uses HomePageTest's helpers to sign in at a level, to open a homepage from the
 * viewer's or the owner's angle, to tap menu entries and to read texts. Impressions are given
 * through ImpressActivity's add dialog and saved back to the homepage, and the ones received are
 * listed in MyImpressActivity and removed after a confirm dialog. The visitor tests sign one
 * member in to visit another's page, then sign the owner in at a level and check VisitorActivity's
 * list, its cap text and its upgrade link.
 */
package com.pelrirex.toursales.ui.my.homepage.activity;

import static com.pelrirex.toursales.ui.my.HomePageTest.menu;
import static com.pelrirex.toursales.ui.my.HomePageTest.open;
import static com.pelrirex.toursales.ui.my.HomePageTest.signInAtLevel;
import static com.pelrirex.toursales.ui.my.HomePageTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.api.service.UserRepository;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;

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
import org.robolectric.shadows.ShadowToast;

/** Impressions given, listed and removed, and who visited my page, capped by level. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionsAndVisitorsTest {
    private AppHost host;
    /**
     * Homepage opened by impressMemberOne; the save test checks that the impression given shows up
     * here after ImpressActivity closes.
     */
    private HomePageActivity memberPage;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** From Member One's page (their card held), the impressions tab's button opens the impressions screen. */
    private ImpressActivity impressMemberOne() throws Exception {
        // Only uid and no are set, which is enough to open the page of member uid 1; the add
        // request is later checked to carry fuid 1.
        User.UserInfo one = new User.UserInfo();
        one.uid = "1";
        one.no = "M1";
        memberPage = open(host, ViewAngle.OBJECTIVE_ANGLE, one);
        // The impressions tab must be selected and settled before its send button is tapped.
        AppHost.tap(memberPage.findViewById(R.id.rbHpImpress));
        host.run(Duration.ofMillis(300));
        AppHost.tap(memberPage.findViewById(R.id.tvHPSend));
        // Waits up to a second for ImpressActivity to become current.
        return (ImpressActivity) host.runUntil(ImpressActivity.class, Duration.ofSeconds(1));
    }

    /** Types an impression into the add dialog and confirms it. */
    private Dialog addImpression(FragmentActivity screen, String impression) throws Exception {
        AppHost.tap(screen.findViewById(R.id.tvImpressAdd));
        host.run(Duration.ofMillis(200));
        // The add dialog is a DialogFragment tagged "H5LinkDialog", and its inner Dialog holds the
        // text field and the confirm button.
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("H5LinkDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.etSingleH5Link)).setText(impression);
        AppHost.tap(dialog.findViewById(R.id.tvLinkSure));
        host.run(Duration.ofMillis(300));
        // Returned so that callers can check whether the dialog stayed open.
        return dialog;
    }

    @Test
    public void anImpressionIsGivenAndShowsOnTheirPage() throws Exception {
        host.signIn("13800001321");
        ImpressActivity impress = impressMemberOne();
        assertTrue(texts(impress).contains("给Member One添加以下印象"));

        addImpression(impress, "Warm");
        List<Map<String, String>> added = host.server.received("dd/impression/add");
        // The last add request names the homepage's member as fuid and carries the typed text.
        assertEquals("1", added.get(added.size() - 1).get("fuid"));
        assertEquals("Warm", added.get(added.size() - 1).get("impress"));
        assertTrue(texts(impress).contains("Warm"));

        // Saving finishes the impressions screen, and the homepage then lists the impression with
        // a count of 1.
        AppHost.tap(impress.findViewById(R.id.tvImpressSave));
        host.run(Duration.ofMillis(300));
        assertTrue(impress.isFinishing());
        assertTrue(texts(memberPage).contains("Warm 1"));
    }

    @Test
    public void anEmptyImpressionIsNotSent() throws Exception {
        host.signIn("13800001322");
        ImpressActivity impress = impressMemberOne();
        int added = host.server.received("dd/impression/add").size();

        // A string of only a space counts as empty: a toast prompts, the dialog stays open and no
        // add request goes out.
        Dialog dialog = addImpression(impress, " ");
        assertEquals("说说你对Ta的印象", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(added, host.server.received("dd/impression/add").size());
    }

    @Test
    public void impressionsIReceivedAreListedAndRemoved() throws Exception {
        // The receiver's record is read from the fake server and later becomes the USER_INFO
        // extra, so the giver's impression targets that member.
        JsonObject me = host.server.member("13800001324").getAsJsonObject("user");
        host.server.member("13800001323").getAsJsonObject("user").addProperty("real_name", "Member Giver");
        host.signIn("13800001323");
        // Another member gives me an impression from my page.
        Intent toMe = new Intent(RuntimeEnvironment.getApplication(), ImpressActivity.class);
        toMe.putExtra("USER_INFO", new Gson().fromJson(me, User.UserInfo.class));
        addImpression(host.launch(ImpressActivity.class, toMe), "Punctual");
        // Closing the host ends the giver's session before the receiver signs in.
        host.close();

        // At level 1, the owner's impressions tab lists the received impression with count 1.
        signInAtLevel(host, "13800001324", 1, "银多多");
        HomePageActivity page = open(host, ViewAngle.SUBJECT_ANGLE, UserRepository.getInstance().getUser().user);
        AppHost.tap(page.findViewById(R.id.rbHpImpress));
        host.run(Duration.ofMillis(300));
        assertTrue(texts(page).containsAll(Arrays.asList("同行对我的印象", "Punctual 1")));
        AppHost.tap(page.findViewById(R.id.tvHPImpressManager));
        // The manage link opens the received impressions, each shown with its giver's name.
        MyImpressActivity mine = (MyImpressActivity) host.runUntil(MyImpressActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        assertTrue(texts(mine).containsAll(Arrays.asList("Member Giver", "Punctual")));

        // Tapping an impression asks for confirmation; confirming sends a delete request that
        // carries an id and drops the entry from the list.
        AppHost.tap(AppHost.shown(mine.getWindow().getDecorView(), "Punctual"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(confirm.getWindow().getDecorView()).contains("是否删除该印象？"));
        AppHost.tap(confirm.findViewById(ViewIds.remindConfirm));
        host.run(Duration.ofMillis(300));
        List<Map<String, String>> removed = host.server.received("dd/impression/del");
        assertTrue(removed.get(removed.size() - 1).containsKey("id"));
        assertFalse(texts(mine).contains("Punctual"));
    }

    @Test
    public void myVisitorsAreListed() throws Exception {
        // Bob visits Ann's page; Ann, at the top level, then sees him among her visitors.
        User.UserInfo ann = new Gson().fromJson(host.server.member("13800001325").get("user"), User.UserInfo.class);
        // The visitor gets a real name so the list can show it; the owner's record is turned into
        // a UserInfo to open her page.
        host.server.member("13800001327").getAsJsonObject("user").addProperty("real_name", "Bob Wu");
        host.signIn("13800001327");
        // Opening the owner's page from the viewer's angle is what records the visit.
        open(host, ViewAngle.OBJECTIVE_ANGLE, ann);
        // Level 4 is the level this test expects to show every record.
        signInAtLevel(host, "13800001325", 4, "富多多");
        HomePageActivity page = open(host, ViewAngle.SUBJECT_ANGLE, UserRepository.getInstance().getUser().user);

        menu(page, "新访客");
        VisitorActivity visitors = (VisitorActivity) host.runUntil(VisitorActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        List<Map<String, String>> asked = host.server.received("dd/member/visit/list");
        // The visit list is requested with the signed-in owner's id as fuid.
        assertEquals(UserRepository.getInstance().getUserId(), asked.get(asked.size() - 1).get("fuid"));
        assertTrue(texts(visitors).containsAll(Arrays.asList("近期有1位同行访问了你", "Bob Wu")));
        // The regex accepts any time on a row: a masked name, a MM-dd HH:mm time and the fixed
        // closing phrase.
        assertTrue(texts(visitors).stream().anyMatch(t -> t.matches("B\\*\\*  \\d\\d-\\d\\d \\d\\d:\\d\\d  访问了你")));
        // The top level sees every record: no upgrade offer.
        assertFalse(visitors.findViewById(R.id.tvVisitorUp).isShown());
    }

    @Test
    public void aLowLevelSeesTheVisitorCapAndTheUpgradeLink() throws Exception {
        // At level 0 the screen shows a cap text naming its record limit and the next level.
        signInAtLevel(host, "13800001326", 0, "小多多");
        HomePageActivity page = open(host, ViewAngle.SUBJECT_ANGLE, UserRepository.getInstance().getUser().user);
        menu(page, "新访客");
        VisitorActivity visitors = (VisitorActivity) host.runUntil(VisitorActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));

        assertTrue(texts(visitors).contains("小多多可查看3条记录，升级银多多可查看更多"));
        AppHost.tap(visitors.findViewById(R.id.tvVisitorUp));
        // Tapping the upgrade link starts the in-app browser at the server's h5/upgrade page;
        // getNextStartedActivity reads that intent.
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserByX5Activity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(host.server.baseUrl() + "h5/upgrade", upgrade.getStringExtra("URL"));
    }
}
