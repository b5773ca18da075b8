/*
 * Drives the settings screen under Robolectric. Each test starts from a host that has signed a
 * member in and launched SettingActivity. The test then taps views and checks three things: what
 * the host's fake server received, the latest toast, and which activity `host.run` reports on top
 * once simulated time has passed. `openPasswordScreen` and `openFeedback` tap a settings row and
 * wait for the screen it leads to, `fillPasswords` fills the three password fields, and `shows`
 * looks for an exact text among the visible views. The host made in `setUp` is closed in
 * `tearDown`, so no test sees another's server or signed-in user.
 */
package com.pelrirex.toursales.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.api.service.TokenService;
import app.api.service.UserRepository;
import app.common.util.CacheStore;

import cn.jpush.android.api.JPushInterface;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.ui.my.password.ModifyLoginPwdActivity;
import com.pelrirex.toursales.wxapi.WeChatApp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: password, WeChat binding, version, feedback, about, privacy, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Server path of the password-change request; tests read it back with `last` for the fields
     * sent and `received` for the count.
     */
    private static final String EDIT_PWD = "dd/account/editpwd";
    private static final String FEEDBACK = "dd/feedback/send";
    /**
     * Owns the fake server, the signed-in member and the simulated clock. It is made fresh for
     * every test.
     */
    private AppHost host;
    /**
     * Reassigned in `weChatIsBoundThenUnbound` after signing in again, so later taps go to the
     * newly launched screen.
     */
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Signing in before the launch lets the screen open already showing this member's state.
        host.signIn("13800002101");
        settings = host.launch(SettingActivity.class);
        // Lets the screen's first requests come back before any test reads its views.
        host.run(Duration.ofMillis(300));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void passwordIsChanged() throws Exception {
        ModifyLoginPwdActivity screen = openPasswordScreen();
        // The user name field arrives filled with the signed-in member's phone, read from the
        // session and not typed by the test.
        assertEquals("13800002101", ((EditText) screen.findViewById(R.id.etUsername)).getText().toString());
        fillPasswords(screen, "secret1", "secret2", "secret2");
        AppHost.tap(screen.findViewById(R.id.btnSubmit));
        host.run(Duration.ofMillis(300));
        // The screen finishing by itself is how a successful change shows, besides the request and
        // the toast.
        assertTrue(screen.isFinishing());
        // `last` gives the form fields of the most recent request to that path as a name-to-value
        // map.
        Map<String, String> sent = host.server.last(EDIT_PWD);
        assertEquals("secret1", sent.get("old_password"));
        assertEquals("secret2", sent.get("new_password"));
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() throws Exception {
        ModifyLoginPwdActivity screen = openPasswordScreen();
        // The server is set to answer this path with error code 1001 and a message. The toast
        // check below expects that message shown verbatim.
        host.server.answerError(EDIT_PWD, 1001, "原密码错误");
        fillPasswords(screen, "wrong1", "secret2", "secret2");
        AppHost.tap(screen.findViewById(R.id.btnSubmit));
        // `host.run` returns the activity on top after the time passes. Still being the password
        // screen means an error answer does not close it.
        assertTrue(host.run(Duration.ofMillis(300)) instanceof ModifyLoginPwdActivity);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordsThatDifferAreNotSent() throws Exception {
        ModifyLoginPwdActivity screen = openPasswordScreen();
        // Counting before the tap makes the equality at the end prove no new request went out,
        // whatever earlier tests or loads sent.
        int sent = host.server.received(EDIT_PWD).size();
        fillPasswords(screen, "secret1", "secret2", "secret3");
        AppHost.tap(screen.findViewById(R.id.btnSubmit));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof ModifyLoginPwdActivity);
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, host.server.received(EDIT_PWD).size());
    }

    @Test
    public void weChatIsBoundThenUnbound() throws Exception {
        // Before binding, the row shows the unbound label.
        assertTrue(shows(settings, "未绑定"));
        AppHost.tap(settings.findViewById(R.id.rlBindChat));
        // The bind row starts an activity in the WeChat package, which is how the auth request
        // leaves the app.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // A made-up auth response carrying a code and state. `WeChatApp.reply` hands it to the app
        // as the WeChat app would.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-21";
        resp.state = "duoduo_login";
        WeChatApp.reply(resp);
        host.run(Duration.ofMillis(300));
        // The auth code from the response is forwarded unchanged to the bind endpoint.
        assertEquals("wx-code-21", host.server.last("dd/account/wx/bind").get("code"));
        assertTrue(shows(settings, "已绑定"));
        // Binding also updates the cached user record, not only the label.
        assertTrue(UserRepository.getInstance().getUser().connectInfo.weixin != null);
        host.signIn("13800002101"); // signed in again: still bound
        // A newly launched screen reads the bound state from the member's data, not from the old
        // screen's views.
        settings = host.launch(SettingActivity.class);
        host.run(Duration.ofMillis(300));
        assertTrue(shows(settings, "已绑定"));

        host.run(Duration.ofMillis(500)); // the row takes one click in 500 ms of the phone's time
        AppHost.tap(settings.findViewById(R.id.rlBindChat));
        host.run(Duration.ofMillis(100));
        // On a bound account the row opens a popup sheet instead of starting WeChat again.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppHost.visibleTexts(sheet.getContentView()).contains("已绑定微信，可使用微信快捷登录"));
        AppHost.tap(sheet.getContentView().findViewById(R.id.tvHPCancel)); // "解除绑定"
        host.run(Duration.ofMillis(300));
        // Exactly one unbind request; a second tap on the cancel view would show up as two.
        assertEquals(1, host.server.received("dd/account/unbind").size());
        assertTrue(shows(settings, "未绑定"));
        // Unbinding clears the cached WeChat link as well as the label.
        assertNull(UserRepository.getInstance().getUser().connectInfo.weixin);
    }

    @Test
    public void feedbackUploadsItsImageThenIsSent() throws Exception {
        FeedBackActivity screen = openFeedback();
        // A small temporary file stands in as the compressed picture the selector would have
        // produced.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        // Feeds the picture selector's result straight into the feedback screen, as if the user
        // had picked that picture.
        shadowOf(screen).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((EditText) screen.findViewById(R.id.etFeedBack)).setText("Search is slow");
        // The counter shows typed length over the limit: "Search is slow" is 14 characters, so
        // 14/140.
        assertTrue(shows(screen, "14/140"));
        AppHost.tap(screen.findViewById(R.id.tvFeedBackSubmit));
        // The 500 ms covers both requests, the image upload and then the feedback post that uses
        // the upload's answer.
        host.run(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
        String uid = UserRepository.getInstance().getUserId();
        Map<String, String> upload = host.server.last("dd/feedback/upload_image");
        // The upload is tagged with the signed-in member's id.
        assertEquals(uid, upload.get("member_id"));
        // The upload's data field is a fixed file name, not the temporary file's random name.
        assertEquals("icon.png", upload.get("data"));
        Map<String, String> sent = host.server.last(FEEDBACK);
        assertEquals("Search is slow", sent.get("content"));
        // Attachments are a JSON array holding one URL under the server's base, img/<digits>.png —
        // the address the upload returned.
        assertTrue(sent.get("attachments").matches("\\[\"" + host.server.baseUrl() + "img/\\d+\\.png\"]"));
        assertEquals("意见反馈提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFeedbackIsNotSent() throws Exception {
        FeedBackActivity screen = openFeedback();
        // Counted first, so the equality at the end proves the blank text sent nothing.
        int sent = host.server.received(FEEDBACK).size();
        ((EditText) screen.findViewById(R.id.etFeedBack)).setText("   ");
        AppHost.tap(screen.findViewById(R.id.tvFeedBackSubmit));
        assertTrue(host.run(Duration.ofMillis(300)) instanceof FeedBackActivity);
        assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, host.server.received(FEEDBACK).size());
    }

    @Test
    public void aboutPrivacyAndLogOut() throws Exception {
        // The settings screen and the about screen both show the version label.
        assertTrue(shows(settings, "V1.0"));
        AppHost.tap(settings.findViewById(R.id.tvAboutApp));
        Activity about = host.run(Duration.ofMillis(200));
        assertTrue(about instanceof AboutActivity);
        assertTrue(shows(about, "V1.0"));
        about.finish();
        host.run(Duration.ofMillis(100));

        AppHost.tap(settings.findViewById(R.id.tvUserYx));
        Activity browser = host.run(Duration.ofMillis(200));
        assertTrue(browser instanceof BrowserByX5Activity);
        // The privacy row opens the in-app browser with the page address passed in the URL extra.
        assertEquals("https://m.app.example/privacy", browser.getIntent().getStringExtra("URL"));
        browser.finish();
        host.run(Duration.ofMillis(100));

        // Signed in: a token held, the push alias set.
        CacheStore.put("TOKENINFO", "{\"access_token\":\"access-21\"}");
        // Sets a push alias for the member so the test can check that logging out clears it.
        JPushInterface.setAlias(settings, 1, UserRepository.getInstance().getUserId());
        AppHost.tap(settings.findViewById(R.id.tvExit));
        // Tapping exit only asks first; nothing is cleared until the dialog is confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView()).contains("确定退出当前账号吗？"));
        // Confirming clears three things: the cached user, the cached token and the alias stored
        // in the push library's preferences.
        AppHost.tap(dialog.findViewById(ViewIds.remindConfirm));
        assertNull(UserRepository.getInstance().getUser());
        assertNull(TokenService.getInstance().getCachedTokenInfo());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getString("alias", null));
        // After logging out, the app lands on the login screen.
        assertTrue(host.run(Duration.ofMillis(300)) instanceof RegAndLoginActivity);
    }

    private ModifyLoginPwdActivity openPasswordScreen() throws Exception {
        AppHost.tap(settings.findViewById(R.id.rlModifyLoginPwd));
        // `runUntil` advances simulated time until that screen is on top, allowing at most one
        // second.
        return (ModifyLoginPwdActivity) host.runUntil(ModifyLoginPwdActivity.class, Duration.ofSeconds(1));
    }

    private FeedBackActivity openFeedback() throws Exception {
        AppHost.tap(settings.findViewById(R.id.rlFangKui));
        return (FeedBackActivity) host.runUntil(FeedBackActivity.class, Duration.ofSeconds(1));
    }

    private static void fillPasswords(Activity screen, String old, String first, String second) {
        ((EditText) screen.findViewById(R.id.etOldPwd)).setText(old);
        ((EditText) screen.findViewById(R.id.etNewPwd)).setText(first);
        ((EditText) screen.findViewById(R.id.etNewPwdTwo)).setText(second);
        // Idling the main looper runs work posted by the text fields' listeners before the submit
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Activity screen, String text) {
        // Matches a whole text exactly, so a label such as V1.0 is not found inside a longer
        // string.
        return AppHost.visibleTexts(screen.getWindow().getDecorView()).contains(text);
    }

}
