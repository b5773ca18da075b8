/*
 * Shows the user's coin account and a paged, filterable list of coin transactions. init builds the
 * header holder without data, puts its root view into the list adapter and wires a PagingHelper to
 * DuoBiListLoader; the presenter then loads the account, and account() fills both the header and
 * the added and used totals. filterType is shared state: the header's tab listener sets it and
 * calls refresh, and the loader reads it on the next page request. Each time page 1 loads, the
 * account is loaded again, so a refresh also updates the totals.
 */
package com.pelrirex.toursales.ui.my.duobi;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.DuoBiManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.DuoBiAccountInfo;
import com.pelrirex.api.manager.toursales.DuoBiList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.base.TokenEvent;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.adapter.DuobiAdapter;
import com.pelrirex.toursales.ui.my.card.DuoBiAccountPresenter;
import com.pelrirex.toursales.ui.my.view.AccountView;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class DuoBiListActivity extends WithTokenBaseTitleBarActivity<DuoBiAccountPresenter> implements AccountView {
    private RelativeLayout contentLayout;
    private TextView addText;
    private TextView subText;

    private DuobiAdapter adapter;
    private DuoBiHeadHolder headHolder;
    private PagingHelper listHelper;
    /**
     * 0 means all records and is the starting value; the header's tabs set it to 1 or 2 as well.
     */
    private int filterType = 0;

    @Override
    public DuoBiAccountPresenter getPresenter() {
        return new DuoBiAccountPresenter(this);
    }

    @Override
    public void init() {
        contentLayout = (RelativeLayout) findView(R.id.rlDBContent);
        addText = (TextView) findView(R.id.tvDBAdd);
        subText = (TextView) findView(R.id.tvDBSub);
        // Clears the container so that the only child it holds is the list view added below.
        contentLayout.removeAllViews();

        RecyclerRefreshView refreshView = new RecyclerRefreshView(true, true, true);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);

        headHolder = new DuoBiHeadHolder(DuoBiListActivity.this);
        // With a null account the header skips binding, so it is laid out empty until account()
        // supplies data.
        headHolder.setAccount(null);
        // The header's root view is given to the adapter, so it scrolls as part of the list.
        adapter = new DuobiAdapter(DuoBiListActivity.this, headHolder.getRootView());
        listHelper = PagingHelper.create(this, refreshView, new DuoBiListLoader(), adapter, loadingPage);

        refreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,
                1,
                0, getResources().getColor(R.color.base_transparent)));
        // The list fills the width and wraps its content height inside the cleared container.
        contentLayout.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The totals are requested once here; the loader requests them again every time page 1
        // loads.
        presenter.loadAccount();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("\u591a\u5e01\u4e2d\u5fc3");
    }

    @Override
    public void setListener() {
        // Each tab stores its type and restarts paging, so the new filter is read by the loader's
        // next request, beginning again from the first page.
        headHolder.setTabListener(new DuoBiHeadHolder.TabChangeListener() {
            @Override
            public void onAllSelected(int type) {
                filterType = type;
                listHelper.refresh();
            }

            @Override
            public void onIncomeSelected(int type) {
                filterType = type;
                listHelper.refresh();
            }

            @Override
            public void onSpendSelected(int type) {
                filterType = type;
                listHelper.refresh();
            }
        });
    }

    @Override
    public void account(DuoBiAccountInfo accountInfo) {
        headHolder.setAccount(accountInfo);
        addText.setText(accountInfo.all_gold_amount);
        subText.setText(accountInfo.gold_amount_used);
    }

    @Override
    public void updateStatue() {

    }

    @Override
    public void updateLevel(User.UserInfo.LevelBean levelBean) {

    }

    /**
     * Loads one page of coin records for the current user, using the filter type at request time
     * and a page size of 10.
     */
    class DuoBiListLoader extends BasePageLoader<DuoBiList.ItemsBean> {

        @Override
        protected Observable<ListData<DuoBiList.ItemsBean>> requestPage(final Context context) {
            // currentPage comes from BasePageLoader; filterType is read from the Activity when
            // each request is built.
            return DuoBiManager.getInstance().getDuoBiList(UserRepository.getInstance().getUserId(),
                    filterType, currentPage, 10).flatMap(new Func1<DuoBiList, Observable<ListData<DuoBiList.ItemsBean>>>() {
                @Override
                public Observable<ListData<DuoBiList.ItemsBean>> call(DuoBiList duoBiList) {
                    return toListData(duoBiList);
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // ApiException failures are handed to EventBus.getDefault().post as a TokenEvent with their
                    // code and message; the error still reaches the subscriber.
                    if (throwable instanceof ApiException) {
                        ApiException e = (ApiException) throwable;
                        EventBus.getDefault().post(new TokenEvent(e.code, e.msg));
                    }
                }
            });
        }

        private Observable<ListData<DuoBiList.ItemsBean>> toListData(DuoBiList list) {
            ListData<DuoBiList.ItemsBean> data = new ListData<>();
            // Reloading the account on page 1 keeps the header totals in step with a refresh or a
            // filter change.
            if (currentPage == 1) {
                presenter.loadAccount();
            }
            // A non-empty response carries its items and page count straight into the ListData.
            if (!list.items.isEmpty()) {
                data.list = list.items;
                data.totalPage = list.total_page;
            } else {
                // An empty page becomes one placeholder item marked isEmpty, and totalPage is left
                // unset, so the adapter has a row to draw for the empty state.
                DuoBiList.ItemsBean itemsBean = new DuoBiList.ItemsBean();
                itemsBean.isEmpty = true;
                list.items.add(itemsBean);
                data.list = list.items;
            }
            return Observable.just(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_duobi;
    }
}
