/*
 * Shows, as a paged and refreshable card list, the impressions fetched for the user in the
 * USER_INFO extra, and lets each card or tag be deleted. MyImpressLoader fetches pages by that
 * user's uid, and PagingHelper joins it with ImpressionCardAdapter and a loading page inside the
 * flMyImpress container. After a yes/no prompt, a tap deletes either a whole impression or a
 * single tag. The presenter's impressDel callback then refreshes the pager and posts an Impression
 * event on the EventBus default bus. The other ImpressionView callbacks are empty, since content
 * reaches this screen only through the loader.
 */
package com.pelrirex.toursales.ui.my.homepage.activity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.api.service.CircleApi;

import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.adapter.ImpressionCardAdapter;
import com.pelrirex.toursales.ui.my.unit.presenter.ImpressionPresenter;
import com.pelrirex.toursales.ui.my.unit.view.ImpressionView;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;

public class MyImpressActivity extends WithTokenBaseTitleBarActivity<ImpressionPresenter> implements ImpressionView {
    private User.UserInfo userInfo;
    private FrameLayout container;
    /**
     * Kept as a field so impressDel can call refresh on it.
     */
    private PagingHelper contentLoader;

    @Override
    public int getLayoutId() {
        return R.layout.activity_impress_my;
    }

    @Override
    public ImpressionPresenter getPresenter() {
        return new ImpressionPresenter(this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // MyImpressLoader and the whole-impression delete both read userInfo.uid, so the extra
        // must be present.
        userInfo = (User.UserInfo) getIntent().getSerializableExtra("USER_INFO");
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("同行对我的印象");
    }

    @Override
    public void init() {
        container = (FrameLayout) findView(R.id.flMyImpress);
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView(false, true, false);
        // Cleared first so a repeated init does not stack a second pager view in the container.
        container.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        ImpressionCardAdapter adapter = new ImpressionCardAdapter(this);
        contentLoader = PagingHelper.create(this, recyclerRefreshView, new MyImpressLoader(), adapter, loadingPage);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
        // content.
        container.addView(contentLoader.getView(), new ViewGroup.LayoutParams(-1, -2));
        adapter.setListener(new ImpressionCardAdapter.ImpressionClickListener() {
            @Override
            public void onImpressionClick(MyImpression.Impression impression) {
                DialogHelper.showYesNo(MyImpressActivity.this, "是否删除？", new RemindDialog.RemindListener() {
                    @Override
                    public void onConfirm() {
                        // Whole-impression delete: passes the shown user's uid and the
                        // impression's uid, with an empty third argument where a tag id would go.
                        presenter.deleteImpression(userInfo.uid, impression.uid,"");
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }

            @Override
            public void onImpressionItemClick(MyImpression.Impression.ItemsBean item) {
                DialogHelper.showYesNo(MyImpressActivity.this, "是否删除该印象？", new RemindDialog.RemindListener() {
                    @Override
                    public void onConfirm() {
                        // Single-tag delete: passes the tag's own uid and id with an empty middle
                        // argument, the same call ImpressActivity makes.
                        presenter.deleteImpression(item.uid, "", item.id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

    }

    @Override
    public void setListener() {

    }

    /**
     * Empty, like addImpress and myImpressList, because pages come through MyImpressLoader rather
     * than the presenter.
     */
    @Override
    public void impressList(Impression data) {

    }

    @Override
    public void addImpress(Impression data) {

    }



    @Override
    public void myImpressList(MyImpression data) {
    }

    @Override
    public void impressDel() {
        // The pager reloads from the server instead of dropping the card locally, and the event
        // lets subscribers update too.
        contentLoader.refresh();
        EventBus.getDefault().post(new Impression());
    }

    /**
     * Inner, non-static class so requestPage can read the activity's userInfo; currentPage comes
     * from BasePageLoader.
     */
    class MyImpressLoader extends BasePageLoader<MyImpression.Impression> {

        @Override
        protected Observable<ListData<MyImpression.Impression>> requestPage(Context context) {
            // Each response's items become one page; only list is filled on the ListData, so this
            // loader supplies no page count.
            return CircleApi.getInstance().getMyImpression(userInfo.uid, "", currentPage).flatMap(new Func1<MyImpression, Observable<? extends ListData<MyImpression.Impression>>>() {
                @Override
                public Observable<? extends ListData<MyImpression.Impression>> call(MyImpression impression) {
                    ListData<MyImpression.Impression> listData = new ListData<>();
                    listData.list = impression.items;
                    return Observable.just(listData);
                }
            });
        }
    }
}
