/*
 * Loading view for friend cards: it gets card operation results, a follow result tied to the
 * GoodFriendInfo and list position it came from, add and send card events with a boolean sex flag,
 * visitor and remark additions, and MyMessageInfo.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.api.manager.toursales.MicroBlogFollow;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface FriendCardView extends LoadingView {

    void operateCard(Operation operation);

    void fenSiFollowSuc(MicroBlogFollow microBlogFollow, GoodFriendList.GoodFriendInfo goodFriendInfo,int pos);

    void addCard(boolean sex);

    void sendCard(boolean sex);

    void addVisitor();

    void addRemark();

    void getMyMessageSuccess(MyMessageInfo messageInfo);

}
