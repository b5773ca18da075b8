/*
 * Builds the peer tab: a horizontal strip of recommended users, and a four-page ViewPager2 kept in
 * step with a radio tab group. It also has entry points to the filter screen, the friend list and
 * the card list. Swiping is turned off, so pages change only through the tab controls: a checked
 * tab sets the page, and page selection calls checkTab. Recommendations come from presenter.search
 * with the signed-in user's zone_id and arrive in recommendFriends. Between onCreate and onDestroy
 * the fragment is on EventBus for TopEvent (reset the app bar) and JPushCardEvent (show or hide
 * the notice row).
 */
package com.pelrirex.toursales.ui.peer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.api.service.UserRepository;
import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.jpush.JPushCardEvent;
import com.pelrirex.toursales.ui.find.view.TopEvent;
import com.pelrirex.toursales.ui.message.FriendListActivity;
import com.pelrirex.toursales.ui.my.CardListActivity;
import com.pelrirex.toursales.ui.peer.contacts.RecommendAdapter;
import com.pelrirex.toursales.ui.peer.lists.FriendListFragment;
import com.pelrirex.toursales.ui.peer.lists.UserListFragment;
import com.pelrirex.toursales.ui.peer.presenter.FriendPresenter;
import com.pelrirex.toursales.ui.peer.view.PeerView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.FragmentEvent;

public class PeerMainFragment extends MvpFragment<FriendPresenter> implements PeerView {
    private TextView changeGroupText;
    private RelativeLayout noticeLayout;
    private RelativeLayout zoneLayout;
    private RelativeLayout tagLayout;
    private RecyclerView recommendRecycler;
    private TabRadioGroup tabGroup;
    private ViewPager2 viewPager;
    private AppBarLayout appBarLayout;

    public static PeerMainFragment newInstance() {
        return new PeerMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so the @Subscribe handlers
        // are live for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void gotoTop(TopEvent event) {
        // Only type 2 is handled. When the behavior is an AppBarLayout.Behavior with a non-zero
        // offset, the offset is set back to 0, the unscrolled position.
        if (event != null && event.type == 2) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
                if (appBarBehavior.getTopAndBottomOffset() != 0) {
                    appBarBehavior.setTopAndBottomOffset(0);
                }
            }
        }
    }

    /**
     * 同业推荐
     */
    @Override
    public void recommendFriends(TongYeList tongYeList) {
        // Receives the result of presenter.search.
        showRecommend(tongYeList.items);
    }

    /**
     * Each call sets a new horizontal layout manager and adapter, which replaces the previous
     * recommendations.
     */
    private void showRecommend(List<User.UserInfo> items) {
        //同业推荐
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recommendRecycler.setLayoutManager(layoutManager);
        RecommendAdapter recommendAdapter = new RecommendAdapter(getActivity(), items);
        recommendRecycler.setAdapter(recommendAdapter);
    }

    @Override
    public void getBusinessTag(FilterTags tags) {
        //not implement.
    }

    @Override
    public void operateCard(Operation operation, User.UserInfo userInfo, int position) {
        //not implement.
    }

    @Override
    protected FriendPresenter createPresenter() {
        return new FriendPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_peer_main;
    }

    /**
     * 检查tab
     */
    private void checkTab(int resId) {
        // Checks only the RadioButton whose id matches and unchecks the others; children that are
        // not RadioButtons are skipped.
        int count = tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == resId);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void onTabChecked(int checkedId) {
        switch (checkedId) {
            case R.id.rbTYAll:
                viewPager.setCurrentItem(0);
                break;

            case R.id.rbTYHot:
                viewPager.setCurrentItem(1);
                break;

            case R.id.rbTYNew:
                viewPager.setCurrentItem(2);
                break;

            case R.id.rbTYCollection:
                viewPager.setCurrentItem(3);
                break;
        }

    }

    /**
     * The adapter is tied to the host activity, and the page callback keeps the checked tab in
     * step with the page. requireNonNull throws if the fragment is not attached.
     */
    public void initPager() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter((FragmentActivity) activity);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        PeerMainFragment.this.checkTab(R.id.rbTYAll);
                        break;
                    case 1:
                        PeerMainFragment.this.checkTab(R.id.rbTYHot);
                        break;
                    case 2:
                        PeerMainFragment.this.checkTab(R.id.rbTYNew);
                        break;
                    case 3:
                        PeerMainFragment.this.checkTab(R.id.rbTYCollection);
                        break;
                    default:
                        break;
                }
            }
        });
        // Checks the first tab so that it matches page 0 from the start.
        checkTab(R.id.rbTYAll);
    }

    /**
     * 接收名片通知
     */
    @Subscribe
    public void updateNotice(JPushCardEvent event) {
        Logger.info("updateNotice", "收到名片通知消息");
        // A null event is ignored. Otherwise isShow decides whether the notice row, which opens
        // the friend list, is visible.
        if (event != null) {
            noticeLayout.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void init() {
        changeGroupText = (TextView) findView(R.id.tvTYChangeGroup);
        noticeLayout = (RelativeLayout) findView(R.id.rlTYNotify);
        zoneLayout = (RelativeLayout) findView(R.id.rlTYZone);
        tagLayout = (RelativeLayout) findView(R.id.rlTYTag);
        recommendRecycler = (RecyclerView) findView(R.id.rvTYRecommend);
        tabGroup = (TabRadioGroup) findView(R.id.rgTYTab);
        viewPager = (ViewPager2) findView(R.id.vpTongYe);
        // With swiping off, page changes come only from the tab listeners in setListener.
        viewPager.setUserInputEnabled(false);
        appBarLayout = (AppBarLayout) findView(R.id.peerAppBarLayout);
        // Loads the first recommendations for the signed-in user's zone.
        presenter.search(UserRepository.getInstance().getUser().user.zone_id);
        initPager();
    }

    /**
     * Tab check changes are bound until DESTROY and drive onTabChecked. Each tab also has a direct
     * click handler that sets its page without depending on a change in checked state.
     */
    @Override
    public void setListener() {
        clickView(changeGroupText).subscribe(this::onChangeGroupClicked);
        clickView(noticeLayout).subscribe(this::onFriendsClicked);
        clickView(zoneLayout).subscribe(this::openZoneFilter);
        clickView(tagLayout).subscribe(this::openTagFilter);

        //tab的监听
        RxRadioGroup.checkedChanges(tabGroup)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(checkedId -> onTabChecked((int) checkedId));

        //全部点击
        clickView(findView(R.id.rbTYAll)).subscribe(this::selectAllTab);

        //热门
        clickView(findView(R.id.rbTYHot)).subscribe(this::selectHotTab);

        //最新
        clickView(findView(R.id.rbTYNew)).subscribe(this::selectNewTab);

        //收藏
        clickView(findView(R.id.rbTYCollection)).subscribe(this::selectCollectionTab);

        //我的名片
        clickView(findView(R.id.rlPeerCard)).subscribe(this::onCardListClicked);
    }

    private void onCardListClicked(Object o) {
        NavigationUtil.startActivity(getActivity(), CardListActivity.class);
    }

    private void selectCollectionTab(Object o) {
        viewPager.setCurrentItem(3);
    }

    private void selectNewTab(Object o) {
        viewPager.setCurrentItem(2);
    }

    private void selectHotTab(Object o) {
        viewPager.setCurrentItem(1);
    }

    private void selectAllTab(Object o) {
        viewPager.setCurrentItem(0);
    }

    /**
     * TYPE 1 makes FilterActivity start by loading tags for its tag dialog.
     */
    private void openTagFilter(Object o) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        NavigationUtil.startActivityWithBundle(getActivity(), FilterActivity.class, bundle);
    }

    /**
     * TYPE 0 makes FilterActivity open its region picker first.
     */
    private void openZoneFilter(Object o) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 0);
        NavigationUtil.startActivityWithBundle(getActivity(), FilterActivity.class, bundle);
    }

    private void onFriendsClicked(Object o) {
        NavigationUtil.startActivity(getActivity(), FriendListActivity.class);
    }

    /**
     * Runs the same search again, and the new result replaces the strip through showRecommend.
     */
    private void onChangeGroupClicked(Object o) {
        presenter.search(UserRepository.getInstance().getUser().user.zone_id);
    }

    /**
     * Four pages. Positions 0 to 2 create UserListFragment with the position as its argument, and
     * position 3 creates the friend list. This order matches the tab ids in onTabChecked and
     * checkTab.
     */
    static class TabPagerAdapter extends FragmentStateAdapter {
        public TabPagerAdapter(FragmentActivity fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            if (3 == position) {
                return FriendListFragment.newInstance();
            }
            return UserListFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }
}
