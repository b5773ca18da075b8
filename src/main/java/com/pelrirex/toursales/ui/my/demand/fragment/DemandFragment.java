/*
 * Lists demands for one status tab with paging and relays a card's deal button to a two-step flow.
 * newInstance stores the tab status in the arguments, initData reads it, and init builds the
 * adapter, a DemandDataSource and a PagingHelper inside flCommon. The first deal tap on an active
 * demand reveals its deal row and relabels the button. The next tap asks the presenter to submit
 * validity and note, and success refreshes the list through showItem.
 */
package com.pelrirex.toursales.ui.my.demand.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.api.service.DemandsManager;
import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.Demands;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.demand.adapter.DemandAdapter;
import com.pelrirex.toursales.ui.my.demand.callback.DemandItemView;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class DemandFragment extends MvpFragment<DemandPresenter> implements DemandItemView {

    int status;
    DemandAdapter adapter;
    PagingHelper pagingHelper;

    /**
     * Taps on demands whose flag is not 1 change nothing here. The label "完成" marks the state:
     * before it, a tap only sets isShowDMDeal and the label; with it, a tap submits.
     * notifyDataSetChanged rebinds every card so the new label and row visibility appear.
     */
    private void onDemandFlagClicked(Demands.ItemsBean bean) {
        if (bean.flag == 1) {
            if ("完成".equals(bean.flag_name)) {
                presenter.updateValidity(bean);
            } else {
                bean.isShowDMDeal = true;
                bean.flag_name = "完成";
            }
            adapter.notifyDataSetChanged();
        }
    }

    public static DemandFragment newInstance(int status) {
        DemandFragment fragment = new DemandFragment();
        Bundle bd = new Bundle();
        bd.putInt("STATUS", status);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    protected DemandPresenter createPresenter() {
        return new DemandPresenter(this);
    }

    @Override
    public void init() {
        RecyclerRefreshView refreshView = new RecyclerRefreshView(false, true, false);

        FrameLayout container = (FrameLayout) findView(R.id.flCommon);
        container.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        adapter = new DemandAdapter(getActivity());

        DemandDataSource dataSource = new DemandDataSource();

        pagingHelper = PagingHelper.create(getActivity(), refreshView, dataSource, adapter, loadingPage);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        container.addView(pagingHelper.getView(), new ViewGroup.LayoutParams(-1, -2));

        // The listener is set after the adapter is handed to PagingHelper; any card bound before
        // this gets no click handlers until it is bound again.
        adapter.setOnNoteSaveListener(this::onDemandFlagClicked);
    }

    @Override
    public void showItem(Demands.ItemsBean bean) {
        pagingHelper.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("DemandFragment", "setUserVisibleHint(" + isVisibleToUser + ")");
        // This callback can arrive before init has created the helper; each call after init
        // reloads the list.
        if (pagingHelper != null) {
            pagingHelper.refresh();
        }
    }

    @Override
    public void initData() {
        super.initData();
        status = getArguments().getInt("STATUS");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scroll_com;
    }

    @Override
    public void setListener() {

    }

    class DemandDataSource extends BasePageLoader<Demands.ItemsBean> {


        @Override
        protected Observable<ListData<Demands.ItemsBean>> requestPage(Context context) {
            // Maps the tab status to the status code expected by the API
            int requestStatus;
            // Example: tab 0 requests status 1, tab 1 requests 0, and any other tab, such as 2 or
            // 5, requests 2.
            switch (status) {
                case 0:
                    requestStatus = 1;
                    break;
                case 1:
                    requestStatus = 0;
                    break;
                default:
                    requestStatus = 2;
                    break;
            }

            return DemandsManager.getInstance().getDemands(requestStatus, currentPage)
                    .flatMap(demands -> {
                        ListData<Demands.ItemsBean> listData = new ListData<>();
                        // Each loaded page's whole response is posted on the default EventBus
                        // before its items and total_page are copied into the ListData the pager
                        // consumes.
                        EventBus.getDefault().post(demands);
                        listData.list = demands.items;
                        listData.totalPage = demands.total_page;
                        return Observable.just(listData);
                    })
                    .doOnError(throwable -> ToastUtil.showAppToast(throwable.getMessage()));
        }

    }
}
