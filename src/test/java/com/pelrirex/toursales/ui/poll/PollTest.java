/*
 * Drives the poll screens end to end: each test signs one member in on a fresh host, and the host
 * is closed after it. A shared helper opens the poll screen for a circle with tool "TL2", types
 * content and title, and fills one option row per argument. The tests then submit and check what
 * the fake server received on the launch or edit endpoint, the latest toast, and whether the
 * screen is finishing. The last test chains launch, results, a settings edit and ending on the
 * same poll, reading the poll's numbers from the results screen's intent.
 */
package com.pelrirex.toursales.ui.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.HomePageTest;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.post.check.CircleActivity;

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

/** Create a poll (and its checks: every option filled, a circle chosen), its results, settings and end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PollTest {
    /**
     * Built anew in setUp and closed in tearDown; every screen, tap, timed run and fake-server
     * lookup in this class goes through it.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000038");
    }

    @After
    public void tearDown() {
        host.close();
    }


    /**
     * Returns the poll screen with content "Where next?", title "Autumn trip" and options in
     * order; a circle of "0" leaves the circle unchosen, so submitting asks for one, as the
     * validation test shows.
     */
    private PollActivity poll(String circle, String... options) throws Exception {
        PollActivity poll = host.open(PollActivity.class, "CIRCLE_NO", circle, "TOOL_NO", "TL2");
        ((EditText) poll.findViewById(R.id.wcetPollContent)).setText("Where next?");
        ((EditText) poll.findViewById(R.id.wcetPollTitle)).setText("Autumn trip");
        RecyclerView list = poll.findViewById(R.id.rvPollList);
        for (int i = 0; i < options.length; i++) {
            // Rows are added only when the adapter has fewer rows than options, and the 100 ms run
            // lets the new row be laid out before getChildAt reads it; options that fit the
            // starting rows need no tap.
            if (i >= list.getAdapter().getItemCount()) {
                AppHost.tap(poll.findViewById(R.id.tvPollAdd));
                host.run(Duration.ofMillis(100));
            }
            EditText option = list.getChildAt(i).findViewById(R.id.etItem);
            option.requestFocus();
            option.setText(options[i]);
        }
        // Runs the work posted by the text changes before the caller taps, so the screen sees
        // every typed value.
        shadowOf(Looper.getMainLooper()).idle();
        return poll;
    }

    @Test
    public void aMultipleChoicePollIsLaunchedInTheChosenCircle() throws Exception {
        // Circle "0" means the send button below must open the circle picker before submitting.
        PollActivity poll = poll("0", "Hills", "Sea", "Lakes");
        // This tap turns on multiple choice, which is why is_checkbox is "2" in the request.
        AppHost.tap(poll.findViewById(R.id.tvPollMoreCheck));
        AppHost.tap(poll.findViewById(R.id.tvPollSend));
        CircleActivity circles = (CircleActivity) host.runUntil(CircleActivity.class, Duration.ofSeconds(1));
        // Row 1 of the picker is "Circle Two", which comes back as circles_no "C2" and is named in
        // the success toast.
        AppHost.tap(((RecyclerView) circles.findViewById(R.id.rvCircleCheck)).getChildAt(1).findViewById(R.id.rlCircleCheck));
        host.run(Duration.ofMillis(100));

        AppHost.tap(poll.findViewById(R.id.btnPollSubmit));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last("dd/micro_vote/launch_form");
        assertEquals("C2", sent.get("circles_no"));
        assertEquals("TL2", sent.get("tool_no"));
        assertEquals("Where next?", sent.get("blog_content"));
        assertEquals("Autumn trip", sent.get("form_name"));
        assertEquals("[{\"type\":1,\"value\":\"Hills\"},{\"type\":1,\"value\":\"Sea\"},{\"type\":1,\"value\":\"Lakes\"}]", sent.get("form_content"));
        assertEquals("2", sent.get("is_checkbox"));
        // is_open and is_join are left as the screen starts them, both "2".
        assertEquals("2", sent.get("is_open"));
        assertEquals("2", sent.get("is_join"));
        assertEquals("发布至 \"Circle Two\" 圈的投票成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(poll.isFinishing());
    }

    @Test
    public void everyOptionMustBeFilledAndACircleChosen() throws Exception {
        // The count is taken before either attempt, so an equal count afterwards proves neither
        // failed submit reached the server.
        int launched = host.server.received("dd/micro_vote/launch_form").size();
        // A circle is given but only one option is typed, so a row stays empty and the
        // missing-option toast wins.
        PollActivity poll = poll("C1", "Hills");
        AppHost.tap(poll.findViewById(R.id.btnPollSubmit));
        assertEquals("请补全选项内容～", ShadowToast.getTextOfLatestToast());

        // Options are all filled this time, so the only failing check is the unchosen circle "0".
        poll = poll("0", "Hills", "Sea");
        AppHost.tap(poll.findViewById(R.id.btnPollSubmit));
        assertEquals("请选择圈子～", ShadowToast.getTextOfLatestToast());
        // Time for any late request to arrive before the count is compared.
        host.run(Duration.ofMillis(300));
        assertEquals(launched, host.server.received("dd/micro_vote/launch_form").size());
    }

    @Test
    public void resultsShowAndThePollIsEditedThenEnded() throws Exception {
        // A poll launched here opens its results from my page: its options, no votes yet.
        PollActivity made = poll("C1", "Hills", "Sea");
        ((EditText) made.findViewById(R.id.wcetPollContent)).setText("Which way?");
        AppHost.tap(made.findViewById(R.id.btnPollSubmit));
        host.run(Duration.ofMillis(300));
        // The owner's view of the tool is found on my page by its content, which was overwritten
        // to "Which way?" just before submitting.
        HomePageTest.openTool(host, ViewAngle.SUBJECT_ANGLE, UserRepository.getInstance().getUser().user, "Which way?");
        LookActivity look = (LookActivity) host.runUntil(LookActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        assertEquals("Autumn trip", ((TextView) look.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("0 人已投", ((TextView) look.findViewById(R.id.tvNum)).getText().toString());
        assertTrue(AppHost.visibleTexts(look.findViewById(R.id.rvProgress)).containsAll(Arrays.asList("Hills", "Sea")));

        // There it is edited, then ended, in its circle.
        AppHost.tap(look.findViewById(R.id.tvModify));
        EditPollSetActivity edit = (EditPollSetActivity) host.runUntil(EditPollSetActivity.class, Duration.ofSeconds(1));
        // This switch is what turns is_join from "2" to "1" in the edit request, while the circle
        // stays "C1".
        AppHost.tap(edit.findViewById(R.id.tvPollAddCircle));
        AppHost.tap(edit.findViewById(R.id.btnPollSubmit));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last("dd/micro_vote/edit_form");
        // The edit targets the same poll that the results screen was opened for, identified by its
        // intent extra.
        assertEquals(look.getIntent().getStringExtra("TOOL_CREATE_NO"), sent.get("tool_create_no"));
        assertEquals("C1", sent.get("circles_no"));
        assertEquals("2", sent.get("is_open"));
        assertEquals("1", sent.get("is_join")); // launched join-only (2), now turned off
        // "1" here while the poll is still running; after ending it becomes "2".
        assertEquals("1", sent.get("is_close"));
        assertEquals("投票设置修改成功～", ShadowToast.getTextOfLatestToast());

        AppHost.tap(look.findViewById(R.id.tvFinish));
        host.run(Duration.ofMillis(100));
        // Ending asks first; only the confirm button of the dialog sends the second edit request.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.remindConfirm));
        host.run(Duration.ofMillis(300));
        sent = host.server.last("dd/micro_vote/edit_form");
        // The join setting changed in the earlier edit is carried over into the ending request.
        assertEquals("1", sent.get("is_join"));
        assertEquals("2", sent.get("is_close"));
        assertEquals("C1", sent.get("circles_no"));
        assertEquals("结束投票～", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, look.findViewById(R.id.tvFinished).getVisibility());
        // Opened again by its page (bridge case 51), the poll shows as ended.
        look = host.open(LookActivity.class, "CIRCLE_NO", "C1", "BLOG_NO", look.getIntent().getStringExtra("BLOG_NO"), "TOOL_CREATE_NO", look.getIntent().getStringExtra("TOOL_CREATE_NO"));
        assertEquals(View.VISIBLE, look.findViewById(R.id.tvFinished).getVisibility());
    }
}
