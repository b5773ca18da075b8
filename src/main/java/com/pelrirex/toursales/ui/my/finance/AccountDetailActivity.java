/*
 * Shows the user's funds: the available balance, the amounts waiting to settle and being
 * withdrawn, and a ViewPager2 with three trade-detail pages. The presenter loads the amounts and
 * amount() writes them to the header texts. The tab group and the pager are kept in step both
 * ways: the page callback checks the matching radio button, while a tab click or a checked change
 * moves the pager. A CashInfo event received through EventBus reloads the amounts and rebuilds the
 * pager.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrirex.api.manager.toursales.AmountInfo;
import com.pelrirex.api.manager.toursales.CashInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.finance.presenter.AmountPresenter;
import com.pelrirex.toursales.ui.my.finance.tradedetail.TradeDetailFragment;
import com.pelrirex.toursales.ui.my.finance.view.AmountView;
import com.pelrirex.toursales.util.NavigationUtil;

import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 我的资金页面
 */
public class AccountDetailActivity extends WithTokenBaseTitleBarActivity<AmountPresenter> implements AmountView {
    private TextView totalText;
    // 提现
    private TextView withdrawText, pendingSettleText, withdrawingText;
    private TabRadioGroup tabGroup;
    private ViewPager2 viewPager;
    /**
     * Kept so that a rebuilt pager can unregister the previous callback before a new one is
     * registered.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    @Override
    public AmountPresenter getPresenter() {
        return new AmountPresenter(this);
    }

    @Override
    public void init() {
        totalText = (TextView) findView(R.id.tvAccountTotal);
        withdrawText = (TextView) findView(R.id.tvTiXian);
        pendingSettleText = (TextView) findView(R.id.tvWaitJieSuan);
        withdrawingText = (TextView) findView(R.id.tvWaitTiXian);
        tabGroup = (TabRadioGroup) findView(R.id.rgAccountTab);
        viewPager = (ViewPager2) findView(R.id.viewPagerAccount);
        // The amounts load asynchronously through the presenter; the pager is built right away
        // without waiting for them.
        presenter.loadAmount();
        initViewPager();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("\u6211\u7684\u8d44\u91d1");
    }

    /**
     * Sets a new adapter, which creates fresh fragments, resets to page 0 and checks the first
     * tab; update calls it again after a CashInfo event.
     */
    public void initViewPager() {
        AccountPagerAdapter pagerAdapter = new AccountPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Without this, each rebuild would add one more callback, and every page change would
        // check the tabs once per callback.
        if (pageChangeCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions 0, 1 and 2 match the tabs rbTrade, rbPay and rbTiXian, and the
                // adapter's three pages.
                switch (position) {
                    case 0:
                        checkTab(R.id.rbTrade);
                        break;
                    case 1:
                        checkTab(R.id.rbPay);
                        break;
                    case 2:
                        checkTab(R.id.rbTiXian);
                        break;
                }
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // setCurrentItem(0) may not fire onPageSelected when the pager is already on page 0, so
        // the first tab is checked directly.
        checkTab(R.id.rbTrade);
    }

    /**
     * Sets the checked state of each RadioButton child by hand, only the one whose id matches
     * stays checked, and children of any other type are left alone.
     */
    private void checkTab(int id) {
        int childCount = tabGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View chidView = tabGroup.getChildAt(i);
            if (chidView instanceof RadioButton) {
                ((RadioButton) chidView).setChecked(chidView.getId() == id);
            }
        }
    }

    @Override
    public void setListener() {
        // The checked-change stream ends when the Activity is destroyed, and each checked id is
        // mapped to a page by onTabSelected.
        RxRadioGroup.checkedChanges(tabGroup)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(checkedId -> onTabSelected(checkedId));
        // The same pages are also set from direct clicks on each tab button, so a click moves the
        // pager as well.
        clickView(findView(R.id.rbTrade)).subscribe(o -> showFirstPage(o));
        clickView(findView(R.id.rbPay)).subscribe(o -> showSecondPage(o));
        clickView(findView(R.id.rbTiXian)).subscribe(o -> showThirdPage(o));
        clickView(withdrawText).subscribe(o -> openTakeCash(o));
    }

    @Subscribe
    public void update(CashInfo info) {
        // A null event is ignored; otherwise the amounts are reloaded and the pager is rebuilt, so
        // the detail pages load again.
        if (info != null) {
            presenter.loadAmount();
            initViewPager();
        }
    }

    public static class AccountPagerAdapter extends FragmentStateAdapter {
        public AccountPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            // Each page is the same fragment type, told its position, 0 to 2, as its mode.
            return TradeDetailFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the number of tabs handled in onPageSelected and onTabSelected.
            return 3;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_detail;
    }

    private void openTakeCash(Object o) {
        NavigationUtil.startActivity(this, com.pelrirex.toursales.ui.my.finance.TakeCashActivity.class);
    }

    private void showThirdPage(Object o) {
        viewPager.setCurrentItem(2);
    }

    private void showSecondPage(Object o) {
        viewPager.setCurrentItem(1);
    }

    private void showFirstPage(Object o) {
        viewPager.setCurrentItem(0);
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void onTabSelected(int checkedId) {
        // An id that matches none of the three tabs leaves the pager where it is.
        switch (checkedId) {
            case R.id.rbTrade:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbPay:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbTiXian:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void amount(AmountInfo amountInfo) {
        // The two secondary texts put a fixed prefix before the raw amount string.
        totalText.setText(amountInfo.availAmount);
        pendingSettleText.setText("\u5f85\u7ed3\u7b97 " + amountInfo.unsettleAmount);
        withdrawingText.setText("\u63d0\u73b0\u4e2d " + amountInfo.frozenAmount);
    }

    @Override
    public void accountInfo(AmountInfo.AccountInfo accountInfo) {

    }
}
