/*
 * Hosts a three-page market screen: a top radio group of trade, quote and FX tabs drives a
 * ViewPager2 whose pages are a tourism shop web page, a quote web page and a discover page. A tab
 * id goes through checkTab, which restyles the buttons, and switchTab2, which moves the pager. The
 * select*Tab methods, EventBus MarketEvent messages, the radio group's change stream and the
 * per-tab tap listeners all lead into that pair. The user read in initData and the cached token
 * decide which tabs are visible. The adapter keeps a reference to the quote page so filterCity can
 * forward a city sort to it.
 */
package com.pelrirex.toursales.ui.market;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.api.service.TokenService;
import app.api.service.UserRepository;
import lib.common.util.log.Logger;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.FragmentEvent;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.discover.DiscoverFragment;
import com.pelrirex.toursales.ui.find.view.TopEvent;
import com.pelrirex.toursales.ui.main.event.MarketEvent;
import com.pelrirex.toursales.ui.market.view.ReloadWebView;
import com.pelrirex.toursales.util.GestureTapListener;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainMarketFragment extends MvpFragment {
    private static final String TAG = "MainMarketFragment";
    private RadioButton tradeTab;
    private RadioButton quoteTab;
    private RadioButton fxTab;
    private TabRadioGroup tabGroup;
    private ViewPager2 viewPager;
    /**
     * Set only when the adapter builds page 1 or when filterCity finds that page by tag; null
     * until then.
     */
    private QuoteWebFragment quoteFragment;

    /**
     * Read from UserRepository in initData; init dereferences it, so initData has to run before
     * init.
     */
    private User.UserInfo userInfo;

    /**
     * Visits each direct child of the tab group and skips anything that is not a RadioButton. The
     * button whose id matches is checked and set to 22sp bold; all others are unchecked and set to
     * 15sp normal. An id that matches no child leaves every button unchecked and small.
     */
    private void checkTab(int checkId) {
        int count = this.tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.tabGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                if (child.getId() == checkId) {
                    button.setChecked(true);
                    button.setTextSize(22);
                    button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    button.setChecked(false);
                    button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    button.setTextSize(15);
                }
            }
        }
    }

    /**
     * Handler for the radio group's checked-id stream: it restyles the buttons first, then moves
     * the pager.
     */
    private void onTabSelected(Integer integer) {
        checkTab(integer);
        switchTab2(integer);
    }

    public static MainMarketFragment newInstance() {
        MainMarketFragment fragment = new MainMarketFragment();
        return fragment;
    }

    @SuppressLint("NonConstantResourceId")
    private void switchTab2(Integer integer) {
        Logger.d(TAG, "switchTab()");
        // Tab ids map to pager positions TR→0, QT→1 and FX→2, which is the adapter's page order;
        // any other id is ignored.
        switch (integer) {
            case R.id.rbMainMarkFX:
                this.viewPager.setCurrentItem(2);
                return;
            case R.id.rbMainMarkQT:
                this.viewPager.setCurrentItem(1);
                return;
            case R.id.rbMainMarkTR:
                this.viewPager.setCurrentItem(0);
                return;
            default:
                return;
        }
    }

    /**
     * All three select methods follow the same order: move the pager, check the button, let the
     * tab group record the selection, then restyle so the styling matches the final choice.
     */
    public void selectFxTab() {
        switchTab2(R.id.rbMainMarkFX);
        this.fxTab.setChecked(true);
        this.tabGroup.selectButton(this.fxTab);
        checkTab(R.id.rbMainMarkFX);
    }

    public void selectQuoteTab() {
        switchTab2(R.id.rbMainMarkQT);
        this.quoteTab.setChecked(true);
        this.tabGroup.selectButton(this.quoteTab);
        checkTab(R.id.rbMainMarkQT);
    }

    public void selectTradeTab() {
        switchTab2(R.id.rbMainMarkTR);
        this.tradeTab.setChecked(true);
        this.tabGroup.selectButton(this.tradeTab);
        checkTab(R.id.rbMainMarkTR);
    }


    /**
     * Forwards a city filter to the quote page. Without a stored reference it looks in the
     * activity's fragment manager, which is the manager a FragmentStateAdapter built from a
     * FragmentActivity uses. If neither finds a QuoteWebFragment, the call does nothing.
     */
    public void filterCity(CityByQuoTeInfo.CityName cityName) {
        if (quoteFragment == null && getActivity() != null) {
            // After a restore the pager re-adds its pages under tag "f" + position.
            Fragment restored = getActivity().getSupportFragmentManager().findFragmentByTag("f1");
            if (restored instanceof QuoteWebFragment) {
                quoteFragment = (QuoteWebFragment) restored;
            }
        }
        if (quoteFragment == null) {
            return;
        }
        quoteFragment.sortByCity(cityName);
    }

    @Subscribe
    public void changeTabPage(MarketEvent event) {
        Logger.d(TAG, "changeTabPage()");
        if (event != null) {
            // Page numbers follow the pager order: 0 is trade, 1 is quote and 2 is FX. Other
            // values and a null event are ignored.
            switch (event.getPage()) {
                case 0:
                    selectTradeTab();
                    break;
                case 1:
                    selectQuoteTab();
                    break;
                case 2:
                    selectFxTab();
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        Logger.d(TAG, "getLayoutId()");
        return R.layout.fragment_main_mark;
    }

    @Override
    public void init() {
        Logger.d(TAG, "init()");
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        this.viewPager = (ViewPager2) findView(R.id.vgMainMark);
        this.tradeTab = (RadioButton) findView(R.id.rbMainMarkTR);
        this.quoteTab = (RadioButton) findView(R.id.rbMainMarkQT);
        this.fxTab = (RadioButton) findView(R.id.rbMainMarkFX);
        // The FX tab is hidden for these two accounts
        if ("87273".equals(this.userInfo.uid) || "185097".equals(this.userInfo.uid)) {
            this.fxTab.setVisibility(View.GONE);
        } else {
            this.fxTab.setVisibility(View.VISIBLE);
        }
        this.tabGroup = (TabRadioGroup) findView(R.id.rgMainMarkTopTab);
        FragmentActivity activity = getActivity();
        // Throws NullPointerException if the fragment is not attached, because the adapter needs
        // the activity.
        Objects.requireNonNull(activity);
        FragmentStateAdapter adapter = new MarketPagerAdapter(activity);
        // Swiping is turned off, so pages change only through the tab paths that call switchTab2.
        this.viewPager.setUserInputEnabled(false);
        this.viewPager.setAdapter(adapter);
        // Starts on the quote page before the page callback below is registered.
        this.viewPager.setCurrentItem(1);
        this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the checked button in step with the page on screen. Only setChecked is
                // called here, not the text styling from checkTab.
                switch (position) {
                    case 0:
                        MainMarketFragment.this.tradeTab.setChecked(true);
                        return;
                    case 1:
                        MainMarketFragment.this.quoteTab.setChecked(true);
                        return;
                    case 2:
                        MainMarketFragment.this.fxTab.setChecked(true);
                        return;
                    default:
                        return;
                }
            }
        });
        // Only button visibility and styling depend on the token. If the constant holds a
        // non-empty h5_tourism_shop, the trade tab is shown and styled as selected. If the
        // constant exists but the shop URL is empty or null, the trade tab is hidden and the quote
        // tab is styled instead. With no token info or no constant, the trade tab is shown.
        TokenInfo info = TokenService.getInstance().getCachedTokenInfo();
        if (info != null && info.constant != null) {
            if (!TextUtils.isEmpty(info.constant.h5_tourism_shop)) {
                this.tradeTab.setVisibility(View.VISIBLE);
                checkTab(R.id.rbMainMarkTR);
                return;
            }
            this.tradeTab.setVisibility(View.GONE);
            checkTab(R.id.rbMainMarkQT);
            return;
        }
        this.tradeTab.setVisibility(View.VISIBLE);
        checkTab(R.id.rbMainMarkTR);
    }

    /**
     * Non-static so that createFragment can write the outer quoteFragment field.
     */
    class MarketPagerAdapter extends FragmentStateAdapter {
        public MarketPagerAdapter(FragmentActivity fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return TourismPavilionFragment.newInstance();
                case 1:
                    // Returns the new quote page and also keeps it in quoteFragment for
                    // filterCity.
                    return quoteFragment = QuoteWebFragment.newInstance();
                case 2:
                    return DiscoverFragment.newInstance();
                // Never reached through the pager, which asks only for positions below
                // getItemCount.
                default:
                    return null;
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy()");
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setListener() {
        Logger.d(TAG, "setListener()");
        // Each change of checked id restyles the buttons and switches the page; the subscription
        // ends at the DESTROY event.
        RxRadioGroup.checkedChanges(this.tabGroup)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(this::onTabSelected);
        // A double tap posts a TopEvent of type 6 here, 5 on the trade tab and 7 on the FX tab.
        // The quote and pavilion fragments scroll to the top on 6 and 5 respectively. A single tap
        // restyles the buttons and switches the page directly.
        this.quoteTab.setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onDoubleTap2() {
                EventBus.getDefault().post(new TopEvent(6));
            }

            @Override
            public void onSingleTap() {
                MainMarketFragment.this.checkTab(R.id.rbMainMarkQT);
                MainMarketFragment.this.switchTab2(R.id.rbMainMarkQT);
            }
        }));
        this.tradeTab.setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onDoubleTap2() {
                EventBus.getDefault().post(new TopEvent(5));
            }

            @Override
            public void onSingleTap() {
                MainMarketFragment.this.checkTab(R.id.rbMainMarkTR);
                MainMarketFragment.this.switchTab2(R.id.rbMainMarkTR);
                // A single tap on the trade tab also reloads the pavilion page, which subscribes
                // to ReloadWebView.
                EventBus.getDefault().post(new ReloadWebView());
            }
        }));
        this.fxTab.setOnTouchListener(new GestureTapListener(getActivity(), new GestureTapListener.TapCallback() {
            @Override
            public void onDoubleTap2() {
                EventBus.getDefault().post(new TopEvent(7));
            }

            @Override
            public void onSingleTap() {
                MainMarketFragment.this.checkTab(R.id.rbMainMarkFX);
                MainMarketFragment.this.switchTab2(R.id.rbMainMarkFX);
            }
        }));
    }

    @Override
    public void initData() {
        super.initData();
        Logger.d(TAG, "getExtra()");
        this.userInfo = UserRepository.getInstance().getUser().user;
    }
}
