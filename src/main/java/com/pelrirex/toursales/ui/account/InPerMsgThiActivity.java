/*
 * Shows a list of recommended friends, each with its own add button, plus an add-all button and a
 * skip link that lead to the next onboarding screen. init builds a PagingHelper around
 * FriendLoader and FriendAdapter. FriendLoader fetches the recommendation list from
 * UserRepository, keeps it in recommendList and writes the count into the title. Row taps and the
 * add-all button both go through AddFriendPresenter.requestAddFriend, which answers in addFriend
 * with a flag saying which path was taken. Skipping and a successful add-all both post
 * DestoryPageEvent before opening InPerMsgFourActivity.
 */
package com.pelrirex.toursales.ui.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.api.manager.toursales.FriendInfo;
import com.pelrirex.api.manager.toursales.TuiJianFriendList;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.DestoryPageEvent;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.account.adapter.FriendAdapter;
import com.pelrirex.toursales.ui.account.presenter.AddFriendPresenter;
import com.pelrirex.toursales.ui.account.view.AddFriendView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class InPerMsgThiActivity extends WithTokenBaseFuncActivity<AddFriendPresenter> implements AddFriendView {
    private LinearLayout jumpLayout;
    private TextView titleView;
    private TextView nextView;
    private PagingHelper listHelper;
    /**
     * Last recommendation result, filled by FriendLoader. It stays null until the first page
     * arrives, and addAllFriends reads it.
     */
    private TuiJianFriendList recommendList;
    /**
     * Button of the row whose request was sent last; addFriend restyles it after a single add
     * succeeds. Only one is kept, so a second tap before the reply replaces it.
     */
    private TextView selectedView;

    @Override
    public void getExtra() {
        super.getExtra();
    }

    @Override
    public void init() {
        jumpLayout = findView(R.id.llJump);
        titleView = findView(R.id.tvTitle);
        nextView = findView(R.id.tvNext);
        RelativeLayout recyclerView = findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView(true, false);
        FriendAdapter baseQuickAdapter = new FriendAdapter(this);
        listHelper = PagingHelper.create(this, recyclerRefreshView, new FriendLoader(), baseQuickAdapter, loadingPage);
        recyclerRefreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, 0, getResources().getColor(R.color.base_transparent)));
        recyclerView.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each row's add button hands over its FriendInfo and its own TextView.
        baseQuickAdapter.setListener((info, view) -> sendFriendRequest(info, view));
    }

    private void sendFriendRequest(FriendInfo info, TextView view) {
        selectedView = view;
        ArrayList<String> uIdList = new ArrayList<>();
        // The id list is sent in ArrayList string form, so uid 42 gives "[42]". false marks a
        // single add, so addFriend restyles the button instead of navigating.
        uIdList.add(String.valueOf(info.uid));
        presenter.requestAddFriend(uIdList.toString().trim(), false, selectedView);
    }

    class FriendLoader extends BasePageLoader<FriendInfo> {

        @SuppressLint("SetTextI18n")
        @Override
        protected Observable<ListData<FriendInfo>> requestPage(Context ctx) {
            // The whole recommendation list comes back in one request and is wrapped as a single
            // page.
            return UserRepository.getInstance().getTuiJianFriendList().flatMap(friendInfos -> toListData(friendInfos));
        }

        private Observable<ListData<FriendInfo>> toListData(TuiJianFriendList friendInfos) {
            // Side effects while mapping: the list is cached for addAllFriends, and the title
            // shows the item count, so 5 items gives a title asking to add these 5 friends.
            recommendList = friendInfos;
            titleView.setText("添加这 " + friendInfos.items.size() + " 位好友");
            ListData<FriendInfo> friendInfoList = new ListData<>();
            friendInfoList.list = friendInfos.items;
            return Observable.just(friendInfoList);
        }
    }

    @Override
    public void setListener() {
        clickView(jumpLayout).subscribe(this::goToFourStep);
        clickView(nextView).subscribe(this::addAllFriends);
    }

    private void goToFourStep(Object o) {
        // DestoryPageEvent is posted before navigating, so pages listening for it can close
        // themselves.
        EventBus.getDefault().post(new DestoryPageEvent());
        NavigationUtil.startActivity(this, InPerMsgFourActivity.class);
    }

    private void addAllFriends(Object object) {
        ArrayList<String> uIdList = new ArrayList<>();
        // If no list has loaded yet, or it is empty, the request still goes out with "[]". For
        // uids 7 and 9 it is "[7, 9]".
        if (recommendList != null && recommendList.items != null && !recommendList.items.isEmpty()) {
            for (FriendInfo info : recommendList.items) {
                uIdList.add(String.valueOf(info.uid));
            }
        }
        presenter.requestAddFriend(uIdList.toString().trim(), true, nextView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_inpermsg_thi;
    }

    @Override
    public AddFriendPresenter getPresenter() {
        return new AddFriendPresenter(this);
    }


    @Override
    public void addFriend(FriendAddSuc friendAddSuc, boolean isAllAdd) {
        // true comes from addAllFriends and leads to the next step, the same way skipping does.
        if (isAllAdd) {
            EventBus.getDefault().post(new DestoryPageEvent());
            NavigationUtil.startActivity(this, InPerMsgFourActivity.class);
        } else {
            String duoGold = friendAddSuc.duogold_amount;
            // A missing or "0" reward amount gets a plain success toast. Any other amount shows
            // the reward tip in a dialog whose confirm action does nothing.
            if (duoGold == null || duoGold.equals("0")) {
                ToastUtil.showAppToast("添加成功！");
            } else {
                DialogHelper.showDuoBi(this, "提示", friendAddSuc.duogold_tip_txt, () -> {
                });
            }
            // The tapped button switches to the grey applied state, with its own icon and
            // background.
            if (selectedView != null) {
                selectedView.setText("已申请");
                selectedView.setTextColor(getResources().getColor(R.color.color_999));
                selectedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_yishenqing, 0, 0, 0);
                selectedView.setBackgroundResource(R.drawable.shape_grap_6);
            }
        }
    }
}
