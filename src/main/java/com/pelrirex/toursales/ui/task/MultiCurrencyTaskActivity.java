/*
 * Drives a task screen with a sign-in date grid, a three-page task pager tied to top radio tabs,
 * and two links to further pages. init binds the views, sets up the date grid and asks the
 * presenter to load. The presenter answers through multiCurrencyTaskSuc, which fills the texts,
 * the date adapter, the stored moreActivities list and the pager. A SignDialog is built when
 * is_sign_in is 0 or when a date is clicked; its item choice goes to the presenter, and the
 * duoGoldSuc reply animates flop items in that dialog. Tab clicks and checked changes move the
 * pager, and the pager's page callback checks the matching tab back.
 */
package com.pelrirex.toursales.ui.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrirex.api.manager.toursales.DuoGoldFlopInfo;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.api.manager.toursales.MultiSignInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.base.LevelUpDialog;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.task.adapter.TaskDateAdapter;
import com.pelrirex.toursales.ui.task.adapter.TaskPagerAdapter;
import com.pelrirex.toursales.ui.task.dialog.SignDialog;
import com.pelrirex.toursales.ui.task.presenter.MultiTaskPresenter;
import com.pelrirex.toursales.ui.task.reward.TaskRewardView;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.List;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;

public class MultiCurrencyTaskActivity extends WithTokenBaseTitleBarActivity<MultiTaskPresenter> implements TaskRewardView {

    private LinearLayout invitationLayout, playLayout;
    private TabRadioGroup tabGroup;
    private ViewPager2 taskPager;
    private RadioButton dayTab, newTab, activityTab;
    private RecyclerView dateRecycler;
    private TextView tipText, titleText;
    /**
     * Only replaced when a response carries a non-null list, so earlier entries stay;
     * openFirstPage and openSecondActivity read indexes 0 and 1 from it.
     */
    private List<MultiCurrencyTaskInfo.MoreActivity> moreActivities;
    /**
     * Replaced by every new SignDialog from multiCurrencyTaskSuc or setupSignIn; showFlopItems
     * animates whichever was built last, and the field stays null if neither has run.
     */
    private SignDialog signInView;
    /**
     * Kept so setupTaskPager can unregister the previous callback before adding a new one; without
     * it each reload would stack another callback on the pager.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Override
    public MultiTaskPresenter getPresenter() {
        return new MultiTaskPresenter(this);
    }

    @Override
    public void multiCurrencyTaskSuc(MultiCurrencyTaskInfo info) {
        // A null response leaves the screen unchanged and opens no sign-in dialog.
        if (null == info) return;

        // Titles, dates, activities and tasks are only applied inside this block, so a response
        // without sign_in updates none of them, though the is_sign_in check below still runs.
        if (null != info.sign_in) {
            if (!TextUtils.isEmpty(info.sign_in.title_txt))
                titleText.setText(info.sign_in.title_txt);

            if (!TextUtils.isEmpty(info.sign_in.tip_txt))
                tipText.setText(info.sign_in.tip_txt);

            List<MultiCurrencyTaskInfo.MultiDate> multiDatas = info.sign_in.date_list;
            if (multiDatas != null) {
                // A fresh adapter per response replaces the grid contents; a date click builds a
                // sign-in dialog through setupSignIn.
                TaskDateAdapter dateAdapter = new TaskDateAdapter(multiDatas);
                dateRecycler.setAdapter(dateAdapter);
                dateAdapter.setOnDateClickListener(this::setupSignIn);
            }

            List<MultiCurrencyTaskInfo.MoreActivity> moreActivityList = info.more_activity;
            if (moreActivityList != null) {
                moreActivities = moreActivityList;
            }

            List<MultiCurrencyTaskInfo.MultiTask> multiTasks = info.task;
            if (multiTasks != null) {
                setupTaskPager(multiTasks);
            }
        }

        // When is_sign_in is 0 the dialog is built at once, and item selection calls
        // requestGoldFlopByOther, whereas the dialog from setupSignIn calls requestGoldFlop; both
        // reload the task data once the result is shown.
        if (0 == info.is_sign_in) {
            signInView = new SignDialog(this, findView(R.id.rlTop));
            signInView.setListener(new SignDialog.SignListener() {
                @Override
                public void onResultShown() {
                    presenter.loadMultiCurrencyTask();
                }

                @Override
                public void onItemSelected(MultiSignInfo multiSignInfo) {
                    presenter.requestGoldFlopByOther(multiSignInfo);
                }
            });
        }
    }

    @Override
    public void updateStatue() {

    }

    @Override
    public void duoGoldSuc(DuoGoldFlopInfo goldFlopInfo, MultiSignInfo multiSignInfo) {
        // Goes through runOnUiThread so the dialog animation runs on the UI thread, whichever
        // thread the presenter replies on.
        runOnUiThread(() -> showFlopItems(goldFlopInfo, multiSignInfo));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_currency_task;
    }


    @Override
    public void updateLevel(User.UserInfo.LevelBean levelBean) {
        // Both confirming and closing refresh the presenter data; confirming also opens level_url
        // in the browser activity when it is non-empty.
        LevelUpDialog.LevelUpListener levelUpListener = new LevelUpDialog.LevelUpListener() {
            @Override
            public void onConfirm() {
                presenter.refreshData();
                if (!TextUtils.isEmpty(levelBean.level_url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", levelBean.level_url);
                    NavigationUtil.startActivityWithBundle(MultiCurrencyTaskActivity.this,
                            BrowserByX5Activity.class, bundle);
                }
            }

            @Override
            public void close() {
                presenter.refreshData();
            }
        };

        // The dialog is only created when is_show is 1; any other value shows nothing and
        // refreshes nothing.
        if (1 == levelBean.is_show) {
            new LevelUpDialog(MultiCurrencyTaskActivity.this, dateRecycler, levelBean)
                    .setListener(levelUpListener);
        }
    }

    @Override
    public void init() {
        taskPager = (ViewPager2) findView(R.id.viewPagerMultiTask);

        tabGroup = (TabRadioGroup) findView(R.id.rgTopTab);
        dayTab = (RadioButton) findView(R.id.rbDayTask);
        newTab = (RadioButton) findView(R.id.rbNewTask);
        activityTab = (RadioButton) findView(R.id.rbHuoDongTask);

        playLayout = (LinearLayout) findView(R.id.llMultiCTPlay);
        invitationLayout = (LinearLayout) findView(R.id.llMultiCTInvitation);

        titleText = (TextView) findView(R.id.tvTitleTxt);
        tipText = (TextView) findView(R.id.tvTipTxt);

        dateRecycler = (RecyclerView) findView(R.id.recyclerViewDate);

        // Seven columns per row, so for example fourteen date items fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        dateRecycler.setLayoutManager(gridLayoutManager);

        presenter.loadMultiCurrencyTask();

        presenter.reload();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("任务");
    }

    /**
     * Checks each RadioButton child whose id equals checkedId and unchecks every other one;
     * children that are not RadioButtons are skipped.
     */
    private void checkTab(int checkedId) {
        int count = tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = tabGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                boolean isChecked = (view.getId() == checkedId);
                ((RadioButton) view).setChecked(isChecked);
            }
        }
    }

    private void setupTaskPager(List<MultiCurrencyTaskInfo.MultiTask> multiTasks) {
        TaskPagerAdapter taskPagerAdapter = new TaskPagerAdapter(this, multiTasks);
        taskPager.setAdapter(taskPagerAdapter);
        // Every new task list puts the pager back on its first page.
        taskPager.setCurrentItem(0);

        // keeps the top tabs in sync with the visible page
        if (pageChangeCallback != null) {
            taskPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Maps pages 0, 1 and 2 to the day, new and activity tabs, the inverse of
                // selectTab; a page past 2 leaves the tabs as they are.
                switch (position) {
                    case 0:
                        checkTab(R.id.rbDayTask);
                        break;
                    case 1:
                        checkTab(R.id.rbNewTask);
                        break;
                    case 2:
                        checkTab(R.id.rbHuoDongTask);
                        break;
                    default:
                        break;
                }
            }
        };
        taskPager.registerOnPageChangeCallback(pageChangeCallback);

        // Checks the first tab directly, because the setCurrentItem(0) call above ran before this
        // callback was registered.
        checkTab(R.id.rbDayTask);
    }

    private void showFlopItems(DuoGoldFlopInfo goldFlopInfo, MultiSignInfo multiSignInfo) {
        if (null != goldFlopInfo) {
            // Needs signInView to have been built by an earlier sign-in dialog; a null
            // goldFlopInfo skips the animation.
            signInView.playAnimation(goldFlopInfo.flop_items, multiSignInfo);
        }
    }

    private void setupSignIn() {
        signInView = new SignDialog(this, findView(R.id.rlTop));
        signInView.setListener(new SignDialog.SignListener() {
            @Override
            public void onResultShown() {
                presenter.loadMultiCurrencyTask();
            }

            @Override
            public void onItemSelected(MultiSignInfo multiSignInfo) {
                presenter.requestGoldFlop(multiSignInfo);
            }
        });
    }

    @Override
    public void setListener() {
        clickView(playLayout).subscribe(this::openFirstPage);
        clickView(invitationLayout).subscribe(this::openSecondActivity);

        // Radio checked changes are dropped at DESTROY; this stream and the direct tab clicks
        // below both end in selectTab.
        RxRadioGroup.checkedChanges(tabGroup)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::selectTab);

        clickView(dayTab).subscribe(this::selectDayTab);
        clickView(newTab).subscribe(this::selectNewTab);
        clickView(activityTab).subscribe(this::selectActivityTab);
    }

    private void openFirstPage(Object o) {
        // Needs at least one entry. With a single activity, for example, the play link opens entry
        // 0 and the invitation link does nothing.
        if (moreActivities == null || moreActivities.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", moreActivities.get(0).h5_url);
        NavigationUtil.startActivityWithBundle(MultiCurrencyTaskActivity.this,
                BrowserByX5Activity.class, bundle);
    }

    private void openSecondActivity(Object o) {
        // Needs a second entry, so a list of size 0 or 1 makes this link do nothing.
        if (moreActivities == null || moreActivities.size() < 2) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("URL", moreActivities.get(1).h5_url);
        NavigationUtil.startActivityWithBundle(MultiCurrencyTaskActivity.this,
                BrowserByX5Activity.class, bundle);
    }

    private void selectDayTab(Object o) {
        selectTab(R.id.rbDayTask);
    }

    private void selectNewTab(Object o) {
        selectTab(R.id.rbNewTask);
    }

    private void selectActivityTab(Object o) {
        selectTab(R.id.rbHuoDongTask);
    }

    /**
     * Suppresses the lint warning about resource ids used as switch case labels.
     */
    @SuppressLint("NonConstantResourceId")
    private void selectTab(Integer checkId) {
        // Turns a tab id into a pager index (0, 1 or 2); any other id leaves the pager where it
        // is.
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
            default:
                break;
        }
    }

    public static MultiCurrencyTaskActivity newInstance() {
        return new MultiCurrencyTaskActivity();
    }
}
