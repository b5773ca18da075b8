/*
 * Sends an add-friend request and passes the result to AddFriendView, together with whether the
 * request came from a QR code. When a request fails with code -2002, handleError builds a dialog
 * anchored on the view from the last requestAddFriend call. The dialog's confirm button opens the
 * occupation authentication screen and dismisses the dialog.
 */
package com.pelrirex.toursales.ui.account.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.base.ModifyOccupationDialog;
import com.pelrirex.toursales.ui.account.view.AddFriendView;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.util.NavigationUtil;

/**
 * 加好友控制器
 */
public class AddFriendPresenter extends ActivityPresenter<AddFriendView> {

    /**
     * Stored by requestAddFriend because handleError receives only the error and needs an anchor
     * for its dialog; when requests overlap, the latest anchor is used.
     */
    private View dialogAnchor;

    public AddFriendPresenter(Activity activity) {
        super(activity);
    }

    private void onAuthRequired(ModifyOccupationDialog modifyOccupationDialog) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FORM_ENTRANCE", EntranceForm.FORM_MY);
        NavigationUtil.startActivityWithBundle(activity, ZhiYeAuthFirstActivity.class, bundle);
        modifyOccupationDialog.dismiss();
    }

    private void onFriendAdded(boolean fromQrcode, FriendAddSuc friendAddSuc) {
        view.addFriend(friendAddSuc, fromQrcode);
    }

    @Override
    public void handleError(ApiException error) {
        // No other error code is handled here.
        if (error.code == -2002) { //未认证
            ModifyOccupationDialog modifyOccupationDialog = new ModifyOccupationDialog(activity
                    , dialogAnchor
                    , error.getMsg() + "\n是否进入认证?"
                    , "取消"
                    , "认证");
            modifyOccupationDialog.setConfirmListener(() -> onAuthRequired(modifyOccupationDialog));
        }
    }

    public void requestAddFriend(String friendUId, boolean fromQrcode, View dialogAnchor) {
        this.dialogAnchor = dialogAnchor;
        // The second argument is fixed at 1 for every request made here.
        addSubscription(UserRepository.getInstance().addFriends(friendUId, 1)
                .subscribe(subscribe2(suc -> onFriendAdded(fromQrcode, suc))));
    }
}
