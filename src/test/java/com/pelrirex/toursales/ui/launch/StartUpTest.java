/*
 * Drives the launch flow under Robolectric through an AppHost, which holds a fake server whose
 * received requests the tests count, and which runs the app for a given span. Each test starts
 * from a fresh host with the session logged out, launches LaunchActivity and checks where the app
 * lands. With no user stored it reaches the guide screen and then sign-in. Tapping skip reaches
 * sign-in at once. With a stored user it reaches the main screen on the discover tab. The host is
 * closed after each test.
 */
package com.pelrirex.toursales.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import app.api.service.SessionHelper;
import app.common.util.CacheStore;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.service.X5Service;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.ui.find.DynamicFragment;
import com.pelrirex.toursales.ui.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-up (token, then constants) and the guide screen's countdown, skip and route by the stored user. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Logging out before each test keeps a user from carrying over, so the default route is to
        // sign-in; the third test stores its own user.
        SessionHelper.logout();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void withNoUserTheStartFetchesTokenAndConstantsThenLeadsToSignIn() throws Exception {
        // Counts are taken before launch so the assertions below check for exactly one new token
        // request and one new constants request, whatever the server had already received.
        int tokens = host.server.received("token").size();
        int constants = host.server.received("dd/get_dd_constant").size();
        host.launch(LaunchActivity.class);

        // The guide screen stays for its 3-second countdown, then routes to sign-in.
        assertTrue(host.run(Duration.ofSeconds(2)) instanceof HomeGuideActivity);
        assertEquals(tokens + 1, host.server.received("token").size());
        assertEquals(constants + 1, host.server.received("dd/get_dd_constant").size());
        // The launch config only has to be requested at least once; its count is not checked.
        assertFalse(host.server.received("dd/index/launch_app_cfg").isEmpty());
        // The X5 web core is loaded ahead, by its service started once.
        assertEquals(X5Service.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // A second call returning null shows the service was started only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Two more seconds on top of the first two carry the guide past its countdown.
        assertTrue(host.run(Duration.ofSeconds(2)) instanceof RegAndLoginActivity);
    }

    @Test
    public void skipLeavesTheGuideAtOnce() throws Exception {
        host.launch(LaunchActivity.class);
        HomeGuideActivity guide = (HomeGuideActivity) host.runUntil(HomeGuideActivity.class, Duration.ofSeconds(1));
        // The skip control is the view with the verfyCodeText id.
        AppHost.tap(guide.findViewById(R.id.verfyCodeText));
        // 200 ms is far shorter than the countdown, so reaching sign-in shows that skip bypassed
        // it.
        assertTrue(host.run(Duration.ofMillis(200)) instanceof RegAndLoginActivity);
    }

    @Test
    public void aSignedInUserReachesMainOnTheDiscoverTab() throws Exception {
        // Stored before launch so start-up finds a signed-in user: the JSON holds step 0 and a
        // user with a uid and a phone.
        CacheStore.put("USER", "{\"step\":0,\"user\":{\"uid\":\"1001\",\"phone\":\"13800000001\"}}");
        host.launch(LaunchActivity.class);

        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        assertTrue(((RadioButton) main.findViewById(R.id.rbDiscover)).isChecked());
        // Any fragment in the manager may be the visible DynamicFragment, so the OR collects over
        // all of them and their order does not matter.
        boolean discoverShown = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            discoverShown |= fragment instanceof DynamicFragment && fragment.isVisible();
        }
        assertTrue(discoverShown);
    }
}
