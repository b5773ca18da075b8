/*
 * Two-page screen whose tab radio group stays in step with a ViewPager. Checking or tapping a tab
 * moves the pager through selectTab, and when a swipe settles, checkTab marks the matching tab.
 * Page 0 is MyOrderItemsFragment under rbMyBuy, and page 1 is MyOrdersFragment under
 * rbMyOrderList.
 */
package com.pelrirex.toursales.ui.my.order;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;

import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.order.list.MyOrderItemsFragment;
import com.pelrirex.toursales.ui.my.order.list.MyOrdersFragment;

import java.util.Objects;

public class OrderListActivity extends  WithTokenBaseTitleBarActivity {

    private RadioGroup tabGroup;
    private ViewPager viewPager;

    /**
     * Checks only the radio button whose id matches and unchecks the rest; children that are not
     * RadioButtons are skipped.
     */
    private void checkTab(int tabId) {
        int childCount = tabGroup.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = tabGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(view.getId() == tabId);
            }
        }
    }

    /**
     * The click value is ignored; these exist so method references can forward taps to selectTab.
     */
    private void selectMyBuy(Object o) {
        selectTab(R.id.rbMyBuy);
    }

    private void selectMyOrderList(Object o) {
        selectTab(R.id.rbMyOrderList);
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void selectTab(int selected) {
        switch (selected) {
            case R.id.rbMyBuy: {
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.rbMyOrderList: {
                viewPager.setCurrentItem(1);
                break;
            }
        }
    }

    @Override
    public void init() {
        tabGroup = findView(R.id.rgMyOrder);
        viewPager = findView(R.id.vpMyOrder);
        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Page 0 is shown first to match the rbMyBuy tab.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pageIndex) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // During SETTLING, getCurrentItem already holds the target page. A swipe from 0 to
                // 1 checks rbMyOrderList, which can loop back through the group listener into
                // selectTab with that page already current.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int currentItem = viewPager.getCurrentItem();

                    switch (currentItem) {
                        case 0: {
                            checkTab(R.id.rbMyBuy);
                            break;
                        }
                        case 1: {
                            checkTab(R.id.rbMyOrderList);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("我的应用");
    }

    @Override
    public void setListener() {
        // checkedChanges also emits the currently checked id on subscribe, and the binding ends
        // when the activity is destroyed.
        RxRadioGroup.checkedChanges(findView(R.id.rgMyOrder))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((checkedId) -> selectTab(checkedId))
        ;
        // Taps also go through selectTab, so tapping an already-checked tab still moves the pager
        // even though the checked id does not change.
        clickView(findView(R.id.rbMyBuy)).subscribe(this::selectMyBuy);
        clickView(findView(R.id.rbMyOrderList)).subscribe(this::selectMyOrderList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    static class OrderPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once per adapter, and getItem returns these same instances.
         */
        MyOrdersFragment orderListFragment = MyOrdersFragment.newInstance();
        MyOrderItemsFragment myBuyFragment = MyOrderItemsFragment.newInstance();

        @Override
        public Fragment getItem(int position) {
            MvpFragment page = null;
            switch (position) {
                case 0: {
                    page = myBuyFragment;
                    break;
                }
                case 1: {
                    page = orderListFragment;
                    break;
                }
            }
            // Positions other than 0 or 1 leave page null and requireNonNull throws; getCount
            // limits the pager to those two positions.
            return (Fragment) Objects.requireNonNull(page);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }
    }
}
