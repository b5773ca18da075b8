/*
 * A single long test walks the customer-intake feature end to end, and each step relies on the
 * server state the one before left. The intro screen and its tag dialog and text fields build the
 * open_auth request. The management screen then flags waiting intakes through do_flag and switches
 * its list filter. Finally the settings screen reopens with the saved values, and the poster is
 * shared and saved. The tap and typing helpers come from BusinessCardTest, and every `host.run`
 * gives the requests and screen changes time to finish before the checks.
 */
package com.pelrirex.toursales.ui.my.demand;

import static com.pelrirex.toursales.ui.my.BusinessCardTest.tapBeforeAnswer;
import static com.pelrirex.toursales.ui.my.BusinessCardTest.tapText;
import static com.pelrirex.toursales.ui.my.BusinessCardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.wxapi.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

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

/** The customer-intake form: opened, what came in marked, the form edited, its poster shared and saved. */
@RunWith(RobolectricTestRunner.class)
public class IntakeFormTest {
    /**
     * Made fresh in `setUp` and closed in `tearDown`. The test launches its own first screen.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800001903");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theFormIsOpenedItsIntakesMarkedItsSettingsEditedAndItsPosterSaved() throws Exception {
        OpenMindedActivity intro = host.launch(OpenMindedActivity.class);
        AppHost.tap(intro.findViewById(R.id.tvOpenMinded));
        Activity form = host.run(Duration.ofMillis(300));
        // Opens the tag dialog, whose decor view the next line reads from the latest dialog.
        tapBeforeAnswer(host, form.findViewById(R.id.tvAddTag));
        View tags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The tag rows react to taps, not their labels, so each label's parent view is tapped.
        AppHost.tap(((View) AppHost.shown(tags, "Family trips").getParent()));
        AppHost.tap(((View) AppHost.shown(tags, "自定义").getParent()));
        ((EditText) tags.findViewById(R.id.withEditText)).setText("Honeymoons");
        AppHost.tap(tags.findViewById(R.id.tvTagSure));
        type(form, R.id.etReceptionLicenseRange, "Outbound");
        type(form, R.id.etDemandDesValue, "We plan family trips");
        host.run(Duration.ofMillis(100));
        tapText(form.getWindow().getDecorView(), "马上开通");
        // The 800 ms covers the open request, the toast and the move to the management screen.
        Activity manage = host.run(Duration.ofMillis(800));
        assertTrue(manage instanceof AlreadyOpenActivity);
        assertEquals("开通成功！", ShadowToast.getTextOfLatestToast());
        // The intro screen closes once the form is open, so back does not return to it.
        assertTrue(intro.isFinishing());
        Map<String, String> opened = host.server.last("dd/reception/open_auth");
        assertEquals("Outbound", opened.get("reception_license_range"));
        assertEquals("We plan family trips", opened.get("reception_intro"));
        // 自定义 unchecks the tag picked before it, so only the typed tag is sent.
        assertEquals("[{\"title\":\"Honeymoons\"}]", opened.get("impress_info"));

        // An intake waiting to be handled: the first tap opens its row, the second sends it marked invalid.
        View root = manage.getWindow().getDecorView();
        // The management screen first asks for the list with status 1, the filter for intakes
        // waiting to be handled.
        assertEquals("1", host.server.last("dd/reception/list").get("status"));
        tapText(root, "处理");
        host.run(Duration.ofMillis(100));
        tapText(root, "无效");
        type(manage, R.id.etNoteDemand, "No answer");
        tapText(root, "完成");
        host.run(Duration.ofMillis(500));
        Map<String, String> flag = host.server.last("dd/reception/do_flag");
        // R1 is the first intake waiting, so it is the one flagged first.
        assertEquals("R1", flag.get("reception_no"));
        // Choosing the invalid option is sent as is_valid 0, with the typed note as remark.
        assertEquals("0", flag.get("is_valid"));
        assertEquals("No answer", flag.get("remark"));
        // The next intake waiting comes to the top with its own empty note.
        tapText(root, "处理");
        host.run(Duration.ofMillis(100));
        // The note field is emptied for the next intake, so the first note is not sent again.
        assertEquals("", ((EditText) manage.findViewById(R.id.etNoteDemand)).getText().toString());
        tapText(root, "完成");
        host.run(Duration.ofMillis(500));
        assertEquals("R3", host.server.last("dd/reception/do_flag").get("reception_no"));
        // With nothing typed, the remark goes out as an empty string.
        assertEquals("", host.server.last("dd/reception/do_flag").get("remark"));
        // Only requests made after this count are examined, so the earlier status 1 lists cannot
        // satisfy the check.
        int lists = host.server.received("dd/reception/list").size();
        AppHost.tap(manage.findViewById(R.id.rbSkdAll));
        host.run(Duration.ofMillis(500));
        List<Map<String, String>> sent = host.server.received("dd/reception/list"); // the pages passed make theirs too, in any order
        // The all filter asks for status 2.
        assertTrue(sent.subList(lists, sent.size()).stream().anyMatch(list -> "2".equals(list.get("status"))));
        List<String> all = AppHost.visibleTexts(root); // R1 is handled now, marked invalid
        // Passing the texts as the message shows what was on screen if the check fails.
        assertTrue(all.toString(), all.contains("是否有效：无效") && !all.contains("处理"));

        // The settings open with what was sent, and are saved again.
        AppHost.tap(manage.findViewById(R.id.tvSkdSet));
        Activity settings = host.run(Duration.ofMillis(500));
        // The settings screen comes back filled with the tag, range and description sent when the
        // form was opened.
        assertTrue(AppHost.visibleTexts(settings.getWindow().getDecorView()).containsAll(
                Arrays.asList("Honeymoons", "Outbound", "We plan family trips", "保存修改")));
        AppHost.tap(settings.findViewById(R.id.tvOpenMinded));
        host.run(Duration.ofMillis(500));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        // Marks WeChat as installed so the share buttons have an app to send to.
        WeChatApp.install();
        AppHost.tap(manage.findViewById(R.id.tvAAOShare));
        host.run(Duration.ofMillis(300));
        // The poster is requested for the same member number the open request carried.
        assertEquals(opened.get("member_no"), host.server.last("dd/reception/create_poster").get("no"));
        View poster = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.tap(poster.findViewById(R.id.ivWeChat));
        // The WeChat button sends to a chat, the session scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, WeChatApp.nextRequest(host).scene);
        AppHost.tap(poster.findViewById(R.id.ivDownLoad));
        host.run(Duration.ofMillis(200));
        // The download button saves the poster image and confirms with a toast.
        assertEquals("已保存至系统相册", ShadowToast.getTextOfLatestToast());
    }

}
