/*
 * Lists the user's purchased items as a paged, pull-to-refresh list and opens an item's app in the
 * in-app browser when the row is tapped. init wires a PagingHelper from a RecyclerRefreshView, a
 * LoadingPage, BuyAppAdapter and ItemsLoader, and ItemsLoader turns each page response into
 * ListData. Tapping a row passes the item, the current user's number and the item's disc_no to
 * MyOrderPresenter. The appUrl callback then builds ShareInfo from that same item and the returned
 * URL.
 */
package com.pelrirex.toursales.ui.my.order.list;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.service.OrderApi;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.minibrowser.AppByX5Activity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.adapter.BuyAppAdapter;
import com.pelrirex.toursales.ui.my.card.MyOrderPresenter;
import com.pelrirex.toursales.ui.my.view.AppUrlView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import rx.Observable;

public class MyOrderItemsFragment extends MvpFragment<MyOrderPresenter> implements AppUrlView {

    public static MyOrderItemsFragment newInstance() {
        return new MyOrderItemsFragment();
    }

    /**
     * Holds the controller created in init; its view is what gets added to rlContent.
     */
    private PagingHelper listController;

    @Override
    public MyOrderPresenter createPresenter() {
        return new MyOrderPresenter(this);
    }

    @Override
    public void appUrl(AppUrlInfo appUrlInfo, MyOrderInfo.ItemsBean itemListBean) {
        Bundle bundle = new Bundle();
        ShareInfo shareInfo = new ShareInfo();
        // Share title, image, comment URL and mini-share URL come from the tapped item handed back
        // with the URL; only the link comes from appUrlInfo.
        shareInfo.title = itemListBean.app_name;
        shareInfo.content = "我最近在使用星程通的" + itemListBean.app_name + ",真的超级好用的，安利给你，来试试吧！";
        shareInfo.linkUrl = appUrlInfo.app_url;
        shareInfo.imgUrl = itemListBean.thumbnail;
        shareInfo.commentUrl = itemListBean.comment_url;
        shareInfo.miniShareUrl = itemListBean.miniShareUrl;
        bundle.putSerializable("SHARE_INFO", shareInfo);
        NavigationUtil.startActivityWithBundle(getActivity(), AppByX5Activity.class, bundle);
    }

    @Override
    public void init() {
        RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView<>(true, true);
        BuyAppAdapter buyAppAdapter = new BuyAppAdapter(getActivity());
        ItemsLoader itemsLoader = new ItemsLoader();
        listController = PagingHelper.create(getActivity(), recyclerRefreshView, itemsLoader, buyAppAdapter, loadingPage);
        recyclerRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, 0, getResources().getColor(R.color.base_transparent)));
        rlContent.addView(listController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter's listener supplies the row's bean and its position, and openItem builds its
        // request from the bean.
        buyAppAdapter.setListener((itemListBean, position) -> openItem(itemListBean, position));
    }

    /**
     * Being a static nested class, it keeps no reference to the fragment. currentPage is inherited
     * from BasePageLoader.
     */
    static class ItemsLoader extends BasePageLoader<MyOrderInfo.ItemsBean> {

        @Override
        protected Observable<ListData<MyOrderInfo.ItemsBean>> requestPage(Context context) {
            // Requests page currentPage with the constant 10. The response's items become the rows
            // of ListData, and total_page is copied into totalPage for the paging base class.
            return OrderApi.getInstance().getMyOrderInfo(10, currentPage).flatMap(myOrderInfo -> {
                ListData<MyOrderInfo.ItemsBean> data = new ListData<>();
                data.list = myOrderInfo.items;
                data.totalPage = myOrderInfo.total_page;
                return Observable.just(data);
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recyclelist;
    }

    private void openItem(MyOrderInfo.ItemsBean itemListBean1, int position) {
        // A current user must exist at this point, because user.no is read without a check. The
        // member number comes from that user, while the discount number comes from the tapped row.
        presenter.loadAppUrl(itemListBean1, UserRepository.getInstance().getUser().user.no, itemListBean1.disc_no);
    }

    @Override
    public void setListener() {

    }

}
