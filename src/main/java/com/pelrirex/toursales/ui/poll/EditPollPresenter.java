/*
 * Sends a circle poll request through UserRepository and calls the view's editPollSuc once a Poll
 * comes back. The request is registered with addSubscription, and the result is handled through
 * subscribe2, both inherited from ActivityPresenter.
 */
package com.pelrirex.toursales.ui.poll;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.Poll;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;

public class EditPollPresenter extends ActivityPresenter<EditPollView> {
    public EditPollPresenter(Activity activity) {
        super(activity);
    }

    /**
     * All five arguments are forwarded unchanged and in the same order to createCirclePoll. The
     * returned Poll is not used; success only triggers the view callback.
     */
    public void editPoll(String formId, String userId, int voteNum, int minCheck, int maxCheck) {
        addSubscription(UserRepository.getInstance()
                .createCirclePoll(formId, userId, voteNum, minCheck, maxCheck)
                .subscribe(subscribe2(new SuccessCallback<Poll>() {
                    @Override
                    public void onSuccess(Poll poll) {
                        view.editPollSuc();
                    }
                })));
    }
}
