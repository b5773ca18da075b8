/*
 * Shows two pages in a ViewPager, a prize record fragment and a sponsor list fragment, with a
 * TabRadioGroup kept in step with the pager. The starting page comes from the "TAB" extra. After
 * that, radio changes, radio clicks and PrizeTab events each call selectRadio to set the checked
 * button and showPage to move the pager. A pager scroll listener drives the radios the other way.
 * init uses tab, so getExtra must already have read it.
 */
package com.pelrirex.toursales.ui.my.prize;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrirex.basemodule.base.BaseTitleBarActivity;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.prize.fragments.PrizeRecordFragment;
import com.pelrirex.toursales.ui.my.prize.fragments.SponsorListFragment;
import com.pelrirex.toursales.ui.my.prize.view.PrizeTab;

import org.greenrobot.eventbus.Subscribe;

import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.functions.Action1;

public class SponsorActivity extends BaseTitleBarActivity {

    TabRadioGroup tabGroup;
    RadioButton recordRadio;
    RadioButton sponsorRadio;
    ViewPager viewPager;
    /**
     * Page index from the intent. 0, which is also the default when the extra is missing, means
     * the record page; any other value means the sponsor page.
     */
    int tab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sponsor;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        tab = getIntent().getIntExtra("TAB", 0);
    }

    @Override
    public void init() {
        tabGroup = (TabRadioGroup) findView(R.id.rgSponsor);
        recordRadio = (RadioButton) findView(R.id.rbSponsorRecord);
        sponsorRadio = (RadioButton) findView(R.id.rbSponsor);
        viewPager = (ViewPager) findView(R.id.vpSponsor);

        SponsorPagerAdapter adapter = new SponsorPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // ViewPager clamps the index into 0..1, so a tab of 5 opens page 1, which matches the
        // sponsor radio chosen below.
        viewPager.setCurrentItem(tab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the settling state is handled. By then getCurrentItem already returns the
                // page being settled on, so a swipe checks the matching radio before the scroll
                // ends.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int currentItem = viewPager.getCurrentItem();
                    switch (currentItem) {
                        case 0:
                            recordRadio.setChecked(true);
                            break;
                        case 1:
                            sponsorRadio.setChecked(true);
                            break;
                    }
                }
            }
        });

        // Any nonzero tab picks the sponsor button. For example, tab 2 checks rbSponsor while the
        // pager has been clamped to page 1.
        selectRadio(tab != 0? R.id.rbSponsor : R.id.rbSponsorRecord);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("我的赞助");
    }

    @Override
    public void setListener() {
        // RxBinding emits the currently checked id on subscription as well as on each change, and
        // emits -1 when nothing is checked. The subscription ends when the activity is destroyed.
        RxRadioGroup.checkedChanges(tabGroup).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer id) {
                selectRadio(id);
                showPage(id);
            }
        });

        // A click on the already-checked button fires no checked change, so this path still moves
        // the pager back to page 0.
        clickView(recordRadio).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                selectRadio(R.id.rbSponsorRecord);
                showPage(R.id.rbSponsorRecord);
            }
        });

        clickView(sponsorRadio).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                selectRadio(R.id.rbSponsor);
                showPage(R.id.rbSponsor);
            }
        });
    }

    /**
     * Walks each direct child, checks the one whose id matches and unchecks the rest. Children
     * that are not RadioButtons are skipped. An id that matches no child, such as -1, leaves every
     * button unchecked.
     */
    private void selectRadio(int checkId) {
        int i = 0;
        int count = tabGroup.getChildCount();
        for (; i < count; i++) {
            View child = tabGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                if (child.getId() == checkId) {
                    ((RadioButton) child).setChecked(true);
                } else {
                    ((RadioButton) child).setChecked(false);
                }
            }
        }
    }

    /**
     * Any id other than the two radio buttons leaves the pager where it is.
     */
    private void showPage(Integer id) {
        switch (id) {
            case R.id.rbSponsorRecord:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbSponsor:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Event tab 0 or 1 selects the matching radio and page; other values are ignored.
     */
    @Subscribe
    public void updateTab(PrizeTab prizeTab) {
        int tab = prizeTab.getTab();
        switch (tab) {
            case 0:
                selectRadio(R.id.rbSponsorRecord);
                showPage(R.id.rbSponsorRecord);
                break;
            case 1:
                selectRadio(R.id.rbSponsor);
                showPage(R.id.rbSponsor);
                break;
        }
    }

    /**
     * Both fragments are created once, when the adapter is built, and getItem returns the same
     * instances. FragmentPagerAdapter asks for an item only when the manager does not already hold
     * a fragment for that position.
     */
    static class SponsorPagerAdapter extends FragmentPagerAdapter {

        PrizeRecordFragment recordFragment = PrizeRecordFragment.getInstance();
        SponsorListFragment sponsorFragment = SponsorListFragment.getInstance();

        public SponsorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch(i) {
                case 0:
                    return recordFragment;
                case 1:
                    return sponsorFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two indices that getItem answers.
            return 2;
        }
    }
}
