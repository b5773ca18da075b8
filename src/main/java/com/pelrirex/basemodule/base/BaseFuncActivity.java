/*
 * Extends BaseActivity with a presenter, EventBus handlers and UI helpers shared by feature
 * screens. getPresenter runs before super.onCreate, so the presenter is set before init and
 * setListener run. After the layout is built, every EditText in it is collected so that a tap on
 * the content hides the keyboard, and a tip overlay is added to the window decor. While
 * registered, the activity handles bus events for session expiry, page closing, a network notice,
 * permission results and a coin-rain popup with a countdown. onDestroy unregisters from the bus,
 * stops the countdown and detaches the presenter.
 */
package com.pelrirex.basemodule.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.BaseActivity;
import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.base.model.LoadingView;
import com.pelrirex.basemodule.base.model.MeteorShowerInfo;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.DuoBiDialog;
import com.pelrirex.basemodule.dialog.RainPopup;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.basemodule.model.PermissionInfo;
import com.pelrirex.basemodule.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import exception.NotLoggedInException;
import app.api.service.SessionHelper;
import common.util.AppConfig;
import lib.common.util.log.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseFuncActivity<T extends ActivityPresenter> extends BaseActivity implements
    LoadingView {

    protected T presenter;
    /**
     * Requested together under the fixed request code 0; all three must be granted for success.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Holds the caller's request code and tag, because the system request always uses code 0. A
     * second checkCameraPermissions before the result arrives overwrites them.
     */
    private String pendingTag;
    private int pendingRequestCode;
    //编辑框
    private List<EditText> editTexts;

    private TextView tipText;
    private ConstraintLayout tipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which runs init and setListener, so the presenter is
        // already set there.
        presenter = getPresenter();

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // Taps that no clickable child consumes reach this listener and hide the keyboard.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllKeyBoard();
            }
        });

        // Runs after super.onCreate so the layout exists, and the layout root must be a ViewGroup.
        // EditTexts added later are not collected, so hideAllKeyBoard skips them.
        collectEditTexts((ViewGroup) getContentView());


        View tipLayout = LayoutInflater.from(this).inflate(LayoutIds.tipLayoutId, null);
        // The decor view is cast to FrameLayout. Adding the tip there puts it above the whole
        // window, including the status bar strip.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();


        this.tipText = tipLayout.findViewById(ViewIds.tipText);
        this.tipLayout = tipLayout.findViewById(ViewIds.tipContainer);
        decorView.addView(tipLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unsubscribeCountdown();
        if (presenter != null)
            presenter.detach();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showError(ApiException e) {
        closeLoadingDialog();
        ToastUtil.showAppToast(e.msg);
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

    public T getPresenter() {
        return null;
    }


    public void checkCameraPermissions(int requestCode, String tag) {
        this.pendingRequestCode = requestCode;
        this.pendingTag = tag;
        requestDangerousPermissions(requiredPermissions, 0);
    }

    @Subscribe
    public void exitAppEvent(ExitAppEvent exit) {
        // Shows the event's own msg only when its code is -109 and a fixed re-login text
        // otherwise. Confirming posts LoginPageEvent and then logs out through SessionHelper.
        DialogHelper.showYesNo(this, (exit.code == -109) ? exit.msg : "用户登录失效，请重新登录！", new RemindDialog.RemindListener() {
            @Override
            public void onConfirm() {
                EventBus.getDefault().post(new LoginPageEvent());
                SessionHelper.logout();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Subscribe
    public void destoryPage(final DestoryPageEvent destory) {
        // Any non-null event finishes every registered instance, since each one is subscribed.
        if (destory != null)
            this.finish();
    }

    @Subscribe
    public void noNetwork(final NotLoggedInException e) {
        // Any posted NotLoggedInException opens the network-problem dialog, whose confirm action
        // does nothing.
        if (e != null)
            DialogHelper.showDuoBi(this, "网络问题", "请检查网络是否连接", new DuoBiDialog.ConfirmListener() {
                @Override
                public void onConfirm() {

                }
            });
    }

    @Override
    public boolean handlerPermissionResult(int requestCode, boolean granted) {
        // Only request code 0, the one checkCameraPermissions uses, is handled. A grant posts
        // PermissionInfo with the caller's saved code and tag. A denial shows a cancelable dialog
        // whose confirm button opens a settings screen.
        if (requestCode == 0) {
            if (granted) {
                EventBus.getDefault().post(new PermissionInfo(this.pendingRequestCode, this.pendingTag));

            } else {
                RemindDialog.showMessageCancelable(this, new RemindDialog.RemindData(
                        "权限申请",
                        "为了保证你正常使用该功能，请前往系统设置开启《存储访问权限》和《相机权限》。",
                        "取消",
                        "去设置"), new RemindDialog.RemindListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = null;
                        // The settings screen is picked from the lower-cased brand: first the
                        // substring mi, then two exact brand matches, each with its own component
                        // or action. Any other brand gets the platform's application details
                        // screen for AppConfig.packageName.
                        String phoneModel = SystemUtils.getBrand().toLowerCase();
                        Logger.info("BaseFuncActivity", "phoneModel = " + phoneModel);


                        if (phoneModel.contains("mi")) {
                            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
                            intent.putExtra("extra_pkgname", AppConfig.packageName);
                        } else if ("huawei".equals(phoneModel)) {
                            intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                        } else if ("meizu".equals(phoneModel)) {
                            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                            intent.putExtra("packageName", AppConfig.packageName);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);

                        } else {
                            intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", AppConfig.packageName, null);
                            intent.setData(uri);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, false);
            }
        }

        // Returns BaseActivity's false even for code 0, so onRequestPermissionsResult still
        // forwards the result to the framework.
        return super.handlerPermissionResult(requestCode, granted);
    }

    @Subscribe
    public void meteorShower(final MeteorShowerInfo meteorShowerInfo) {
        // EventBus delivers on the posting thread by default, so the popup and countdown are set
        // up on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (meteorShowerInfo != null) {
                    Logger.info("BaseFuncActivity", "开始执行掉金币动画");
                    hideTip();
                    // A countdown that is still running means an earlier popup is visible. That
                    // popup is dismissed before the old subscription stops and a new one begins.
                    if (countdownSubscription != null && !countdownSubscription.isUnsubscribed() && rainPopup != null)
                        rainPopup.dismissPopup();
                    unsubscribeCountdown();
                    countdownSeconds = 5;
                    final RainPopup popup = new RainPopup(BaseFuncActivity.this, getContentView());
                    rainPopup = popup;
                    // Ticks once per second on the main thread. Starting at 5, the first tick
                    // lowers it to 4. The second tick shows the tip with popup.getCount() and
                    // lowers it to 3, and the next ticks go to 2, 1 and 0. The sixth tick, about
                    // six seconds in, finds 0, resets to 5, hides the tip and popup, and stops.
                    countdownSubscription =
                            Observable.interval(1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread()) //UI Thread
                                    .subscribe
                                            (new Action1<Long>() {
                                                @Override
                                                public void call(Long aLong) {
                                                    Logger.info("BaseFuncActivity", "countdownTime = " + countdownSeconds);
                                                    if (!countdownSubscription.isUnsubscribed()) {
                                                        if (countdownSeconds == 0) {
                                                            countdownSeconds = 5;
                                                            hideTip();
                                                            popup.dismissPopup();
                                                            unsubscribeCountdown();
                                                        } else if (countdownSeconds == 4) {
                                                            showTip(popup.getCount());
                                                            countdownSeconds--;
                                                        } else {
                                                            countdownSeconds--;
                                                        }
                                                    }
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    // An error also stops the countdown, leaving the
                                                    // popup and tip as they are.
                                                    unsubscribeCountdown();
                                                }
                                            });

                } else {
                    Logger.info("BaseFuncActivity", "无法执行掉金币动画");
                }
            }
        });

    }

    /**
     * Countdown state shared by meteorShower and unsubscribeCountdown; the code here touches it
     * only on the main thread.
     */
    Subscription countdownSubscription;
    private RainPopup rainPopup;
    int countdownSeconds = 5;

    @SuppressLint("SetTextI18n")
    public void showTip(int money) {
        tipLayout.setVisibility(View.VISIBLE);
        // Shows the amount with a leading space and a fixed unit suffix.
        tipText.setText(" " + money + " 多币");
    }

    public void hideTip() {
        tipLayout.setVisibility(View.GONE);
    }


    protected void unsubscribeCountdown() {
        // Calling this with no active countdown does nothing.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
    }


    @Override
    public abstract int getLayoutId();

    @Override
    public abstract void init();

    @Override
    public abstract void setListener();

    private void collectEditTexts(ViewGroup viewGroup) {
        // Walks the tree depth-first, adding each EditText and recursing into every ViewGroup.
        // Each call appends to the list, so a second call would add duplicates.
        if (editTexts == null)
            editTexts = new ArrayList<>();

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof EditText) {
                editTexts.add((EditText) view);
            }

            if (view instanceof ViewGroup) {
                collectEditTexts((ViewGroup) view);
            }
        }
    }

    public void hideAllKeyBoard() {
        // Does nothing until onCreate has collected the fields; otherwise hides the keyboard for
        // each collected field in turn.
        if (editTexts == null)
            return;

        for (EditText editText : editTexts) {
            SystemUtils.forceHideKeyboard(editText);
        }
    }

}
