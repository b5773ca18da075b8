/*
 * Signs a member in, opens ClientServiceActivity and taps its two rows. The phone row must hand
 * out an ACTION_DIAL intent for the service number, read from the host's sentOut list. The email
 * row must put the service address on the system clipboard and show a copy confirmation toast.
 */
package com.pelrirex.toursales.ui.account;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Client service: the number is dialled, the address copied. */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceTest {
    private AppHost host;

    /**
     * tearDown closes the host that the test itself creates.
     */
    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theNumberIsDialledAndTheAddressCopied() throws Exception {
        host = new AppHost();
        host.signIn("13800002102");
        ClientServiceActivity screen = host.launch(ClientServiceActivity.class);
        AppHost.tap(screen.findViewById(R.id.rlCallPhone));
        // A short run lets the click's work finish before the last sent intent is read.
        host.run(Duration.ofMillis(100));
        Intent dial = host.sentOut.get(host.sentOut.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        AppHost.tap(screen.findViewById(R.id.rlSendEmail));
        host.run(Duration.ofMillis(100));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@app.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制成功！", ShadowToast.getTextOfLatestToast());
    }
}
