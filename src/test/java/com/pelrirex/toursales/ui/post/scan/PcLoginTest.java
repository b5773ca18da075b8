/*
 * Drives the desktop login handshake end to end for a signed-in member. The scan screen is handed
 * a login URL as if the camera read it, and it opens the confirmation screen by itself. Tapping
 * confirm must post the URL's token, uuid, time and from values to the token-check endpoint, show
 * the success toast and close the screen.
 */
package com.pelrirex.toursales.ui.post.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A desktop login QR, scanned, is confirmed on the phone. */
@RunWith(RobolectricTestRunner.class)
public class PcLoginTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000040");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void scannedLoginCodeIsConfirmed() throws Exception {
        ScanActivity scan = host.launch(ScanActivity.class);
        // The camera's part: the scanner reports the code it read.
        scan.onScanQRCodeSuccess(host.server.baseUrl() + "login/check_token_login?token=T40&uuid=U40&time=1700&from=pc");
        // The confirmation screen is started by the scan screen, not by the test, so the test
        // obtains it from the host after letting up to a second of work run.
        PcLoginBySaoCodeActivity confirm = (PcLoginBySaoCodeActivity) host.runUntil(PcLoginBySaoCodeActivity.class, Duration.ofSeconds(1));

        AppHost.tap(confirm.findViewById(R.id.tvRegAndLogin));
        // The pause lets the confirm request reach the fake server before the recorded requests
        // are read.
        host.run(Duration.ofMillis(300));
        // Index 0 is the first request recorded at this path, which is the one made by the tap
        // above.
        Map<String, String> sent = host.server.received("dd/account/token/check").get(0);
        assertEquals("T40", sent.get("login_token"));
        assertEquals("U40", sent.get("login_uuid"));
        assertEquals("1700", sent.get("login_time"));
        assertEquals("pc", sent.get("from"));
        assertEquals("PC登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
    }
}
