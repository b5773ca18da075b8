/*
 * Callback the add-friend presenter uses to hand back the add result and whether it came from a QR
 * code scan.
 */
package com.pelrirex.toursales.ui.account.view;

import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.basemodule.base.model.LoadingView;

/**
 * 加好友绑定view
 */
public interface AddFriendView extends LoadingView {

    void addFriend(FriendAddSuc aboutUsInfo, boolean fromQrcode);
}
