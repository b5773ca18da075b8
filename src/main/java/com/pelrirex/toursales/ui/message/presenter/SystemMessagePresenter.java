/*
 * Requests system messages from the message repository and passes the returned list to the view's
 * systemMessage callback when it arrives.
 */
package com.pelrirex.toursales.ui.message.presenter;

import android.app.Activity;

import app.api.service.MessageRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.message.view.SystemMessageView;

/**
 * 系统消息列表Presenter
 */

@SuppressWarnings("unused")
public class SystemMessagePresenter extends ActivityPresenter<SystemMessageView> {
    public SystemMessagePresenter(Activity activity) {
        super(activity);
    }


    @Override
    public void handleError(ApiException e) {

    }


    /**
     * The arguments 0, 1, 1 are fixed, so every call makes the same request; no paging state is
     * kept here.
     */
    public void loadSystemMessages() {
        addSubscription(MessageRepository.getInstance().getSystemMessages(0, 1, 1)
                .subscribe(subscribe2(systemMessages -> {
                    onSystemMessage(systemMessages);
                })));
    }

    private void onSystemMessage(SystemMessageList systemMessages) {
        view.systemMessage(systemMessages);
    }
}
