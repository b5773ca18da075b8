/*
 * Launches the app from its launch screen as a signed-in member, switches to the circles tab and
 * finds the visible circles fragment. Its web view must load the fake server's "h5/circles" page,
 * and its scan and message icons must start their activities, read from the application's queue of
 * started intents.
 */
package com.pelrirex.toursales.ui.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.message.MessageActivity;
import com.pelrirex.toursales.ui.post.scan.ScanActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Circles tab shows the circles page; its scan and message icons open their screens. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000033");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void circlesTabLoadsThePageAndItsIconsOpenScanAndMessages() throws Exception {
        // Starting at the launch screen means the main screen is reached through the app's own
        // flow, waited for up to 5 seconds.
        host.launch(LaunchActivity.class);
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        AppHost.tap(main.findViewById(R.id.rbDongTai));
        host.run(Duration.ofMillis(300));
        CirclesFragment circles = null;
        // The manager can hold more than one fragment; only a visible CirclesFragment is kept, and
        // if none is found circles stays null and the next line throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CirclesFragment && fragment.isVisible()) circles = (CirclesFragment) fragment;
        }
        X5WebView web = circles.getView().findViewById(R.id.x5WebCircles);
        assertEquals(host.server.baseUrl() + "h5/circles", web.getUrl());

        AppHost.tap(circles.getView().findViewById(R.id.ivCircleScan));
        // getNextStartedActivity takes the intent off the queue, so the second read returns the
        // message screen's intent rather than the scan screen's again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        AppHost.tap(circles.getView().findViewById(R.id.ivCircleMsg));
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }
}
