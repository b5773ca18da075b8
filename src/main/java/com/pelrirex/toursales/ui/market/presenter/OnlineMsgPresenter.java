/*
 * Sends one online message and notifies the view when it succeeds. The activity calls sendMessage
 * with format 0 for text or 1 for an image path, and a successful response is passed to msgAdd.
 */
package com.pelrirex.toursales.ui.market.presenter;

import android.app.Activity;

import app.api.service.OnlineMsgApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.OnlineMsgList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.market.view.OnlineMsgView;

public class OnlineMsgPresenter extends ActivityPresenter<OnlineMsgView> {

    public OnlineMsgPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    /**
     * The arguments go to the API unchanged; text sends use an empty url, and image sends use
     * empty content.
     */
    public void sendMessage(String fromId, String productId, String content, String url, int msgFmt) {
        addSubscription(OnlineMsgApi.getInstance().sendOnlineMsg(fromId, productId, content, url, msgFmt).subscribe(subscribe2(onlineMsgList -> onMsgAdded(onlineMsgList))));
    }

    private void onMsgAdded(OnlineMsgList onlineMsgList) {
        view.msgAdd(onlineMsgList);
    }
}
