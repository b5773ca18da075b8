/*
 * Main screen with a bottom tab bar. Each tab shows one fragment, created on first use and then
 * hidden or shown rather than replaced. getExtra reads the stored user, and init asks
 * MainTabPresenter for the bottom layout, a version check and data. loadRoleLayout installs the
 * bottom view and opens the discover tab. Tab changes come either from the RadioGroup binding made
 * in setListener or from EventBus events, and both end in selectTab and switchFragment. The
 * activity also passes activity results to Weibo sharing and the market city filter, needs a
 * double Back to exit, and opens the post or scan screen on PermissionInfo events.
 */
package com.pelrirex.toursales.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.api.manager.toursales.MemberConnect;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.StatusBarConfig;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.model.PermissionInfo;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.ui.account.RegAndLoginActivity;
import com.pelrirex.toursales.ui.find.DynamicFragment;
import com.pelrirex.toursales.ui.main.event.CircleEvent;
import com.pelrirex.toursales.ui.main.event.FindEvent;
import com.pelrirex.toursales.ui.main.event.MarketEvent;
import com.pelrirex.toursales.ui.main.event.TaskEvent;
import com.pelrirex.toursales.ui.main.presenter.MainTabPresenter;
import com.pelrirex.toursales.ui.main.view.MainView;
import com.pelrirex.toursales.ui.market.MainMarketFragment;
import com.pelrirex.toursales.ui.message.view.RefreshMsgEvent;
import com.pelrirex.toursales.ui.my.MyFragment;
import com.pelrirex.toursales.ui.my.update.UpdateChecker;
import com.pelrirex.toursales.ui.post.CirclesFragment;
import com.pelrirex.toursales.ui.post.ReleasePostActivity;
import com.pelrirex.toursales.ui.post.scan.ScanActivity;
import com.pelrirex.toursales.ui.task.MultiTaskFragment;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.share.ShareHelper;
import com.pelrirex.toursales.wxapi.share.ShareWeiboCallback;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import lib.common.util.log.Logger;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.sina.weibo.sdk.openapi.IWBAPI;

/**
 * 功能：主页面
 */
public class MainActivity extends WithTokenBaseFuncActivity<MainTabPresenter> implements MainView {

    /**
     * Set in getExtra. loadRoleLayout reads its uid to decide whether the task tab is shown.
     */
    private User.UserInfo userInfo;

    private MyFragment myFragment;

    private MainMarketFragment marketFragment;

    private CirclesFragment dongTaiFragment;

    private DynamicFragment discoverFragment;

    private MultiTaskFragment taskFragment;

    /**
     * The fragment now shown in flContent. It is null until the first switch, and that null tells
     * switchFragment to add without hiding anything.
     */
    private BaseFragment currentFragment;

    /**
     * Back presses left before exit. At 2 the next press only warns, at 1 the next press exits,
     * and 3 seconds after a warning it returns to 2.
     */
    private int backPressCount = 2;

    /**
     * Kept so setListener can drop the old RadioGroup binding before making a new one, leaving
     * only one binding active.
     */
    private Subscription radioGroupSubscription;

    @Override
    public StatusBarConfig getStatusBar() {
        return new StatusBarConfig(true, R.color.white);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // If the stored user is null, reading .user throws. The catch then closes this screen and
        // opens login instead.
        try {
            userInfo = UserRepository.getInstance().getUser().user;
        } catch (NullPointerException e) {
            finish();
            NavigationUtil.startActivity(this, RegAndLoginActivity.class);
        }
    }

    @Override
    public void init() {
        presenter.loadBottomLayout();
        presenter.checkAppVersion();
        presenter.subscribeData();
    }

    @Override
    public void loadRoleLayout(final View view, final int layoutId) {

        // Clearing the container first means a repeated call replaces the bottom view instead of
        // stacking a second one.
        FrameLayout frameLayout = (FrameLayout) findView(R.id.flBottom);
        frameLayout.removeAllViews();
        frameLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

        // Two fixed uids get the task tab hidden, and every other user sees it. userInfo must
        // already have been set by getExtra.
        if ("87273".equals(userInfo.uid) || "185097".equals(userInfo.uid)) {
            findView(R.id.rlTask).setVisibility(View.GONE);
        } else {
            findView(R.id.rlTask).setVisibility(View.VISIBLE);
        }

        // Discover is the starting tab. Selecting it here puts its fragment in place once the
        // bottom bar exists.
        selectTab(R.id.rbDiscover);
    }

    @Override
    public void mandatoryUpdate(AppVersion appVersion) {
        // finish is passed as the checker's callback, so the mandatory path can close this
        // activity.
        UpdateChecker.checkUpdate(this, appVersion, this::finish);
    }

    @Override
    public void normalUpdate(AppVersion appVersion) {
        UpdateChecker.downloadUpdate(this, appVersion);
    }

    @Override
    public void wxBind(MemberConnect memberConnect) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to the Weibo API first, whatever its request code.
        IWBAPI weiboShareAPI = ShareHelper.createWeiboApi(this);
        if (weiboShareAPI != null) {
            weiboShareAPI.doResultIntent(data, new ShareWeiboCallback());
        }


        // Request 18 with data carries a city for the market filter. If the market tab was never
        // opened, marketFragment is null and the city is dropped.
        if (requestCode == 18 && data != null) {
            CityByQuoTeInfo.CityName cityName = (CityByQuoTeInfo.CityName) data.getSerializableExtra("CITY_NAME");
            if (marketFragment != null) marketFragment.filterCity(cityName);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Logger.debug("MainActivity", "keyCode=" + keyCode + ",event=" + event.getKeyCode());
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // First press: the count goes from 2 to 1, a toast is shown and the key is consumed. A
            // delayed empty Observable completes after 3000 ms and resets the count to 2. A second
            // press within that window moves it from 1 to 0 and lets the default Back handling
            // run. For example, presses at 0 s and 2 s exit, while presses at 0 s and 4 s only
            // warn twice.
            if (backPressCount == 2) {
                backPressCount--;

                // 3 秒内再次按返回键才退出
                Observable.empty().delay(3000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe(o -> {}, e -> {}, () -> resetBackPressCount());

                ToastUtil.showAppToast("再按一次退出");
                return true;
            }

            if (backPressCount == 1) {
                backPressCount = 0;
                return super.onKeyDown(keyCode, event);
            }

        }

        // Other keys, and Back when the count is 0, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void resetBackPressCount() {
        backPressCount = 2;
    }

    private void switchFragment(BaseFragment baseFragment) {
        // Tapping the tab that is already shown does nothing.
        if (currentFragment != null && baseFragment == currentFragment) {
            return; // 重复点击相同的tab
        }
        // The first switch has nothing to hide and only adds. Later switches hide the current
        // fragment, then either add the new one if it was never added or show it. Fragments are
        // tagged with their simple class name.
        if (currentFragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, baseFragment, baseFragment.getClass().getSimpleName()).commit();
        } else if (!baseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.flContent, baseFragment, baseFragment.getClass().getSimpleName()).commit();
        } else {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).show(baseFragment).commit();
        }
        currentFragment = baseFragment;
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void selectTab(int checkedId) {
        switch (checkedId) {
            case R.id.rbMarket: // 商品页
                if (marketFragment == null) {
                    marketFragment = MainMarketFragment.newInstance();
                }
                switchFragment(marketFragment);
                break;
            case R.id.rbDongTai: //动态
                if (dongTaiFragment == null) {
                    dongTaiFragment = CirclesFragment.newInstance();
                }
                switchFragment(dongTaiFragment);
                break;
            case R.id.rbDiscover:
                if (discoverFragment == null) {
                    discoverFragment = DynamicFragment.newInstance();
                }
                switchFragment(discoverFragment);
                break;
            case R.id.rbTask:
                if (taskFragment == null) {
                    taskFragment = MultiTaskFragment.newInstance();
                }
                switchFragment(taskFragment);
                break;
            case R.id.rbMy:
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance();
                }
                switchFragment(myFragment);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onTabCircle(CircleEvent circleEvent) {
        // The tab is selected in code, then its radio button is checked and TabRadioGroup is told,
        // so the bar matches the shown fragment. setListener then binds the RadioGroup again.
        if (circleEvent != null) {
            selectTab(R.id.rbDongTai);
            RadioButton radioButton = (RadioButton) findView(R.id.rbDongTai);
            radioButton.setChecked(true);
            TabRadioGroup tabRadioGroup = (TabRadioGroup) findView(R.id.rgBottom);
            tabRadioGroup.selectButton(radioButton);
            setListener();
        }
    }

    @Subscribe
    public void onTabTask(TaskEvent taskEvent) {
        // Same steps as onTabCircle, for the task tab.
        if (taskEvent != null) {
            selectTab(R.id.rbTask);
            RadioButton radioButton = (RadioButton) findView(R.id.rbTask);
            radioButton.setChecked(true);
            TabRadioGroup tabRadioGroup = (TabRadioGroup) findView(R.id.rgBottom);
            tabRadioGroup.selectButton(radioButton);
            setListener();
        }
    }

    @Subscribe
    public void onTabFind(FindEvent findEvent) {
        // Same steps as onTabCircle, for the discover tab.
        if (findEvent != null) {
            selectTab(R.id.rbDiscover);
            RadioButton radioButton = (RadioButton) findView(R.id.rbDiscover);
            radioButton.setChecked(true);
            TabRadioGroup tabRadioGroup = (TabRadioGroup) findView(R.id.rgBottom);
            tabRadioGroup.selectButton(radioButton);
            setListener();
        }
    }

    @Subscribe
    public void onTabMarket(MarketEvent marketEvent) {
        // Same steps as onTabCircle, for the market tab.
        if (marketEvent != null) {
            selectTab(R.id.rbMarket);
            RadioButton radioButton = (RadioButton) findView(R.id.rbMarket);
            radioButton.setChecked(true);
            TabRadioGroup tabRadioGroup = (TabRadioGroup) findView(R.id.rgBottom);
            tabRadioGroup.selectButton(radioButton);
            setListener();
        }
    }


    @Override
    public void setListener() {
        // Each id emitted for the bottom RadioGroup goes to selectTab. The binding ends at
        // DESTROY or when setListener binds again.
        if (radioGroupSubscription != null) {
            radioGroupSubscription.unsubscribe();
        }
        // RxBinding's checkedChanges emits the current checked id as soon as it is subscribed, and
        // that id also goes through selectTab. switchFragment ignores it when that fragment is
        // already the current one.
        radioGroupSubscription = RxRadioGroup
                .checkedChanges((RadioGroup) findView(R.id.rgBottom))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(i -> selectTab((int) i));
    }

    @Override
    public MainTabPresenter getPresenter() {
        return new MainTabPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void unBind() {

    }

    @Subscribe
    public void messageUnRead(RefreshMsgEvent refreshMsgEvent) {
    }


    // 发布博文
    @Subscribe
    public void postBlog(PermissionInfo eventbus) {
        if (eventbus == null) {
            return;
        }

        // Type 1 with non-empty JSON content opens ReleasePostActivity with the circles_no value,
        // and type 4 opens the scanner. Any other type is ignored.
        if (eventbus.getType() == 1) {
            String jsonResult = eventbus.getContent();
            if (!TextUtils.isEmpty(jsonResult)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    // getString throws JSONException if circles_no is missing. The exception is
                    // caught and printed, so no screen opens.
                    String circleNo = jsonObject.getString("circles_no");

                    Bundle bundle = new Bundle();
                    bundle.putString("circles_no", circleNo);
                    NavigationUtil.startActivityWithBundle(this, ReleasePostActivity.class, bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else if (eventbus.getType() == 4) { // 扫码
            NavigationUtil.startActivity(this, ScanActivity.class);
        }


    }

}
