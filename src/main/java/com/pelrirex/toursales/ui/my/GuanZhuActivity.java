/*
 * Shows the members the current user follows as a paged list, or only a tip when the count passed
 * by the caller is 0. When the count is positive, PagingHelper drives FollowDataSource.
 * FollowDataSource loads pages from UserRepository.getFriendList, turns them into ListData and
 * rewrites the title with the server total, using the title bar reference stored by initTitleBar.
 * The screen has no presenter and no listeners.
 */
package com.pelrirex.toursales.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.FriendList;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.adapter.GoodFriendSimpleAdapter;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;
import rx.functions.Func1;

public class GuanZhuActivity extends WithTokenBaseTitleBarActivity {

    private TitleBar titleBar;
    private int followNum;
    private PagingHelper listHelper;

    @Override
    public void getExtra() {
        super.getExtra();
        Intent intent = getIntent();
        // Follow count from the caller, or 0 if absent. init uses it once to decide whether the
        // list is built at all.
        followNum = intent.getIntExtra("GUANZHU_NUM", 0);
    }

    @Override
    public void init() {
        // With a count of 0 no data source is created, so nothing is requested from the server and
        // only the tip shows.
        if (followNum > 0) {
            findView(R.id.tvTip).setVisibility(View.GONE);
            RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);

            LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
            RecyclerRefreshView<GoodFriendList.GoodFriendInfo> refreshView = new RecyclerRefreshView<>(true, false);
            // No click listener is set on this adapter, so rows here have no tap action from this
            // screen.
            GoodFriendSimpleAdapter fansAdapter = new GoodFriendSimpleAdapter(this);
            listHelper = PagingHelper.create(this, refreshView, new FollowDataSource(), fansAdapter, loadingPage);
            refreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL, 0, getResources().getColor(R.color.base_transparent)));
            rlContent.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            findView(R.id.tvTip).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        titleBar = mTitleBar;
        // Initial title from the extra; FollowDataSource replaces the number with total_num after
        // each page.
        mTitleBar.setRightText("关注（" + followNum + ")");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guan_zhu;
    }

    @Override
    public void setListener() {
    }

    class FollowDataSource extends BasePageLoader<GoodFriendList.GoodFriendInfo> {

        @Override
        protected Observable<ListData<GoodFriendList.GoodFriendInfo>> requestPage(Context context) {
            // Requests the page held in currentPage, which BasePageLoader maintains.
            return UserRepository.getInstance().getFriendList(currentPage)
                    .flatMap(new Func1<FriendList, Observable<? extends ListData<GoodFriendList.GoodFriendInfo>>>() {
                        @Override
                        public Observable<? extends ListData<GoodFriendList.GoodFriendInfo>> call(FriendList friendList) {
                            ListData<GoodFriendList.GoodFriendInfo> listData = new ListData<>();
                            listData.list = friendList.items;
                            listData.totalPage = friendList.total_page;
                            // Only the title is updated here; the tip is left as init set it.
                            titleBar.setRightText("关注（" + friendList.total_num + ")");
                            return Observable.just(listData);
                        }
                    });
        }
    }
}
