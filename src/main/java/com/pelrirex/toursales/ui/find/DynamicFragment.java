/*
 * Hosts a four-page ViewPager2 (recommend, peer circle, headlines, poster) that only code can
 * move, and keeps a row of radio-button tabs in step with it. Tab changes arrive three ways:
 * RxRadioGroup checked changes, single taps on each button, and HeadLineEvent posts on EventBus.
 * Each way calls checkTab to restyle the buttons and setPagerItem to move the pager, and the
 * pager's page callback calls the matching select method back. Double taps post a TopEvent with a
 * per-tab type number that child pages listen for. init dereferences userInfo, so initData must
 * have filled it first.
 */
package com.pelrirex.toursales.ui.find;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.api.service.UserRepository;
import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.LevelUpDialog;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.find.view.PosterEvent;
import com.pelrirex.toursales.ui.find.view.TopEvent;
import com.pelrirex.toursales.ui.main.event.HeadLineEvent;
import com.pelrirex.toursales.ui.main.presenter.UserInfoPresenter;
import com.pelrirex.toursales.ui.main.view.UserInfoView;
import com.pelrirex.toursales.ui.peer.PeerMainFragment;
import com.pelrirex.toursales.util.GestureTapListener;
import com.pelrirex.toursales.util.NavigationUtil;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.FragmentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Objects;
import rx.Subscription;

public class DynamicFragment extends MvpFragment<UserInfoPresenter> implements UserInfoView {

    /**
     * Pages sit at fixed positions: 0 recommend, 1 peer circle, 2 headlines, 3 poster.
     * createFragment, setPagerItem and the page callback each repeat this mapping, so all three
     * must change together.
     */
    private ViewPager2 tabPager;
    private TabRadioGroup tabGroup;
    /**
     * Filled in initData from UserRepository; init reads its uid to decide whether the Recommend
     * tab is shown.
     */
    private User.UserInfo userInfo;
    /**
     * Kept so setListener can unsubscribe the previous RxRadioGroup stream before it subscribes
     * again. setListener runs again after every HeadLineEvent, and without this each event would
     * add another subscriber.
     */
    private Subscription tabSubscription;


    /**
     * 选中头条
     */
    private void selectHeadLinesTab() {
        checkTab(R.id.rbHeadLines);
        setPagerItem(R.id.rbHeadLines);
    }

    /**
     * 选中海报
     */
    private void selectPosterTab() {
        checkTab(R.id.rbPoster);
        setPagerItem(R.id.rbPoster);
        // Only the poster tab posts an event. Because the pager callback also calls this method,
        // every move to position 3 sends a PosterEvent, whether it came from a tap or from the
        // pager.
        EventBus.getDefault().post(new PosterEvent());
    }

    /**
     * 选中推荐
     */
    private void selectRecommendTab() {
        checkTab(R.id.rbRecommend);
        setPagerItem(R.id.rbRecommend);
    }

    /**
     * 选中同行圈
     */
    private void selectTongHangQuanTab() {
        checkTab(R.id.rbTongHangQuan);
        setPagerItem(R.id.rbTongHangQuan);
    }


    /**
     * 选中按钮
     *
     * @param vId
     */
    private void checkTab(int vId) {
        // Walks every child of the group and skips any that is not a RadioButton. The button whose
        // id equals vId becomes checked, bold and 22sp, and each of the others becomes unchecked,
        // normal and 15sp. An id that matches no button leaves every button unchecked.
        int childCount = tabGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton v = (RadioButton) child;
                if (child.getId() == vId) {
                    v.setChecked(true);
                    v.setTextSize(22);
                    v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    v.setChecked(false);
                    v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    v.setTextSize(15);
                }
            }
        }
    }

    /**
     * Receives checked ids from the RxRadioGroup stream. An id outside the four tabs unchecks all
     * buttons and leaves the pager where it is, because setPagerItem has no default case.
     */
    private void onTabChecked(Integer checkedId) {
        checkTab(checkedId);
        setPagerItem(checkedId);
    }


    /**
     * Static, so it holds no reference to the fragment. Being built from the activity, its pages
     * are managed by the activity's fragment manager and lifecycle.
     */
    static class TabPagerAdapter extends FragmentStateAdapter {

        public TabPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public int getItemCount() {
            // Must match the four cases in createFragment; any larger count reaches requireNonNull
            // with a null fragment and throws.
            return 4;
        }

        @Override
        public Fragment createFragment(int position) {
            MvpFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = RecommendFragment.newInstance();
                    break;
                case 1:
                    fragment = PeerMainFragment.newInstance();
                    break;
                case 2:
                    fragment = HeadLinesFragment.newInstance();
                    break;
                case 3:
                    fragment = PosterFragment.newInstance();
                    break;
            }
            // Turns a position with no case into a NullPointerException here rather than handing
            // ViewPager2 a null fragment.
            return Objects.requireNonNull(fragment);
        }
    }

    public static DynamicFragment newInstance() {
        DynamicFragment myInfoFragment = new DynamicFragment();
        return myInfoFragment;
    }

    @SuppressLint("NonConstantResourceId")
    private void setPagerItem(Integer checkedId) {
        switch (checkedId) {
            case R.id.rbPoster:
                tabPager.setCurrentItem(3);
                break;
            case R.id.rbTongHangQuan:
                tabPager.setCurrentItem(1);
                break;
            case R.id.rbHeadLines:
                tabPager.setCurrentItem(2);
                break;
            case R.id.rbRecommend:
                tabPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    public void init() {
        // Registers with EventBus before anything else so that onTabDongTai can receive
        // HeadLineEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        tabPager = findView(R.id.viewPagerMsg);
        tabGroup = findView(R.id.rgTopTab);
        FragmentActivity activity = (FragmentActivity) getActivity();
        // Fails fast when the fragment has no activity, since the adapter needs one.
        Objects.requireNonNull(activity);
        TabPagerAdapter adapter = new TabPagerAdapter(activity);
        // Swiping is off, so pages change only through the tab buttons, their gestures or
        // HeadLineEvent.
        tabPager.setUserInputEnabled(false);
        tabPager.setAdapter(adapter);
        //默认同行圈
        tabPager.setCurrentItem(1);
        tabPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Maps the new position back to its tab. The select method calls setPagerItem
                // again with the current page, and ViewPager2 ignores a request for the page it is
                // already idle on, which stops the loop.
                switch (position) {
                    case 0:
                        selectRecommendTab();
                        break;
                    case 1:
                        selectTongHangQuanTab();
                        break;
                    case 2:
                        selectHeadLinesTab();
                        break;
                    case 3:
                        selectPosterTab();
                        break;
                }
            }
        });

        // Two fixed uid values hide the Recommend button and style the peer circle tab as checked,
        // while every other uid sees Recommend styled as checked. userInfo must be non-null here.
        if ("87273".equals(userInfo.uid) || "185097".equals(userInfo.uid)) {
            findView(R.id.rbRecommend).setVisibility(View.GONE);
            checkTab(R.id.rbTongHangQuan);
        } else {
            findView(R.id.rbRecommend).setVisibility(View.VISIBLE);
            checkTab(R.id.rbRecommend);
        }
        presenter.observeLevel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-runs the level check each time the fragment becomes visible again, as well as
            // once in init.
            presenter.observeLevel();
        }
    }

    @Subscribe
    public void onTabDongTai(HeadLineEvent event) {
        if (null == event)
            return;
        if (1 == event.type) {
            setPagerItem(R.id.rbTongHangQuan);
            RadioButton radioButton = findView(R.id.rbTongHangQuan);
            radioButton.setChecked(true);
            TabRadioGroup tabRadioGroup = findView(R.id.rgTopTab);
            tabRadioGroup.selectButton(radioButton);
            checkTab(R.id.rbTongHangQuan);
        } else if (2 == event.type) {
            setPagerItem(R.id.rbHeadLines);
            RadioButton radioButton = findView(R.id.rbHeadLines);
            radioButton.setChecked(true);
            TabRadioGroup tabRadioGroup = findView(R.id.rgTopTab);
            tabRadioGroup.selectButton(radioButton);
            checkTab(R.id.rbHeadLines);
        } else if (3 == event.type) {
            setPagerItem(R.id.rbPoster);
            RadioButton radioButton = findView(R.id.rbPoster);
            radioButton.setChecked(true);
            TabRadioGroup tabRadioGroup = findView(R.id.rgTopTab);
            tabRadioGroup.selectButton(radioButton);
            checkTab(R.id.rbPoster);
        }
        // Rebuilds the Rx subscription and all four touch listeners after every event.
        setListener();
    }

    @Override
    public void setListener() {
        if (tabSubscription != null) {
            tabSubscription.unsubscribe();
        }
        // bindUntilEvent also ends the stream when the fragment is destroyed, in addition to the
        // manual unsubscribe above.
        tabSubscription = RxRadioGroup.checkedChanges(tabGroup).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).subscribe(integer -> onTabChecked(integer));

        // Each button's touch listener selects its tab on a single tap and posts a TopEvent on a
        // double tap. The types are Recommend 1, headlines 3, peer circle 2 and poster 4; they
        // differ from both the pager positions and the HeadLineEvent types.
        findView(R.id.rbRecommend).setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onSingleTap() {
                selectRecommendTab();
            }

            @Override
            public void onDoubleTap2() {
                EventBus.getDefault().post(new TopEvent(1));
            }
        }));

        findView(R.id.rbHeadLines).setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onSingleTap() {
                selectHeadLinesTab();
            }

            @Override
            public void onDoubleTap2() {
                EventBus.getDefault().post(new TopEvent(3));
            }
        }));

        findView(R.id.rbTongHangQuan).setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onSingleTap() {
                selectTongHangQuanTab();
            }

            @Override
            public void onDoubleTap2() {
                EventBus.getDefault().post(new TopEvent(2));
            }
        }));


        findView(R.id.rbPoster).setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onSingleTap() {
                selectPosterTab();
            }

            @Override
            public void onDoubleTap2() {
                EventBus.getDefault().post(new TopEvent(4));
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dongtai;
    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean levelBean) {
        // The dialog appears only when is_show is 1. Confirm and close both call observeStatue,
        // and confirm also opens a non-empty level_url in BrowserByX5Activity under the "URL" key.
        if (levelBean.is_show == 1) {
            new LevelUpDialog(getActivity(), tabPager, levelBean).setListener(new LevelUpDialog.LevelUpListener() {
                @Override
                public void onConfirm() {
                    presenter.observeStatue();
                    if (!TextUtils.isEmpty(levelBean.level_url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", levelBean.level_url);
                        NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, bundle);
                    }
                }

                @Override
                public void close() {
                    presenter.observeStatue();
                }
            });
        }
    }




    @Override
    public void updateStatue() {

    }

    @Override
    public void initData() {
        super.initData();
        Logger.d("DongTaiFragment", "getExtra()");
        // Caches the current user for init; getUser() must return a user at this point.
        userInfo = UserRepository.getInstance().getUser().user;
    }


}
