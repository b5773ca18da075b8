/*
 * Sends friend-flag and read-status updates through the user repository. On success, it calls back
 * the view with the same message object and list position the caller passed in, so the view can
 * update that row. The TypeConverInfo reply reaches onAgree and onStatue but is not handed to the
 * view.
 */
package com.pelrirex.toursales.ui.message.presenter;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.message.view.MessageActionView;

@SuppressWarnings("unused")
public class MessageActionPresenter extends ActivityPresenter<MessageActionView> {

    public MessageActionPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The body is empty and does not call super, so the base handling for an ApiException is not
     * run for this presenter.
     */
    @Override
    public void handleError(ApiException e) {

    }

    /**
     * info and position are not sent to the server; the lambda carries them through so view.agree
     * can tell which row to change.
     */
    public void agreeFriend(String userId, int isRead, int action, SystemMessageList.MessageInfo info, int position) {
        addSubscription(UserRepository.getInstance().setFriendFlag(userId, isRead, action)
                .subscribe(subscribe2(typeInfo -> {
                    onAgree(info, position, typeInfo);
                })));
    }

    private void onAgree(SystemMessageList.MessageInfo info, int position, TypeConverInfo typeInfo) {
        view.agree(info, position);
    }

    public void updateStatus(String userId, int is_read, SystemMessageList.MessageInfo info, int position) {
        addSubscription(UserRepository.getInstance().updateStatus(userId, is_read)
                .subscribe(subscribe2(typeInfo -> {
                    onStatue(is_read, info, position, typeInfo);
                })));
    }

    /**
     * is_read is passed back as given, so the view knows which state the row now has.
     */
    private void onStatue(int is_read, SystemMessageList.MessageInfo info, int position, TypeConverInfo typeInfo) {
        view.statue(is_read, info, position);
    }
}
