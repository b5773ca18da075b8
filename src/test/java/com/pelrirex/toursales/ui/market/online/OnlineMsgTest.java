/*
 * Tests the chat screen for one request, opened with member 2 about product B1 with replying
 * allowed. The send helper types the text, fires the send editor action and waits while the screen
 * posts to the fake server's SEND path. The main test checks the request header, a text message
 * and an image message, and that messages are kept apart for each member. The other test checks
 * that blank input is refused with a toast.
 */
package com.pelrirex.toursales.ui.market.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowToast;

/** The chat about a request: its messages, sending text or an image. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMsgTest {
    private static final String SEND = "dd/msg/send";
    private AppHost host;
    private OnlineMsgActivity chat;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800001605");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineMsgActivity.class)
                .putExtra("FROM_ID", "2").putExtra("PRODUCT_ID", "B1").putExtra("CAN_REPLY", true);
        chat = host.launch(OnlineMsgActivity.class, intent);
        host.run(Duration.ofMillis(300));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void send(String text) throws Exception {
        EditText input = chat.findViewById(R.id.etOnline);
        input.setText(text);
        // Fires the editor's send action directly, the same action a keyboard's send key triggers.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.run(Duration.ofMillis(300));
    }

    @Test
    public void aTextAndAnImageAreSentAndTheTextShowsInTheChat() throws Exception {
        List<String> shown = AppHost.visibleTexts(chat.getWindow().getDecorView());
        // The request's title with its type tag shows in the chat; the list of texts serves as the
        // failure message.
        assertTrue(shown.toString(), shown.contains("【Demand】Hotel rooms wanted"));

        send("Still free?");
        // Takes the latest send; received is called twice here, the second time only for its size.
        Map<String, String> text = host.server.received(SEND).get(host.server.received(SEND).size() - 1);
        // to is the FROM_ID member and product_no is the PRODUCT_ID.
        assertEquals("2", text.get("to"));
        assertEquals("B1", text.get("product_no"));
        // Text goes out with msg_format 0, and the image below goes out with 1.
        assertEquals("0", text.get("msg_format"));
        assertTrue(AppHost.visibleTexts(chat.getWindow().getDecorView()).contains("Still free?"));
        // The chat with another member about the same request holds none of it.
        Intent other = new Intent(chat.getIntent()).putExtra("FROM_ID", "1");
        Activity withOne = host.launch(OnlineMsgActivity.class, other);
        host.run(Duration.ofMillis(300));
        // The text sent to member 2 does not appear in the chat with member 1, though the request
        // header does.
        assertFalse(AppHost.visibleTexts(withOne.getWindow().getDecorView()).contains("Still free?"));
        assertTrue(AppHost.visibleTexts(withOne.getWindow().getDecorView()).contains("【Demand】Hotel rooms wanted"));

        File photo = File.createTempFile("chat", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The picked image returns as an activity result carrying one media item that has a
        // compress path.
        shadowOf(chat).callOnActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        host.run(Duration.ofMillis(300));
        Map<String, String> image = host.server.received(SEND).get(host.server.received(SEND).size() - 1);
        assertEquals("1", image.get("msg_format"));
        // The file is sent under the name icon.png, not under the temp file's own name.
        assertEquals("icon.png", image.get("file"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        int sent = host.server.received(SEND).size();
        // Input of only spaces is treated as empty.
        send("   ");
        assertEquals("请输入想说的内容！", ShadowToast.getTextOfLatestToast());
        // No send request reaches the server.
        assertEquals(sent, host.server.received(SEND).size());
    }
}
