/*
 * Shows a paged list of card notifications for the signed-in user and lets them accept or decline
 * each one. getExtra reads the user, and the FriendListLoader inside the PagingHelper uses that
 * user's uid to request pages of 20 items. Accept and decline taps each call the presenter twice,
 * once for the friend action and once for the message status. statue then shows a toast chosen by
 * message type and choice, stores the new status on the item and redraws that row. Tapping the
 * sender opens their home page.
 */
package com.pelrirex.toursales.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.api.service.MessageRepository;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.api.manager.toursales.User;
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
import com.pelrirex.toursales.jpush.JPushCardEvent;
import com.pelrirex.toursales.ui.message.adapter.CardNotifyAdapter;
import com.pelrirex.toursales.ui.message.presenter.MessageActionPresenter;
import com.pelrirex.toursales.ui.message.view.MessageActionView;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * @category 动态消息/名片通知列表
 */
public class FriendListActivity extends WithTokenBaseTitleBarActivity<MessageActionPresenter> implements MessageActionView {

    private CardNotifyAdapter adapter;
    private PagingHelper listHelper;
    private User.UserInfo user;

    @Override
    public void getExtra() {
        super.getExtra();
        // The loader reads user.uid on every page request, so this must be set before the first
        // load.
        user = UserRepository.getInstance().getUser().user;
    }

    @Override
    public void init() {
        // Posts a JPushCardEvent carrying false on the default EventBus each time the list is
        // built.
        EventBus.getDefault().post(new JPushCardEvent(false));
        RelativeLayout container = findView(R.id.rlContent);
        LoadingPage loadingPage = new LoadingPage(this, LoadingPageType.DEFAULT);
        RecyclerRefreshView refreshView = new RecyclerRefreshView(true, true);
        adapter = new CardNotifyAdapter(this);
        // PagingHelper ties the refresh view, loader, adapter and loading page together and
        // supplies the view that is added to the container below.
        listHelper = PagingHelper.create(this, refreshView, new FriendListLoader(), adapter, loadingPage);
        refreshView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, 0, getResources().getColor(R.color.base_transparent)));
        container.addView(listHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("名片通知");
    }

    @Override
    public void setListener() {
        adapter.setActionListener(new CardNotifyAdapter.CardNotifyListener() {

            @Override
            public void onSure(SystemMessageList.MessageInfo item, int position) {
                if (item.member_info != null) {
                    // Both calls send code 1 for accept, and onCancel sends 2 to the same two
                    // calls. Rows without member_info are ignored.
                    presenter.agreeFriend(item.member_info.uid, item.type, 1, item, position);
                    presenter.updateStatus(item.id, 1, item, position);
                }
            }

            @Override
            public void onCancel(SystemMessageList.MessageInfo item, int position) {
                if (item.member_info != null) {
                    presenter.agreeFriend(item.member_info.uid, item.type, 2, item, position);
                    presenter.updateStatus(item.id, 2, item, position);
                }
            }

            @Override
            public void onSingle(SystemMessageList.MessageInfo item) {
                // The home page is opened from the objective angle, with blog id 0 and the
                // sender's member_info as the user.
                Bundle bundle = new Bundle();
                bundle.putInt("BLOG_ID", 0);
                bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
                bundle.putSerializable("USERINFO", item.member_info);
                NavigationUtil.startActivityWithBundle(FriendListActivity.this, HomePageActivity.class, bundle);
            }
        });
    }

    @Override
    public MessageActionPresenter getPresenter() {
        return new MessageActionPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recyclelist;
    }

    @Override
    public void statue(int saveType, SystemMessageList.MessageInfo item, int position) {
        // Type 2 and type 1 get different toast wording; any other type shows no toast but still
        // has its status updated.
        if (item.type == 2) {
            if (saveType == 1) {
                ToastUtil.showAppToast("好的，存入名片夹了~");
            } else {
                ToastUtil.showAppToast("好的，扔回人海里了～");
            }
        } else if (item.type == 1) {
            if (saveType == 1) {
                ToastUtil.showAppToast("好的，名片递给Ta了~");
            } else {
                ToastUtil.showAppToast("好的，已经忽略了～");
            }
        }
        // The item is updated in place and passed as the payload, so only this row is rebound.
        item.status = saveType;
        adapter.notifyItemChanged(position, item);
    }

    @Override
    public void agree(SystemMessageList.MessageInfo item, int position) {

    }

    class FriendListLoader extends BasePageLoader {

        @Override
        protected Observable<ListData> requestPage(Context context) {
            // currentPage comes from BasePageLoader; each response's items and total_page are
            // copied into a ListData for the paging helper.
            return MessageRepository.getInstance().getMemberMessages(user.uid, 20, currentPage)
                    .flatMap(s -> {
                        ListData listData = new ListData<>();
                        listData.list = s.items;
                        listData.totalPage = s.total_page;
                        return Observable.just(listData);
                    });
        }
    }
}
