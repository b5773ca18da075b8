/*
 * Exercises RegAndLoginActivity, launched on a signed-out session in setUp, against the host's
 * server. Tests type into fields, tap views and run the main looper for a set time. They then
 * check which screen came up, what requests the server received and what the app stored. The cases
 * cover SMS-code and password sign-in with routing by the member's step and is_auth, WeChat
 * sign-in through the SDK reply path, phone binding and the privacy link. They also cover the
 * input and server errors that keep the user on the sign-in screen.
 */
package com.pelrirex.toursales.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.api.service.SessionHelper;
import app.api.service.UserRepository;

import com.pelrirex.basemodule.base.LoginPageEvent;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screen: SMS code, password, WeChat, binding a phone, the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppHost host;
    private RegAndLoginActivity login;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        SessionHelper.logout();
        login = host.launch(RegAndLoginActivity.class);
        // A short run lets the screen settle before each test types into it.
        host.run(Duration.ofMillis(100));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void smsCodeSignInLoadsTheUserSetsTheAliasAndRoutesANewMemberToTheProfile() throws Exception {
        type(login, R.id.etUsername, "13800000031");
        tap(login.findViewById(R.id.tvGetAuthCode));
        // After 1.1 s the code button shows 59s, one second counted down since the code request.
        host.run(Duration.ofMillis(1100));
        assertTrue(AppHost.visibleTexts(login.getWindow().getDecorView()).contains("59s"));
        assertEquals("13800000031", host.server.last("dd/phone/get_code").get("phone"));

        type(login, R.id.etSmsCode, "2468");
        tap(login.findViewById(R.id.btnRegAndLogin));
        // A member with no profile yet is routed to the profile step, InPerMsgSecActivity.
        assertTrue(host.run(Duration.ofMillis(500)) instanceof InPerMsgSecActivity);
        Map<String, String> sent = host.server.last("dd/account/sms/signin");
        assertEquals("13800000031", sent.get("phone"));
        assertEquals("2468", sent.get("code"));
        // After sign-in the app fetches account info for the stored user's uid and sets that uid
        // as the push alias in the jpush preferences.
        String uid = UserRepository.getInstance().getUser().user.uid;
        assertEquals(uid, host.server.last("dd/account/info").get("tuid"));
        assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getString("alias", null));
        assertTrue(login.isFinishing());

        // A forced sign-out keeps the account for the next sign-in.
        EventBus.getDefault().post(new LoginPageEvent());
        // The event is delivered through EventBus, so the looper must run before the new
        // RegAndLoginActivity is current.
        Activity next = host.run(Duration.ofMillis(200));
        assertTrue(next instanceof RegAndLoginActivity);
        assertEquals("13800000031", ((EditText) next.findViewById(R.id.etUsername)).getText().toString());
    }

    @Test
    public void passwordSignInRoutesByTheMembersState() throws Exception {
        // Both members get step 0, so neither goes to the profile step. Only the second gets
        // is_auth 3, which sends it to MainActivity, while the first gets the certification
        // prompt.
        host.server.member("13800000032").addProperty("step", 0);
        host.server.member("13800000033").addProperty("step", 0);
        host.server.member("13800000033").getAsJsonObject("user").addProperty("is_auth", 3);

        tap(login.findViewById(R.id.tvAccountPwdLogin));
        host.run(Duration.ofMillis(100));
        // Password mode reuses the SMS code field: its hint changes, the code button hides, and
        // the eye toggles the masking.
        EditText password = login.findViewById(R.id.etSmsCode);
        assertEquals("请输入密码", password.getHint().toString());
        assertFalse(login.findViewById(R.id.tvGetAuthCode).isShown());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login.findViewById(R.id.ivEyes));
        host.run(Duration.ofMillis(100));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.etUsername, "13800000032");
        type(login, R.id.etSmsCode, "secret1");
        tap(login.findViewById(R.id.btnRegAndLogin));
        // Profile done but not certified: the certification prompt.
        assertTrue(host.run(Duration.ofMillis(500)) instanceof InPerMsgFourActivity);
        assertEquals("secret1", host.server.last("dd/account/signin").get("password"));

        // A fresh sign-in screen is launched for the second member and switched to password mode
        // the same way.
        login = host.launch(RegAndLoginActivity.class);
        tap(login.findViewById(R.id.tvAccountPwdLogin));
        type(login, R.id.etUsername, "13800000033");
        type(login, R.id.etSmsCode, "secret1");
        tap(login.findViewById(R.id.btnRegAndLogin));
        assertTrue(host.run(Duration.ofMillis(500)) instanceof MainActivity);
    }

    @Test
    public void weChatSignInLeadsAnAccountWithoutPhoneToBindOne() throws Exception {
        tap(login.findViewById(R.id.llWeChat));
        // The request goes to the WeChat app through the SDK.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The outgoing request is checked by the WeChat package name and by rebuilding
        // SendAuth.Req from its extras to read its scope.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        // weChatReplies delivers the response into the app as WXEntryActivity would receive it.
        // runUntil then waits up to a second for the bind screen, since an account without a phone
        // must bind one.
        weChatReplies("wx-code-7");
        BindPhoneTitleBarActivity bind = (BindPhoneTitleBarActivity) host.runUntil(BindPhoneTitleBarActivity.class,
                Duration.ofSeconds(1));
        assertEquals("wx-code-7", host.server.last("dd/account/wx/app/signin").get("code"));

        type(bind, R.id.etBind, "13800000034");
        tap(bind.findViewById(R.id.tvGetAuthCode));
        type(bind, R.id.etBindCode, "1357");
        tap(bind.findViewById(R.id.tvBindSub));
        // After binding, the member goes on to the profile step, and the stored user carries the
        // bound phone.
        assertTrue(host.run(Duration.ofMillis(500)) instanceof InPerMsgSecActivity);
        assertEquals("13800000034", host.server.last("dd/phone/get_code").get("phone"));
        Map<String, String> sent = host.server.last("dd/account/phone/bind");
        assertEquals("1357", sent.get("code"));
        assertEquals("13800000034", UserRepository.getInstance().getUser().user.phone);

        // The same WeChat account signs in to that member again, its phone bound.
        login = host.launch(RegAndLoginActivity.class);
        tap(login.findViewById(R.id.llWeChat));
        weChatReplies("wx-code-7");
        // Signing in again with the same code now skips binding, because the server account has a
        // phone.
        assertTrue(host.runUntil(InPerMsgSecActivity.class, Duration.ofSeconds(1)) instanceof InPerMsgSecActivity);
        assertEquals("13800000034", UserRepository.getInstance().getUser().user.phone);
    }

    @Test
    public void bindingAPhoneOfAnotherWeChatShowsItsDialog() throws Exception {
        host.signIn("19999999999");
        BindPhoneTitleBarActivity bind = host.launch(BindPhoneTitleBarActivity.class);
        // An error -5008 on the bind request makes the screen show a popup sheet offering to
        // change account, while the screen stays open.
        host.server.answerError("dd/account/phone/bind", -5008, "bound");
        type(bind, R.id.etBind, "13800000035");
        type(bind, R.id.etBindCode, "1357");
        tap(bind.findViewById(R.id.tvBindSub));
        host.run(Duration.ofMillis(300));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertTrue(AppHost.visibleTexts(sheet.getContentView()).contains("换账号"));
        assertTrue(host.current() instanceof BindPhoneTitleBarActivity);
    }

    @Test
    public void thePrivacyPolicyOpensInTheInAppBrowser() throws Exception {
        // The privacy link is the view with id tvWeChatLogin. It opens BrowserByX5Activity with
        // the policy URL in its URL extra.
        tap(login.findViewById(R.id.tvWeChatLogin));
        Activity browser = host.run(Duration.ofMillis(200));
        assertTrue(browser instanceof BrowserByX5Activity);
        assertEquals("https://m.app.example/privacy", browser.getIntent().getStringExtra("URL"));
    }

    @Test
    public void aMalformedOrEmptyPhoneGetsNoCode() throws Exception {
        int sent = host.server.received("dd/phone/get_code").size();
        int toasts = ShadowToast.shownToastCount();
        // Three rejected inputs: empty, a number not starting with 1, and ten digits instead of
        // eleven. Each must show exactly one toast, and the check after the loop confirms no code
        // request went out.
        for (String phone : new String[] {"", "23800000031", "1380000003"}) {
            login = host.launch(RegAndLoginActivity.class);
            type(login, R.id.etUsername, phone);
            tap(login.findViewById(R.id.tvGetAuthCode));
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        host.run(Duration.ofMillis(200));
        assertEquals(sent, host.server.received("dd/phone/get_code").size());
    }

    @Test
    public void anEmptyPhoneOrCodeLeavesSignInOff() throws Exception {
        int sent = host.server.received("dd/account/sms/signin").size();
        type(login, R.id.etUsername, "13800000037");
        // A single space counts as an empty code, so the button stays disabled. The tap is still
        // tried to show that a disabled button sends nothing.
        type(login, R.id.etSmsCode, " ");
        assertFalse(login.findViewById(R.id.btnRegAndLogin).isEnabled());
        tap(login.findViewById(R.id.btnRegAndLogin));
        type(login, R.id.etUsername, "");
        type(login, R.id.etSmsCode, "2468");
        assertFalse(login.findViewById(R.id.btnRegAndLogin).isEnabled());
        tap(login.findViewById(R.id.btnRegAndLogin));
        host.run(Duration.ofMillis(200));
        assertEquals(sent, host.server.received("dd/account/sms/signin").size());
        assertTrue(host.current() instanceof RegAndLoginActivity);
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        // Error 1001 comes with its own message, which the screen shows as a toast while staying
        // open.
        host.server.answerError("dd/account/sms/signin", 1001, "验证码错误");
        type(login, R.id.etUsername, "13800000038");
        type(login, R.id.etSmsCode, "0000");
        tap(login.findViewById(R.id.btnRegAndLogin));
        host.run(Duration.ofMillis(300));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof RegAndLoginActivity);
        assertFalse(login.isFinishing());
    }

    /** The WeChat app's reply to the sign-in request, sent to WXEntryActivity as the served SDK builds it. */
    private void weChatReplies(String code) {
        // The state and the wx_token_key entry mirror what the SDK puts in a reply, and
        // MMessageActV2.send delivers it to WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "duoduo_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // The sending context reports the WeChat package name, so the SDK treats the message as
        // coming from the WeChat app.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        // Idling the main looper after setText lets any work posted by the text change run before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap (a disabled view takes it without a click), then the click's turn on the main looper. */
    private static void tap(View view) {
        AppHost.tap(view);
    }
}
