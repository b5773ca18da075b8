/*
 * Walks a certification operator through review against AppHost's fake server. The path runs from
 * the My tab's operator entry to the kinds of certification, to SearchActivity's list filtered by
 * status, and into AuditMsgActivity, where each record is approved or refused. setUp signs in one
 * operator for every test, and the second test signs in another phone on top of it. Decisions and
 * list queries are checked through the parameters the server last received.
 */
package com.pelrirex.toursales.ui.my.operate;

import static com.pelrirex.toursales.ui.my.BusinessCardTest.tapAgain;
import static com.pelrirex.toursales.ui.my.BusinessCardTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The operator's review of certifications: the kinds, a search by status, a record approved or refused. */
@RunWith(RobolectricTestRunner.class)
public class OperatorReviewTest {
    /**
     * Endpoint that receives each approve or refuse decision.
     */
    private static final String AUDIT = "dd/idauth/detail_audit";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        operator("13800001909");
    }

    /** Signs in as an operator; each sees the records as their own decisions left them. */
    private void operator(String phone) {
        // An operating_info object with id_auth set is what the first test relies on to make the
        // operator entry visible on the My tab.
        JsonObject rights = new JsonObject();
        rights.addProperty("id_auth", 1);
        host.server.member(phone).getAsJsonObject("user").add("operating_info", rights);
        host.signIn(phone);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** From the kinds of certification to the professional ones, waiting until the list has settled. */
    private SearchActivity professional(Activity manager) throws Exception {
        // The kind's label sits two levels below its tappable card, so the tap goes to the
        // grandparent; 1.5 s lets the list request and its rendering finish.
        AppHost.tap(((View) AppHost.shown(manager.getWindow().getDecorView(), "职业认证").getParent().getParent()));
        return (SearchActivity) host.run(Duration.ofMillis(1500));
    }

    private AuditMsgActivity record(SearchActivity search, String company) throws Exception {
        // Same grandparent tap as for the kinds, here on a record row of the search list.
        AppHost.tap(((View) AppHost.shown(search.getWindow().getDecorView(), company).getParent().getParent()));
        return (AuditMsgActivity) host.run(Duration.ofMillis(500));
    }

    @Test
    public void anOperatorSearchesByStatusMovesThroughFilesAndRecordsApprovesAndRefuses() throws Exception {
        host.launch(LaunchActivity.class);
        // Starting from launch tests the real path through MainActivity; runUntil waits up to 5 s.
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlYunYing).getVisibility());
        AppHost.tap(main.findViewById(R.id.rlYunYing));
        Activity manager = host.run(Duration.ofMillis(300));
        // The manager lists both kinds along with a count.
        assertTrue(AppHost.visibleTexts(manager.getWindow().getDecorView()).containsAll(Arrays.asList("2", "职业认证", "单位认证")));

        SearchActivity search = professional(manager);
        // Opening professional certifications requests cert_type 1 and, by default, status 1.
        assertEquals("1", host.server.last("dd/idauth/audit_list").get("cert_type"));
        assertEquals("1", host.server.last("dd/idauth/audit_list").get("status")); // waiting for review

        AuditMsgActivity audit = record(search, "First Travel");
        View root = audit.getWindow().getDecorView();
        assertTrue(AppHost.visibleTexts(root).containsAll(Arrays.asList("Sales First Travel", "Member One 13800000001", "1/2")));
        // The file pager moves from the first to the second of the record's two files.
        AppHost.tap(audit.findViewById(R.id.tvNext));
        assertTrue(AppHost.visibleTexts(root).contains("2/2"));

        // Approve (preselected): the decision is sent and the next record opens.
        tapText(root, "提交");
        // Approve is preselected, so submitting sends status 3 for the first record and then loads
        // the next one.
        host.run(Duration.ofMillis(500));
        Map<String, String> decision = host.server.last(AUDIT);
        assertEquals("A1", decision.get("auth_id"));
        assertEquals("3", decision.get("status"));
        assertTrue(AppHost.visibleTexts(root).contains("Member Two 13800000002"));
        AppHost.tap(audit.findViewById(R.id.tvNextPage));
        // Moving past the last record only toasts.
        assertEquals("当前是最后一条", ShadowToast.getTextOfLatestToast());

        // Refuse with a reason: the last record ends the run.
        tapText(root, "拒绝");
        ((EditText) audit.findViewById(R.id.etReason)).setText("Blurred photo");
        tapAgain(AppHost.shown(root, "提交"));
        // Refusing sends status 2 with the typed reason as content, and the screen finishes
        // because no record is left.
        host.run(Duration.ofMillis(500));
        assertEquals("A2", host.server.last(AUDIT).get("auth_id"));
        assertEquals("2", host.server.last(AUDIT).get("status"));
        assertEquals("Blurred photo", host.server.last(AUDIT).get("content"));
        assertTrue(audit.isFinishing());

        // The status picker, its wheel turned to its last status: approved, the record just approved.
        host.run(Duration.ofMillis(300));
        AppHost.tap(search.findViewById(R.id.tvSearchStatus));
        host.run(Duration.ofMillis(100));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View wheel = wheel(picker);
        // A drag made of touch events: down at y 500, a move to y 0 50 ms later and up at 100 ms,
        // which the test expects to land the wheel on its last status.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 0, 0));
        tapText(picker, "确定");
        host.run(Duration.ofMillis(1500));
        // Confirming the picker reloads the list with status 3, and only the approved record
        // remains.
        assertEquals("3", host.server.last("dd/idauth/audit_list").get("status"));
        List<String> approved = AppHost.visibleTexts(search.getWindow().getDecorView());
        assertTrue(approved.toString(), approved.containsAll(Arrays.asList("审核通过", "First Travel")));
        assertFalse(approved.contains("Second Travel"));

        // Both records decided, none of the kind waits.
        manager = host.launch(OperateManagerActivity.class);
        host.run(Duration.ofMillis(300));
        // Reopening the manager reloads the counts, and the professional card now reads 0.
        assertTrue(AppHost.visibleTexts((View) AppHost.shown(manager.getWindow().getDecorView(), "职业认证").getParent().getParent()).contains("0"));
    }

    @Test
    public void aRefusalWithoutAReasonIsSentWithoutOneAndTheRecordStaysWhenTheServerRefusesIt() throws Exception {
        // A second operator, signed in after the one from setUp, so this test's records have no
        // earlier decisions.
        operator("13800001910");
        host.launch(OperateManagerActivity.class);
        AuditMsgActivity audit = record(professional(host.run(Duration.ofMillis(300))), "First Travel");
        View root = audit.getWindow().getDecorView();
        tapText(root, "拒绝");
        assertEquals(View.VISIBLE, audit.findViewById(R.id.etReason).getVisibility());
        // The server is set to answer the decision with error code 1 and this message.
        host.server.answerError(AUDIT, 1, "请填写拒绝原因");
        tapText(root, "提交");
        host.run(Duration.ofMillis(500));
        assertEquals("2", host.server.last(AUDIT).get("status"));
        // With the reason field empty, the request carries no content parameter at all.
        assertFalse(host.server.last(AUDIT).containsKey("content"));
        assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
        // On the error the screen shows the server's message and stays on the same record.
        assertFalse(audit.isFinishing());
        assertTrue(AppHost.visibleTexts(root).contains("Member One 13800000001"));
    }

    /**
     * Depth-first search that returns the first WheelView under view, or null if there is none.
     */
    private static View wheel(View view) {
        if (view instanceof WheelView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
