/*
 * Exercises the form tool: creating a form with typed items in a chosen circle, the check that
 * every item has a title, and one member filling in another's form, whose entries are then listed
 * and exported. Each test signs one member in on a fresh host. A helper opens the form screen for
 * circle "C1" and tool "TL1" and fills its content, its name and only the first item's title.
 * Results are read from the fake server's captured requests, the latest toast, and for the export,
 * the last intent the host sent out.
 */
package com.pelrirex.toursales.ui.post.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.FormRepository;
import com.google.gson.Gson;
import com.pelrirex.api.manager.toursales.User;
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

/** Create a form, fill in one made here, its entries and their export; a form item left without a title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FormsTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000035");
    }

    @After
    public void tearDown() {
        host.close();
    }


    private static View row(Activity screen, int list, int row) {
        return ((RecyclerView) screen.findViewById(list)).getChildAt(row);
    }


    /**
     * The second item's title is left empty on purpose: the validation test relies on it, and the
     * launch test fills it itself.
     */
    private ReleaseFormActivity describedForm() throws Exception {
        ReleaseFormActivity form = host.open(ReleaseFormActivity.class, "CIRCLE_NO", "C1", "TOOL_NO", "TL1");
        ((EditText) form.findViewById(R.id.etFormContent)).setText("Spring outing");
        ((EditText) form.findViewById(R.id.etFormName)).setText("Sign-up");
        ((EditText) row(form, R.id.rvForm, 0).findViewById(R.id.etTabContent)).setText("Name");
        return form;
    }

    @Test
    public void aFormWithTypedItemsIsLaunchedInTheChosenCircle() throws Exception {
        ReleaseFormActivity form = describedForm();
        // Before any picking, the header names the circle passed in, "C1" being "Circle One".
        assertEquals("发布至\"Circle One\"", ((TextView) form.findViewById(R.id.tvSendCircle)).getText().toString());
        ((EditText) row(form, R.id.rvForm, 1).findViewById(R.id.etTabContent)).setText("Date");
        // The third item is deleted in its type sheet; the second becomes a date.
        AppHost.tap(row(form, R.id.rvForm, 2).findViewById(R.id.tvTabName));
        host.run(Duration.ofMillis(100));
        // Deleting the third item leaves two, matching the two entries in form_content below.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvTypeDelete));
        host.run(Duration.ofMillis(100));
        AppHost.tap(row(form, R.id.rvForm, 1).findViewById(R.id.tvTabName));
        host.run(Duration.ofMillis(100));
        Dialog types = ShadowDialog.getLatestDialog();
        // Items are numbered from 1 in the sheet's label, so row index 1 reads "第2项".
        assertEquals("第2项 填写类型", ((TextView) types.findViewById(R.id.tvFormLabel)).getText().toString());
        // The type at index 2 in the sheet is sent as type 3 ("Date"); the untouched first item
        // keeps type 1.
        AppHost.tap(((RecyclerView) types.findViewById(R.id.rvFormType)).getChildAt(2).findViewById(R.id.llType));

        AppHost.tap(form.findViewById(R.id.tvSendCircle));
        CircleActivity circles = (CircleActivity) host.runUntil(CircleActivity.class, Duration.ofSeconds(1));
        // Row 1 of the circle picker is "Circle Two", sent as "C2" and shown in the header.
        AppHost.tap(row(circles, R.id.rvCircleCheck, 1).findViewById(R.id.rlCircleCheck));
        host.run(Duration.ofMillis(100));
        assertEquals("发布至\"Circle Two\"", ((TextView) form.findViewById(R.id.tvSendCircle)).getText().toString());

        AppHost.tap(form.findViewById(R.id.tvReleaseForm));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last("dd/micro_tool/launch_form");
        assertEquals("C2", sent.get("circles_no"));
        assertEquals("TL1", sent.get("tool_no"));
        assertEquals("Spring outing", sent.get("blog_content"));
        assertEquals("Sign-up", sent.get("form_name"));
        assertEquals("[{\"type\":1,\"value\":\"Name\"},{\"type\":3,\"value\":\"Date\"}]", sent.get("form_content"));
        assertEquals("创建成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anItemLeftWithoutATitleStopsTheForm() throws Exception {
        int launched = host.server.received("dd/micro_tool/launch_form").size();
        ReleaseFormActivity form = describedForm();
        AppHost.tap(form.findViewById(R.id.tvReleaseForm));
        host.run(Duration.ofMillis(300));
        // The unfilled second item is named by its number, and the launch count below shows no
        // request left.
        assertEquals("请填写第2项标题！", ShadowToast.getTextOfLatestToast());
        assertEquals(launched, host.server.received("dd/micro_tool/launch_form").size());
    }

    @Test
    public void aFormLaunchedHereIsFilledInByAnotherMemberAndItsEntryListedAndExported() throws Exception {
        // Ann's form, launched as its screen sends it; Bob opens it from her page and fills it in.
        FormRepository.getInstance().createForm("C1", "TL1", "Spring outing", "Sign-up",
                "[{\"type\":1,\"value\":\"Name\"},{\"type\":3,\"value\":\"Date\"},{\"type\":4,\"value\":\"Time\"}]").subscribe();
        host.run(Duration.ofMillis(100));
        // Ann's user record is read from the fake server's member entry, to find her page after
        // switching members.
        User.UserInfo ann = new Gson().fromJson(host.server.member("13800000035").get("user"), User.UserInfo.class);
        host.signIn("13800000036");
        // Opened from another member's point of view, the tool opens the fill-in screen; from
        // Ann's own view below it opens the entry list.
        HomePageTest.openTool(host, ViewAngle.OBJECTIVE_ANGLE, ann, "Spring outing");
        FormWriteActivity write = (FormWriteActivity) host.runUntil(FormWriteActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        assertEquals("Sign-up", ((TextView) write.findViewById(R.id.tvFormName)).getText().toString());
        assertTrue(AppHost.visibleTexts(write.findViewById(R.id.rvFormContent)).containsAll(Arrays.asList("Name", "Date", "Time")));
        ((EditText) row(write, R.id.rvFormContent, 0).findViewById(R.id.etWriteFormValue)).setText("Bob");
        TextView date = row(write, R.id.rvFormContent, 1).findViewById(R.id.tvWriteFormValue);
        TextView time = row(write, R.id.rvFormContent, 2).findViewById(R.id.tvWriteFormValue);
        for (TextView picked : new TextView[] {date, time}) { // each picker taken as it opens
            AppHost.tap(picked);
            host.run(Duration.ofMillis(100));
            // Each picker dialog is confirmed with its "确定" button, accepting whatever value it
            // opened with.
            AppHost.tap(AppHost.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            host.run(Duration.ofMillis(100));
        }
        // The time picker fills its field as two-digit hours and minutes.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        AppHost.tap(write.findViewById(R.id.tvFormCommit));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last("dd/micro_tool/write_form");
        // Answers are sent with attr_id 1, 2, 3 in item order, each carrying the text shown in its
        // field.
        assertEquals("[{\"attr_id\":1,\"value\":\"Bob\"},{\"attr_id\":2,\"value\":\"" + date.getText() + "\"},{\"attr_id\":3,\"value\":\""
                + time.getText() + "\"}]", sent.get("content"));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // On her own page the form opens its entries: Bob's; they are exported to a file.
        host.signIn("13800000035");
        HomePageTest.openTool(host, ViewAngle.SUBJECT_ANGLE, ann, "Spring outing");
        FormListActivity list = (FormListActivity) host.runUntil(FormListActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));
        // The count line ends with the number of members who filled in: one, Bob.
        assertTrue(((TextView) list.findViewById(R.id.tvFormListTime)).getText().toString().endsWith("1人已填"));
        assertTrue(AppHost.visibleTexts(list.findViewById(R.id.llContent)).containsAll(Arrays.asList("Name", "Bob", date.getText().toString())));
        AppHost.tap(list.findViewById(R.id.tvFormListExcel));
        host.run(Duration.ofMillis(300));
        // The export asks for the same created form that Bob's entry was written to.
        assertEquals(sent.get("tool_create_no"), host.server.last("dd/micro_tool/export_form").get("tool_create_no"));
        // The last intent sent out views the exported file at the fake server's "files/form.xls".
        Intent view = host.sentOut.get(host.sentOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(host.server.baseUrl() + "files/form.xls", view.getDataString());
    }
}
