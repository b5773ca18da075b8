/*
 * Shows one tab of the destination picker, either cities or countries, chosen by the TAB argument.
 * The top part is a 4-column grid of recommended entries and the lower part is an indexed list of
 * every entry. initData reads the tab and the CityByQuoTeInfo from the arguments, and init builds
 * both adapters from them, so initData must run first. SearchCity events from the default EventBus
 * replace the indexed list's data, and a click in either list posts the chosen CityName on the
 * same bus.
 */
package com.pelrirex.toursales.ui.city;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;

import java.util.ArrayList;
import java.util.Objects;

import me.yokeyword.indexablerv.IndexableLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CityListFragment extends MvpFragment {

    private IndexableLayout indexLayout;
    private RecyclerView recyclerView;
    private CityByQuoTeInfo cityInfo;
    private CityListAdapter cityAdapter;
    private HotCityAdapter hotCityAdapter;

    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Holds PleaseCheckCityActivity.CITY or COUNTRY and decides which lists of cityInfo the
     * branching methods read.
     */
    private int tabIndex;

    /**
     * The tab and the data travel in the arguments Bundle. cityInfo is stored with
     * putSerializable, so CityByQuoTeInfo must be Serializable.
     */
    public static CityListFragment newInstance(int tabIndex, CityByQuoTeInfo cityInfo) {
        CityListFragment fragment = new CityListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAB", tabIndex);
        bundle.putSerializable("CITY_BYQUOTE_INFO", cityInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void init() {

        // The first element returned by getScreenSize is divided by five to get the cell width,
        // and the height is half of that. For example, 1080 gives cells of 216 by 108.
        int itemWidth = DisplayUtils.getScreenSize(Objects.requireNonNull(getActivity()),
                true)[0] / 5;
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth / 2);

        indexLayout = (IndexableLayout) findView(R.id.indexLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        initRecyclerView();
        initIndexLayout();
    }

    private void initRecyclerView() {

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(manager);

        // The city tab shows city_rec and the country tab shows country_rec.
        if (tabIndex == PleaseCheckCityActivity.CITY) {

            hotCityAdapter = new HotCityAdapter(cityInfo.city_rec, itemLayoutParams);
        } else if (tabIndex == PleaseCheckCityActivity.COUNTRY) {

            hotCityAdapter = new HotCityAdapter(cityInfo.country_rec, itemLayoutParams);
        }
        recyclerView.setAdapter(hotCityAdapter);
    }

    //为索引列表设置数据源
    private void initIndexLayout() {

        indexLayout.setLayoutManager(new LinearLayoutManager(getActivity()));

        cityAdapter = new CityListAdapter(getActivity());
        indexLayout.setAdapter(cityAdapter);
        indexLayout.setCompareMode(0);
        indexLayout.setOverlayStyle_MaterialDesign(R.color.colorPrimary);
        indexLayout.setOverlayStyle_Center();

        // The tab's full list is loaded here once. searchCity later replaces it and restores it
        // through the same buildCityList.
        cityAdapter.setDatas(buildCityList());
    }

    /**
     * Flattens the name lists of every group in the tab's source into one list, keeping group
     * order. Any other tab value yields an empty list.
     */
    private ArrayList<CityByQuoTeInfo.CityName> buildCityList() {
        ArrayList<CityByQuoTeInfo.CityName> dataList = new ArrayList<>();

        if (tabIndex == PleaseCheckCityActivity.CITY) {

            for (CityByQuoTeInfo.City cityItem : cityInfo.city) {

                dataList.addAll(cityItem.name);
            }
        } else if (tabIndex == PleaseCheckCityActivity.COUNTRY) {

            for (CityByQuoTeInfo.City countryItem : cityInfo.country) {

                dataList.addAll(countryItem.name);
            }
        }

        return dataList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The fragment receives bus events only between attach and detach. Every attached tab
        // fragment gets the same SearchCity event and filters its own list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void searchCity(SearchCity searchCity) {
        if (searchCity != null) {

            ArrayList<CityByQuoTeInfo.CityName> dataList = new ArrayList<>();

            if (!TextUtils.isEmpty(searchCity.getKeyWord())) {

                //如果搜索栏有内容，热门城市/国家，最近搜索隐藏

                findView(R.id.llSearchCityTop).setVisibility(View.GONE);

                if (tabIndex == PleaseCheckCityActivity.CITY) {

                    for (CityByQuoTeInfo.City cityItem : cityInfo.city) {

                        for (CityByQuoTeInfo.CityName name : cityItem.name) {

                            if (name.CN.contains(searchCity.getKeyWord())) {

                                dataList.add(name);
                            }
                        }
                    }
                } else if (tabIndex == PleaseCheckCityActivity.COUNTRY) {

                    for (CityByQuoTeInfo.City countryItem : cityInfo.country) {

                        for (CityByQuoTeInfo.CityName name : countryItem.name) {

                            if (name.CN.contains(searchCity.getKeyWord())) {

                                dataList.add(name);
                            }
                        }
                    }
                }
            } else {

                //如果搜索栏没有内容，热门城市/国家，最近搜索显示、同时准备数据
                findView(R.id.llSearchCityTop).setVisibility(View.VISIBLE);

                dataList = buildCityList();
            }

            cityAdapter.setDatas(dataList);
        }
    }

    @Override
    public void setListener() {

        // Both lists post the clicked CityName to the default bus, where
        // PleaseCheckCityActivity.cityByChecked subscribes for that type, and the position
        // arguments are ignored. This needs init to have created both adapters.
        cityAdapter.setItemClickListener((entity, tag) -> EventBus.getDefault().post(entity));

        hotCityAdapter.setOnItemClickListener((entity, position) -> EventBus.getDefault().post(entity));
    }

    @Override
    public void initData() {
        super.initData();

        // The tab falls back to CITY when the argument is missing. getArguments() is non-null when
        // the fragment was made by newInstance.
        tabIndex = getArguments().getInt("TAB", PleaseCheckCityActivity.CITY);
        cityInfo = (CityByQuoTeInfo) getArguments().getSerializable("CITY_BYQUOTE_INFO");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_city;
    }
}
