/*
 * Shows the task screen: a seven-cell sign-in strip, two promo entries that open web pages, and a
 * three-page task pager whose current page and tab group follow each other. init looks up the
 * views and asks the presenter to load data. The presenter answers through the TaskRewardView
 * callbacks, where multiCurrencyTaskSuc fills the strip, stores the promo list and rebuilds the
 * pager. Tab checks and tab clicks go through selectTab to move the pager, and page changes go
 * back through checkTab to update the tabs. signInDialog is shared state: it is created either
 * when the data says the user has not signed in or from the strip's click callback, and duoGoldSuc
 * later uses it to play the flop result.
 */
package com.pelrirex.toursales.ui.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrirex.api.manager.toursales.DuoGoldFlopInfo;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.api.manager.toursales.MultiSignInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.LevelUpDialog;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.task.adapter.TaskDateAdapter;
import com.pelrirex.toursales.ui.task.adapter.TaskPagerAdapter;
import com.pelrirex.toursales.ui.task.dialog.SignDialog;
import com.pelrirex.toursales.ui.task.presenter.MultiTaskFragmentPresenter;
import com.pelrirex.toursales.ui.task.reward.TaskRewardView;
import com.pelrirex.toursales.util.GestureTapListener;
import com.pelrirex.toursales.util.NavigationUtil;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.FragmentEvent;

/**
 * Screen with a sign-in strip, two promo entries and three task pages kept in step with a tab
 * group, built on MvpFragment.
 */
public class MultiTaskFragment extends MvpFragment<MultiTaskFragmentPresenter> implements TaskRewardView {
    private LinearLayout playLayout;
    private LinearLayout invitationLayout;

    private TextView titleText;
    private TextView tipText;
    private RecyclerView dateRecycler;

    private SignDialog signInDialog;

    private TabRadioGroup tabGroup;
    private RadioButton dayTaskButton;
    private RadioButton newTaskButton;
    private RadioButton activityTaskButton;

    private ViewPager2 taskPager;

    private AppBarLayout appBarLayout;

    /**
     * Promo entries from the last load; index 0 backs playLayout and index 1 backs
     * invitationLayout. It stays null until a load supplies more_activity, and until then both
     * taps do nothing.
     */
    private List<MultiCurrencyTaskInfo.MoreActivity> moreActivities;

    /**
     * Kept so setupTaskPager can unregister the previous callback before registering a new one;
     * otherwise every reload would add another callback.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Sets the checked state of every RadioButton child directly, true only for the one whose id
     * matches, so the checked tab follows the pager even when the page changed by a swipe.
     */
    private void checkTab(int id){
        int count = tabGroup.getChildCount();
        for(int i=0; i<count; i++){
            View child = tabGroup.getChildAt(i);
            if(child instanceof RadioButton){
                ((RadioButton)child).setChecked(child.getId()==id);
            }
        }
    }

    /**
     * Replaces the pager adapter with one built from the loaded tasks and returns to page 0.
     * Positions 0, 1 and 2 map to the day, new and activity tabs in that order, the reverse of
     * selectTab's mapping; any other position leaves the tabs untouched.
     */
    private void setupTaskPager(List<MultiCurrencyTaskInfo.MultiTask> tasks) {
        TaskPagerAdapter adapter = new TaskPagerAdapter(getActivity(), tasks);
        taskPager.setAdapter(adapter);
        taskPager.setCurrentItem(0);
        if (pageChangeCallback != null) {
            taskPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position){
                    case 0:
                        checkTab(R.id.rbDayTask);
                        break;
                    case 1:
                        checkTab(R.id.rbNewTask);
                        break;
                    case 2:
                        checkTab(R.id.rbHuoDongTask);
                        break;
                }
            }
        };
        taskPager.registerOnPageChangeCallback(pageChangeCallback);
        // Page 0 is now shown, so the day tab is checked explicitly to match it.
        checkTab(R.id.rbDayTask);
    }
    @Override
    public void duoGoldSuc(DuoGoldFlopInfo info, MultiSignInfo signInfo) {
        // The dialog is only touched on the UI thread, so the result is posted there before use.
        getActivity().runOnUiThread(() -> {
            showDuoGoldFlop(info, signInfo);
        });
    }
    /**
     * Does nothing for a null result; otherwise it relies on signInDialog having been created by
     * showSignInDialog or multiCurrencyTaskSuc before the flop request was made.
     */
    private void showDuoGoldFlop(DuoGoldFlopInfo info, MultiSignInfo signInfo) {
        if (info != null) {
            signInDialog.playAnimation(info.flop_items, signInfo);
        }
    }
    /**
     * Used as the date strip's click callback. It builds a new dialog that replaces any earlier
     * one; an item choice goes to requestGoldFlop, and showing the result reloads the task data.
     */
    private void showSignInDialog() {
        signInDialog = new SignDialog(getActivity(), findView(R.id.rlTop));
        signInDialog.setListener(new SignDialog.SignListener() {
            @Override
            public void onResultShown() {
                presenter.loadMultiCurrencyTask();
            }

            @Override
            public void onItemSelected(MultiSignInfo signInfo) {
                presenter.requestGoldFlop(signInfo);
            }
        });
    }

    /**
     * Needs index 0 to exist. The page opens in the in-app browser with the address passed under
     * the URL key.
     */
    private void openFirstActivityPage(Object v) {
        if (moreActivities == null || moreActivities.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", moreActivities.get(0).h5_url);
        NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
    }

    private void openSecondActivityPage(Object v) {
        // Needs index 1 to exist. For example, with a one-entry list, playLayout opens its page
        // while this returns early.
        if (moreActivities == null || moreActivities.size() < 2) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", moreActivities.get(1).h5_url);
        NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
    }

    private void selectDayTab(Object v) {
        selectTab(R.id.rbDayTask);
    }

    private void selectNewTab(Object v) {
        selectTab(R.id.rbNewTask);
    }

    private void selectActivityTab(Object v) {
        selectTab(R.id.rbHuoDongTask);
    }

    public static MultiTaskFragment newInstance() {
        return new MultiTaskFragment();
    }
    /**
     * Maps a tab id to a pager page: day to 0, new to 1, activity to 2. Any other id, such as the
     * -1 RxRadioGroup reports when nothing is checked, leaves the pager where it is.
     */
    @SuppressLint("NonConstantResourceId")
    private void selectTab(Integer checkId) {
        switch (checkId) {
            case R.id.rbDayTask:
                taskPager.setCurrentItem(0);
                break;

            case R.id.rbNewTask:
                taskPager.setCurrentItem(1);
                break;

            case R.id.rbHuoDongTask:
                taskPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected MultiTaskFragmentPresenter createPresenter() {
        return new MultiTaskFragmentPresenter(this);
    }
    @Override
    public void updateStatue() {
    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean level) {
        // Only is_show == 1 shows the level dialog; other values do nothing. Confirm and close
        // both refresh data, and confirm also opens level_url in the in-app browser when it is not
        // empty.
        if (level.is_show == 1) {
            LevelUpDialog levelUpDialog = new LevelUpDialog(getActivity(), dateRecycler, level);
            levelUpDialog.setListener(new LevelUpDialog.LevelUpListener() {
                @Override
                public void onConfirm() {
                    presenter.refreshData();
                    if(!TextUtils.isEmpty(level.level_url)){
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", level.level_url);
                        NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
                    }
                }

                @Override
                public void close() {
                    presenter.refreshData();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_currency_task;
    }

    @Override
    public void init() {
        // Views are looked up before the presenter is asked to load, because the load callbacks
        // write into them.
        taskPager = (ViewPager2) findView(R.id.viewPagerMultiTask);
        tabGroup = (TabRadioGroup) findView(R.id.rgTopTab);

        dayTaskButton = (RadioButton) findView(R.id.rbDayTask);
        newTaskButton = (RadioButton) findView(R.id.rbNewTask);
        activityTaskButton = (RadioButton) findView(R.id.rbHuoDongTask);

        playLayout = (LinearLayout) findView(R.id.llMultiCTPlay);
        invitationLayout = (LinearLayout) findView(R.id.llMultiCTInvitation);
        titleText = (TextView) findView(R.id.tvTitleTxt);
        tipText = (TextView) findView(R.id.tvTipTxt);
        dateRecycler = (RecyclerView) findView(R.id.recyclerViewDate);
        appBarLayout = (AppBarLayout) findView(R.id.taskAppbarLayout);

        // Seven columns let a week of sign-in dates fill one row; TaskDateAdapter treats position
        // 6, the last cell of that row, as the gift day.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 7);
        dateRecycler.setLayoutManager(manager);

        presenter.loadMultiCurrencyTask();
        presenter.reload();
    }

    @Override
    public void setListener() {
        // Double-tapping the label scrolls the app bar back open; a single tap does nothing.
        findView(R.id.tvTASKLabel).setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onSingleTap() {

            }

            @Override
            public void onDoubleTap2() {
                // Only an AppBarLayout.Behavior exposes the offset, and any other behaviour is
                // left alone. A non-zero offset means the bar is partly or fully collapsed, and
                // setting it to 0 restores the expanded position.
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams()).getBehavior();
                if(behavior instanceof AppBarLayout.Behavior){
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                    if(topAndBottomOffset!=0){
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                }
            }
        }));
        clickView(playLayout).subscribe(this::openFirstActivityPage);
        clickView(invitationLayout).subscribe(this::openSecondActivityPage);
        // Checked-state changes drive the pager, including the value RxRadioGroup emits as soon as
        // it subscribes. This subscription is released when the fragment is destroyed.
        RxRadioGroup.checkedChanges(tabGroup)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(this::selectTab);
        // Clicks also call selectTab directly, so tapping the tab that is already checked, which
        // produces no checked change, still moves the pager to its page.
        clickView(dayTaskButton).subscribe(this::selectDayTab);
        clickView(newTaskButton).subscribe(this::selectNewTab);
        clickView(activityTaskButton).subscribe(this::selectActivityTab);
    }

    @Override
    public void multiCurrencyTaskSuc(MultiCurrencyTaskInfo info) {
        // A null result changes nothing.
        if (info != null) {
            // more_activity and task are applied only inside this block, so a result without
            // sign_in keeps the previous promos and pager. Empty text fields keep whatever the
            // views already show.
            if (info.sign_in != null) {
                if (!TextUtils.isEmpty(info.sign_in.title_txt)) {
                    titleText.setText(info.sign_in.title_txt);
                }
                if (!TextUtils.isEmpty(info.sign_in.tip_txt)) {
                    tipText.setText(info.sign_in.tip_txt);
                }
                if (info.sign_in.date_list != null) {
                    TaskDateAdapter adapter = new TaskDateAdapter(info.sign_in.date_list);
                    dateRecycler.setAdapter(adapter);
                    // The adapter calls back only for a date with is_continue_sign_in above 0, and
                    // showSignInDialog then creates the dialog for that case.
                    adapter.setOnDateClickListener(this::showSignInDialog);
                }
                if(info.more_activity != null){
                    // A null list keeps the earlier value rather than clearing it.
                    moreActivities = info.more_activity;
                }
                if (info.task != null) {
                    setupTaskPager(info.task);
                }
            }
            // not signed in yet: prepare the sign-in dialog
            if (info.is_sign_in == 0) {
                // Unlike showSignInDialog, an item choice here goes to requestGoldFlopByOther; in
                // both cases the task data reloads once the result is shown.
                signInDialog = new SignDialog(getActivity(), findView(R.id.rlTop));
                signInDialog.setListener(new SignDialog.SignListener() {
                    @Override
                    public void onResultShown() {
                        presenter.loadMultiCurrencyTask();
                    }

                    @Override
                    public void onItemSelected(MultiSignInfo signInfo) {
                        presenter.requestGoldFlopByOther(signInfo);
                    }
                });
            }
        }
    }
}
