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

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.post.check.CircleActivity;

import java.time.Duration;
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

/** J35 create a form, J36 fill one in, J37 its entries and their export; a form item left without a title. */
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
        assertEquals("发布至\"Circle One\"", ((TextView) form.findViewById(R.id.tvSendCircle)).getText().toString());
        ((EditText) row(form, R.id.rvForm, 1).findViewById(R.id.etTabContent)).setText("Date");
        // The third item is deleted in its type sheet; the second becomes a date.
        AppHost.tap(row(form, R.id.rvForm, 2).findViewById(R.id.tvTabName));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvTypeDelete));
        host.run(Duration.ofMillis(100));
        AppHost.tap(row(form, R.id.rvForm, 1).findViewById(R.id.tvTabName));
        host.run(Duration.ofMillis(100));
        Dialog types = ShadowDialog.getLatestDialog();
        assertEquals("第2项 填写类型", ((TextView) types.findViewById(R.id.tvFormLabel)).getText().toString());
        AppHost.tap(((RecyclerView) types.findViewById(R.id.rvFormType)).getChildAt(2).findViewById(R.id.llType));

        AppHost.tap(form.findViewById(R.id.tvSendCircle));
        CircleActivity circles = (CircleActivity) host.runUntil(CircleActivity.class, Duration.ofSeconds(1));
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
        assertEquals("请填写第2项标题！", ShadowToast.getTextOfLatestToast());
        assertEquals(launched, host.server.received("dd/micro_tool/launch_form").size());
    }

    @Test
    public void aFormIsFilledInWithTextDateAndTime() throws Exception {
        FormWriteActivity write = host.open(FormWriteActivity.class, "BLOG_NO", "B1", "CIRCLE_NO", "C1", "TOOL_CREATE_NO", "TC1");
        assertEquals("Sign-up", ((TextView) write.findViewById(R.id.tvFormName)).getText().toString());
        ((EditText) row(write, R.id.rvFormContent, 0).findViewById(R.id.etWriteFormValue)).setText("Ann");
        TextView date = row(write, R.id.rvFormContent, 1).findViewById(R.id.tvWriteFormValue);
        AppHost.tap(date);
        AppHost.tap(AppHost.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TextView time = row(write, R.id.rvFormContent, 2).findViewById(R.id.tvWriteFormValue);
        AppHost.tap(time);
        AppHost.tap(AppHost.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        host.run(Duration.ofMillis(100));
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));

        AppHost.tap(write.findViewById(R.id.tvFormCommit));
        host.run(Duration.ofMillis(300));
        Map<String, String> sent = host.server.last("dd/micro_tool/write_form");
        assertEquals("B1", sent.get("blog_no"));
        assertEquals("TC1", sent.get("tool_create_no"));
        assertEquals("[{\"attr_id\":1,\"value\":\"Ann\"},{\"attr_id\":2,\"value\":\"" + date.getText() + "\"},{\"attr_id\":3,\"value\":\""
                + time.getText() + "\"}]", sent.get("content"));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entriesShowAsATableAndExportOpensTheFile() throws Exception {
        FormListActivity list = host.open(FormListActivity.class, "BLOG_NO", "B1", "CIRCLE_NO", "C1", "TOOL_CREATE_NO", "TC1");
        assertEquals("Member One  2024-05-01  1人已填", ((TextView) list.findViewById(R.id.tvFormListTime)).getText().toString());
        assertTrue(AppHost.visibleTexts(list.findViewById(R.id.llContent)).contains("Member Two"));

        AppHost.tap(list.findViewById(R.id.tvFormListExcel));
        host.run(Duration.ofMillis(300));
        assertEquals("TC1", host.server.last("dd/micro_tool/export_form").get("tool_create_no"));
        Intent view = host.sentOut.get(host.sentOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(host.server.baseUrl() + "files/form.xls", view.getDataString());
    }
}
