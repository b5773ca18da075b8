/*
 * Creates a poll through UserRepository and loads the group list through CircleApi, forwarding
 * each result to the view. findCheckedGroup records the title of the chosen group, and the
 * create-poll success callback passes that title to pollSuc.
 */
package com.pelrirex.toursales.ui.poll;

import android.app.Activity;

import app.api.service.CircleApi;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.Poll;
import com.pelrirex.basemodule.base.ActivityPresenter;

public class PollPublishPresenter extends ActivityPresenter<PollView> {

    /**
     * This is null until findCheckedGroup finds a checked group. If that has not happened before
     * createPoll succeeds, pollSuc receives null.
     */
    private String selectedGroupTitle;

    public PollPublishPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The Poll result is ignored. Only the stored group title is passed to the view.
     */
    private void notifyPollSuccess(Poll poll) {
        view.pollSuc(selectedGroupTitle);
    }

    private void showPubInfo(GroupInfo result) {
        view.pubInfoSub(result);
    }

    public void createPoll(String loginId, String title, String description, String startTime, String endTime, int type, int vip, int vod) {
        addSubscription(UserRepository.getInstance()
                .createPoll(loginId, title, description, startTime, endTime, type, vip, vod)
                .subscribe(subscribe2(this::notifyPollSuccess)));
    }

    public void loadGroups(String notificationId) {
        addSubscription(CircleApi.getInstance()
                .getGroup(notificationId)
                .subscribe(subscribe2(this::showPubInfo)));
    }

    /**
     * Returns the first group with isCheck set and stores its title. If none is checked it returns
     * null and leaves any earlier stored title unchanged.
     */
    public GroupInfo.GroupsBean findCheckedGroup(GroupInfo groupInfo) {
        for (GroupInfo.GroupsBean bean : groupInfo.groups) {
            if (bean.isCheck) {
                selectedGroupTitle = bean.title;
                return bean;
            }
        }
        return null;
    }
}
