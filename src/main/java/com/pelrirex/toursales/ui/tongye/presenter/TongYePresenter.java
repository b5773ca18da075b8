/*
 * Starts API requests for the tongye screen and passes each result to TongYeView. Each request is
 * registered with addSubscription and subscribed with subscribe2 around a success handler.
 * Friend-add and level-use requests capture the user they concern, so the view receives that user
 * together with the response. handleError overrides the base presenter's error hook and acts only
 * on code -2002, offering occupation authentication through a ModifyOccupationDialog.
 */
package com.pelrirex.toursales.ui.tongye.presenter;

import android.app.Activity;
import android.os.Bundle;

import app.api.service.DuoBiManager;
import app.api.service.TokenService;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.api.manager.toursales.LevelUseInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.base.ModifyOccupationDialog;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.ui.tongye.view.TongYeView;
import com.pelrirex.toursales.util.NavigationUtil;

import java.util.ArrayList;

public class TongYePresenter extends ActivityPresenter<TongYeView> {

    public TongYePresenter(Activity activity) {
        super(activity);
    }

    public void loadConstants() {
        addSubscription(TokenService.getInstance().getConstant().
                subscribe(subscribe2(this::onConstant)));
    }

    private void onConstant(TokenInfo.Constant constant) {
        view.constant(constant);
    }

    public void searchByKeyword(String keyword) {
        addSubscription(UserRepository.getInstance().getTongYeByMobile(keyword)
                .subscribe(subscribe2(this::onKeywordResult)));
    }

    private void onKeywordResult(TongYeList result) {
        view.contactSearch(result);
    }

    /**
     * Unlike searchByKeyword, this sends province codes and two more filters, but both report to
     * the view through contactSearch.
     */
    public void searchByTags(ArrayList<String> provinceCodes, String lang1, String lang2) {
        addSubscription(UserRepository.getInstance()
                .getTongYeList(provinceCodes, lang1, lang2, 0, 1, 10)
                .subscribe(subscribe2(this::onFilteredList)));
    }

    private void onFilteredList(TongYeList list) {
        view.contactSearch(list);
    }

    /**
     * userInfo is captured by the lambda, so friendAdd gets the card's user next to the server
     * response.
     */
    public void addFriend(final User.UserInfo userInfo) {
        addSubscription(UserRepository.getInstance()
                .addFriends(userInfo.uid, 0)
                .subscribe(subscribe2(friendInfo -> onFriendAdded(userInfo, friendInfo))));
    }

    private void onFriendAdded(User.UserInfo userInfo, FriendAddSuc friendAddSuc) {
        view.friendAdd(userInfo, friendAddSuc);
    }

    /**
     * userInfo is not sent to the server and only travels through to levelUse in the view.
     */
    public void useLevel(String lang1, String lang2, String level, final User.UserInfo userInfo) {
        addSubscription(DuoBiManager.getInstance()
                .useLevel(lang1, lang2, level)
                .subscribe(subscribe2(result -> onLevelUsed(userInfo, result))));
    }

    private void onLevelUsed(final User.UserInfo userInfo, LevelUseInfo leveledInfo) {
        view.levelUse(leveledInfo, userInfo);
    }

    @Override
    public void handleError(ApiException error) {
        // Any other error code is ignored here.
        if (error.code == -2002) {
            // The server's message becomes the dialog text and the confirm button starts
            // authentication.
            final ModifyOccupationDialog dialog = new ModifyOccupationDialog(activity, activity.getCurrentFocus(), error.msg, "", "马上认证");
            dialog.setConfirmListener(() -> onAuthRequired(dialog));
        }
    }

    private void onAuthRequired(final ModifyOccupationDialog dialog) {
        // A user whose is_auth equals AUTHING sees the status screen; any other value starts the
        // first authentication step with FORM_MY as the entrance.
        if (UserRepository.getInstance().getUser().user.is_auth == AuthStatus.AUTHING.getType()) {
            NavigationUtil.startActivity(this.activity, ZhiYeAuthStatusActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("FORM_ENTRANCE", EntranceForm.FORM_MY);
            NavigationUtil.startActivityWithBundle(this.activity, ZhiYeAuthFirstActivity.class, bundle);
        }
        // The dialog is closed after navigation starts, on both branches.
        dialog.dismiss();
    }
}
