/*
 * Robolectric tests of PicturePreviewActivity in two modes. In the first, a web page's
 * openAppGallery bridge call opens the preview at a given index. The test swipes to the last
 * picture, long-presses it for the action menu, and checks that save downloads that very picture
 * into the device gallery. It also checks that WeChat, copy-link and Weibo all share the page's
 * link rather than the image. In the second mode the preview is launched with local paths in
 * delete mode, and deleting returns the position in view and the caller's TYPE as an OK result.
 */
package com.pelrirex.toursales.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.DeviceGallery;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.WebPage;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.wxapi.WeChatApp;
import com.pelrirex.toursales.wxapi.WeiboApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Preview pictures, swipe, save and share the one in view; delete it in an edit flow. */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewTest {
    private AppHost host;
    /**
     * The fake server's base URL, read once after sign-in and used to build every page and image
     * URL below.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000074");
        base = host.server.baseUrl();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aPagesGalleryOpensAtItsPictureAndThePictureInViewIsSavedAndShared() throws Exception {
        // WeChat and the device gallery are installed before the page opens, so the later share
        // and save actions find them.
        WeChatApp.install();
        DeviceGallery gallery = DeviceGallery.install();
        WebPage page = WebPage.open(host, base + "h5/post/9");
        // pos is zero-based: pos 1 of three pictures shows as 2/3. linkUrl is the page that every
        // share in the menu later carries.
        page.callHandler("openAppGallery", "{\"list\":[\"" + base + "img/p1.png\",\"" + base + "img/p2.png\",\""
                + base + "img/m_p3.png\"],\"pos\":1,\"linkUrl\":\"" + base + "h5/post/9\"}", null);
        // The value host.run returns after 200 ms is taken as the preview the bridge call started.
        PicturePreviewActivity preview = (PicturePreviewActivity) host.run(Duration.ofMillis(200));
        assertEquals(Arrays.asList("2/3"), AppHost.visibleTexts(preview.findViewById(R.id.tvPos)));
        // The delete bar stays hidden when the preview comes from a web page's gallery call.
        assertFalse(preview.findViewById(R.id.llDel).isShown());

        ViewPager pager = preview.findViewById(R.id.vpPhotos);
        pager.setCurrentItem(2);
        host.run(Duration.ofMillis(500));
        assertEquals(Arrays.asList("3/3"), AppHost.visibleTexts(preview.findViewById(R.id.tvPos)));
        // Of the pager's laid-out children, only the one whose left edge equals the scroll
        // position is the page in view. Only that page's photo is long-pressed, so the menu acts
        // on picture 3.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.ivPhoto).performLongClick();
            }
        }
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Idling the main looper lets the just-opened menu settle before its buttons are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(menu.findViewById(R.id.llSave));
        // The save finishes off the test's step; the loop polls up to 50 times, each a 20 ms sleep
        // plus 50 ms of looper, until the gallery records an insert.
        for (int wait = 0; wait < 50 && gallery.added == null; wait++) {
            Thread.sleep(20);
            host.run(Duration.ofMillis(50));
        }
        // The fetch recorded is img/p3.png, not the m_p3.png URL the list gave.
        assertFalse(host.server.received("img/p3.png").isEmpty());
        assertEquals("image/jpeg", gallery.added.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A PNG file's signature has the letters PNG at bytes 1 to 3. The check therefore shows
        // that the stored file is the downloaded picture, even though the gallery entry is typed
        // image/jpeg.
        byte[] saved = Files.readAllBytes(new File(gallery.added.getAsString(MediaStore.Images.Media.DATA)).toPath());
        assertEquals("PNG", new String(saved, 1, 3, StandardCharsets.US_ASCII)); // the picture itself
        assertTrue(ShadowToast.showedToast("已保存至系统相册"));

        // The same menu view is reused for each share; each share is expected to carry the page's
        // linkUrl.
        AppHost.tap(menu.findViewById(R.id.llWeChat));
        SendMessageToWX.Req req = WeChatApp.nextRequest(host);
        assertEquals(base + "h5/post/9", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // WXSceneSession is the WeChat SDK's scene for sending to a single chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        AppHost.tap(menu.findViewById(R.id.llCopyLink));
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(base + "h5/post/9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        WeiboApp.install();
        AppHost.tap(menu.findViewById(R.id.llSina));
        assertEquals(base + "h5/post/9", WeiboApp.nextShare(host).mediaObject.actionUrl);
    }

    @Test
    public void deletingInAnEditFlowHandsThePictureInViewBack() throws Exception {
        // Local paths, SHOW_DELETE mode, and a TYPE tag that the result must hand back unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putExtra("IMAGE_LIST", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")))
                .putExtra("PREVIEW_TYPE", DisplayMode.SHOW_DELETE)
                .putExtra("TYPE", "POST");
        PicturePreviewActivity preview = host.launch(PicturePreviewActivity.class, intent);
        ((ViewPager) preview.findViewById(R.id.vpPhotos)).setCurrentItem(1);
        // With the pager moved to b.jpg, delete is expected to close the preview and return its
        // index, 1, as POSITION.
        AppHost.tap(preview.findViewById(R.id.llDel));
        host.run(Duration.ofMillis(100));

        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The default of -1 makes a missing POSITION extra fail the check.
        assertEquals(1, shadowOf(preview).getResultIntent().getIntExtra("POSITION", -1));
        assertEquals("POST", shadowOf(preview).getResultIntent().getStringExtra("TYPE"));
    }
}
