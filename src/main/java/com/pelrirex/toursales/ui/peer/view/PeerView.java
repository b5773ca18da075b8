package com.pelrirex.toursales.ui.peer.view;

import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;

import com.pelrirex.basemodule.base.model.LoadingView;

/**
 * Callbacks a peer screen implements so presenters such as FriendPresenter can push search
 * results, an operation for a friend at list position p, and business tags.
 */
public interface PeerView extends LoadingView {

    void recommendFriends(TongYeList r);
    void operateCard(Operation o, User.UserInfo e, int p);
    void getBusinessTag(FilterTags tags);
}
