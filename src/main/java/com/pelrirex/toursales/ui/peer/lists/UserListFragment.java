/*
 * Shows a paged list of users, 20 per page, fetched through getTongYeList using the order passed
 * to newInstance. init wires a refresh view, loading page, UserListLoader and ContactAdapter
 * through PagingHelper, the same way FriendListFragment does. Unlike that screen, this fragment
 * never refreshes on resume. After a friend operation, operateCard updates the affected row in
 * place and posts the updated UserInfo on EventBus for other subscribers. Row taps open
 * HomePageActivity, and operate taps go to FriendPresenter.operateFriend.
 */
package com.pelrirex.toursales.ui.peer.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.peer.contacts.ContactAdapter;
import com.pelrirex.toursales.ui.peer.presenter.FriendPresenter;
import com.pelrirex.toursales.ui.peer.view.PeerView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;

import org.greenrobot.eventbus.EventBus;

public class UserListFragment extends MvpFragment<FriendPresenter> implements PeerView {
    /**
     * Read from the ORDER argument in initData, with 0 when it is absent. It is sent as the order
     * parameter for every page the loader requests.
     */
    private int order;
    /**
     * Created in init. setListener and operateCard both use it, so init must run before either of
     * them.
     */
    private ContactAdapter adapter;
    private PagingHelper listController;

    public static UserListFragment newInstance(int order) {
        UserListFragment userListFragment = new UserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ORDER", order);
        userListFragment.setArguments(bundle);
        return userListFragment;
    }

    @Override
    protected FriendPresenter createPresenter() {
        return new FriendPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recyclelist;
    }

    @Override
    public void initData() {
        super.initData();
        order = getArguments().getInt("ORDER");
    }

    @Override
    public void init() {
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView(false, true, false);

        RelativeLayout layout = (RelativeLayout) findView(R.id.rlContent);
        // Clears the shared layout's container so that the paging view added below is its only
        // child.
        layout.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        UserListLoader userListLoader = new UserListLoader();
        adapter = new ContactAdapter(getActivity());

        listController = PagingHelper.create(getActivity(), recyclerRefreshView,
                userListLoader, adapter, loadingPage);
        recyclerRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                0, getResources().getColor(R.color.base_transparent)));
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        layout.addView(listController.getView(), new ViewGroup.LayoutParams(-1, -2));
    }

    @Override
    public void recommendFriends(TongYeList tongYeListInfo) {

    }

    @Override
    public void onResume() {
        // Only calls super, so the list keeps its loaded pages when the fragment resumes. Row
        // changes arrive through operateCard instead.
        super.onResume();
    }

    @Override
    public void operateCard(Operation operation, User.UserInfo userInfo, int position) {
        // Copies the op value from the operation result into is_favor, so the row can show the new
        // state without a reload.
        userInfo.is_favor = operation.items.op;
        // Passes userInfo as the change payload and re-binds only the row at this position.
        adapter.notifyItemChanged(position, userInfo);
        // Posts the same UserInfo object so that other EventBus subscribers can mirror the change.
        EventBus.getDefault().post(userInfo);
    }

    @Override
    public void getBusinessTag(FilterTags filterTags) {

    }

    @Override
    public void setListener() {
        adapter.setListener(new ContactAdapter.ContactListener() {
            @Override
            public void onItemClick(User.UserInfo userInfo, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("BLOG_ID", 0);
                bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
                bundle.putSerializable("USERINFO", userInfo);
                NavigationUtil.startActivityWithBundle(getActivity(), HomePageActivity.class, bundle);
            }

            @Override
            public void onOperateClick(User.UserInfo userInfo, int position) {
                // The presenter answers through operateCard, which then updates this row.
                presenter.operateFriend(userInfo, position);
            }
        });
    }


    /**
     * Not static, because requestPage reads the fragment's order field.
     */
    class UserListLoader extends BasePageLoader<User.UserInfo> {
        @Override
        protected Observable<ListData<User.UserInfo>> requestPage(Context context) {
            // The first three filter arguments are fixed as null, "" and "". Only order and
            // currentPage change between requests. Unlike GoodFriendLoader, this also copies
            // total_page into ListData.totalPage.
            return UserRepository.getInstance().getTongYeList(null, "", "", order, currentPage, 20)
                    .flatMap(temp -> {
                        ListData<User.UserInfo> listData = new ListData<>();
                        listData.list = temp.items;
                        listData.totalPage = temp.total_page;
                        return Observable.just(listData);
                    });
        }
    }
}
