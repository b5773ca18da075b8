/*
 * Lists task items in a vertical RecyclerView and routes a tapped item by its mark. Some marks
 * open activities, some post EventBus events for other screens, one builds an invite share, and
 * one asks the presenter for invite data shown in a dialog. The list comes from the constructor
 * or, when that field is null, from the serialized "TASKS" argument read in init. setListener
 * attaches the click handler to the adapter built in init, so init must run first.
 */
package com.pelrirex.toursales.ui.task;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.InviteInfo;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.ui.main.event.CircleEvent;
import com.pelrirex.toursales.ui.main.event.FindEvent;
import com.pelrirex.toursales.ui.main.event.HeadLineEvent;
import com.pelrirex.toursales.ui.main.event.MarketEvent;
import com.pelrirex.toursales.ui.my.EditMingPianActivity;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.ui.post.ReleasePostActivity;
import com.pelrirex.toursales.ui.task.adapter.TaskItemAdapter;
import com.pelrirex.toursales.ui.task.dialog.InviteDialog;
import com.pelrirex.toursales.ui.task.presenter.InvitePresenter;
import com.pelrirex.toursales.ui.task.reward.InviteInfoView;
import com.pelrirex.toursales.ui.task.reward.TaskType;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.ShareInfoHolder;
import com.pelrirex.toursales.wxapi.model.ShareInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment extends MvpFragment<InvitePresenter> implements InviteInfoView {

    private List<MultiCurrencyTaskInfo.MultiTask.MultiTaskItem> tasks;
    private RecyclerView taskRecycler;
    private TaskItemAdapter taskAdapter;

    /**
     * Used when the system re-creates the fragment; tasks is then null and init reads the list
     * back from the arguments.
     */
    public TaskListFragment() {
    }

    public TaskListFragment(List<MultiCurrencyTaskInfo.MultiTask.MultiTaskItem> multiTaskItems) {
        // Keeps the caller's list reference; init builds the adapter from it. A copy goes in the
        // arguments for the fragment the system makes again after a restart.
        tasks = multiTaskItems;
        Bundle args = new Bundle();
        // An ArrayList copy is Serializable whatever List the caller passed, and it does not
        // change later with the caller's list.
        args.putSerializable("TASKS", new ArrayList<>(multiTaskItems));
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_task;
    }

    @Override
    protected InvitePresenter createPresenter() {
        return new InvitePresenter(this);
    }

    /**
     * Each mark is compared with equals on the constant's value, so a null mark matches no branch,
     * and a mark that matches nothing does nothing.
     */
    private void handleTaskClick(MultiCurrencyTaskInfo.MultiTask.MultiTaskItem t) {
        if (TaskType.TASK_ID_AUTH.getType().equals(t.mark)) {
            // Default or refused auth opens the first auth screen, and pending auth opens the
            // status screen. Any other status does nothing.
            if (UserRepository.getInstance().getUser().user.is_auth == AuthStatus.AUTH_DEFAULT.getType() ||
                    UserRepository.getInstance().getUser().user.is_auth == AuthStatus.AUTH_REFUSE.getType()) {
                NavigationUtil.startActivity(getActivity(), ZhiYeAuthFirstActivity.class);
            } else if (UserRepository.getInstance().getUser().user.is_auth == AuthStatus.AUTHING.getType()) {
                NavigationUtil.startActivity(getActivity(), ZhiYeAuthStatusActivity.class);
            }
        } else if (TaskType.TASK_ACCOUNT_COMPLETE.getType().equals(t.mark)) {
            NavigationUtil.startActivity(getActivity(), EditMingPianActivity.class);
        } else if (TaskType.TASK_INVITE_NEW_MEMBER.getType().equals(t.mark)) {
            ShareInfo shareInfo = new ShareInfo();
            // The share info is stored in ShareInfoHolder before the dialog opens, using the
            // launcher icon as the thumbnail and the item's h5_link as the mini share URL.
            shareInfo.title = UserRepository.getInstance().getUser().user.real_name
                    + "邀请您一起来多多旅销";
            shareInfo.content = "欢迎使用多多旅销，10万旅业同行都在这儿等你哦";
            shareInfo.thump = BitmapFactory.decodeResource(
                    getActivity().getResources(), R.mipmap.ic_launcher);
            shareInfo.miniShareUrl = t.h5_link;
            ShareInfoHolder.getInstance().setShareInfo(shareInfo);
            new ShareDialog(getActivity(), shareInfo).show();
        } else if (TaskType.TASK_VIEW_HEADLINE.getType().equals(t.mark)) {
            // Headline, card exchange, card asking or calling, and poster tasks each post
            // FindEvent first and then a HeadLineEvent, with 2, 1, 1 and 3 respectively.
            EventBus.getDefault().post(new FindEvent());
            EventBus.getDefault().post(new HeadLineEvent(2));
        } else if (TaskType.TASK_COMMENT_BLOG.getType().equals(t.mark)) {
            EventBus.getDefault().post(new CircleEvent());
        } else if (TaskType.TASK_EXCHANGE_IDCARD.getType().equals(t.mark)) {
            EventBus.getDefault().post(new FindEvent());
            EventBus.getDefault().post(new HeadLineEvent(1));
        } else if (TaskType.TASK_SEND_BLOG.getType().equals(t.mark)) {
            Bundle bundle = new Bundle();
            // circles_no is passed as the string "0", not a number.
            bundle.putString("circles_no", "0");
            NavigationUtil.startActivityWithBundle(getActivity(), ReleasePostActivity.class, bundle);
        } else if (TaskType.TASK_JOIN_MANY_CIRCLES.getType().equals(t.mark)
                || TaskType.TASK_LIKED_BLOG.getType().equals(t.mark)
                || TaskType.TASK_SHARE_BLOG.getType().equals(t.mark)
                || TaskType.TASK_SHARE_CIRCLES.getType().equals(t.mark)) {
            EventBus.getDefault().post(new CircleEvent());
        } else if (TaskType.TASK_ASKING_CARD.getType().equals(t.mark)
                || TaskType.TASK_CALLING_CARD.getType().equals(t.mark)) {
            EventBus.getDefault().post(new FindEvent());
            EventBus.getDefault().post(new HeadLineEvent(1));
        } else if (TaskType.TASK_SHARE_POSTER.getType().equals(t.mark)) {
            EventBus.getDefault().post(new FindEvent());
            EventBus.getDefault().post(new HeadLineEvent(3));
        } else if (TaskType.TASK_SHARE_REWARD.getType().equals(t.mark)) {
            EventBus.getDefault().post(new MarketEvent(1, "商情页"));
        } else if (TaskType.INVITE_AUTH_MEMBER.getType().equals(t.mark)) {
            // The presenter's result comes back through showInviteInfo.
            presenter.loadInvite();
        }
    }

    @Override
    public void showInviteInfo(InviteInfo info) {
        // A null result only shows a toast and opens no dialog.
        if (null == info){
            ToastUtil.showAppToast("无邀请认证用户。");
            return;
        }

        new InviteDialog(getActivity(), taskRecycler, info);
    }

    @Override
    public void init() {
        taskRecycler = (RecyclerView) findView(R.id.rvCommonTask);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        taskRecycler.setLayoutManager(mLayoutManager);

        // Null only after the no-arg constructor ran; the cast is unchecked and relies on the
        // argument holding MultiTaskItem entries.
        if (tasks == null) {
            tasks = (List<MultiCurrencyTaskInfo.MultiTask.MultiTaskItem>) requireArguments().getSerializable("TASKS");
        }
        taskAdapter = new TaskItemAdapter(tasks);
        taskRecycler.setAdapter(taskAdapter);
    }

    @Override
    public void setListener() {
        // Uses taskAdapter from init, so calling this first would fail on a null adapter.
        taskAdapter.setOnItemClickListener(this::handleTaskClick);
    }
}
