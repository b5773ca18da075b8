/*
 * Works through the list of responses to one of the member's business requests. The list is opened
 * for request B1 and loads it from the reply-list endpoint. Confirming one member posts a contact
 * request, and turns that row's buttons into call and chat. Ignoring another opens a popup for a
 * reason, posts it to the ignore endpoint and removes that row from the list.
 */
package com.pelrirex.toursales.ui.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.find.view.AppPageInfo;
import com.pelrirex.toursales.ui.market.online.OnlineMsgActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The responses to my request: confirm one member's contact, ignore another's with a reason. */
@RunWith(RobolectricTestRunner.class)
public class ReplyListTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800001604");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The row is taken to be the parent of the text view showing the member's name, so this relies
     * on the name being a direct child of the row. It fails with a null error when no such name is
     * shown.
     */
    private static View row(View screen, String member) {
        return (View) AppHost.shown(screen, member).getParent();
    }

    /**
     * Returns the most recent request at a path, and throws when none was made.
     */
    private static Map<String, String> last(List<Map<String, String>> received) {
        return received.get(received.size() - 1);
    }

    @Test
    public void aResponseIsConfirmedAndAnotherIgnoredWithAReason() throws Exception {
        AppPageInfo page = new AppPageInfo();
        page.id = "B1";
        // The page info travels as the APP_PAGE_INFO extra, and its id is sent as biz_info_no.
        ReplyListActivity list = host.launch(ReplyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReplyListActivity.class).putExtra("APP_PAGE_INFO", page));
        host.run(Duration.ofMillis(300));
        View screen = list.getWindow().getDecorView();
        assertEquals("B1", last(host.server.received("dd/biz_info/reply_list")).get("biz_info_no"));

        // Rows are looked up afresh after each step, because the list may rebind them once a
        // request returns.
        AppHost.tap(row(screen, "Member Two").findViewById(R.id.tvNotifySure));
        host.run(Duration.ofMillis(300));
        assertEquals("M2", last(host.server.received("dd/biz_info/contact")).get("member_no"));
        assertEquals("好的，现在可以跟对方联系啦～", ShadowToast.getTextOfLatestToast());
        // Once the contact is confirmed, the same button becomes the call button.
        assertEquals("拨打电话", ((TextView) row(screen, "Member Two").findViewById(R.id.tvNotifySure)).getText().toString());
        AppHost.tap(row(screen, "Member Two").findViewById(R.id.tvNotifyCancel)); // 在线联系: the chat with them
        // The FROM_ID extra names the confirmed member's chat partner.
        assertEquals("2", AppHost.started(OnlineMsgActivity.class).getStringExtra("FROM_ID"));

        AppHost.tap(row(screen, "Member One").findViewById(R.id.tvNotifyCancel));
        host.run(Duration.ofMillis(100));
        // Ignoring opens a popup window, not a dialog, so it is found among the application's
        // popup windows.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) dialog.getContentView().findViewById(R.id.wcetContent)).setText("Too dear");
        AppHost.tap(dialog.getContentView().findViewById(R.id.tvNotifySure));
        host.run(Duration.ofMillis(300));
        Map<String, String> ignored = last(host.server.received("dd/biz_info/ignore_handler"));
        assertEquals("M1", ignored.get("ignore_member_no"));
        assertEquals("Too dear", ignored.get("content"));
        // The lookup returns null once the ignored member's row is gone, while the confirmed
        // member stays listed.
        assertNull(AppHost.shown(screen, "Member One"));
        assertTrue(AppHost.visibleTexts(screen).contains("Member Two"));
    }
}
