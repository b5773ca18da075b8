/*
 * Callback contract that a presenter uses to push results into a screen. It adds four result
 * callbacks to the loading and user-info callbacks it inherits, each receiving the response
 * objects of one request.
 */
package com.pelrirex.toursales.ui.tongye.view;

import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.api.manager.toursales.LevelUseInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.model.LoadingView;
import com.pelrirex.toursales.ui.main.view.UserInfoView;

public interface TongYeView  extends LoadingView, UserInfoView {
    void levelUse(LevelUseInfo info, User.UserInfo userInfo);
    void contactSearch(TongYeList tongYeList);
    void friendAdd(User.UserInfo user, FriendAddSuc suc);
    void constant(TokenInfo.Constant constant);
}
