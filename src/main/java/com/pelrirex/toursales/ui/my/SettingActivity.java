/*
 * Settings screen that shows the installed version and whether WeChat is bound, and routes rows to
 * password change, feedback, privacy, about and logout. init asks VersionPresenter for the latest
 * version, and the answer arrives at normalUpdate, which stores it for the update row. Binding
 * WeChat takes several steps: the bind row sends an auth request, the response arrives on the
 * EventBus at wxBind(SendAuth.Resp), its code goes to bindWechat, and the result lands in
 * wxBind(MemberConnect). Unbinding goes through unbindAccount and unBind. The bind row's label is
 * both the display and the state the click handler reads.
 */
package com.pelrirex.toursales.ui.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import app.api.service.UserRepository;

import common.util.AppConfig;

import cn.jpush.android.api.JPushInterface;

import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.api.manager.toursales.MemberConnect;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.LoginPageEvent;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.password.ModifyLoginPwdActivity;
import com.pelrirex.toursales.ui.my.card.VersionPresenter;
import com.pelrirex.toursales.ui.my.profile.ActionSheetDialog;
import com.pelrirex.toursales.ui.my.update.UpdateChecker;
import com.pelrirex.toursales.ui.my.view.AppVersionView;
import com.pelrirex.toursales.ui.tongye.LevelCache;
import com.pelrirex.toursales.util.NavigationUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class SettingActivity extends WithTokenBaseTitleBarActivity<VersionPresenter> implements AppVersionView {

    private TextView bindChatText;
    private TextView checkCodeView;
    private TextView aboutText;
    private IWXAPI wxApi;
    /**
     * Last answer from the version check; null until normalUpdate runs.
     */
    private AppVersion latestVersion;

    /**
     * Shows bound only when the cached user, its connectInfo and its weixin entry are all
     * non-null. A null at any step shows unbound.
     */
    private void refreshBindState() {
        User user = UserRepository.getInstance().getUser();
        if (user != null) {
            User.ConnectInfo connectInfo = user.connectInfo;
            if (connectInfo != null && connectInfo.weixin != null) {
                bindChatText.setText("已绑定");
            } else {
                bindChatText.setText("未绑定");
            }
        } else {
            bindChatText.setText("未绑定");
        }
    }

    @Override
    public void init() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The request is sent before the views are looked up. Because normalUpdate writes
        // checkCodeView, its answer must arrive after init returns.
        presenter.checkVersion();
        checkCodeView = (TextView) findView(R.id.tvCheckCode);
        bindChatText = (TextView) findView(R.id.tvBindChat);
        aboutText = (TextView) findView(R.id.tvAboutApp);
        refreshBindState();
    }

    private void onModifyPwdClick(Object view) {
        NavigationUtil.startActivity(this, ModifyLoginPwdActivity.class);
    }

    private void onBindChatClick(Object view) {
        // Branches on the label text, so these two literals must match the ones set by
        // refreshBindState, unBind and wxBind. Any other text makes the click do nothing.
        String chatStatus = bindChatText.getText().toString().trim();
        if ("未绑定".equals(chatStatus)) {
            // Starts WeChat authorization with the user-info scope. Nothing changes here; the
            // answer comes back through wxBind(SendAuth.Resp).
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "duoduo_login";
            wxApi.sendReq(req);
        } else if ("已绑定".equals(chatStatus)) {
            new ActionSheetDialog(this, bindChatText, "已绑定微信，可使用微信快捷登录", "解除绑定", "好的")
                    .setActionListener(new ActionSheetDialog.ActionListener() {
                        @Override
                        public void onCancel() {
                            // Unbinding is wired to the sheet's cancel callback; the confirm
                            // callback does nothing.
                            presenter.unbindAccount();
                        }

                        @Override
                        public void onConfirm() {

                        }
                    });
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("设置");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void normalUpdate(AppVersion version) {
        latestVersion = version;
        // The update notice appears only when the server version code is greater than the
        // installed one; an equal or lower code shows the plain version.
        if (version.ver_code > AppConfig.versionCode) {
            String versionText = "V" + AppConfig.versionName + "\n" + "有新版本，点击更新";
            SpannableString spannableString = new SpannableString(versionText);
            // The second line has 9 characters, so the last 9 get the second style and everything
            // before them, including the newline, gets the first. For version name 1.2.0 the text
            // is 16 characters long, split at 7.
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.FirstRow), 0, versionText.length() - 9, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.ScendRow), versionText.length() - 9, versionText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            checkCodeView.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else {
            checkCodeView.setText("V" + AppConfig.versionName);
        }
    }

    @Override
    public void mandatoryUpdate(AppVersion version) {
    }

    private void onCheckUpdateClick(Object view) {
        // latestVersion is only assigned in normalUpdate, so this click does nothing until the
        // version check has answered.
        AppVersion appVersion = latestVersion;
        if (appVersion == null) {
            return;
        }
        // Compares again, so an equal or older version gives the up-to-date toast instead of a
        // download.
        if (appVersion.ver_code > AppConfig.versionCode) {
            UpdateChecker.downloadUpdate(this, appVersion);
        } else {
            ToastUtil.showAppToast("当前已是最新版本啦！");
        }
    }

    private void onFeedbackClick(Object view) {
        NavigationUtil.startActivity(this, FeedBackActivity.class);
    }

    private void onLogoutClick(Object view) {
        DialogHelper.showYesNo(this, "确定退出当前账号吗？", new RemindDialog.RemindListener() {
            @Override
            public void onConfirm() {
                // Confirming logout posts LoginPageEvent to its subscribers and clears LevelCache;
                // cancelling does nothing.
                EventBus.getDefault().post(new LoginPageEvent());
                LevelCache.getInstance().clear();
                //清除用户别名
                JPushInterface.deleteAlias(getApplicationContext(), 1);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void onPrivacyClick(Object view) {
        Bundle bundle = new Bundle();
        // The browser screen reads the address under the key "URL".
        bundle.putString("URL", "https://m.app.example/privacy");
        NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
    }

    @Override
    public void setListener() {
        // Each row's click stream from clickView is routed to its handler; views not listed here
        // get no action from this screen.
        clickView(findView(R.id.rlModifyLoginPwd)).subscribe(this::onModifyPwdClick);
        clickView(findView(R.id.rlBindChat)).subscribe(this::onBindChatClick);
        clickView(checkCodeView).subscribe(this::onCheckUpdateClick);
        clickView(findView(R.id.rlFangKui)).subscribe(this::onFeedbackClick);
        clickView(findView(R.id.tvExit)).subscribe(this::onLogoutClick);
        clickView(findView(R.id.tvUserYx)).subscribe(this::onPrivacyClick);
        clickView(aboutText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                NavigationUtil.startActivity(SettingActivity.this, AboutActivity.class);
            }
        });
    }

    @Override
    public void unBind() {
        // Called after unbindAccount succeeds; it resets the label and clears the stored member
        // connection.
        bindChatText.setText("未绑定");
        UserRepository.getInstance().setMemberConnect(null);
    }

    @Subscribe
    public void wxBind(SendAuth.Resp resp) {
        // A response without a code is ignored, so only a delivered authorization code reaches
        // bindWechat.
        if (resp != null && !TextUtils.isEmpty(resp.code)) {
            // 绑定微信
            presenter.bindWechat(resp.code);
        }
    }

    @Override
    public VersionPresenter getPresenter() {
        return new VersionPresenter(this);
    }

    @Override
    public void wxBind(MemberConnect memberConnect) {
        // Result of bindWechat: the label switches to bound and the returned connection is stored
        // in UserRepository.
        bindChatText.setText("已绑定");
        UserRepository.getInstance().setMemberConnect(memberConnect);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

}
