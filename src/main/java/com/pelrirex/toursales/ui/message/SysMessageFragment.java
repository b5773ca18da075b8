/*
 * Shows a paged list of system messages of one type and opens a screen for a tapped message.
 * `init` reads the type from the arguments, posts a `RefreshMsgEvent` and builds the list. It
 * wires a `MessageListSource` loader, a `SystemMessageAdapter` and a loading page into a
 * `PagingHelper`, then places the helper's view inside `rlContent`. `setListener` routes adapter
 * taps to `handleMessageClick`. It needs the adapter that `init` assigns, so `init` must run
 * first. `handleMessageClick` checks the H5 link first and only then the message type.
 */
package com.pelrirex.toursales.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.api.service.MessageRepository;

import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.listview.model.ListData;
import com.pelrirex.basemodule.paging2.PagingHelper;
import com.pelrirex.basemodule.paging.BasePageLoader;
import com.pelrirex.basemodule.refresh.RecyclerRefreshView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.group.LoadingPage;
import com.pelrirex.toursales.group.LoadingPageType;
import com.pelrirex.toursales.ui.find.view.AppPageInfo;
import com.pelrirex.toursales.ui.message.adapter.SystemMessageAdapter;
import com.pelrirex.toursales.ui.message.view.MessageType;
import com.pelrirex.toursales.ui.message.view.RefreshMsgEvent;
import com.pelrirex.toursales.ui.my.FenSiActivity;
import com.pelrirex.toursales.ui.my.unit.UnitCertificationStatueActivity;
import com.pelrirex.toursales.ui.my.verified.PreviewActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.ui.reply.ReplyListActivity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

import rx.Observable;

public class SysMessageFragment extends MvpFragment{
    /**
     * Message category sent with every page request; `init` reassigns it from the arguments, so
     * both constructors end up with the same value.
     */
    private int msgType;
    private SystemMessageAdapter adapter;
    /**
     * Owns the paging view that hosts the recycler, loading page and refresh control.
     */
    private PagingHelper presenter2;

    /**
     * No-argument constructor; with it `msgType` comes only from whatever arguments were set on
     * the fragment.
     */
    public SysMessageFragment() {
    }

    public SysMessageFragment(int msgType) {
        this.msgType = msgType;
        // Kept in the arguments for the fragment the system makes again after a restart.
        Bundle args = new Bundle();
        args.putInt("MSG_TYPE", msgType);
        setArguments(args);
        Logger.a("SysFragment", "type = " + msgType);
    }

    @Override
    public void init() {
        // Reads the arguments rather than trusting the field, so a fragment recreated through the
        // no-argument constructor gets its type back; `requireArguments` throws
        // `IllegalStateException` if no arguments were ever set.
        msgType = requireArguments().getInt("MSG_TYPE");
        // Posts a `RefreshMsgEvent` carrying 0 to the default `EventBus` every time `init` runs,
        // before any page has loaded.
        EventBus.getDefault().post(new RefreshMsgEvent(0));
        RelativeLayout rlContent = (RelativeLayout) findView(R.id.rlContent);
        LoadingPage page = new LoadingPage(getActivity(), LoadingPageType.DEFAULT);
        RecyclerRefreshView recyclerRefreshView = new RecyclerRefreshView<>(true, true);
        adapter = new SystemMessageAdapter(getActivity());
        MessageListSource messageListSource = new MessageListSource();
        // The helper joins view, loader, adapter and loading page, so pages returned by
        // `MessageListSource` end up in `adapter`.
        presenter2 = PagingHelper.create(getActivity(), recyclerRefreshView, messageListSource, adapter, page);
        RecyclerView rv = recyclerRefreshView.getRecyclerView();
        // Uses the transparent base colour for the divider; `Objects.requireNonNull` throws if the
        // fragment is no longer attached to an activity.
        rv.addItemDecoration(new DividerItemDecoration(getActivity(), 1, 0, Objects.requireNonNull(getActivity()).getResources().getColor(R.color.base_transparent)));
        // Adds the paging view full width with wrap-content height; without this the list is never
        // on screen.
        rlContent.addView(presenter2.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setListener() {
        adapter.setItemClickListener(message -> {
            handleMessageClick(message);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recyclelist;
    }

    /**
     * Inner (non-static) class, so each request reads the fragment's current `msgType`;
     * `currentPage` comes from `BasePageLoader`.
     */
    class MessageListSource extends BasePageLoader<SystemMessageList.MessageInfo> {

        @Override
        protected Observable<ListData<SystemMessageList.MessageInfo>> requestPage(Context context) {
            // Asks for 20 messages of `msgType` at `currentPage`. `flatMap` turns each response
            // into one `ListData` holding the items and `total_page`.
            return MessageRepository.getInstance().getSystemMessages(msgType, 20, currentPage).flatMap(data -> {
                ListData<SystemMessageList.MessageInfo> messageInfoListData = new ListData<>();
                messageInfoListData.list = data.items;
                messageInfoListData.totalPage = data.total_page;
                return rx.Observable.just(messageInfoListData);
            });
        }
    }

    /**
     * A non-empty `h5_url` wins over every type check. For example, a message whose type matches
     * `MY_FENSI_TYPE` but carries a URL opens the browser. A message with no URL and no matching
     * type does nothing.
     */
    private void handleMessageClick(SystemMessageList.MessageInfo info) {
        if (!TextUtils.isEmpty(info.h5_url)) {
            Bundle mBundle = new Bundle();
            mBundle.putString("URL", info.h5_url);
            NavigationUtil.startActivityWithBundle(getActivity(), BrowserByX5Activity.class, mBundle);
        } else if(MessageType.MY_FENSI_TYPE.getType() == info.type){
            NavigationUtil.startActivity(getActivity(), FenSiActivity.class);
        } else if(MessageType.ZHIYE_AUTH_TYPE.getType() == info.type ||
                MessageType.ZHIYE_AUTH_REFUSE_TYPE.getType() == info.type){
            NavigationUtil.startActivity(getActivity(), ZhiYeAuthStatusActivity.class);
        } else if(MessageType.UNIT_AUTH_TYPE.getType() == info.type ||
                MessageType.UNIT_REFUSE_TYPE.getType() == info.type){
            NavigationUtil.startActivity(getActivity(), UnitCertificationStatueActivity.class);
        } else if(info.type == MessageType.CARD_101_TYPE.getType() ||
                info.type == MessageType.CARD_102_TYPE.getType() ||
                info.type == MessageType.CARD_103_TYPE.getType() ||
                info.type == MessageType.CARD_104_TYPE.getType() ||
                info.type == MessageType.CARD_105_TYPE.getType()){
            // All five card types from 101 to 105 open the same list screen.
            NavigationUtil.startActivity(getActivity(), FriendListActivity.class);
        } else if(info.type == MessageType.REWARD_501_TYPE.getType()){
            // Wraps `biz_info_no` as an `AppPageInfo` id and passes it serialized under
            // `"APP_PAGE_INFO"`.
            AppPageInfo pageInfo = new AppPageInfo();
            pageInfo.id = info.biz_info_no;
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("APP_PAGE_INFO", pageInfo);
            NavigationUtil.startActivityWithBundle(getActivity(), ReplyListActivity.class, mBundle);
        } else if(info.type == MessageType.VERIFIED_TYPE.getType() ||
                info.type == MessageType.UN_VERIFIED_TYPE.getType()){
            NavigationUtil.startActivity(getActivity(), PreviewActivity.class);
        } else if(info.type == MessageType.CARD_106_TYPE.getType()){
            // Passes the sender's `member_info` under `"USERINFO"`, and `value_id` as a string
            // under `"comment_id"`.
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("USERINFO", info.member_info);
            mBundle.putString("comment_id", String.valueOf(info.value_id));
            NavigationUtil.startActivityWithBundle(getActivity(), LeaveMessageActivity.class, mBundle);
        }
    }
}
