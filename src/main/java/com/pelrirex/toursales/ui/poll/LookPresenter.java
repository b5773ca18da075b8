/*
 * Loads poll form data through FormRepository and passes it to the view's lookSuc. Publishing is
 * delegated to a separate EditPollPresenter that is built with the same Activity.
 */
package com.pelrirex.toursales.ui.poll;

import android.app.Activity;

import app.api.service.FormRepository;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;

public class LookPresenter extends ActivityPresenter<LookView> {

    /**
     * Gets its own view and subscriptions through its ActivityPresenter base. Only the view set on
     * it receives editPollSuc.
     */
    private EditPollPresenter editPresenter;

    public LookPresenter(Activity activity) {
        super(activity);
        editPresenter = new EditPollPresenter(activity);
    }

    public void loadForms(String formId, String notificationId) {
        addSubscription(FormRepository.getInstance()
                .getForms(formId, notificationId).subscribe(subscribe2(new SuccessCallback<FormsInfo>() {
                    @Override
                    public void onSuccess(FormsInfo result) {
                        view.lookSuc(result);
                    }
                })));
    }

    public void publishPoll(String formId, String loginId, int voteNum, int maxCheck) {
        // Passes maxCheck as the fourth argument, which is editPoll's minCheck, and a fixed 2 as
        // the fifth, which is editPoll's maxCheck.
        editPresenter.editPoll(formId, loginId, voteNum, maxCheck, 2);
    }
}
