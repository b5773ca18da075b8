/*
 * Shows system messages in a ViewPager2, one page per category sent by the server, with a radio
 * tab row kept in step with the pager. init asks the presenter to load the categories.
 * systemMessage then maps each category id from 0 to 4 onto a fixed tab, stores that tab's button
 * id in res_id, builds the pager and starts listening for tab changes. Tab taps move the pager to
 * the page whose res_id matches, and page swipes check the tab for that page. Because of this,
 * categories and each res_id must be set before either listener runs.
 */
package com.pelrirex.toursales.ui.message;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.message.presenter.SystemMessagePresenter;
import com.pelrirex.toursales.ui.message.view.SystemMessageView;

import java.util.ArrayList;
import java.util.List;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * @category 系统消息列表
 */
public class SystemListActivity extends WithTokenBaseTitleBarActivity<SystemMessagePresenter> implements SystemMessageView {

    private TabRadioGroup tabGroup;
    private RadioButton allRadio, circleRadio, appointRadio, shareRadio, systemRadio;
    private ViewPager2 viewPager;
    private List<SystemMessageList.SMCategorie> categories;
    private int currentTab = 0;

    @Override
    public void getExtra() {
        super.getExtra();
        // Index of the page to open first, taken from the CURRENT_TAB extra; it defaults to 0 and
        // must be below the number of categories returned.
        currentTab = getIntent().getIntExtra("CURRENT_TAB", 0);
    }

    @Override
    public void init() {
        tabGroup = findView(R.id.rgMessage);
        allRadio = findView(R.id.rbMessageAll);
        circleRadio = findView(R.id.rbMessageQz);
        appointRadio = findView(R.id.rbMessageYy);
        shareRadio = findView(R.id.rbMessageFx);
        systemRadio = findView(R.id.rbMessageSys);
        viewPager = findView(R.id.viewPager);
        presenter.loadSystemMessages();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("消息");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void systemMessage(SystemMessageList messageList) {
        // A null list or an empty category list returns before any tab or pager is set up.
        if (messageList == null) return;
        if (messageList.categories == null || messageList.categories.size() <= 0)
            return;
        for (SystemMessageList.SMCategorie info : messageList.categories) {
            // Ids outside 0 to 4 match no case, so their res_id keeps its prior value and no tab
            // is shown for them, though they still get a page.
            switch (info.cate_id) {
                case 0:
                    allRadio.setText(info.title);
                    findView(R.id.rlMessageAll).setVisibility(View.VISIBLE);
                    info.res_id = R.id.rbMessageAll;
                    break;
                case 1:
                    circleRadio.setText(info.title);
                    findView(R.id.rlMessageQz).setVisibility(View.VISIBLE);
                    info.res_id = R.id.rbMessageQz;
                    break;
                case 2:
                    appointRadio.setText(info.title);
                    findView(R.id.rlMessageYy).setVisibility(View.VISIBLE);
                    info.res_id = R.id.rbMessageYy;
                    break;
                case 3:
                    shareRadio.setText(info.title);
                    findView(R.id.rlMessageFx).setVisibility(View.VISIBLE);
                    info.res_id = R.id.rbMessageFx;
                    break;
                case 4:
                    systemRadio.setText(info.title);
                    findView(R.id.rlMessageSys).setVisibility(View.VISIBLE);
                    info.res_id = R.id.rbMessageSys;
                    break;
            }
        }
        this.categories = messageList.categories;
        initViewPager();
        // Subscribed only after the pager exists and dropped on destroy; checkedChanges also emits
        // the currently checked id on subscribe.
        RxRadioGroup.checkedChanges(tabGroup).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(this::selectPage);
    }


    /**
     * Linear scan over categories; an id that matches no category leaves the pager where it is.
     * Example: with categories for ids 0 and 2, checking rbMessageYy finds index 1.
     */
    private synchronized void selectPage(int resId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).res_id == resId) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    private void initViewPager() {
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(this);
        viewPager.setAdapter(categoryPagerAdapter);
        // Selecting currentTab and checking its tab directly keeps both in step on first show,
        // before the page change callback is registered.
        viewPager.setCurrentItem(currentTab);
        checkTab(categories.get(currentTab).res_id);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                checkTab(categories.get(position).res_id);
            }
        });
    }

    /**
     * Walks each RelativeLayout child of the tab group and sets every RadioButton inside it,
     * checking only the one whose id equals resId and unchecking the rest.
     */
    private void checkTab(int resId) {
        int childCount = tabGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = tabGroup.getChildAt(i);
            if (childAt instanceof RelativeLayout) {
                int count = ((RelativeLayout) childAt).getChildCount();
                for (int j = 0; j < count; j++) {
                    View tabView = ((RelativeLayout) childAt).getChildAt(j);
                    if (tabView instanceof RadioButton) {
                        ((RadioButton) tabView).setChecked((tabView.getId() == resId));
                    }
                }
            }
        }
    }

    /**
     * Builds one SysMessageFragment per category up front, in category order, so a page index
     * matches the categories index used by selectPage and checkTab.
     */
    public class CategoryPagerAdapter extends FragmentStateAdapter {

        List<SysMessageFragment> fragments = new ArrayList<>();

        public CategoryPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            if (categories != null && categories.size() > 0) {
                for (SystemMessageList.SMCategorie info : categories) {
                    fragments.add(new SysMessageFragment(info.cate_id));
                }
            }
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public SystemMessagePresenter getPresenter() {
        return new SystemMessagePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_list;
    }


}
