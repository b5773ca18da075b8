/*
 * Lists the circle posts of the user whose home page is open, in a paged, refreshable list, and
 * lets the viewer like or delete posts. init joins a PagingHelper to the refresh view, the
 * CircleListDataSource loader, the adapter and a loading page. The loader fetches each page for
 * HomePageActivity.userInfo.uid. Adapter callbacks go to the presenter, whose results come back
 * through onFavorSuccess and onCheckSuccess, which update or remove rows in place. Deleting a post
 * first asks for confirmation through ActionSheetDialog.
 */
package com.pelrirex.toursales.ui.my.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.service.CircleService;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.CircleList;
import com.pelrirex.api.manager.toursales.MicroBlogFavorInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.adapter.CircleAdapter;
import com.pelrirex.toursales.ui.my.unit.presenter.CircleFavorPresenter;
import com.pelrirex.toursales.ui.my.unit.view.CircleView;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CircleListFragment extends MvpFragment<CircleFavorPresenter> implements CircleView {

    private PagingHelper controller;
    private RelativeLayout container;
    private CircleAdapter adapter;

    public static CircleListFragment newInstance() {
        CircleListFragment fragment = new CircleListFragment();
        return fragment;
    }

    @Override
    protected CircleFavorPresenter createPresenter() {
        return new CircleFavorPresenter(this);
    }

    @Override
    public void init() {
        RecyclerRefreshView refreshView = new RecyclerRefreshView(false, true, false);
        container = findView(R.id.rlContent);
        // Clears the container so that running init again does not stack a second list on the
        // first.
        container.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        adapter = new CircleAdapter(getActivity());
        CircleListFragment.CircleListDataSource dataSource
                = new CircleListFragment.CircleListDataSource();
        controller = PagingHelper.create(getActivity(), refreshView, dataSource, adapter, loadingPage);
        // The divider is drawn in a transparent colour, so no divider line is visible between
        // rows.
        refreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(
                getActivity(), 1
                , 0
                , getResources().getColor(R.color.base_transparent)));
        container.addView(controller.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onFavorSuccess(CircleList.Circles item, int position, MicroBlogFavorInfo microBlogFavorInfo) {
        // Copies the server's favor count and favor state into the existing row object and redraws
        // only that row; a null response leaves the row as it was.
        if (microBlogFavorInfo != null) {
            item.favor_num = microBlogFavorInfo.favor_num;
            item.is_favor = microBlogFavorInfo.is_favor;
            adapter.notifyItemChanged(position, item);
        }
    }

    @Override
    public void onCheckSuccess(CircleList.Circles media, int position) {
        // Removes the deleted post locally instead of reloading the page.
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
        // When the last post is gone, refresh reloads from the server; if the user has no posts
        // left, the loader returns its placeholder row.
        if (adapter.getData().size() == 0) {
            controller.refresh();
        }
    }

    @Override
    public void setListener() {

        adapter.setListener(new CircleAdapter.OnCircleActionListener() {
            @Override
            public void onDelete(final CircleList.Circles item, final int position) {
                // The dialog shows itself as soon as it is constructed; the listener is attached
                // right after, before the user can tap a button.
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), container
                        , "确定删除该帖子吗？", "取消", "确定");
                dialog.setActionListener(new ActionSheetDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion goes through the presenter; on success, onCheckSuccess removes
                        // the row at this position.
                        presenter.checkCircle(UserRepository.getInstance().getUserId(), item.id, item, position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onLike(CircleList.Circles item, int position) {
                // Liking needs the post's circle number; a post without it ignores the tap.
                if (item.circles == null || TextUtils.isEmpty(item.circles.no)) {
                    return;
                }
                presenter.favorCircle(UserRepository.getInstance().getUserId(), item.id, item, position, item.circles.no);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recyclelist;
    }

    /**
     * Static, so the loader holds no reference to the fragment; it reads the user id from
     * HomePageActivity.userInfo on every request.
     */
    static class CircleListDataSource extends BasePageLoader<CircleList.Circles> {

        @Override
        protected Observable<ListData<CircleList.Circles>> requestPage(Context context) {
            // currentPage is inherited from BasePageLoader and chooses which page is fetched.
            return CircleService.getInstance().getCircleList(HomePageActivity.userInfo.uid, currentPage, null, null)
                    .flatMap(new Func1<CircleList, Observable<? extends ListData<CircleList.Circles>>>() {
                        @Override
                        public Observable<? extends ListData<CircleList.Circles>> call(CircleList circleList) {
                            ListData<CircleList.Circles> listData = new ListData<>();
                            // An empty page gets one placeholder item flagged isEmpty, with an
                            // empty circles_id, so the list passed on is never empty. For example,
                            // a user with no posts yields a one-item list.
                            if (circleList.items.isEmpty()) {
                                CircleList.Circles item = new CircleList.Circles();
                                item.isEmpty = true;
                                item.circles_id = "";
                                circleList.items.add(item);
                            }
                            listData.list = circleList.items;
                            // total_page is passed on as totalPage, telling the paging code how
                            // many pages exist.
                            listData.totalPage = circleList.total_page;
                            return Observable.just(listData);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable t) {
                            // doOnError only shows the message as a toast; the error still reaches
                            // the subscriber.
                            ToastUtil.showAppToast(t.getMessage());
                        }
                    });
        }
    }
}
