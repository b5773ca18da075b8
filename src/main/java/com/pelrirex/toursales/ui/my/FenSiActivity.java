/*
 * Shows the current member's fans in a paged list and lets the user follow one back. PagingHelper
 * drives FansDataSource, which loads each page through UserRepository and converts it to ListData.
 * FansDataSource also refreshes the title count and the empty tip from the server total, so
 * titleBar must already be assigned by initTitleBar when a page arrives. Tapping a fan calls
 * CardActionPresenter.followFriend, and its success returns to fenSiFollowSuc, which marks that
 * row as mutual. The other FriendCardView callbacks are empty here.
 */
package com.pelrirex.toursales.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.FriendList;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.api.manager.toursales.MicroBlogFollow;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.DuoBiDialog;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.my.adapter.GoodFriendAdapter;
import com.pelrirex.toursales.ui.my.card.CardActionPresenter;
import com.pelrirex.toursales.ui.my.view.FriendCardView;
import com.pelrirex.toursales.ui.post.ReleasePostActivity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class FenSiActivity extends WithTokenBaseTitleBarActivity<CardActionPresenter> implements FriendCardView {

    private TextView sendTongTaiView;
    private int fansNum;
    private TitleBar titleBar;
    private GoodFriendAdapter fansAdapter;
    private PagingHelper listHelper;

    @Override
    public void getExtra() {
        super.getExtra();
        Intent intent = getIntent();
        // Fan count passed by the caller, or 0 if absent. It feeds the initial title and tip until
        // the first page replaces it with the server total.
        fansNum = intent.getIntExtra("FENSI_NUM", 0);
    }

    @Override
    public void init() {
        findView(R.id.llTip).setVisibility(fansNum > 0 ? View.GONE : View.VISIBLE);
        sendTongTaiView = (TextView) findView(R.id.tvSendTongTai);
        // Hides the tip regardless of the count above. After each page load, FansDataSource shows
        // it only when the total is 0.
        findView(R.id.llTip).setVisibility(View.GONE);
        RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);

        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        RecyclerRefreshView<GoodFriendList.GoodFriendInfo> refreshView = new RecyclerRefreshView<>(true, false);
        fansAdapter = new GoodFriendAdapter(this);
        // PagingHelper ties the refresh view, data source, adapter and loading page together and
        // supplies the view added below.
        listHelper = PagingHelper.create(this, refreshView, new FansDataSource(), fansAdapter, loadingPage);
        refreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL, 0, getResources().getColor(R.color.base_transparent)));
        rlContent.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        fansAdapter.setOnItemClickListener(new GoodFriendAdapter.GoodFriendClickListener() {
            @Override
            public void onItemClick(GoodFriendList.GoodFriendInfo friendInfo, int position) {
                // Follows the tapped fan using the current user id, 0 and the fan's uid. The item
                // and position are passed through so the success callback can update that row.
                presenter.followFriend(UserRepository.getInstance().getUserId(), 0, friendInfo.member_info.uid, friendInfo, position);
            }
        });
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        // Kept so FansDataSource can rewrite the count as pages arrive.
        titleBar = mTitleBar;
        mTitleBar.setRightText("粉丝（" + fansNum + "）");
    }

    @Override
    public void setListener() {
        clickView(sendTongTaiView).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Opens the post editor with circles_no "0" and closes this screen, so backing out
                // of the editor does not return here.
                Bundle bundle = new Bundle();
                bundle.putString("circles_no", "0");
                NavigationUtil.startActivityWithBundle(FenSiActivity.this, ReleasePostActivity.class, bundle);
                finish();
            }
        });
    }

    @Override
    public CardActionPresenter getPresenter() {
        return new CardActionPresenter(this);
    }

    /**
     * Empty implementations required by FriendCardView; this screen only reacts to fenSiFollowSuc.
     */
    @Override
    public void addVisitor() {

    }

    @Override
    public void addCard(boolean isCard) {

    }

    @Override
    public void sendCard(boolean isSuccess) {

    }

    @Override
    public void operateCard(Operation operation) {

    }

    @Override
    public void getMyMessageSuccess(MyMessageInfo myMessageInfo) {

    }

    @Override
    public void addRemark() {

    }

    @Override
    public void fenSiFollowSuc(MicroBlogFollow follow, GoodFriendList.GoodFriendInfo friendInfo, int position) {
        // A dialog with duogold_tip_txt appears only when duogold_amount is present and not the
        // string "0". For example, "5" shows it, while null or "0" do not. The confirm handler
        // does nothing.
        if (follow.duogold_amount != null && !follow.duogold_amount.equals("0")) {
            DialogHelper.showDuoBi(this, "提示", follow.duogold_tip_txt, new DuoBiDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                }
            });
        }
        // Marks the fan as mutual locally instead of reloading, and passes the item as payload so
        // only that row rebinds.
        friendInfo.member_info.is_mutual = 1;
        fansAdapter.notifyItemChanged(position, friendInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fen_si;
    }

    class FansDataSource extends BasePageLoader<GoodFriendList.GoodFriendInfo> {

        @Override
        protected Observable<ListData<GoodFriendList.GoodFriendInfo>> requestPage(Context context) {
            // Requests the page held in currentPage, which BasePageLoader maintains.
            return UserRepository.getInstance().getFriendListByMember(currentPage)
                    .flatMap(new Func1<FriendList, Observable<? extends ListData<GoodFriendList.GoodFriendInfo>>>() {
                        @Override
                        public Observable<? extends ListData<GoodFriendList.GoodFriendInfo>> call(FriendList friendList) {
                            ListData<GoodFriendList.GoodFriendInfo> listData = new ListData<>();
                            listData.list = friendList.items;
                            listData.totalPage = friendList.total_page;
                            // Each page overwrites the title and tip from total_num, so the count
                            // shown follows the server rather than the extra.
                            titleBar.setRightText("粉丝（" + friendList.total_num + "）");
                            findView(R.id.llTip).setVisibility(friendList.total_num > 0 ? View.GONE : View.VISIBLE);
                            return Observable.just(listData);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }
}
