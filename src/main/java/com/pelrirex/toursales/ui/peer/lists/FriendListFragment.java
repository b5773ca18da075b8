/*
 * Shows a paged list of good friends inside a fragment. init builds a refresh view, a loading
 * page, a GoodFriendLoader and a GoodFriendAdapter, and passes them to PagingHelper. It then puts
 * the resulting view into the rlContent container. The list is refreshed on every onResume and on
 * every operateCard callback. Tapping a row opens HomePageActivity for that user, while the
 * operate button hands the user to FriendPresenter.operateFriend.
 */
package com.pelrirex.toursales.ui.peer.lists;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.GoodFriendList;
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
import com.pelrirex.toursales.ui.peer.contacts.GoodFriendAdapter;
import com.pelrirex.toursales.ui.peer.presenter.FriendPresenter;
import com.pelrirex.toursales.ui.peer.view.PeerView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;

public class FriendListFragment extends MvpFragment<FriendPresenter> implements PeerView{

    /**
     * Created in init and used by setListener, so it is null until init has run.
     */
    private GoodFriendAdapter adapter;
    /**
     * Drives loading, paging and refresh for the list. onResume and operateCard both call it, so
     * init must have run before either of them.
     */
    private PagingHelper listController;

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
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
    public void init() {
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView(false, true, false);

        RelativeLayout layout = (RelativeLayout) findView(R.id.rlContent);
        // Clears whatever the shared common_recyclelist layout put in rlContent, so only the
        // paging view added at the end of init is shown.
        layout.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        GoodFriendLoader goodFriendLoader = new GoodFriendLoader();
        adapter = new GoodFriendAdapter(getActivity());

        // PagingHelper ties the loader, adapter, refresh view and loading page together. Its
        // getView result is the view added to the layout below.
        listController = PagingHelper.create(getActivity(), recyclerRefreshView,
                goodFriendLoader,  adapter, loadingPage);
        recyclerRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                0, getResources().getColor(R.color.base_transparent)));
        // In ViewGroup.LayoutParams, -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for
        // the height.
        layout.addView(listController.getView(), new ViewGroup.LayoutParams(-1, -2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list whenever the fragment resumes, including on return from a
        // HomePageActivity opened by a row tap.
        listController.refresh();
    }

    /**
     * Required by PeerView but unused here, because this screen shows no recommendations.
     */
    @Override
    public void recommendFriends(TongYeList tongYeListInfo) {

    }

    @Override
    public void operateCard(Operation operation, User.UserInfo userInfo, int position) {
        // Reloads the whole list after any friend operation instead of patching one row, so
        // operation, userInfo and position are all ignored.
        listController.refresh();
    }

    @Override
    public void getBusinessTag(FilterTags filterTags) {

    }

    @Override
    public void setListener() {
        adapter.setListener(new GoodFriendAdapter.GoodFriendListener() {
            @Override
            public void onItemClick(User.UserInfo userInfo, int position) {
                Bundle bundle = new Bundle();
                // The angle here is always OBJECTIVE_ANGLE, whereas SearchCardFragment picks
                // SUBJECT_ANGLE when the card belongs to the logged-in user.
                bundle.putInt("BLOG_ID", 0);
                bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
                bundle.putSerializable("USERINFO", userInfo);
                NavigationUtil.startActivityWithBundle(getActivity(), HomePageActivity.class, bundle);
            }

            @Override
            public void onOperateClick(User.UserInfo userInfo, int position) {
                // The presenter performs the operation. This fragment only reacts afterwards, in
                // operateCard.
                presenter.operateFriend(userInfo, position);
            }
        });
    }

    /**
     * Declared static, so it keeps no reference to the fragment and needs no fragment state to
     * build its request.
     */
    static class GoodFriendLoader extends BasePageLoader<GoodFriendList.GoodFriendInfo> {
        @Override
        protected Observable<ListData<GoodFriendList.GoodFriendInfo>> requestPage(Context context) {
            // Requests page currentPage with a page size of 3. flatMap with Observable.just emits
            // exactly one ListData per response. Only items is copied, and totalPage is left
            // unset, unlike UserListLoader.
            return UserRepository.getInstance().getGoodFriendList(currentPage, 3)
                    .flatMap(temp -> {
                        ListData<GoodFriendList.GoodFriendInfo> listData = new ListData<>();
                        listData.list = temp.items;
                        return Observable.just(listData);
                    });
        }
    }
}
