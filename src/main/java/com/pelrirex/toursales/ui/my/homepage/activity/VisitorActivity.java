/*
 * Shows a paged list of recent visitors to the profile whose uid is held in
 * HomePageActivity.userInfo, with a header about the newest visitor and the current user's level.
 * VisitorLoader fetches each page, and on the first page it stores the response in visitorInfo and
 * calls initHeader, so the header and the upgrade link both depend on that first response. The up
 * button opens visitorInfo.upUrl in BrowserByX5Activity once it is known. getNextLevel supplies
 * the name of the level after the current one for the header text.
 */
package com.pelrirex.toursales.ui.my.homepage.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.VisitorInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.adapter.VisitorAdapter;
import com.pelrirex.toursales.ui.my.unit.presenter.UnitActivityPresenter;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class VisitorActivity extends WithTokenBaseTitleBarActivity {
    private TextView visitNumText;
    private TextView visitorText;
    private CircleImageView visitorHeader;
    private RelativeLayout headerLayout;
    private RelativeLayout contentLayout;
    private TextView seeText;
    private TextView upText;
    private PagingHelper contentLoader;
    /**
     * Null until the first page arrives; initHeader and the up-button handler both check for that.
     */
    private VisitorInfo visitorInfo;

    @Override
    public UnitActivityPresenter getPresenter() {
        return new UnitActivityPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_visitor;
    }

    @Override
    public void init() {
        visitNumText = (TextView) findView(R.id.tvVisitorNum);
        visitorText = (TextView) findView(R.id.tvVisitor);
        visitorHeader = (CircleImageView) findView(R.id.civVisitorHeader);
        headerLayout = (RelativeLayout) findView(R.id.rlVisitorHeader);
        contentLayout = (RelativeLayout) findView(R.id.rlVisitorContent);
        seeText = (TextView) findView(R.id.tvVisitorSee);
        upText = (TextView) findView(R.id.tvVisitorUp);
        // Only the list is built here; the header waits for the first page from VisitorLoader.
        initContent();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("最近访客");

    }

    @Override
    public void setListener() {
        clickView(upText).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Taps are ignored until a first page with a non-empty upUrl has loaded.
                if (visitorInfo != null && !TextUtils.isEmpty(visitorInfo.upUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", visitorInfo.upUrl);
                    NavigationUtil.startActivityWithBundle(VisitorActivity.this, BrowserByX5Activity.class, bundle);
                }
            }
        });
    }

    public void initContent() {
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView(true, true, false);
        // Cleared so a repeated call does not add a second pager view.
        contentLayout.removeAllViews();
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        VisitorAdapter adapter = new VisitorAdapter(this);
        contentLoader = PagingHelper.create(this, recyclerRefreshView, new VisitorLoader(), adapter, loadingPage);
        recyclerRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,0,getResources().getColor(R.color.base_transparent)));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        contentLayout.addView(contentLoader.getView(), new ViewGroup.LayoutParams(-1, -2));

    }

    /**
     * Called from the loader when the first page arrives, so the header reflects the newest
     * visitors. It does nothing until visitorInfo is set.
     */
    public void initHeader() {
        if (visitorInfo != null) {
            // Built from the user's level name, the view_num allowance and the next level's name;
            // for example level_no 2 gives getNextLevel(2), which returns "钱多多".
            seeText.setText(UserRepository.getInstance().getUser().user.level.level_name + "可查看" + visitorInfo.view_num + "条记录，升级"
                    + getNextLevel(UserRepository.getInstance().getUser().user.level.level_no) + "可查看更多");
            // With no visitors the whole header block is hidden, although seeText above has
            // already been set.
            if (visitorInfo.items.size() > 0) {
                visitNumText.setText("近期有" + visitorInfo.total_num + "位同行访问了你");
                Glide.with(this).load(visitorInfo.items.get(0).avatar).error(R.drawable.default_header_b).into(visitorHeader);
                // The bottom area is hidden only at level_no 4, and only when there is at least
                // one visitor; getNextLevel(4) would fall through to its default name.
                if (UserRepository.getInstance().getUser().user.level.level_no == 4) {
                    findView(R.id.llVisitorBottom).setVisibility(View.GONE);
                }
                // Masks the visitor's name to its first character, so a name "Ann" becomes "A**";
                // a null or empty name gives just "**", since TextUtils.isEmpty covers both cases.
                visitorText.setText((TextUtils.isEmpty(visitorInfo.items.get(0).real_name) ? "" : visitorInfo.items.get(0).real_name.substring(0, 1)) + "**  " + visitorInfo.items.get(0).visit_time + "  访问了你");
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Looks up level + 1, so the argument is the current level and the result is the next level's
     * name. Example: level 3 hits case 4 and returns "富多多"; level 4, or any value outside -1 to 3,
     * matches no case and returns the default "小多多", the same name as case 0.
     */
    public String getNextLevel(int level) {

        switch (level + 1) {
            case 0:
                return "小多多";

            case 1:
                return "银多多";

            case 2:
                return "金多多";

            case 3:
                return "钱多多";

            case 4:
                return "富多多";
        }
        return "小多多";
    }

    /**
     * Inner, non-static class so it can write the activity's visitorInfo and call initHeader.
     */
    class VisitorLoader extends BasePageLoader<VisitorInfo.Visitor> {
        @Override
        protected Observable<ListData<VisitorInfo.Visitor>> requestPage(Context context) {
            // Evaluated when the request is built, and final so the anonymous Func1 below can read
            // it.
            final boolean isFirstPage = currentPage == 1; // pages are 1-based
            // The profile uid is read from the static HomePageActivity.userInfo, not from this
            // screen's intent.
            return UserRepository.getInstance().getVisitorInfo(HomePageActivity.userInfo.uid, currentPage).flatMap(new Func1<VisitorInfo, Observable<? extends ListData<VisitorInfo.Visitor>>>() {
                @Override
                public Observable<? extends ListData<VisitorInfo.Visitor>> call(VisitorInfo visitorInfo) {
                    // For the first page, stores the response and re-renders the header before
                    // the items reach the pager.
                    if (isFirstPage) {
                        VisitorActivity.this.visitorInfo = visitorInfo;
                        VisitorActivity.this.initHeader();
                    }
                    ListData<VisitorInfo.Visitor> listData = new ListData<>();
                    listData.list = visitorInfo.items;
                    listData.totalPage=visitorInfo.total_num;
                    return Observable.just(listData);
                }
            });
        }
    }
}
