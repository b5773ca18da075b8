/*
 * Hosts the city and country picker. init starts the presenter's city list request, and the
 * two-page ViewPager is built only when cityCountrySuc delivers the data, with one
 * CityListFragment per tab sharing the same CityByQuoTeInfo. Tab changes switch the pager page,
 * and the search box sends SearchCity events on the default EventBus for the fragments to filter.
 * When a fragment posts a CityName on the bus, the screen returns that entry to its caller and
 * closes.
 */
package com.pelrirex.toursales.ui.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.jakewharton.rxbinding.widget.RxRadioGroup;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.basemodule.widget.TabRadioGroup;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.widget.NoScrollViewPager;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PleaseCheckCityActivity extends WithTokenBaseFuncActivity<CityCountryPresenter>
        implements CityCountryView {

    /**
     * These values serve both as pager positions and as the TAB argument of CityListFragment.
     */
    public static final int CITY = 0;
    public static final int COUNTRY = 1;

    private ImageView backImage;
    private EditText searchEdit;
    private TabRadioGroup tabGroup;
    private NoScrollViewPager viewPager;
    /**
     * Null until cityCountrySuc runs. The pager adapter that reads it is set only after it is
     * assigned.
     */
    private CityByQuoTeInfo cityInfo;

    @Override
    public void init() {

        backImage = (ImageView) findView(R.id.titleBarLeft);
        searchEdit = (EditText) findView(R.id.etSearch);
        tabGroup = (TabRadioGroup) findView(R.id.rgTab);
        viewPager = (NoScrollViewPager) findView(R.id.vpCard);

        // No pages are built here; the pager has no adapter until the data arrives in
        // cityCountrySuc.
        presenter.loadCityInfo();
    }

    @Override
    public void setListener() {

        clickView(backImage).subscribe(this::onBackClick);

        // This subscription ends at DESTROY, and each checked id it emits moves the pager through
        // onTabChanged.
        RxRadioGroup.checkedChanges(tabGroup)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onTabChanged);

        clickView(findView(R.id.rbCity)).subscribe(this::showCityTab);

        clickView(findView(R.id.rbCountry)).subscribe(this::showCountryTab);

        searchEdit.setOnEditorActionListener(this::onSearchAction);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box posts an empty keyword at once, so the fragments restore their
                // full lists without a search key press. Typing alone does not search.
                if (s.length() == 0) EventBus.getDefault().post(new SearchCity(""));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_please_check_city;
    }

    @Override
    public void cityCountrySuc(CityByQuoTeInfo cityInfo) {
        this.cityInfo = cityInfo;

        initViewPager();
    }

    private void initViewPager() {

        CityPagerAdapter cityPagerAdapter = new CityPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(cityPagerAdapter);
        // Page 0 is the city tab, and checkDefaultTab marks the matching radio button.
        viewPager.setCurrentItem(0);

        checkDefaultTab();
    }

    /**
     * Checks rbCity and unchecks every other RadioButton among the group's direct children.
     * Children that are not RadioButtons are left alone.
     */
    private void checkDefaultTab() {

        int count = tabGroup.getChildCount();
        for (int i = 0; i < count; i++) {

            View v = tabGroup.getChildAt(i);
            if (v instanceof RadioButton) {

                ((RadioButton) v).setChecked(v.getId() == R.id.rbCity);
            }
        }
    }

    /**
     * 返回
     */
    private void onBackClick(Object obj) {
        finish();
    }

    /**
     * 展示城市列表
     */
    private void showCityTab(Object obj) {
        viewPager.setCurrentItem(0);
    }

    /**
     * 展示国家列表
     */
    private void showCountryTab(Object obj) {
        viewPager.setCurrentItem(1);
    }

    /**
     * 处理搜索
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed. The trimmed keyword, which may be empty,
        // goes to every subscribed fragment, and the keyboard is hidden. Any other action returns
        // false so the system handles it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            // 获取输入框当中的内容
            String key = searchEdit.getText().toString().trim();
            EventBus.getDefault().post(new SearchCity(key));

            SystemUtils.hideKeyboard(v);

            return true;
        } else {

            return false;
        }
    }

    @SuppressLint("NonConstantResourceId")
    private synchronized void onTabChanged(int checkedId) {

        switch (checkedId) {
            case R.id.rbCity:
                viewPager.setCurrentItem(CITY);
                break;
            case R.id.rbCountry:
                viewPager.setCurrentItem(COUNTRY);
                break;
        }
    }

    @Subscribe
    public void cityByChecked(CityByQuoTeInfo.CityName checkedCity) {
        if (checkedCity != null) {
            Intent data = new Intent();
            data.putExtra("CITY_NAME", checkedCity);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public CityCountryPresenter getPresenter() {
        return new CityCountryPresenter(this);
    }

    /**
     * Creates pages from the activity's cityInfo, and the two positions map directly to CITY and
     * COUNTRY.
     */
    class CityPagerAdapter extends FragmentPagerAdapter {

        public CityPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            CityListFragment fragment = null;

            switch (position) {

                case CITY:
                    fragment = CityListFragment.newInstance(CITY, cityInfo);
                    break;
                case COUNTRY:
                    fragment = CityListFragment.newInstance(COUNTRY, cityInfo);
                    break;
                default:
                    break;
            }

            // A position outside 0 and 1 leaves fragment null, and requireNonNull then throws a
            // NullPointerException. getCount keeps positions within that range.
            return Objects.requireNonNull(fragment);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }
    }
}
