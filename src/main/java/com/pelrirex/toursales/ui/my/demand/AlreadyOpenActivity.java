/*
 * Shows a sales-demand list screen with three pages in a ViewPager2 and a row of radio tabs. The
 * tabs and pages are kept in step both ways: a checked radio moves the pager, and a page swipe
 * checks the matching radio. Header counts arrive as a Demands event in setHeader. The settings
 * controls open EditMindedActivity in SET_MINDED mode. The share button asks the presenter for a
 * poster, and the presenter answers in createPosterSuc, which shows a popup that saves the bitmap.
 * init must run before setListener, because setListener subscribes to views that init looks up.
 */
package com.pelrirex.toursales.ui.my.demand;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.pelrirex.api.manager.toursales.Demands;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.demand.callback.PosterView;
import com.pelrirex.toursales.ui.my.demand.fragment.DemandFragment;
import com.pelrirex.toursales.ui.my.demand.fragment.PosterPresenter;
import com.pelrirex.toursales.ui.my.demand.share.SharePopup;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.Subscribe;

import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;

public class AlreadyOpenActivity extends WithTokenBaseTitleBarActivity<PosterPresenter> implements PosterView {

    /**
     * Count labels and the settings link, all assigned in init; setHeader writes into the two
     * count labels.
     */
    private TextView setTextView, pendingDealView, allDealView;
    private TabRadioGroup tabGroup;
    private ViewPager2 viewPager;
    private Demands demands;

    /**
     * Checks the RadioButton whose id matches and unchecks every other RadioButton child, skipping
     * any other child views. For example, rbSkdDeal leaves only the second tab checked. It is
     * called from the page callback, so a swipe moves the tab highlight.
     */
    private void checkRadioButton(int id) {
        int length = tabGroup.getChildCount();
        for (int i = 0; i < length; i++) {
            View view = tabGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(view.getId() == id);
            }
        }
    }

    /**
     * Hands the popup's bitmap to ImageSaver with this activity as context.
     */
    private void savePoster(String msg, Bitmap bitmap) {
        ImageSaver.saveBitmap(this, bitmap);
    }

    /**
     * Opens EditMindedActivity in edit mode; that screen reads the MINDED extra in getExtra and
     * then loads the existing data.
     */
    private void openEditMinded(Object o) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MINDED", MindedType.SET_MINDED);
        NavigationUtil.startActivityWithBundle(this, EditMindedActivity.class, bundle);
    }

    /**
     * Tab click handlers set the page by index (0 wait, 1 deal, 2 all), matching the adapter's
     * three positions.
     */
    private void selectWaitTab(Object o) {
        viewPager.setCurrentItem(0);
    }

    private void selectDealTab(Object o) {
        viewPager.setCurrentItem(1);
    }

    private void selectAllTab(Object o) {
        viewPager.setCurrentItem(2);
    }

    /**
     * Same target and extra as openEditMinded, wired to the settings icon instead of the text.
     */
    private void openEditMindedSet(Object o) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MINDED", MindedType.SET_MINDED);
        NavigationUtil.startActivityWithBundle(this, EditMindedActivity.class, bundle);
    }

    /**
     * Only asks the presenter for a poster; the popup appears later, when createPosterSuc is
     * called.
     */
    private void sharePoster(Object o) {
        presenter.loadPoster();
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void onRadioChecked(int id) {
        // Maps radio ids to pages. An id that matches none of them, such as -1 when the group
        // reports no selection, changes nothing.
        switch (id) {
            case R.id.rbSkdWait:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbSkdDeal:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbSkdAll:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * The final checkRadioButton is needed because page 0 is set before the callback is
     * registered, so that first selection never reaches the callback.
     */
    private void initViewPager() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // When a radio is checked here, the checked-change stream calls onRadioChecked, which asks
        // for the page that is already showing.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        checkRadioButton(R.id.rbSkdWait);
                        break;
                    case 1:
                        checkRadioButton(R.id.rbSkdDeal);
                        break;
                    case 2:
                        checkRadioButton(R.id.rbSkdAll);
                        break;
                    default:
                        break;
                }
            }
        });
        checkRadioButton(R.id.rbSkdWait);
    }

    @Override
    public void createPosterSuc(String poster) {
        // Anchors the popup to the share button and passes on the poster string from the
        // presenter.
        SharePopup pop = new SharePopup(this, findView(R.id.tvAAOShare), poster);
        pop.setShareListener(
                (msg, bitmap) -> savePoster(msg, bitmap)
        );
    }

    @Override
    public void init() {
        setTextView = (TextView) findView(R.id.tvSkdSet);
        pendingDealView = (TextView) findView(R.id.tvSkdWaitDeal);
        allDealView = (TextView) findView(R.id.tvSkdAllDeal);
        tabGroup = (TabRadioGroup) findView(R.id.rgSkd);
        viewPager = (ViewPager2) findView(R.id.viewPagerSkd);
        initViewPager();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("收客单");
    }

    /**
     * A null payload is ignored. An empty count shows as 0; for example, a pending_num of ""
     * displays 0.
     */
    @Subscribe
    public void setHeader(Demands info) {
        if (info == null) {
            return;
        }
        this.demands = info;
        pendingDealView.setText(TextUtils.isEmpty(demands.pending_num) ? "0" : demands.pending_num);
        allDealView.setText(TextUtils.isEmpty(demands.processed_num) ? "0" : demands.processed_num);
    }

    @Override
    public void setListener() {
        clickView(setTextView).subscribe(
                o -> openEditMinded(o)
        );

        // This subscription ends at DESTROY through bindUntilEvent.
        RxRadioGroup.checkedChanges(tabGroup)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(id -> onRadioChecked((int) id));

        clickView(findView(R.id.rbSkdWait)).subscribe(
                o -> selectWaitTab(o)
        );
        clickView(findView(R.id.rbSkdDeal)).subscribe(
                o -> selectDealTab(o)
        );
        clickView(findView(R.id.rbSkdAll)).subscribe(
                o -> selectAllTab(o)
        );
        clickView(findView(R.id.ivSkdSet)).subscribe(
                o -> openEditMindedSet(o)
        );

        clickView(findView(R.id.tvAAOShare)).subscribe(
                o -> sharePoster(o)
        );
    }

    /**
     * Three fixed pages, with each position 0–2 passed to DemandFragment.newInstance. The page
     * order must agree with the indexes used in onRadioChecked and the tab handlers.
     */
    public static class TabPagerAdapter extends FragmentStateAdapter {

        public TabPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            return DemandFragment.newInstance(position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * The presenter created here answers loadPoster by calling createPosterSuc.
     */
    @Override
    public PosterPresenter getPresenter() {
        return new PosterPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_already_open;
    }
}
