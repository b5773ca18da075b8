/*
 * Shows the home-page user's intro photos in a three-column grid, or an empty view when there are
 * none. The profile comes from the arguments in initData, and later from the presenter through
 * getMyMessageSuccess. Each time, refreshList builds a new IntroAdapter from the profile's
 * intro_info. An UpdateMyInfoEvent on EventBus reloads the profile; showTypeChecked and
 * setListener do nothing here.
 */
package com.pelrirex.toursales.ui.my.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.basemodule.base.MvpFragment;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.UpdateMyInfoEvent;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.adapter.IntroAdapter;
import com.pelrirex.toursales.ui.my.unit.presenter.MyMessagePresenter;
import com.pelrirex.toursales.ui.my.unit.view.MyMessageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoFragment extends MvpFragment<MyMessagePresenter> implements MyMessageView {

    private RecyclerView photoList;
    private IntroAdapter adapter;
    /**
     * The list the current adapter shows; refreshList replaces it on every call.
     */
    public List<MyMessageInfo.IntroInfo> introItems;
    private RelativeLayout emptyView;
    private MyMessageInfo message;

    private void refreshList() {
        // Starts from an empty list so that a profile without intro_info still gets an adapter
        // with no items.
        introItems = new ArrayList<MyMessageInfo.IntroInfo>();
        if (message == null) {
            // With no profile yet, returns before touching the views or the adapter.
            return;
        }
        if (message.intro_info != null && !message.intro_info.isEmpty()) {//显示数据
            emptyView.setVisibility(View.GONE);
            if (message.intro_info != null && !message.intro_info.isEmpty()) {
                introItems = message.intro_info;
            }
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // A new adapter replaces the previous one instead of updating it in place.
        adapter = new IntroAdapter(getActivity(), introItems);
        photoList.setAdapter(adapter);
    }

    public static PhotoFragment newInstance(MyMessageInfo message) {
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MY_MESSAGE", message);
        photoFragment.setArguments(bundle);
        return photoFragment;
    }


    @Override
    protected MyMessagePresenter createPresenter() {
        return new MyMessagePresenter(this);
    }

    @Override
    public void getMyMessageSuccess(MyMessageInfo myMessageInfo) {
        message = myMessageInfo;
        refreshList();
    }

    @Override
    public void showTypeChecked() {

    }

    @Override
    public void init() {
        // Registered here and released in onDestroy, so updateUserInfo only runs while the
        // fragment exists.
        EventBus.getDefault().register(this);

        //初始化相册列表
        photoList = findView(R.id.rvIntro);
        emptyView = findView(R.id.rlEmpty);
        // Three photos per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        photoList.setLayoutManager(layoutManager);
        refreshList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_photos;
    }

    @Subscribe
    public void updateUserInfo(UpdateMyInfoEvent event) {
        //重新获取用户信息
        if (event != null) {
            // The reloaded profile arrives in getMyMessageSuccess, which rebuilds the grid.
            presenter.loadMessages(HomePageActivity.userInfo.no);
        }
    }

    @Override
    public void initData() {
        super.initData();
        message = (MyMessageInfo) getArguments().getSerializable("MY_MESSAGE");
    }
}
