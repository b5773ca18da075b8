/*
 * Checks where a scanned code leads once the scan screen has it. Because no camera runs, a QR
 * picture is drawn with ZXing and written to a PNG, fed back as the gallery's result, and decoded
 * by the scan screen. Codes then go one of three ways. A member board link opens that member's
 * home page, a desktop login link opens the login confirmation with the link's parameters as
 * extras, and any other link opens the in-app browser. A picture with no code only shows a toast
 * and starts nothing.
 */
package com.pelrirex.toursales.ui.post.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.HomePageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Scan a QR code: the camera is a device, so a picture from the gallery is decoded; where each code leads. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private AppHost host;
    /**
     * A fresh scan screen is launched for each test by setUp, after the member has signed in.
     */
    private ScanActivity scan;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800002301");
        scan = host.launch(ScanActivity.class);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** A picture holding the code text (none when text is null), as the camera would save it. */
    private static File picture(String text) throws Exception {
        // The image is 300 by 300 pixels, and the code is encoded at the same size, so each pixel
        // maps to one cell of the matrix.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // An empty 300-wide BitMatrix has no set cells, so a null text gives an all-white picture
        // the decoder finds nothing in.
        BitMatrix code = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks the picture in the gallery the scan screen opens, then waits while it is decoded. */
    private Intent pick(File picture) throws Exception {
        Thread.sleep(800); // the gallery opens once per 800 ms
        AppHost.tap(scan.findViewById(R.id.tvChoosePhoto));
        // This is the gallery request the scan screen sent, and its result is faked below.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // Both the plain and the compressed path point at the same file, so the picture decodes
        // the same whichever path the screen reads.
        media.setCompressPath(picture.getPath());
        // The result arrives through onActivityResult as a one-item media list, just as the picker
        // would return it.
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Decoding ends either by starting a screen and finishing, or by showing a toast. The loop
        // polls for either for at most 200 rounds of 10 ms, about two seconds.
        for (int wait = 0; wait < 200 && !scan.isFinishing() && ShadowToast.getLatestToast() == null; wait++) {
            Thread.sleep(10);
            // Each round runs the main-thread work the decoder has posted so far.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result is null when nothing was started, which is how a picture without a code is
        // told apart.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aMembersCodeInAPictureOpensThatMembersHomePageAndAnUnknownNumberShowsNoOne() throws Exception {
        JsonObject member = host.server.member("13800002302").getAsJsonObject("user");
        // The board link carries the member's number in its path, and the ddqrcode marker in its
        // query.
        Intent home = pick(picture(host.server.baseUrl() + "h5/board/" + member.get("no").getAsString() + "?sence=ddqrcode"));
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        HomePageActivity page = host.launch(HomePageActivity.class, home);
        host.run(Duration.ofMillis(500));
        // The page shows the member's mobile masked to its first three and last four digits.
        assertTrue(AppHost.visibleTexts(page.getWindow().getDecorView()).contains("138****2302"));

        User.UserInfo unknown = new User.UserInfo();
        unknown.no = "9" + member.get("no").getAsString(); // a number no member has
        // The same intent is reused with a USERINFO extra for a number no member has, so the page
        // looks up a stranger.
        page = host.launch(HomePageActivity.class, home.putExtra("USERINFO", unknown));
        host.run(Duration.ofMillis(500));
        assertFalse(AppHost.visibleTexts(page.getWindow().getDecorView()).contains("138****2301")); // not the viewer's own
    }

    @Test
    public void aPictureWithNoCodeIsToldSo() throws Exception {
        // No screen is started for a blank picture; only the toast below is shown.
        assertEquals(null, pick(picture(null)));
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPcLoginCodeOpensTheLoginConfirmationAnyOtherTheBrowser() throws Exception {
        // The decoded text is handed straight to the success callback, skipping the camera.
        scan.onScanQRCodeSuccess(host.server.baseUrl() + "login/check_token_login?token=t1&uuid=u1&time=99&from=pc");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PcLoginBySaoCodeActivity.class.getName(), login.getComponent().getClassName());
        // Each of the four query parameters is copied into its own extra: token, uuid, time and
        // from.
        assertEquals("t1 u1 99 pc", login.getStringExtra("LOGIN_TOKEN") + " " + login.getStringExtra("LOGIN_UUID") + " "
                + login.getStringExtra("LOGIN_TIME") + " " + login.getStringExtra("FROM"));

        // The first scan screen started the login screen, so a fresh scan screen is launched for
        // the second code.
        scan = host.launch(ScanActivity.class);
        scan.onScanQRCodeSuccess(host.server.baseUrl() + "h5/page");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserByX5Activity.class.getName(), browser.getComponent().getClassName());
        // The browser receives the whole scanned text as its URL extra.
        assertEquals(host.server.baseUrl() + "h5/page", browser.getSerializableExtra("URL"));
    }
}
