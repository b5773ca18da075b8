/*
 * Exercises the post screen through its publish requests on a fake server: each test signs one
 * member in on a fresh host, opens the screen, fills it through real taps and checks the captured
 * form fields, toasts and finishing state. Helpers open the screen with a circle extra, tap a view
 * inside a list row, search a view tree for its first list, make small cached picture files and
 * switch the circle picker into the mode used for ticking several rows. The picture picker is
 * never run: its start intent is answered directly with chosen media. Pictures are uploaded first,
 * and the returned ids are then sent with the post.
 */
package com.pelrirex.toursales.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.FenSiActivity;
import com.pelrirex.toursales.ui.post.check.CircleActivity;
import com.pelrirex.toursales.ui.post.check.CircleFriendsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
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

/** Publishing a post (topic, pictures, link, circles, friends, public switch, draft, shared text). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReleasePostTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000034");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The circle number goes in as the "circles_no" extra, with "0" for none chosen; the 300 ms
     * run lets the screen's opening request finish.
     */
    private ReleasePostActivity open(String circle) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleasePostActivity.class).putExtra("circles_no", circle);
        ReleasePostActivity post = host.launch(ReleasePostActivity.class, intent);
        host.run(Duration.ofMillis(300));
        return post;
    }

    private static void tapRow(Activity screen, int list, int row, int view) {
        AppHost.tap(((RecyclerView) screen.findViewById(list)).getChildAt(row).findViewById(view));
    }

    /**
     * Depth-first, child order: returns the view itself if it is a list, else the first list found
     * among its descendants, or null; the loop condition stops at once for a view that is not a
     * group.
     */
    private static RecyclerView listIn(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Writes a few bytes under the given name in the cache directory; the plain path and the
     * compressed path both point at that file and it is flagged compressed, so the upload carries
     * this name, as the upload assertions check.
     */
    private static LocalMedia photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        media.setCompressed(true);
        return media;
    }

    /**
     * After the tap on ivWhetherToOpen, the tests can tick several rows with ivCircleCheck and
     * confirm with the title bar.
     */
    private CircleActivity openCirclePickerInMultiMode(ReleasePostActivity post) throws Exception {
        AppHost.tap(post.findViewById(R.id.tvCircleCheck));
        CircleActivity picker = (CircleActivity) host.runUntil(CircleActivity.class, Duration.ofSeconds(1));
        AppHost.tap(picker.findViewById(R.id.ivWhetherToOpen));
        host.run(Duration.ofMillis(100));
        return picker;
    }

    @Test
    public void fromTheFansScreenAPostIsUploadedThenSentToTheChosenCircles() throws Exception {
        UserRepository.getInstance().getUser(); // loaded at the start, before the fans screen is reachable
        FenSiActivity fans = host.launch(FenSiActivity.class);
        host.run(Duration.ofMillis(1500)); // the fans list loads and its refresh header closes
        AppHost.tap(fans.findViewById(R.id.tvSendTongTai));
        ReleasePostActivity post = (ReleasePostActivity) host.runUntil(ReleasePostActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        // Coming from the fans screen, no circle is preselected, so the screen's opening request
        // carries "0".
        assertEquals("0", host.server.last("dd/micro_blog/pub_info").get("circles_no"));

        EditText text = post.findViewById(R.id.etPost);
        text.setText("hello");
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the first topic puts "#Travel#" before the text on screen, yet the request below
        // has content "hello" and topic_ids[] "T1": the topic travels as its own field.
        AppHost.tap(((RecyclerView) post.findViewById(R.id.rvTopic)).getChildAt(0));
        assertEquals("#Travel#hello", text.getText().toString());

        // The picker's part: it hands back the two pictures chosen.
        tapRow(post, R.id.rvPhotos, 0, R.id.ivDongTai);
        // The picker's start intent is taken from the queue and answered with two pictures,
        // without running the picker.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(photo("a.png"));
        chosen.add(photo("b.png"));
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));

        AppHost.tap(post.findViewById(R.id.tvLink));
        host.run(Duration.ofMillis(100));
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.etH5Link)).setText("https://trip.example/1");
        AppHost.tap(link.findViewById(R.id.tvLinkSure));

        CircleActivity circles = openCirclePickerInMultiMode(post);
        tapRow(circles, R.id.rvCircleCheck, 0, R.id.ivCircleCheck);
        tapRow(circles, R.id.rvCircleCheck, 1, R.id.ivCircleCheck);
        // The picker's title bar confirms the ticked circles back to the post screen.
        AppHost.tap(circles.findViewById(ViewIds.titleBarTitle));
        host.run(Duration.ofMillis(100));
        host.run(Duration.ofMillis(100));
        assertTrue(AppHost.visibleTexts(post.findViewById(R.id.rvQuanZi)).contains("Circle Two"));

        // Toggling the public box; the request then has is_broadcast "0".
        AppHost.tap(post.findViewById(R.id.cbSquare));
        // The post's title bar publishes; 500 ms covers the picture upload and the send that
        // follows it.
        AppHost.tap(post.findViewById(ViewIds.titleBarTitle));
        host.run(Duration.ofMillis(500));

        Map<String, String> upload = host.server.last("dd/micro_blog/batch_upload_image");
        // Files are sent under data0, data1 in the order they were chosen.
        assertEquals("a.png", upload.get("data0"));
        assertEquals("b.png", upload.get("data1"));
        Map<String, String> sent = host.server.last("dd/micro_blog/send_many_circles");
        assertEquals("hello", sent.get("content"));
        assertEquals("T1", sent.get("topic_ids[]"));
        // Two ids come back from the upload for the two pictures and are sent comma-joined.
        assertEquals(2, sent.get("image_ids[]").split(",").length);
        // Rows 0 and 1 of the picker give "C1,C2", and choosing several sets open_many_circles to
        // "1".
        assertEquals("C1,C2", sent.get("circles_nos[]"));
        assertEquals("https://trip.example/1", sent.get("h5_url"));
        assertEquals("0", sent.get("is_broadcast"));
        assertEquals("1", sent.get("open_many_circles"));
        assertEquals("帖子发布成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
    }

    @Test
    public void noMoreThanThreeCircles() throws Exception {
        ReleasePostActivity post = open("0");
        CircleActivity circles = openCirclePickerInMultiMode(post);
        // Four ticks where three are allowed: the fourth is refused with the toast checked below.
        for (int row = 0; row < 4; row++) {
            tapRow(circles, R.id.rvCircleCheck, row, R.id.ivCircleCheck);
        }
        // Flushes the posted work so the refusal toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("只能同时发布到三个圈子", ShadowToast.getTextOfLatestToast());
        host.run(Duration.ofMillis(100));
        AppHost.tap(circles.findViewById(ViewIds.titleBarTitle));
        host.run(Duration.ofMillis(100));
        // Only the three accepted circles are carried back to the post screen.
        assertEquals(3, ((RecyclerView) post.findViewById(R.id.rvQuanZi)).getAdapter().getItemCount());
    }

    @Test
    public void inOneCircleNoMoreThanTenFriendsAreGreeted() throws Exception {
        ReleasePostActivity post = open("C1");
        // With circle "C1" given, the friends picker loads the members of that circle, which the
        // request check below confirms.
        AppHost.tap(post.findViewById(R.id.rlNotice));
        CircleFriendsActivity friends = (CircleFriendsActivity) host.runUntil(CircleFriendsActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        assertEquals("C1", host.server.last("dd/micro_blog/pull_at").get("circles_no"));
        // The friends list has no id of its own, so it is found as the first list inside the
        // content area.
        RecyclerView list = listIn(friends.findViewById(R.id.rlContent));
        // Eleven taps against a limit of ten: the eleventh is refused, leaving the counter at
        // "已选择10/10".
        for (int row = 0; row < 11; row++) {
            AppHost.tap(list.getChildAt(row).findViewById(R.id.rlCircleCheck));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多选择10个圈友", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择10/10", ((TextView) friends.findViewById(R.id.acfCheckName)).getText().toString());

        AppHost.tap(friends.findViewById(ViewIds.titleBarTitle));
        host.run(Duration.ofMillis(100));
        // Chosen friends are shown by name, space-separated, in the order they were ticked.
        assertTrue(((TextView) post.findViewById(R.id.tvNoticeName)).getText().toString().startsWith("Friend 1 Friend 2 "));
        ((EditText) post.findViewById(R.id.etPost)).setText("hi");
        AppHost.tap(post.findViewById(ViewIds.titleBarTitle));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last("dd/micro_blog/send_many_circles");
        assertEquals("C1", sent.get("circles_nos[]"));
        // Ten ids are sent comma-joined, one per accepted tick.
        assertEquals(10, sent.get("at_uids[]").split(",").length);
    }

    // After the topic is picked, a hashtag further on in the text is sent as written.
    @Test
    public void aHashtagAfterThePickedTopicIsKeptInThePost() throws Exception {
        ReleasePostActivity post = open("C1");
        EditText text = post.findViewById(R.id.etPost);
        text.setText("hello #beach");
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(((RecyclerView) post.findViewById(R.id.rvTopic)).getChildAt(0));
        AppHost.tap(post.findViewById(ViewIds.titleBarTitle));
        host.run(Duration.ofMillis(300));
        // Only the picked topic's tag is kept out of the content, as in the first test; the typed
        // "#beach" is sent unchanged.
        assertEquals("hello #beach", host.server.last("dd/micro_blog/send_many_circles").get("content"));
    }

    // A member in no circle gets the page without a topic row, and on publishing is told to join a circle first.
    @Test
    public void aMemberInNoCircleIsToldToJoinOneFirst() throws Exception {
        // The seeded reply for the screen's opening request is edited before the screen opens, and
        // its groups are put back in finally so the seed is as before even when an assertion
        // fails.
        JsonObject info = host.server.seed("dd/micro_blog/pub_info");
        JsonElement groups = info.remove("groups");
        info.add("groups", new JsonArray());
        try {
            ReleasePostActivity post = open("C1");
            assertFalse(AppHost.visibleTexts(post.getWindow().getDecorView()).contains("选择话题"));
            ((EditText) post.findViewById(R.id.etPost)).setText("hi");
            AppHost.tap(post.findViewById(ViewIds.titleBarTitle));
            // Read right after the tap with no timed run: the no-circle check and finish happen
            // before any request is sent.
            assertEquals("加入圈子后才能发帖子哦，来发现有趣的圈子～", ShadowToast.getTextOfLatestToast());
            assertTrue(post.isFinishing());
        } finally {
            info.add("groups", groups);
        }
    }

    @Test
    public void anEmptyPostClosesAtOnceAndAWrittenOneIsKeptAsDraft() throws Exception {
        ReleasePostActivity post = open("0");
        AppHost.tap(post.findViewById(ViewIds.titleBarLeft));
        assertTrue(post.isFinishing());
        // Also passes when no dialog was shown at all, since instanceof on null is false.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RemindDialog);

        post = open("0");
        ((EditText) post.findViewById(R.id.etPost)).setText("draft words");
        AppHost.tap(post.findViewById(ViewIds.titleBarLeft));
        host.run(Duration.ofMillis(100));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(ask.getWindow().getDecorView()).contains("是否保存草稿？"));
        // Confirming saves the text as a draft and closes the screen; the reopened screen below
        // starts with it.
        AppHost.tap(ask.findViewById(ViewIds.remindConfirm));
        assertTrue(post.isFinishing());
        host.run(Duration.ofMillis(100));

        post = open("0");
        assertEquals("draft words", ((EditText) post.findViewById(R.id.etPost)).getText().toString());
    }

    @Test
    public void sharedTextBecomesThePostAndItsLink() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ReleasePostActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Trip notes")
                .putExtra(Intent.EXTRA_TEXT, "Trip notes https://trip.example/2");
        ReleasePostActivity post = host.launch(ReleasePostActivity.class, share);
        host.run(Duration.ofMillis(300));
        // Only the subject part becomes the post text.
        assertEquals("Trip notes", ((EditText) post.findViewById(R.id.etPost)).getText().toString());
        AppHost.tap(post.findViewById(ViewIds.titleBarTitle));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last("dd/micro_blog/send_many_circles");
        assertEquals("Trip notes", sent.get("content"));
        assertEquals(" https://trip.example/2", sent.get("h5_url"));
        // With no pictures chosen, the image ids field is left out of the request entirely.
        assertFalse(sent.containsKey("image_ids[]"));
    }
}
