/*
 * Shows a paged three-column grid of posters for one category, passed in as the CLASS_BEAN extra.
 * PagingHelper combines a RecyclerRefreshView, a LoadingPage, PosterAdapter and the inner
 * PosterListLoader, which requests each page from PosterApi by category id. Adapter taps go to
 * PosterListPresenter: a like calls favorPoster and an item tap calls createPoster. Results come
 * back through posterFavor and posterCreate. A favor result updates the poster in place, refreshes
 * its row and posts a PosterEvent on EventBus.
 */
package com.pelrirex.toursales.ui.find;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import app.api.service.PosterApi;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.api.manager.toursales.Posters;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.find.poster.PosterSharePopup;
import com.pelrirex.toursales.ui.find.presenter.PosterListPresenter;
import com.pelrirex.toursales.ui.find.recommend.PosterAdapter;
import com.pelrirex.toursales.ui.find.view.PosterActionView;
import com.pelrirex.toursales.ui.find.view.PosterEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class PosterListActivity extends WithTokenBaseTitleBarActivity<PosterListPresenter> implements PosterActionView {
    private FrameLayout posterContainer;
    private PagingHelper listHelper;
    private PosterAdapter posterAdapter;

    /**
     * Set in getExtra. Its name fills the title bar's right text and its id selects the posters,
     * so it must be non-null before initTitleBar and the first page request.
     */
    private HomePosterInfo.ClassListBean.ClassBean classBean;

    @Override
    public void getExtra() {
        super.getExtra();
        classBean = (HomePosterInfo.ClassListBean.ClassBean) getIntent().getSerializableExtra("CLASS_BEAN");
    }

    @Override
    public void init() {
        posterContainer = findView(R.id.flPoster);
        RecyclerRefreshView refreshView = new RecyclerRefreshView(true, true, false);
        // Clears the container before the list view is added, so a repeated init does not stack
        // two lists.
        posterContainer.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        PosterListLoader loader = new PosterListLoader();
        posterAdapter = new PosterAdapter(this);
        refreshView.setLayoutManager(new GridLayoutManager(this, 3));
        // PagingHelper owns the refresh view, loader, adapter and loading page from here on;
        // getView is what goes into the container.
        listHelper = PagingHelper.create(this, refreshView, loader, posterAdapter, loadingPage);
        posterContainer.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setListener() {
        // The adapter exists only after init, so this guard skips wiring when init has not run.
        if (posterAdapter != null) {
            posterAdapter.setListener(new PosterAdapter.PosterClickListener() {
                @Override
                public void onLike(Posters.Poster poster, int position) {
                    presenter.favorPoster(position, poster);
                }

                @Override
                public void onItemClick(Posters.Poster poster) {
                    presenter.createPoster(poster.id);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_poster_list;
    }

    @Override
    public PosterListPresenter getPresenter() {
        return new PosterListPresenter(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText(classBean.name);
    }

    @Override
    public void posterCreate(TypeConverInfo convertInfo){
        new PosterSharePopup(this, posterContainer, convertInfo);
    }

    @Override
    public void posterFavor(int position, PosterFavorInfo posterFavorInfo, Posters.Poster poster) {
        // Copies the server's is_like into is_favor along with the new count, changing the same
        // object the adapter holds.
        poster.is_favor = posterFavorInfo.is_like;
        poster.favor_num = posterFavorInfo.favor_num;
        // Passing the poster as a payload lets the adapter do a partial rebind of that row.
        posterAdapter.notifyItemChanged(position,poster);

        PosterEvent event = new PosterEvent();
        EventBus.getDefault().post(event);
    }

    class PosterListLoader extends BasePageLoader<Posters.Poster> {

        @Override
        protected Observable<ListData<Posters.Poster>> requestPage(Context context) {
            // currentPage comes from BasePageLoader. The category id is sent as a string.
            return PosterApi.getInstance().getPosters(String.valueOf(classBean.id), currentPage)
                    .flatMap(posters -> {
                        // Only list is filled from the response items; every other ListData field
                        // keeps its default.
                        ListData<Posters.Poster> listData = new ListData<>();
                        listData.list = posters.items;
                        return Observable.just(listData);
                    }).doOnError(throwable -> ToastUtil.showAppToast(throwable.getMessage()));
        }
    }


}
