/*
 * Drives the password-reset screen through an AppHost. setUp signs out, opens the login screen,
 * switches it to password login and taps the forgotten-password link, keeping both the login
 * screen and the reset screen that the host then reports as current. The tests fill the reset form
 * through type and fill, which each advance the host's clock so the screen reacts. They then check
 * the requests the host's server recorded, the latest toast and whether the screen finished. The
 * first test goes back to the login screen to show that only the new password signs in.
 */
package com.pelrirex.toursales.ui.my.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.api.service.SessionHelper;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.account.InPerMsgSecActivity;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password reset with an SMS code and the new password twice. */
@RunWith(RobolectricTestRunner.class)
public class FindLoginPwdTest {
    /**
     * Created fresh for each test in setUp and closed in tearDown; it runs the app and holds the
     * server whose recorded requests the tests read.
     */
    private AppHost host;
    /**
     * Reached through the login screen's link; the second test replaces it with a directly
     * launched reset screen.
     */
    private FindLoginPwdActivity find;
    /**
     * Kept so the first test can sign in on it after the reset screen has finished.
     */
    private RegAndLoginActivity login;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Clears any session so every test starts from the signed-out login screen.
        SessionHelper.logout();
        login = host.launch(RegAndLoginActivity.class);
        host.run(Duration.ofMillis(100));
        // Password login is switched on first, and the host is run before the forgotten-password
        // link is tapped, in that order.
        AppHost.tap(login.findViewById(R.id.tvAccountPwdLogin));
        host.run(Duration.ofMillis(50));
        AppHost.tap(login.findViewById(R.id.tvFindLoginPwd));
        // run returns the activity that is current after the run; the cast fails at once if the
        // link opened some other screen.
        find = (FindLoginPwdActivity) host.run(Duration.ofMillis(100));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theNewPasswordIsSetWithTheCode() throws Exception {
        type(R.id.etUsername, "13800000041");
        AppHost.tap(find.findViewById(R.id.tvGetAuthCode));
        fill("8642", "newpass1", "newpass1");
        // The code request must carry the same phone number that was typed into the username
        // field.
        assertEquals("13800000041", host.server.last("dd/phone/get_code").get("phone"));
        Map<String, String> sent = host.server.last("dd/account/resetpwd");
        assertEquals("13800000041", sent.get("phone"));
        assertEquals("8642", sent.get("code"));
        assertEquals("newpass1", sent.get("password"));
        assertEquals("密码重设成功！", ShadowToast.getTextOfLatestToast());
        // A successful reset finishes the screen, so the test goes on with the login screen kept
        // from setUp.
        assertTrue(find.isFinishing());

        // Signing in asks for that password: another one is refused with the server's message.
        ((EditText) login.findViewById(R.id.etUsername)).setText("13800000041");
        ((EditText) login.findViewById(R.id.etSmsCode)).setText("oldpass1");
        host.run(Duration.ofMillis(50)); // the button is enabled once both fields hold text
        AppHost.tap(login.findViewById(R.id.btnRegAndLogin));
        // Gives the sign-in request time to reach the server and its refusal time to show as a
        // toast.
        host.run(Duration.ofMillis(300));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        host.run(Duration.ofMillis(500)); // the button takes one tap each half second
        ((EditText) login.findViewById(R.id.etSmsCode)).setText("newpass1");
        host.run(Duration.ofMillis(50));
        AppHost.tap(login.findViewById(R.id.btnRegAndLogin));
        // With the new password the sign-in succeeds, and half a second later InPerMsgSecActivity
        // is the current screen.
        assertTrue(host.run(Duration.ofMillis(500)) instanceof InPerMsgSecActivity);
    }

    @Test
    public void aShortOrUnrepeatedPasswordIsNotSent() throws Exception {
        // The count is taken before any input, so the final comparison shows that neither failed
        // submission added a reset request.
        List<Map<String, String>> sent = host.server.received("dd/account/resetpwd");
        int before = sent.size();
        type(R.id.etUsername, "13800000042");
        fill("8642", "short", "short");
        assertEquals("密码长度要大于等于6位", ShadowToast.getTextOfLatestToast());
        // A fresh reset screen starts the second attempt from an empty form; find is reassigned
        // because type and fill read their fields from it.
        find = host.launch(FindLoginPwdActivity.class);
        type(R.id.etUsername, "13800000042");
        fill("8642", "newpass1", "newpass2");
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, sent.size());
        // Neither refusal leaves the reset screen.
        assertTrue(host.current() instanceof FindLoginPwdActivity);
    }

    /**
     * Types the code and both passwords, then submits; the 600 ms run covers the request and the
     * toast that follows it.
     */
    private void fill(String code, String password, String again) throws Exception {
        type(R.id.etSmsCode, code);
        type(R.id.etNewPwd, password);
        type(R.id.etNewPwdTwo, again);
        AppHost.tap(find.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(600));
    }

    /**
     * Each edit is followed by a 50 ms run so the screen has reacted to the text before the next
     * step.
     */
    private void type(int field, String text) throws Exception {
        ((EditText) find.findViewById(field)).setText(text);
        host.run(Duration.ofMillis(50));
    }

}
