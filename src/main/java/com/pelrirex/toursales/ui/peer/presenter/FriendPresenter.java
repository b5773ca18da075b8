/*
 * Runs peer search and per-friend operation requests for a PeerView, each registered with
 * addSubscription and delivered to the view on success. Errors with code -10000 raise a dialog
 * whose confirm posts a TaskEvent on the default EventBus; any other error code gets no handling
 * here.
 */
package com.pelrirex.toursales.ui.peer.presenter;

import app.api.service.TourSalesManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.DuoBiDialog;
import com.pelrirex.toursales.ui.main.event.TaskEvent;
import com.pelrirex.toursales.ui.main.presenter.UserInfoPresenter;
import com.pelrirex.toursales.ui.peer.view.PeerView;

import org.greenrobot.eventbus.EventBus;

public class FriendPresenter extends BasePresenter<PeerView> {

    /**
     * Created in the constructor from the same fragment as this presenter.
     */
    private final UserInfoPresenter manager;

    public FriendPresenter(BaseFragment fragment){
        super(fragment);
        manager = new UserInfoPresenter(fragment);
    }

    @Override
    public void handleError(ApiException e) {
        // Not enough coins: offer to go to the task page
        if (e.code == -10000){
            DialogHelper.showDuoBi(activity.getActivity(), "提示", "可用多币不足", new DuoBiDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    EventBus.getDefault().post(new TaskEvent());
                }
            });
            // The message is blanked after the dialog is raised, so any later reader of this
            // exception sees an empty string instead of the original text.
            e.msg = "";
        }
    }

    private void showRecommend(TongYeList s){
        view.recommendFriends(s);
    }

    /**
     * Reorders the arguments to match PeerView.operateCard, which takes the operation first.
     */
    private void showOperation(User.UserInfo e, int p, Operation o){
        view.operateCard(o, e, p);
    }

    public void search(String key){
        addSubscription(
                UserRepository.getInstance().getTongYeList(null, key, "", 0, 1, 10)
                .subscribe(createSubscriber(s -> showRecommend(s), false))
        );
    }

    /**
     * Uses the friend's no field as the lookup key. On success the view gets the operation
     * together with the same friend and list position p.
     */
    public void operateFriend(User.UserInfo e, int p){
      addSubscription(
              TourSalesManager.getInstance().getOperation(e.no, 3)
              .subscribe(subscribe3(o -> showOperation(e, p, o)))
      );
    }
}
