/*
 * Checks how start-up reacts to session error codes from the host's server. For -104..-101 the app
 * stays on LaunchActivity and requests one new token. For -106 it shows a re-login dialog, and its
 * confirm clears the user and opens RegAndLoginActivity. For -109 it shows a disabled-user notice.
 * Each test starts signed out with a cached user record, and the host is closed afterwards.
 */
package com.pelrirex.toursales.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.api.service.SessionHelper;
import app.api.service.UserRepository;
import app.common.util.CacheStore;

import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.ui.launch.HomeGuideActivity;
import com.pelrirex.toursales.ui.launch.LaunchActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The session kept alive (-101..-104 fetch a new token) or ended (-105..-108 expired, -109 disabled). */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        SessionHelper.logout();
        // Logging out and then writing the USER cache gives each test the same cached member,
        // whatever state came before.
        CacheStore.put("USER", "{\"step\":0,\"user\":{\"uid\":\"1001\",\"phone\":\"13800000001\"}}");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void tokenCodesFetchANewToken() throws Exception {
        // A first full launch that reaches HomeGuideActivity runs and is closed before the loop,
        // so each later launch starts with a token already held.
        host.launch(LaunchActivity.class);
        host.runUntil(HomeGuideActivity.class, Duration.ofSeconds(1));
        host.close();
        for (int code = -104; code <= -101; code++) {
            host.server.answerError("dd/get_dd_constant", code, "token invalid");
            // The token request count is read before each launch, so the assertion checks exactly
            // one new request per error code.
            int tokens = host.server.received("token").size();
            host.launch(LaunchActivity.class);
            host.run(Duration.ofMillis(500));
            // The held token is used, the constants fail, so start-up stays on the launch screen and a new
            // token is fetched.
            assertTrue(host.current() instanceof LaunchActivity);
            assertEquals(tokens + 1, host.server.received("token").size());
            host.close();
        }
    }

    @Test
    public void expiredSessionAsksToSignInAgainAndClearsTheUser() throws Exception {
        host.server.answerError("dd/index/launch_app_cfg", -106, "expired");
        host.launch(LaunchActivity.class);
        host.runUntil(HomeGuideActivity.class, Duration.ofSeconds(1));
        // Once the guide screen appears, extra time lets the launch_app_cfg error arrive and its
        // dialog show.
        host.run(Duration.ofMillis(300));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("用户登录失效，请重新登录！"));
        AppHost.tap(dialog.findViewById(ViewIds.remindConfirm));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof RegAndLoginActivity);
        assertNull(UserRepository.getInstance().getUser());
    }

    @Test
    public void disabledUserIsTold() throws Exception {
        host.server.answerError("dd/index/launch_app_cfg", -109, "disabled");
        host.launch(LaunchActivity.class);
        host.runUntil(HomeGuideActivity.class, Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("用户被停用，请使用其它账号登录"));
    }
}
