/*
 * Walks the profile screens, with a fresh AppHost per test. In InPerMsgSecActivity the name is
 * typed, and company and job are chosen in CheckNameActivity; the screen then posts
 * dd/account/add_userinfo and opens InPerMsgFourActivity. That certification prompt opens the auth
 * form or the status screen depending on the member's is_auth. The skip links go to MainActivity.
 * InPerMsgThiActivity, launched directly, adds every listed member as a friend.
 */
package com.pelrirex.toursales.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Completing the profile (name, company and job picked or typed), the certification prompt, and the
 * recommended-members step that nothing starts (reached by its intent).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theProfileIsCompletedWithAPickedCompanyAndATypedJob() throws Exception {
        host.signIn("13800000051");
        InPerMsgSecActivity profile = host.launch(InPerMsgSecActivity.class);
        ((EditText) profile.findViewById(R.id.etPerUserName)).setText("Ann Lee");

        AppHost.tap(profile.findViewById(R.id.rlCompanyName));
        Activity check = host.run(Duration.ofMillis(300));
        assertTrue(check instanceof CheckNameActivity);
        // Picking a listed company finishes the picker, and the chosen name is expected back on
        // the profile screen.
        AppHost.tap(AppHost.shown(check.getWindow().getDecorView(), "First Travel"));
        host.run(Duration.ofMillis(100));
        assertTrue(check.isFinishing());

        AppHost.tap(profile.findViewById(R.id.rlJob));
        check = host.run(Duration.ofMillis(300));
        assertTrue(AppHost.visibleTexts(check.getWindow().getDecorView()).contains("Guide"));
        ((EditText) check.findViewById(R.id.etName)).setText("Planner");
        host.run(Duration.ofMillis(300));
        assertFalse(AppHost.visibleTexts(check.getWindow().getDecorView()).contains("Guide")); // no job named so
        AppHost.tap(AppHost.shown(check.getWindow().getDecorView(), "保存"));
        host.run(Duration.ofMillis(100));
        assertEquals("First Travel", ((TextView) profile.findViewById(R.id.tvCompanyName)).getText().toString());
        assertEquals("Planner", ((TextView) profile.findViewById(R.id.tvJob)).getText().toString());

        AppHost.tap(profile.findViewById(R.id.tvNext));
        Activity prompt = host.run(Duration.ofMillis(300));
        assertTrue(prompt instanceof InPerMsgFourActivity);
        assertTrue(AppHost.visibleTexts(prompt.getWindow().getDecorView()).contains("First Travel"));
        // The last add_userinfo request carries the typed name, the picked company and the typed
        // job under real_name, company_name and jobs.
        Map<String, String> sent = host.server.last("dd/account/add_userinfo");
        assertEquals("Ann Lee", sent.get("real_name"));
        assertEquals("First Travel", sent.get("company_name"));
        assertEquals("Planner", sent.get("jobs"));
    }

    @Test
    public void theCertificationPromptOpensTheFormOrTheStatus() throws Exception {
        host.signIn("13800000052");
        AppHost.tap(host.launch(InPerMsgFourActivity.class).findViewById(R.id.tvNowAuth));
        // With is_auth left at the server's default, the prompt opens the auth form. A second
        // member is then given is_auth 1 on the server before sign-in, which sends the prompt to
        // the status screen instead.
        assertTrue(host.run(Duration.ofMillis(300)) instanceof ZhiYeAuthFirstActivity);

        host.server.member("13800000053").getAsJsonObject("user").addProperty("is_auth", 1);
        host.signIn("13800000053");
        AppHost.tap(host.launch(InPerMsgFourActivity.class).findViewById(R.id.tvNowAuth));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof ZhiYeAuthStatusActivity);
    }

    @Test
    public void skippingEitherStepOpensMain() throws Exception {
        host.signIn("13800000054");
        InPerMsgSecActivity profile = host.launch(InPerMsgSecActivity.class);
        AppHost.tap(profile.findViewById(R.id.llJumpPage));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof MainActivity);
        assertTrue(profile.isFinishing());
        // The host is closed and reused for a second launch, where skipping the certification
        // prompt must also open MainActivity.
        host.close();

        AppHost.tap(host.launch(InPerMsgFourActivity.class).findViewById(R.id.tvJump));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof MainActivity);
    }

    @Test
    public void theRecommendedMembersStepIsReachedByItsIntentAndAddsThemAll() throws Exception {
        host.signIn("13800000055");
        InPerMsgThiActivity friends = host.launch(InPerMsgThiActivity.class);
        // The list loads, and its pull-to-refresh header settles.
        host.run(Duration.ofMillis(1500));
        // The count in the add button's text follows the number of members the list loaded, here
        // two.
        assertTrue(AppHost.visibleTexts(friends.getWindow().getDecorView()).containsAll(
                Arrays.asList("添加这 2 位好友", "Member One", "Member Two")));
        AppHost.tap(friends.findViewById(R.id.tvNext));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof InPerMsgFourActivity);
        // fuids is sent as the listed uids in bracketed, comma-separated form, here 1 and 2.
        assertEquals("[1, 2]", host.server.last("dd/friend/add").get("fuids"));
    }

}
