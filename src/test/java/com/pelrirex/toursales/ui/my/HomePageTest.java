/*
 * Drives a member's home page under Robolectric: opened from a built intent, switched between its
 * tabs, and worked through its menu, popups and dialogs. Each test checks both the screen and the
 * requests the host's server received. Each test signs in its own phone, so one test's server
 * state does not show in another's. The public static helpers signInAtLevel, open, openTool, menu
 * and texts can be called from other test classes. The private helpers find rows by scrolling and
 * find the first RecyclerView nested inside a view. GeocodeService is a Robolectric shadow of the
 * AMap geocoder that holds the screen's query and listener so a test can answer it.
 */
package com.pelrirex.toursales.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.CircleService;
import app.api.service.UserRepository;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.message.FriendListActivity;
import com.pelrirex.toursales.ui.my.map.AddressMapActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.wxapi.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A member's home page, exchanging cards and acting on a contact, liking or deleting my posts; its forms and polls open in FormsTest and PollTest. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // No one is signed in here; each test signs in its own phone first.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Signs in as phone, at the level the server gives the member. */
    public static void signInAtLevel(AppHost host, String phone, int level, String name) {
        // Must run before signIn so that the member record the sign-in returns carries the level.
        // Level 1 with name 银多多 gives {"level_no":1,"level_name":"银多多"}. The name is spliced into
        // the JSON as it is, so it must not hold a quote.
        host.server.member(phone).getAsJsonObject("user")
                .add("level", JsonParser.parseString("{\"level_no\":" + level + ",\"level_name\":\"" + name + "\"}"));
        host.signIn(phone);
    }

    /** Opens a home page the way a member list (or My › my info) does. */
    public static HomePageActivity open(AppHost host, ViewAngle angle, User.UserInfo member) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        // BLOG_ID 0 and the angle decide how the page shows; in these tests OBJECTIVE_ANGLE opens
        // another member's page and SUBJECT_ANGLE the signed-in member's own.
        intent.putExtra("BLOG_ID", 0);
        intent.putExtra("ANGLE", angle);
        intent.putExtra("USERINFO", member);
        HomePageActivity page = host.launch(HomePageActivity.class, intent);
        // Lets the page's loading requests answer before the caller looks at it.
        host.run(Duration.ofMillis(500));
        return page;
    }

    /** Opens a member's page on its posts tab and taps the form or poll of the post showing text. */
    public static void openTool(AppHost host, ViewAngle angle, User.UserInfo member, String post) throws Exception {
        HomePageActivity page = open(host, angle, member);
        AppHost.tap(page.findViewById(R.id.rbHpCircles));
        host.run(Duration.ofMillis(500));
        // rlContent wraps the posts list, so recycler digs the list out of it. AppHost.row picks
        // the row showing the post text, and its form view is what opens the form or poll.
        AppHost.tap(AppHost.row(recycler(page.findViewById(R.id.rlContent)), post).findViewById(R.id.rlCircleForm));
    }

    /**
     * Only uid and no are filled in; the page loads the rest itself, and the account/info request
     * carries no.
     */
    private HomePageActivity openMember(String uid, String no) throws Exception {
        User.UserInfo member = new User.UserInfo();
        member.uid = uid;
        member.no = no;
        return open(host, ViewAngle.OBJECTIVE_ANGLE, member);
    }

    /**
     * Searches only the menu rows attached now, so an entry scrolled out of view is not found. On
     * a miss it throws an AssertionError listing what was visible.
     */
    public static void menu(Activity page, String entry) {
        RecyclerView menu = page.findViewById(R.id.rvHPMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppHost.visibleTexts(menu.getChildAt(i)).contains(entry)) {
                AppHost.tap(menu.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(entry + " not in " + AppHost.visibleTexts(menu));
    }

    public static List<String> texts(Activity screen) {
        return AppHost.visibleTexts(screen.getWindow().getDecorView());
    }

    /** Scrolls the list until a row shows the text. */
    private View rowWith(RecyclerView list, String text) throws Exception {
        // Steps one position at a time. The 20 ms run lets the list lay out the scrolled rows
        // before the attached children are searched. A text at position 5 is found at the latest
        // once position 5 is scrolled to. It throws if no row shows the text.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            host.run(Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.visibleTexts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static RecyclerView recycler(View view) {
        // Depth-first, so the first RecyclerView in child order wins. A view that is neither a
        // RecyclerView nor a ViewGroup ends the loop at once and gives null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Dialog remarkDialog(HomePageActivity page) throws Exception {
        menu(page, "备注");
        // Lets the dialog fragment's transaction commit; before that findFragmentByTag returns
        // null and the cast result would throw on getDialog.
        host.run(Duration.ofMillis(200));
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("H5LinkDialog")).getDialog();
    }

    @Test
    public void aTurnedPhoneShowsTheMembersPageAgainWithoutTheRemarkBox() throws Exception {
        host.signIn("13800001316");
        HomePageActivity page = openMember("1", "M1");
        // Selects the impressions tab before rotating, so the rebuilt page must bring that tab
        // back.
        AppHost.tap(page.findViewById(R.id.rbHpImpress));
        host.run(Duration.ofMillis(300));
        remarkDialog(page);
        // rotate returns the new activity, and the old page is not used after this.
        page = (HomePageActivity) host.rotate();
        host.run(Duration.ofMillis(500));
        // The remark dialog open before the turn is not brought back.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("H5LinkDialog"));
        assertTrue(texts(page).contains("Member One"));
        View impressions = page.getSupportFragmentManager().findFragmentByTag("f2").getView(); // the tab made again, beside the one shown
        assertEquals("同行对Ta的印象", ((TextView) impressions.findViewById(R.id.tvYinX)).getText().toString());
    }

    @Test
    public void anotherMembersPageShowsTheirCardRecordsTheVisitAndOpensEachTab() throws Exception {
        host.signIn("13800001311");
        HomePageActivity page = openMember("2", "M2");

        // The page loads the member by their no, taken from the last account/info request.
        assertEquals("M2", host.server.received("dd/account/info").get(host.server.received("dd/account/info").size() - 1).get("no"));
        List<Map<String, String>> visits = host.server.received("dd/member/visit/add");
        // Opening someone else's page records a visit whose fuid is their uid.
        assertEquals("2", visits.get(visits.size() - 1).get("fuid"));
        // Their card is not held: the phone and address are masked and the intro offers to ask for it.
        assertTrue(texts(page).containsAll(Arrays.asList("Member Two", "Second Travel", "138****0002", "FujianFuzhou****", "递名片")));
        assertTrue(page.findViewById(R.id.llHPHideInfo).isShown());

        AppHost.tap(page.findViewById(R.id.rbHpCircles));
        host.run(Duration.ofMillis(500));
        RecyclerView posts = recycler(page.findViewById(R.id.rlContent));
        assertTrue(AppHost.visibleTexts(rowWith(posts, "Where next?")).contains("Member Two"));
        assertFalse(AppHost.visibleTexts(posts).contains("Spring trip")); // Member One's
        AppHost.tap(page.findViewById(R.id.rbHpImpress));
        host.run(Duration.ofMillis(300));
        assertTrue(texts(page).containsAll(Arrays.asList("同行对Ta的印象", "说说你对他/她的印象")));
        AppHost.tap(page.findViewById(R.id.rbHpPhotos));
        host.run(Duration.ofMillis(300));
        assertTrue(page.findViewById(R.id.rvIntro).isShown());
    }

    @Test
    public void cardsAreExchanged() throws Exception {
        host.signIn("13800001312");
        HomePageActivity page = openMember("2", "M2");
        // Counts earlier card requests so the later checks are relative to this point.
        int asked = host.server.received("dd/store_card/add").size();

        // Send mine; the page then offers to ask for theirs.
        AppHost.tap(page.findViewById(R.id.tvHPSend));
        host.run(Duration.ofMillis(300));
        List<Map<String, String>> sent = host.server.received("dd/store_card/pass");
        assertEquals("2", sent.get(sent.size() - 1).get("fuid"));
        // After the card is sent, the offer to ask for theirs is the latest popup.
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.tap(offer.getContentView().findViewById(R.id.tvHPSure));
        host.run(Duration.ofMillis(300));
        assertEquals(asked + 1, host.server.received("dd/store_card/add").size());
        // Index asked is the position of the one request this tap added.
        assertEquals("2", host.server.received("dd/store_card/add").get(asked).get("fuid"));

        // Their card is now asked for: asking again only says so.
        ShadowToast.reset();
        AppHost.tap(page.findViewById(R.id.tvHPAsk));
        host.run(Duration.ofMillis(300));
        assertEquals("已发送请求，请等待对方同意~", ShadowToast.getTextOfLatestToast());
        // Asking again sent nothing new.
        assertEquals(asked + 1, host.server.received("dd/store_card/add").size());
    }

    @Test
    public void aCardSentToAMemberIsTakenThenHeldOnBothSides() throws Exception {
        // Set before the record is read so that the request row can be found by name.
        host.server.member("13800001317").getAsJsonObject("user").addProperty("real_name", "Ann Wu");
        // Gson maps the server's user record onto UserInfo, giving the phone, uid and no used
        // below.
        User.UserInfo ann = new Gson().fromJson(host.server.member("13800001317").get("user"), User.UserInfo.class);
        User.UserInfo bo = new Gson().fromJson(host.server.member("13800001318").get("user"), User.UserInfo.class);
        host.signIn(ann.phone);
        HomePageActivity page = openMember(bo.uid, bo.no);
        // Ann does not hold Bo's card yet, so his phone is masked.
        assertTrue(texts(page).contains("138****1318"));
        AppHost.tap(page.findViewById(R.id.tvHPSend));
        host.run(Duration.ofMillis(300));
        assertEquals(bo.uid, host.server.last("dd/store_card/pass").get("fuid"));

        // Bo takes Ann's card among his card requests: her phone shows in full on her page.
        host.close();
        host.signIn(bo.phone);
        FriendListActivity requests = host.launch(FriendListActivity.class);
        host.run(Duration.ofMillis(500));
        // rlNotifySure on Ann's request row takes her card.
        AppHost.tap(rowWith(recycler(requests.findViewById(R.id.rlContent)), "Ann Wu").findViewById(R.id.rlNotifySure));
        host.run(Duration.ofMillis(300));
        // Bo now holds Ann's card, so her page shows her phone unmasked.
        assertTrue(texts(openMember(ann.uid, ann.no)).contains("13800001317"));

        // Ann's card is not sent to Bo again.
        host.close();
        host.signIn(ann.phone);
        page = openMember(bo.uid, bo.no);
        AppHost.tap(page.findViewById(R.id.tvHPSend));
        // Checked straight after the tap, so this toast is shown before any clock time passes.
        assertEquals("对方已经有你名片啦，不要重复投递哦～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContactIsRemarkedCalledShownAsQrAndSavedToThePhone() throws Exception {
        host.signIn("13800001313");
        HomePageActivity page = openMember("1", "M1");
        // Counts the member loads so far, to show that saving the remark loads the member again.
        int loads = host.server.received("dd/account/info").size();

        Dialog remark = remarkDialog(page);
        ((EditText) remark.findViewById(R.id.etH5Link)).setText("Met at the fair");
        AppHost.tap(remark.findViewById(R.id.tvLinkSure));
        host.run(Duration.ofMillis(300));
        List<Map<String, String>> remarks = host.server.received("dd/member/remark/add");
        assertEquals("1", remarks.get(remarks.size() - 1).get("fuid"));
        assertEquals("Met at the fair", remarks.get(remarks.size() - 1).get("remark"));
        // Saving the remark loaded the member again.
        assertTrue(host.server.received("dd/account/info").size() > loads);
        // Lets the reload finish before the dialog is opened again; the saved remark then fills
        // its box.
        host.run(Duration.ofMillis(300));
        remark = remarkDialog(page);
        assertEquals("Met at the fair", ((EditText) remark.findViewById(R.id.etH5Link)).getText().toString()); // kept
        remark.dismiss();

        menu(page, "电话");
        // The phone entry starts a dial intent with the member's number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        AppHost.tap(page.findViewById(R.id.ivQrCode));
        host.run(Duration.ofMillis(600));
        // The QR card opens as the latest popup.
        View qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.visibleTexts(qr).containsAll(Arrays.asList("Member One", "13800000001", "1 Harbour Road")));

        // Share, then "add to contacts" (contacts permission already allowed).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        menu(page, "分享");
        host.run(Duration.ofMillis(300));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogAddContacts));
        host.run(Duration.ofMillis(300));
        assertEquals("已添加到通讯录！", ShadowToast.getTextOfLatestToast());
        boolean phoneSaved = false;
        for (ShadowContentResolver.InsertStatement row : shadowOf(page.getContentResolver()).getInsertStatements()) {
            // Any insert row holding the number counts, since the contact is written as several
            // rows.
            phoneSaved |= "13800000001".equals(row.getContentValues().getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        assertTrue(phoneSaved);

        // Shared to a WeChat friend: the address of their card.
        WeChatApp.install();
        menu(page, "分享");
        host.run(Duration.ofMillis(300));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogFriendShare));
        // The link is the server's base URL plus h5/card/ and the member's no, M1 here.
        assertEquals(host.server.baseUrl() + "h5/card/M1", ((WXWebpageObject) WeChatApp.nextRequest(host).message.mediaObject).webpageUrl);
    }

    @Test
    public void anEmptyRemarkIsNotSent() throws Exception {
        host.signIn("13800001314");
        HomePageActivity page = openMember("1", "M1");
        int remarks = host.server.received("dd/member/remark/add").size();

        Dialog remark = remarkDialog(page);
        ((EditText) remark.findViewById(R.id.etH5Link)).setText("  ");
        AppHost.tap(remark.findViewById(R.id.tvLinkSure));
        host.run(Duration.ofMillis(300));
        assertEquals("填写备注", ShadowToast.getTextOfLatestToast());
        // The dialog stays open and no request is sent.
        assertTrue(remark.isShowing());
        assertEquals(remarks, host.server.received("dd/member/remark/add").size());
    }

    /** AMap's geocoding web service, which can't be reached here: keeps the screen's query; a test answers it. */
    @Implements(GeocodeSearch.class)
    public static class GeocodeService {
        /**
         * Static so that the test can reach the query and listener the screen set on its own
         * GeocodeSearch; each test that needs them sets them again through the screen.
         */
        static GeocodeQuery asked;
        static GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
            listener = l;
        }

        @Implementation
        protected void getFromLocationNameAsyn(GeocodeQuery query) {
            // Holds the query and sends nothing; the test answers it through listener.
            asked = query;
        }
    }

    @Test
    @Config(instrumentedPackages = {"com.autonavi.base.amap.mapcore", "com.amap.api.services.geocoder"}, shadows = GeocodeService.class)
    public void aContactsAddressOpensOnTheMapAndIsGeocoded() throws Exception {
        host.signIn("13800001315");
        HomePageActivity page = openMember("1", "M1");

        menu(page, "地址");
        AddressMapActivity map = (AddressMapActivity) host.runUntil(AddressMapActivity.class, Duration.ofSeconds(1));
        assertTrue(texts(map).contains("1 Harbour Road"));
        assertEquals("1 Harbour Road", GeocodeService.asked.getLocationName());
        // The query carries the contact's address and city.
        assertEquals("Xiamen", GeocodeService.asked.getCity());
        GeocodeAddress found = new GeocodeAddress();
        found.setLatLonPoint(new LatLonPoint(24.45, 118.08));
        // Answers with one point, as the geocoder would, through the listener the screen
        // registered.
        GeocodeService.listener.onGeocodeSearched(new GeocodeResult(GeocodeService.asked, Collections.singletonList(found)), 1000);
        // The screen takes the answer and stays open.
        assertTrue(host.run(Duration.ofMillis(200)) instanceof AddressMapActivity);
    }

    @Test
    public void myPostsAreLikedOrDeleted() throws Exception {
        // A level is set so the sign-in carries one before a post is sent.
        signInAtLevel(host, "13800001316", 1, "银多多");
        // A post of mine, sent as the post screen sends it.
        CircleService.getInstance().sendBlog("C1", null, new ArrayList<>(), "Off to the coast", null, 0,
                new ArrayList<>(Collections.singletonList("C1")), 0, new ArrayList<>()).subscribe();
        host.run(Duration.ofMillis(100));
        // SUBJECT_ANGLE with the signed-in user opens my own page, which offers a delete on my
        // posts.
        HomePageActivity page = open(host, ViewAngle.SUBJECT_ANGLE, UserRepository.getInstance().getUser().user);
        AppHost.tap(page.findViewById(R.id.rbHpCircles));
        host.run(Duration.ofMillis(500));
        RecyclerView posts = recycler(page.findViewById(R.id.rlContent));

        AppHost.tap(rowWith(posts, "Off to the coast").findViewById(R.id.rlCLLike));
        host.run(Duration.ofMillis(300));
        List<Map<String, String>> likes = host.server.received("dd/micro_blog/favor");
        assertEquals("C1", likes.get(likes.size() - 1).get("circles_no"));
        // The like count shows 1 and the share count stays 0.
        assertTrue(AppHost.visibleTexts(rowWith(posts, "Off to the coast")).contains("1"));
        assertEquals("0", ((TextView) rowWith(posts, "Off to the coast").findViewById(R.id.tvCLShare)).getText().toString()); // shares

        assertFalse(AppHost.visibleTexts(posts).contains("Spring trip")); // only my posts
        // The blog_id of the like request is the post's id, so the delete request must carry the
        // same one.
        String blogId = likes.get(likes.size() - 1).get("blog_id");
        AppHost.tap(rowWith(posts, "Off to the coast").findViewById(R.id.tvCLDelete));
        host.run(Duration.ofMillis(100));
        // Delete asks first in a popup whose confirm shares the tvHPSure id with the card offer.
        View confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.visibleTexts(confirm).contains("确定删除该帖子吗？"));
        AppHost.tap(confirm.findViewById(R.id.tvHPSure));
        host.run(Duration.ofMillis(500));
        List<Map<String, String>> deleted = host.server.received("dd/micro_blog/delete_blog");
        assertEquals(blogId, deleted.get(deleted.size() - 1).get("blog_id"));
        // The row leaves the list once the delete answers.
        assertFalse(AppHost.visibleTexts(posts).contains("Off to the coast"));
    }
}
