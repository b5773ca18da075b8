/*
 * Card-holder screen with a three-page pager of card search fragments, a tab group, a keyword box
 * and a sort picker. Search text and picker choices do not go to the fragments directly: each
 * change posts a SearchParams event with the current orderType and keyword on the default
 * EventBus. The activity keeps those two fields as shared state, so every post reuses the latest
 * of both. init must run before setListener, because the listeners use views that init looks up;
 * tab clicks and checked-id changes both move the pager.
 */
package com.pelrirex.toursales.ui.my;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelrirex.api.manager.toursales.FriendList;
import com.pelrirex.api.manager.toursales.SearchResult;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.card.CardListPresenter;
import com.pelrirex.toursales.ui.my.view.CardSearchView;
import com.pelrirex.toursales.ui.my.view.FriendType;
import com.pelrirex.toursales.ui.peer.lists.SearchCardFragment;
import com.pelrirex.toursales.ui.peer.view.SearchParams;
import com.pelrirex.toursales.widget.NoScrollViewPager;

import java.util.Arrays;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import com.jakewharton.rxbinding.widget.RxRadioGroup;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

@SuppressWarnings("unused")
public class CardListActivity extends WithTokenBaseTitleBarActivity<CardListPresenter> implements CardSearchView {
    private EditText searchInput;
    private TabRadioGroup tabGroup;
    private NoScrollViewPager viewPager;

    /**
     * Last submitted search text: set from the box in init, replaced on the search key, and
     * cleared to empty when the box is emptied.
     */
    private String keyword;
    /**
     * Sort code posted with each search; 3 is the code for the first picker entry, "姓名", so that
     * is the starting order.
     */
    private int orderType = 3;

    /**
     * Turns a picker label into its sort code by its position in sortNames: index 0 gives 3, 1
     * gives 4 and 2 gives 5, and any label not found gives 0. For example, "公司" returns 4.
     */
    private int sortTypeOf(String sort) {
        if (sort.equals(sortNames[0])) {
            return 3;
        }
        if (sort.equals(sortNames[1])) {
            return 4;
        }
        if (sort.equals(sortNames[2])) {
            return 5;
        }
        return 0;
    }

    /**
     * Picker labels in order; sortTypeOf and onOrderPicked both index into this array, so
     * reordering it changes which code each label posts.
     */
    private final String[] sortNames = {"姓名", "公司", "日期"};

    @Override
    public void init() {
        // Loading starts before the views are looked up; the reply comes back through the cards
        // callback.
        presenter.loadCards();
        searchInput = findView(R.id.etSearch);
        tabGroup = findView(R.id.rgCardTab);
        viewPager = findView(R.id.vpCard);
        // Seeds the keyword from any text already in the box, trimmed.
        keyword = searchInput.getText().toString().trim();
        initViewPager();
    }


    private void initViewPager() {
        CardPagerAdapter pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Checks the all tab so the checked tab matches page 0 of the pager.
        checkAllTab();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("名片夹");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_good_friend;
    }

    /**
     * Walks the tab group's direct children, checks the rbCardAll radio button and unchecks every
     * other one; children that are not RadioButtons are skipped.
     */
    private void checkAllTab() {
        int count = tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton rb = (RadioButton) child;
                int id = child.getId();
                rb.setChecked(id == R.id.rbCardAll);
            }
        }
    }

    /**
     * Supplies three SearchCardFragment pages, built with indexes 0, 1 and 2 for positions 0 to 2.
     */
    static class CardPagerAdapter extends FragmentPagerAdapter {
        /**
         * Constructor for {@link FragmentPagerAdapter}.
         *
         * @param fm the fragment manager to use for adding, removing or replacing a fragment
         */
        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = SearchCardFragment.newInstance(0);
                    break;
                case 1:
                    fragment = SearchCardFragment.newInstance(1);
                    break;
                case 2:
                    fragment = SearchCardFragment.newInstance(2);
                    break;
                default:
                    break;
            }
            // A position outside 0 to 2 leaves fragment null, and requireNonNull then throws
            // NullPointerException; getCount keeps the pager within that range.
            return Objects.requireNonNull(fragment);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void setListener() {
        // Checked-id changes stop being delivered once the activity reaches DESTROY.
        RxRadioGroup.checkedChanges(tabGroup)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onTabChanged);
        // Tab clicks also set the pager page directly: all goes to 0, new to 1 and often to 2.
        clickView(findView(R.id.rbCardAll)).subscribe(this::showAllCards);
        clickView(findView(R.id.rbCardNew)).subscribe(this::showNewCards);
        clickView(findView(R.id.rbCardOften)).subscribe(this::showOftenCards);
        clickView(findView(R.id.tvCardOrderBy)).subscribe(this::showOrderPicker);
        searchInput.setOnEditorActionListener(this::onSearchAction);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box posts an empty keyword with the current order, so subscribers
                // get the empty search without pressing search. The keyword field is cleared too,
                // so a later order change keeps the empty search.
                if (s.length() == 0) {
                    //输入的搜索内容为空
                    keyword = "";
                    EventBus.getDefault().post(new SearchParams(orderType, keyword));
                }
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void onTabChanged(@IdRes int id) {
        // Moves the pager to page 0, 1 or 2 for three checked ids; any other id leaves the page as
        // it is.
        switch (id) {
            case R.id.rbHpPersonIntro:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbHpCircles:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbHpImpress:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Only the IME search action is consumed and returns true; other actions return false so the
     * system handles them.
     */
    private boolean onSearchAction(TextView v, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            // keyword is re-read here and reset when the box is cleared, and later order changes reuse it.
            keyword = searchInput.getText().toString().trim();
            //do search
            EventBus.getDefault().post(new SearchParams(orderType, keyword));
            SystemUtils.hideKeyboard(v);
            return true;
        }
        return false;
    }

    private void showOrderPicker(Object c) {
        // Builds a new picker on each tap; its single column lists sortNames, and a selection
        // calls onOrderPicked.
        OptionsPickerView pv = new OptionsPickerBuilder(this, (op1, op2, op3, v) -> onOrderPicked(op1, op2, op3, v))
                .setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("排序")
                .setTitleColor(getResources().getColor(R.color.main_black_color))
                .setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(20)
                .build();
        pv.setPicker(Arrays.asList(sortNames));
        pv.show();
    }

    /**
     * Only the first-column index p1 matters here. Picking "日期" gives p1 = 2, so sort is "日期",
     * orderType becomes 5, and a SearchParams with 5 and the current keyword is posted.
     */
    private void onOrderPicked(int p1, int p2, int p3, View v) {
        String sort = sortNames.length > 0 ? sortNames[p1] : "";
        orderType = sortTypeOf(sort);
        // Posts the stored keyword, not the box text, so text typed but not yet submitted is not
        // included.
        EventBus.getDefault().post(new SearchParams(orderType, keyword));
    }

    private void showOftenCards(Object o) {
        viewPager.setCurrentItem(2);
    }

    private void showNewCards(Object o) {
        viewPager.setCurrentItem(1);
    }

    private void showAllCards(Object o) {
        viewPager.setCurrentItem(0);
    }

    @Override
    public CardListPresenter getPresenter() {
        return new CardListPresenter(this);
    }

    @Override
    public void cards(SearchResult goodFriendData) {

    }

    public void friendList(FriendType type, FriendList friendList) {

    }

    @Override
    public void delete(int t, SearchResult.ItemsBean.NameBean info) {

    }
}
