/*
 * Shows peers matched by filter tags as a swipeable card deck and charges the user's daily
 * card-view quota as cards are viewed. init reads the filter set by getExtra, loads constants and
 * starts the tag search. contactSearch builds the pager, and each newly shown card that is unread
 * and not yet a friend triggers presenter.useLevel, whose levelUse callback marks the card read
 * and lowers the shown count. When the quota is zero or the deck ends, a RightsPopup offers
 * certification, an upgrade web page or closing the screen.
 */
package com.pelrirex.toursales.ui.tongye;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.api.manager.toursales.LevelUseInfo;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.api.manager.toursales.VirtualNum;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.CardListActivity;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.ui.my.view.VipLevel;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.ui.peer.view.FilterInfo;
import com.pelrirex.toursales.ui.tongye.cards.CardPageChangeListener;
import com.pelrirex.toursales.ui.tongye.cards.CardPagerAdapter;
import com.pelrirex.toursales.ui.tongye.dialog.RightsPopup;
import com.pelrirex.toursales.ui.tongye.presenter.TongYePresenter;
import com.pelrirex.toursales.ui.tongye.view.TongYeView;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CustomAdapt;

public class TongYeActivity extends WithTokenBaseTitleBarActivity<TongYePresenter> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TongYeView, CustomAdapt {

    private ViewPager viewPager;
    private TextView totalText;
    private TextView emptyText;
    private TextView operateLabel;
    private RelativeLayout searchLayout;
    private LinearLayout bottomLayout;
    private TextView cardsButton;
    private TextView fetchMoreButton;
    private TextView sumText;

    /**
     * Defaults to an empty list, so searchByTags gets a list even when no filter or no ids were
     * passed.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private FilterInfo filterInfo;

    private CardPageChangeListener pageTransformer;
    private CardPagerAdapter adapter;
    /**
     * Null until the presenter delivers constants, so every use of h5_pre checks it first.
     */
    private TokenInfo.Constant constant;
    /**
     * Local copy of the remaining quota. It is parsed from the search result and decremented on
     * each levelUse, and shown only to users who are not at FU_LEVEL.
     */
    private int leftCardCount;

    private void onUserClick(User.UserInfo userInfo) {
        // The presenter answers through friendAdd, which updates this card's add button.
        presenter.addFriend(userInfo);
    }

    private void onFetchMoreClick(Object aVoid) {
        // Does nothing until constants arrive, or when the URL prefix is empty.
        if (constant == null || TextUtils.isEmpty(constant.h5_pre)) return;
        Bundle bundle = new Bundle();
        bundle.putString("URL", constant.h5_pre);
        NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
    }

    private void onCardsClick(Object aVoid) {
        NavigationUtil.startActivity(this, CardListActivity.class);
    }

    private void startAuth(User.UserInfo userInfo) {
        // An uncertified or rejected user goes to the first certification step, and any other
        // status opens the status page. Both branches close this screen.
        if (AuthStatus.AUTH_DEFAULT.getType() == userInfo.is_auth
                || AuthStatus.AUTH_REFUSE.getType() == userInfo.is_auth) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("FORM_ENTRANCE", EntranceForm.FORM_MY);
            NavigationUtil.startActivityWithBundle(TongYeActivity.this,
                    ZhiYeAuthFirstActivity.class, bundle);
            finish();
        } else {
            NavigationUtil.startActivity(TongYeActivity.this,
                    ZhiYeAuthStatusActivity.class);
            finish();
        }
    }

    private void openUpgradePage() {
        if (constant == null || TextUtils.isEmpty(constant.h5_pre)) return;
        Bundle bundle = new Bundle();
        bundle.putString("URL", constant.h5_pre);
        NavigationUtil.startActivityWithBundle(TongYeActivity.this, BrowserByX5Activity.class, bundle);
    }

    @Override
    public void constant(TokenInfo.Constant constant) {
        this.constant = constant;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void contactSearch(TongYeList tongYeList) {
        // Users at FU_LEVEL see an unlimited label in a smaller size; everyone else sees the
        // server's remaining count as text.
        if (UserRepository.getInstance().getUser().user.level.level_no == VipLevel.FU_LEVEL.getType()) {
            sumText.setText("不限数量");
            sumText.setTextSize(12);
        } else {
            sumText.setText(tongYeList.leftCard);
        }
        // A zero quota shows the limit popup and returns before the deck is built, even if items
        // came back.
        if (tongYeList.leftCard.equals("0")) {
            showDialog();
            return;
        }
        if (!tongYeList.items.isEmpty()) {
            // Parsed only when there are items; a non-numeric leftCard would throw
            // NumberFormatException here.
            leftCardCount = Integer.parseInt(tongYeList.leftCard);
            searchLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            operateLabel.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            totalText.setText("多多为您匹配到 " + tongYeList.items.size() + " 位同行");
            adapter = new CardPagerAdapter();
            adapter.setUsers(tongYeList.items);
            pageTransformer = new CardPageChangeListener(viewPager, adapter);
            pageTransformer.setActive(true);
            viewPager.setAdapter(adapter);
            viewPager.setPageTransformer(false, pageTransformer);
            // Keeps three pages on each side of the current one alive, so neighbouring cards stay
            // laid out for the transformer.
            viewPager.setOffscreenPageLimit(3);

            // The page listener is added after the adapter and does not fire for the first page
            // shown, so card 0 is charged here. A card is charged only when it is unread and
            // is_friend is neither 1 nor -1, the value friendAdd sets after a request.
            if (tongYeList.items.get(0).is_read != 1 && tongYeList.items.get(0).is_friend != 1 && tongYeList.items.get(0).is_friend != -1) {
                presenter.useLevel(UserRepository.getInstance().getUserId(), tongYeList.items.get(0).uid, "exchange_idcard", tongYeList.items.get(0));
            }
            adapter.setOnCardClickListener(this::onUserClick);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // the last card: either no more matches or the daily quota is used up
                    if (position == tongYeList.items.size() - 1) {
                        // This reads the leftCard string from the search result, not
                        // leftCardCount, so cards charged since the search do not change which
                        // popup appears.
                        if (Integer.parseInt(tongYeList.leftCard) > 0) {
                            new RightsPopup(TongYeActivity.this, viewPager, "没有更多满足要求的名片啦，更换筛选条件试试", "我知道了", false).setListener(this::closeActivity);
                        } else {
                            showDialog();
                        }
                    } else {
                        if (tongYeList.items.get(position).is_read != 1 && tongYeList.items.get(position).is_friend != 1
                                && tongYeList.items.get(position).is_friend != -1) {
                            presenter.useLevel(UserRepository.getInstance().getUserId(), tongYeList.items.get(position).uid, "exchange_idcard", tongYeList.items.get(position));
                        }
                    }
                }

                private void closeActivity() {
                    finish();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            // No matches: the search bar and operate label hide and the empty text shows, while
            // the bottom buttons stay visible.
            searchLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            operateLabel.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void showDialog() {
        User.UserInfo userInfo = UserRepository.getInstance().getUser().user;
        // Registered-level users are sent to certification; every other level is offered the
        // upgrade page.
        if (userInfo.level.level_no == VipLevel.REGISTER_LEVEL.getType()) {
            new RightsPopup(TongYeActivity.this, viewPager, "您今日可浏览名片次数已用完，完成职业认证浏览更多名片享有更多权益哦！", "去认证", false).setListener(() -> {
                startAuth(userInfo);
            });
        } else {
            new RightsPopup(TongYeActivity.this, viewPager, "您今日可浏览名片次数已用完，升级可以浏览更多名片哦！", "去升级", false).setListener(this::openUpgradePage);
        }
    }

    @Override
    public void friendAdd(User.UserInfo userInfo, FriendAddSuc friendAddSuc) {
        // -1 marks the request as sent, which also stops useLevel from charging this card if it is
        // selected again.
        userInfo.is_friend = -1;
        adapter.bindAddFriendButton(userInfo, true);
    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean levelBean) {

    }

    @Override
    public void getExtra() {
        super.getExtra();
        // init reads filterInfo, so this must run before init for the filter to apply; a missing
        // extra leaves it null.
        filterInfo = (FilterInfo) getIntent().getSerializableExtra("FILTER_INFO");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_tongye;
    }

    @Override
    public TongYePresenter getPresenter() {
        return new TongYePresenter(this);
    }

    @Override
    public void init() {
        viewPager = findViewById(R.id.viewpagerTongYe);
        totalText = findView(R.id.tvTongYeTotal);
        emptyText = findView(R.id.tvTongYeEmpty);
        operateLabel = findView(R.id.tvOperateLabel);
        searchLayout = findView(R.id.rlSearch);
        bottomLayout = findView(R.id.llBottom);
        cardsButton = findView(R.id.btnCards);
        fetchMoreButton = findView(R.id.btnFetchMore);
        sumText = findView(R.id.tvSum);

        if (filterInfo != null) {
            if (filterInfo.getIds() != null) {
                ids = filterInfo.getIds();
            }
        }

        String zoneStr = null;
        String companyTypeStr = null;
        // Empty zone or company values are passed as null rather than as empty strings.
        if (filterInfo != null && !TextUtils.isEmpty(filterInfo.getZoneId())) {
            zoneStr = filterInfo.getZoneId();
        }
        if (filterInfo != null && !TextUtils.isEmpty(filterInfo.getCompanyType())) {
            companyTypeStr = filterInfo.getCompanyType();
        }
        // Constants are requested together with the search, so constant may still be null when the
        // first popup appears, and then the upgrade button does nothing.
        presenter.loadConstants();
        presenter.searchByTags(ids, zoneStr, companyTypeStr);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("找同行");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turns the page transformation of the current deck on or off.
        pageTransformer.setActive(isChecked);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void levelUse(LevelUseInfo levelUseInfo, User.UserInfo userInfo) {
        // Marking the card read stops it from being charged again when the user pages back to it.
        userInfo.is_read = 1;
        adapter.notifyDataSetChanged();
        if (UserRepository.getInstance().getUser().user.level.level_no != VipLevel.FU_LEVEL.getType()) {
            // Pre-decrement: with leftCard "3", the first charged card shows 2.
            sumText.setText(--leftCardCount + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Reattaching the adapter and transformer rebuilds the pages from the current data.
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(false, pageTransformer);
    }

    @Override
    public void setListener() {
        clickView(fetchMoreButton).subscribe(this::onFetchMoreClick);
        clickView(cardsButton).subscribe(this::onCardsClick);
    }

    @Override
    public void updateStatue() {

    }

    @Override
    public boolean isBaseOnWidth() {
        // AutoSize scales this screen by height against an 812 dp design height instead of by
        // width.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }

    /**
     * Part of the shared view contract; this screen takes no action on these results.
     */
    public void virtualNum(VirtualNum virtualNum) {

    }

    public void searchDuoBi(FriendAddSuc friendAddSuc) {

    }

    public void myMessage(MyMessageInfo myMessageInfo) {

    }

    public void getBusinessTag(BusinessList businessList) {

    }
}
