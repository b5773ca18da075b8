/*
 * Tests the business-card editor through AppHost. One long test reaches the card from the My tab
 * and fills every field. It picks an avatar and an intro photo, adds tags, imports a WeChat
 * nickname, and checks the form sent to dd/account/add_userinfo. Shorter tests cover rotation with
 * the tag dialog open, the intro's length warning and a blank name. The static helpers pick,
 * tapBeforeAnswer, tapAgain, tapText and type are also imported by CertificationTest, so a change
 * to their timing affects both classes.
 */
package com.pelrirex.toursales.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.wxapi.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Editing my business card, and the intro's 100-character limit. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {
    /**
     * A new host for each test, closed in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Camera and storage permissions are granted before sign-in, ahead of any screen that
        // checks them when the photo picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.signIn("13800001902");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theCardIsEditedWithAvatarCityTagsPhotosAndWeChatThenSaved() throws Exception {
        host.launch(LaunchActivity.class);
        // The app is started through LaunchActivity, and runUntil allows up to five seconds for it
        // to reach MainActivity.
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
        AppHost.tap(main.findViewById(R.id.rlMyCode));
        // host.run returns the activity current after the run, here the editor that the rlMyCode
        // row opened.
        EditMingPianActivity card = (EditMingPianActivity) host.run(Duration.ofMillis(500));
        View root = card.getWindow().getDecorView();

        // The avatar: the picker opens (with its crop) and hands back the cropped photo.
        pick(host, card, R.id.rlHeader, 188);
        type(card, R.id.etName, "Ann Leeson"); // the field holds the 8 characters the card keeps
        type(card, R.id.etNickName, "Annie");
        type(card, R.id.etJobIntro, "Tours to Asia");
        type(card, R.id.etAddress, "1 Main Road");
        // The city dialog is confirmed without turning its wheels, so the default city is kept;
        // the save below sends it as zone_id 110100.
        AppHost.tap(card.findViewById(R.id.rlWork));
        host.run(Duration.ofMillis(100));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        // The tag box must fill even though its list arrives only after the dialog is drawn.
        tapBeforeAnswer(host, card.findViewById(R.id.tvAddMPTag));
        Dialog tags = ShadowDialog.getLatestDialog();
        // The label's parent is tapped because the label alone is not the clickable tile.
        AppHost.tap(((View) AppHost.shown(tags.getWindow().getDecorView(), "Cruises").getParent()));
        AppHost.tap(tags.findViewById(R.id.tvTagSure));
        // The second box is for reception tags, which the save sends by text rather than by id.
        tapBeforeAnswer(host, card.findViewById(R.id.tvAddSKDTag));
        tags = ShadowDialog.getLatestDialog();
        AppHost.tap(((View) AppHost.shown(tags.getWindow().getDecorView(), "Study tours").getParent()));
        AppHost.tap(tags.findViewById(R.id.tvTagSure));
        host.run(Duration.ofMillis(200));

        // An intro photo is added through the "add" tile, uploaded, then deleted.
        RecyclerView photos = card.findViewById(R.id.rvIntroImgs);
        // Request code 17 differs from the avatar's 188; the screen tells the two results apart by
        // this code.
        pick(host, card, R.id.ivDongTai, 17);
        // Two items: the uploaded photo plus the "add" tile; after the delete only the tile is
        // left.
        assertEquals(2, photos.getAdapter().getItemCount());
        AppHost.tap(photos.getChildAt(0).findViewById(R.id.ivDelete));
        host.run(Duration.ofMillis(100));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        host.run(Duration.ofMillis(300));
        assertEquals(1, photos.getAdapter().getItemCount());
        // The delete sends the photo's image id, which must be all digits.
        assertTrue(host.server.last("dd/account/intro/image/del").get("image_id").matches("\\d+"));

        // The nickname comes from WeChat: the request goes to its app, whose reply the card reads.
        AppHost.tap(card.findViewById(R.id.tvLWAImport));
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent's extras rebuild the SendAuth.Req, whose state tags the login as coming from
        // this card screen.
        assertEquals("duoduo_my_message", new SendAuth.Req(toWeChat.getExtras()).state);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-60";
        resp.state = "duoduo_my_message";
        // The reply must carry the same state the request had. Its code is then expected in the
        // dd/wx/userInfo/get request.
        WeChatApp.reply(resp);
        host.run(Duration.ofMillis(500));
        assertEquals("wx-code-60", host.server.last("dd/wx/userInfo/get").get("code"));
        // The nickname from the server replaces the "Annie" typed earlier.
        assertEquals("WeChat Nick", ((EditText) card.findViewById(R.id.etNickName)).getText().toString());

        // "Tours to Asia" is 13 characters, so the counter reads 13/100. On this screen the city
        // shows without a space; after reloading it shows with one.
        assertTrue(AppHost.visibleTexts(root).containsAll(Arrays.asList("北京市北京市", "Cruises", "Study tours", "13/100")));
        tapText(root, "保存");
        host.run(Duration.ofMillis(500));
        // A successful save closes the editor.
        assertTrue(card.isFinishing());
        Map<String, String> sent = host.server.last("dd/account/add_userinfo");
        // "Ann Leeson" is 10 characters; the first 8 give "Ann Lees".
        assertEquals("Ann Lees", sent.get("real_name"));
        assertEquals("WeChat Nick", sent.get("nick_name"));
        assertEquals("110100", sent.get("zone_id"));
        assertEquals("Tours to Asia", sent.get("jobs_intro"));
        assertEquals("1 Main Road", sent.get("address"));
        // Business tags are sent by id, "Cruises" as 12, at indexed keys; reception tags are sent
        // by their text.
        assertEquals("12", sent.get("business_tag_id[0]"));
        assertEquals("Study tours", sent.get("receptionTags[0]"));
        assertEquals("icon.png", sent.get("data"));

        // Opened again, the card shows the city and tags saved.
        card = host.launch(EditMingPianActivity.class);
        host.run(Duration.ofMillis(500));
        assertTrue(AppHost.visibleTexts(card.getWindow().getDecorView()).containsAll(Arrays.asList("北京市 北京市", "Cruises", "Study tours")));
    }

    @Test
    public void aTurnedPhoneShowsTheCardAgainWithoutTheTagBox() throws Exception {
        host.launch(EditMingPianActivity.class);
        host.run(Duration.ofMillis(300));
        tapBeforeAnswer(host, host.current().findViewById(R.id.tvAddMPTag));
        EditMingPianActivity card = (EditMingPianActivity) host.rotate();
        // After recreation no fragment tagged "SelectTagDialog" is restored, yet the add button is
        // still shown.
        assertNull(card.getSupportFragmentManager().findFragmentByTag("SelectTagDialog"));
        assertTrue(card.findViewById(R.id.tvAddMPTag).isShown());
    }

    @Test
    public void anIntroOverOneHundredCharactersIsWarnedOf() throws Exception {
        EditMingPianActivity card = host.launch(EditMingPianActivity.class);
        host.run(Duration.ofMillis(300));
        // new char[101] holds 101 NUL characters; replacing them gives 101 'a's, one more than the
        // limit.
        type(card, R.id.etJobIntro, new String(new char[101]).replace('\0', 'a'));
        assertEquals("最多只能输入100个文字哦！", ShadowToast.getTextOfLatestToast());
        // The text over the limit is kept and only warned of, so the counter reads 101/100.
        assertTrue(AppHost.visibleTexts(card.getWindow().getDecorView()).contains("101/100"));
    }

    @Test
    public void aNameOfOnlySpacesIsNotSaved() throws Exception {
        EditMingPianActivity card = host.launch(EditMingPianActivity.class);
        host.run(Duration.ofMillis(300));
        // The count is taken first, so the check below sees no new save whatever earlier requests
        // did.
        int saves = host.server.received("dd/account/add_userinfo").size();
        // Three spaces count as an empty name, which the save rejects with a toast before sending.
        type(card, R.id.etName, "   ");
        type(card, R.id.etNickName, "Annie");
        tapText(card.getWindow().getDecorView(), "保存");
        host.run(Duration.ofMillis(500));
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(saves, host.server.received("dd/account/add_userinfo").size());
    }

    /**
     * The user taps the view that opens the picker (which opens once in each 800 ms of the wall clock); the picker
     * hands back a photo in its own result form and, as the system would, the screen under it gets the result.
     */
    public static void pick(AppHost host, Activity screen, int opener, int request) throws Exception {
        // Thread.sleep is used rather than the Robolectric clock because the opener's guard reads
        // the wall clock. Without it, a second pick within 800 ms would do nothing.
        Thread.sleep(800);
        AppHost.tap(screen.findViewById(opener));
        Activity picker = host.run(Duration.ofMillis(300));
        // The tap must have opened the picker's own activity.
        assertTrue(picker instanceof PictureSelectorActivity);
        // The picker is closed by hand and its result delivered directly to the screen below,
        // since no choice is made inside it.
        picker.finish();
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo().getPath());
        // The request code passed in must be the one the screen checks for that opener, such as
        // 188, 17 or PictureConfig.CHOOSE_REQUEST.
        shadowOf(screen).callOnActivityResult(request, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        host.run(Duration.ofMillis(300));
    }

    private static File photo() throws Exception {
        // A real 4 by 4 PNG is written so that code decoding the picked file gets a valid image.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /**
     * A tap that asks the stand-in and opens a dialog at once: the answer comes once the dialog is drawn, as
     * it does over a network.
     */
    public static void tapBeforeAnswer(AppHost host, View view) throws Exception {
        // The tap is made while holding host.server's monitor, so an answer that needs that
        // monitor waits until the tap, and the dialog it opens, are done.
        synchronized (host.server) {
            AppHost.tap(view);
        }
        // The 300 ms run releases the held answer into the already open dialog.
        host.run(Duration.ofMillis(300));
    }

    /** The same button tapped again a moment later: it takes one tap in each 500 ms of the phone's clock. */
    public static void tapAgain(View button) {
        // The Robolectric clock is moved 500 ms so the button's guard lets the second tap through.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        AppHost.tap(button);
    }

    public static void tapText(View root, String text) {
        // Taps the view that AppHost.shown finds for the text under root.
        AppHost.tap(AppHost.shown(root, text));
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

}
