/*
 * Shows a paged list of peer users filtered by a work region (province and city from a bundled
 * JSON asset) and by business tags. The current filter lives in three places that must stay in
 * step: selectedLabels holds the chip texts, selectedTypes holds the tag type codes, and
 * selectedZone holds the region text and city code. Any change to the selection goes through
 * fetchSelectFilter, which rebuilds the list and chips and refreshes them. FilterListLoader reads
 * selectedTypes and selectedZone[1] at each page request. The TYPE extra decides whether init
 * starts with tag loading (1) or the region picker (any other value).
 */
package com.pelrirex.toursales.ui.peer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;
import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.account.view.CityPickerViewData;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.card.PeerCardPresenter;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.peer.contacts.ContactAdapter;
import com.pelrirex.toursales.ui.peer.contacts.FilterSelectAdapter;
import com.pelrirex.toursales.ui.peer.tagselect.TagSelectDialog;
import com.pelrirex.toursales.ui.peer.view.FilterInfo;
import com.pelrirex.toursales.ui.peer.view.PeerView;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import rx.Observable;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * 筛选
 */
public class FilterActivity extends WithTokenBaseTitleBarActivity<PeerCardPresenter> implements PeerView {

    /**
     * Read from the "TYPE" extra. A value of 1 starts by loading tags, and any other value,
     * including the default 0, opens the region picker.
     */
    private int type;
    private RelativeLayout zoneLayout;
    private RelativeLayout tagLayout;
    private RecyclerView filterRecycler;
    private TextView filterNumText;
    private RelativeLayout filterContainer;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;
    private PagingHelper listHelper;
    private ContactAdapter userAdapter;
    /**
     * Type codes of the checked tags, kept as strings and passed to getTongYeList. They are
     * rebuilt from businessTags whenever a tag event arrives or a chip is removed.
     */
    private final ArrayList<String> selectedTypes = new ArrayList<>();
    /**
     * Tag groups with their isChecked flags. init creates the list empty, fetchTags replaces it,
     * and getBusinessTag clears and refills it.
     */
    private List<FilterTags.Tags> businessTags;

    /**
     * Provinces parsed from the asset. Index i here matches index i in cityNames and areaNames,
     * because loadCities builds all three in one loop.
     */
    private List<CityPickerViewData> cities = new ArrayList<>();
    private final ArrayList<ArrayList<String>> cityNames = new ArrayList<>();//城市
    private final ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
    /**
     * Index 0 is the display text (province plus city) and index 1 is the city code sent as the
     * zone filter. Both are "" when no region is chosen.
     */
    private String[] selectedZone = {"", ""};//当前选中的地区
    /**
     * Chip texts. When a region is set its text sits at index 0, and the checked tag names follow;
     * onCityPicked and fetchTags both rely on that position.
     */
    private final List<String> selectedLabels = new ArrayList<>();

    /**
     * Parses the asset, then builds nested name lists for the picker: cityNames.get(i) holds the
     * city names of province i, and areaNames.get(i).get(c) holds the area names of city c in
     * province i. The nested lists are appended to, not cleared.
     */
    private void loadCities() {
        String prosString = CommonUtils.readAssetFile(this, "BRCity.json");
        cities = parseCityJson(prosString);

        //选项1
        for (int i = 0; i < cities.size(); i++) {//遍历省份
            ArrayList<String> cities_AreaList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < cities.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                cities_AreaList.add(cities.get(i).getCityList().get(c).getName());
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                for (int k = 0; k < cities.get(i).getCityList().get(c).getAreaList().size(); k++) {//该城市对应地区所有数据
                    city_AreaList.add(cities.get(i).getCityList().get(c).getAreaList().get(k).getName());
                }
                Province_AreaList.add(city_AreaList);
            }
            cityNames.add(cities_AreaList);
            areaNames.add(Province_AreaList);
        }
    }

    /**
     * Gson maps each array element after it is turned back into a JSON string. If anything throws,
     * such as malformed text or a non-object element whose optJSONObject gives null, the stack
     * trace is printed and only the entries parsed so far are returned, or an empty list.
     */
    private ArrayList<CityPickerViewData> parseCityJson(String cityJson) {
        ArrayList<CityPickerViewData> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(cityJson);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.optJSONObject(i).toString();
                CityPickerViewData pickerViewData = gson.fromJson(json, CityPickerViewData.class);
                list.add(pickerViewData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 返回标签选择数据
     */
    @Subscribe
    public void fetchTags(FilterInfo tagsInfo) {
        // A null event is ignored. Otherwise the selection is rebuilt entirely from the flags in
        // the event's tags.
        if (tagsInfo != null) {
            // A new list is used, so a later clear in getBusinessTag does not empty the event's
            // own list.
            businessTags = new ArrayList<>();
            businessTags.addAll(tagsInfo.getBusinessTags());
            selectedLabels.clear();
            selectedTypes.clear();
            // The region chip is put back first so that it stays at index 0 after the clear.
            if (!TextUtils.isEmpty(selectedZone[0]))
                selectedLabels.add(0, selectedZone[0]);
            for (FilterTags.Tags tags : businessTags) {
                for (FilterTags.Tags.TagBean.TagList tagInfo : tags.name.tag_list) {
                    // Only checked tags become chips, and each adds its label and its type code
                    // together.
                    if (tagInfo.isChecked) {
                        selectedLabels.add(tagInfo.name);
                        selectedTypes.add(String.valueOf(tagInfo.type));
                    }
                }
            }
            fetchSelectFilter();
            Logger.debug("FilterActivity", businessTags.size() + "");
        }
    }

    @Override
    public PeerCardPresenter getPresenter() {
        return new PeerCardPresenter(this);
    }

    /**
     * The tag list is replaced with the server items, and the dialog opens only when the list is
     * non-empty. Because of that guard, an empty response does not send tagDialog into another
     * loadFilterTags call.
     */
    @Override
    public void getBusinessTag(FilterTags tags) {
        this.businessTags.clear();
        businessTags.addAll(tags.items);
        if (!businessTags.isEmpty()) {
            tagDialog();
        }
    }

    public void contactSearch(TongYeList tongYeList) {
        //do nothing
    }

    @Override
    public void recommendFriends(TongYeList tongYeList) {
        //do nothing
    }

    @Override
    public void getExtra() {
        super.getExtra();
        type = getIntent().getIntExtra("TYPE", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    /**
     * Binds the views and starts in the empty state, with chips and results hidden, until a filter
     * is chosen.
     */
    @Override
    public void init() {
        zoneLayout = (RelativeLayout) findView(R.id.rlFilterZone);
        tagLayout = (RelativeLayout) findView(R.id.rlFilterTag);
        filterRecycler = (RecyclerView) findView(R.id.rvTYFilter);
        filterNumText = (TextView) findView(R.id.tvFilterNum);
        filterContainer = (RelativeLayout) findView(R.id.rlTYFilter);
        contentLayout = (LinearLayout) findView(R.id.llFilterContent);
        emptyLayout = (RelativeLayout) findView(R.id.rlEmpty);
        businessTags = new ArrayList<>();
        selectedLabels.clear();
        filterRecycler.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        // Activity.runOnUiThread runs its task at once when called on the UI thread, so when init
        // runs there the city lists are filled before zoneDialog below uses them.
        runOnUiThread(this::loadCities);

        if (type == 1) {
            // The response arrives in getBusinessTag, which opens the tag dialog.
            presenter.loadFilterTags();
        } else {
            zoneDialog();
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("搜索结果");
    }

    /**
     * Every call builds a new refresh view, loader, adapter and paging helper and swaps them into
     * filterContainer. Earlier list state is dropped, and userAdapter always points at the adapter
     * on screen, which operateCard relies on.
     */
    public void initData() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        RecyclerRefreshView mRefreshView = new RecyclerRefreshView<>(true,
                true, false);
        // The old list view is removed so that only one list sits in the container.
        filterContainer.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        BasePageLoader<User.UserInfo> listLoader = new FilterListLoader();
        userAdapter = new ContactAdapter(this);
        listHelper = PagingHelper.create(this, mRefreshView, listLoader, userAdapter, loadingPage);
        mRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(FilterActivity.this, 1, 0, getResources().getColor(R.color.base_transparent)));
        filterContainer.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        userAdapter.setListener(new ContactAdapter.ContactListener() {
            @Override
            public void onItemClick(User.UserInfo item, int position) {
                // Opens the tapped user's home page with blog id 0 and the objective view angle.
                Bundle bundle = new Bundle();
                bundle.putInt("BLOG_ID", 0);
                bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
                bundle.putSerializable("USERINFO", item);
                NavigationUtil.startActivityWithBundle(FilterActivity.this, HomePageActivity.class, bundle);
            }

            @Override
            public void onOperateClick(User.UserInfo item, int position) {
                // The result comes back through operateCard with the same position.
                presenter.operateCard2(item, position);
            }
        });
    }

    /**
     * Only the province and city indexes are used. For example, options1=2 and option2=0 give the
     * text cities[2].getPickerViewText() + cityNames[2][0] and the code of the first city in
     * cities[2].
     */
    private void onCityPicked(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        if (!TextUtils.isEmpty(selectedZone[0])) {
            // The old region chip at index 0 is dropped before the new one is inserted, so there
            // is never more than one region chip.
            selectedLabels.remove(0);
        }
        // Each half of the text falls back to "" when its list is empty.
        String tx = (cities.size() > 0
                ? cities.get(options1).getPickerViewText() : "")
                + (cityNames.size() > 0 && cityNames.get(options1).size() > 0
                ? cityNames.get(options1).get(option2) : "");
        selectedZone[0] = tx;
        selectedZone[1] = cities.get(options1).getCityList().get(option2).getCode();
        Logger.debug("FilterActivity", selectedZone[0] + "===" + selectedZone[1]);
        selectedLabels.add(0, selectedZone[0]);
        fetchSelectFilter();
    }

    private void onZoneClicked(Object o) {
        zoneDialog();
    }

    /**
     * Builds a two-level picker of provinces and their cities. Confirming a choice calls
     * onCityPicked, which updates the selection and refreshes the list.
     */
    public void zoneDialog() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(FilterActivity.this, (options1, option2, options3, v) -> {
            onCityPicked(options1, option2, options3, v);
        }).setCancelColor(getResources().getColor(R.color.color_999))
                .setSubmitColor(getResources().getColor(R.color.colorPrimaryDark))
                .setTitleText("工作地区")
                .setTitleColor(getResources().getColor(R.color.main_black_color))
                .setDividerColor(getResources().getColor(R.color.color_ccc))
                .setTextColorCenter(getResources().getColor(R.color.main_black_color))
                .setContentTextSize(20)
                .setSubCalSize(16)
                .setTitleSize(20)
                .build();
        pvOptions.setPicker(cities, cityNames);
        pvOptions.show();
    }

    private void onTagClicked(Object o) {
        tagDialog();
    }

    /**
     * Shows the tag dialog when tags are cached. Otherwise it requests them, and getBusinessTag
     * opens the dialog once they arrive.
     */
    public void tagDialog() {
        if (businessTags.isEmpty()) {
            presenter.loadFilterTags();
        } else {
            new TagSelectDialog(FilterActivity.this, businessTags).show();
        }
    }

    /**
     * Rebuilds the list through initData, then lays the chips out in wrapping rows. The chip
     * adapter wraps selectedLabels itself, so removeFilter's changes appear after
     * notifyDataSetChanged.
     */
    public void fetchSelectFilter() {
        initData();
        filterRecycler.setVisibility(View.VISIBLE);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        filterRecycler.setLayoutManager(flexboxLayoutManager);
        filterRecycler.setClipToPadding(false);
        FilterSelectAdapter adapter = new FilterSelectAdapter(this, selectedLabels);
        filterRecycler.setAdapter(adapter);
        Logger.debug("FilterActivity", selectedTypes.size() + "");
        adapter.setListener(position -> removeFilter(adapter, position));
        // The refresh has to come after initData, because it loads the first page through the new
        // helper using the current selections.
        listHelper.refresh();
    }

    /**
     * Works on the chip at the given position before removing it. Example: with labels
     * ["AB","x","y"] and position 1, tag x is unchecked, selectedTypes keeps only y's type, the
     * region stays, and labels become ["AB","y"].
     */
    private void removeFilter(FilterSelectAdapter adapter, int position) {
        selectedTypes.clear();
        for (FilterTags.Tags tags : businessTags) {
            for (FilterTags.Tags.TagBean.TagList tagInfo : tags.name.tag_list) {
                if (tagInfo.name.equals(selectedLabels.get(position)))
                    tagInfo.isChecked = false;
                if (tagInfo.isChecked)
                    selectedTypes.add(String.valueOf(tagInfo.type));
            }
        }
        // A chip whose text equals the region text clears the region. The comparison is by text,
        // so a tag with the same name would clear it as well.
        if (selectedZone[0].equals(selectedLabels.get(position))) {
            selectedZone[0] = "";
            selectedZone[1] = "";
        }
        selectedLabels.remove(position);
        if (selectedLabels.isEmpty()) {
            // The chip row is hidden once no chips remain. The list still refreshes, now with no
            // filters.
            filterRecycler.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        listHelper.refresh();
    }

    /**
     * An inner class, so each request reads the activity's current filter fields rather than
     * values captured when it was built.
     */
    class FilterListLoader extends BasePageLoader<User.UserInfo> {

        @SuppressLint("SetTextI18n")
        @Override
        protected Observable<ListData<User.UserInfo>> requestPage(Context context) {
            // Requests page currentPage with a page size of 20, and converts the result through
            // toListData.
            return UserRepository.getInstance().getTongYeList(selectedTypes, selectedZone[1], "", 0, currentPage, 20).flatMap(list -> toListData(list));
        }

        /**
         * Runs for each page response. Whether the response has items decides which of the content
         * and empty layouts is shown, and total_num feeds the count text.
         */
        private Observable toListData(TongYeList result) {
            if (result.items.isEmpty()) {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                filterNumText.setText("多多帮你找到了 " + result.total_num + "位同行~");
                emptyLayout.setVisibility(View.GONE);
            }
            // Wraps the items and total_page in the ListData form the paging loader expects.
            ListData res = new ListData<>();
            res.list = result.items;
            res.totalPage = result.total_page;
            return Observable.just(res);
        }
    }

    /**
     * Tapping the region row reopens the picker, and tapping the tag row reopens the tag dialog or
     * loads the tags first.
     */
    @Override
    public void setListener() {
        clickView(zoneLayout).subscribe(this::onZoneClicked);
        clickView(tagLayout).subscribe(this::onTagClicked);
    }

    @Override
    public void operateCard(Operation operation, User.UserInfo userInfo, int position) {
        // Stores the returned op in the user's favor flag and redraws only that row using a
        // payload. The updated user is then posted on EventBus for other subscribers.
        userInfo.is_favor = operation.items.op;
        userAdapter.notifyItemChanged(position, userInfo);
        EventBus.getDefault().post(userInfo);
    }
}
