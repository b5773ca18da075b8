/*
 * Lists the user's orders as a paged, pull-to-refresh list and opens the order detail screen for a
 * tapped row. init builds a PagingHelper from a RecyclerRefreshView, a LoadingPage,
 * AppOrderAdapter and OrdersLoader, and adds its view to rlContent. OrdersLoader fetches each page
 * for the current user id and repackages items and total_page as ListData.
 */
package com.pelrirex.toursales.ui.my.order.list;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.service.OrderApi;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.OrdersInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.adapter.AppOrderAdapter;
import com.pelrirex.toursales.ui.my.order.OrderDetailActivity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;

/**
 * Declared with the raw MvpFragment type, and this class has no createPresenter override of its
 * own.
 */
public class MyOrdersFragment extends MvpFragment {

    public static MyOrdersFragment newInstance() {
        return new MyOrdersFragment();
    }

    private PagingHelper listController;

    @Override
    public void init() {
        RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView<>(true, true);
        // The variable name matches the one in MyOrderItemsFragment, but it holds an
        // AppOrderAdapter whose rows are OrdersInfo.Order.
        AppOrderAdapter buyAppAdapter = new AppOrderAdapter(getActivity());
        OrdersLoader itemsLoader = new OrdersLoader();
        listController = PagingHelper.create(getActivity(), recyclerRefreshView, itemsLoader, buyAppAdapter, loadingPage);
        recyclerRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, 0, getResources().getColor(R.color.base_transparent)));
        rlContent.addView(listController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buyAppAdapter.setListener((itemListBean, position) -> openOrderDetail(itemListBean, position));
    }

    /**
     * Static nested, so it keeps no reference to the fragment. currentPage is inherited from
     * BasePageLoader.
     */
    static class OrdersLoader extends BasePageLoader<OrdersInfo.Order> {

        @Override
        protected Observable<ListData<OrdersInfo.Order>> requestPage(Context context) {
            // Here currentPage is passed before the constant 10, the reverse order of the
            // getMyOrderInfo call in MyOrderItemsFragment. The user id is read from UserRepository
            // on every page request.
            return OrderApi.getInstance().getOrdersInfo(UserRepository.getInstance().getUserId(),currentPage,10)
                    .flatMap(ordersInfo -> {
                        ListData<OrdersInfo.Order> data = new ListData<>();
                        data.list = ordersInfo.items;
                        data.totalPage = ordersInfo.total_page;
                        return Observable.just(data);
                    });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recyclelist;
    }

    @Override
    public void setListener() {

    }

    // 查看详情
    private void openOrderDetail(OrdersInfo.Order order, final int position) {
        Bundle bundle = new Bundle();
        // The order's no field goes under ORDER_ID, the same key PaySuccessActivity fills from
        // buyInfo.order_no, so OrderDetailActivity receives both through one key.
        bundle.putString("ORDER_ID", order.no);
        NavigationUtil.startActivityWithBundle(getActivity(), OrderDetailActivity.class, bundle);
    }
}
