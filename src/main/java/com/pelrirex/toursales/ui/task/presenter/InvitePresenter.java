/*
 * Fetches invite data from UserRepository and passes it to the attached InviteInfoView through
 * showInviteInfo. The request is registered with addSubscription, and handleError adds no handling
 * of its own.
 */
package com.pelrirex.toursales.ui.task.presenter;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.InviteInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.task.reward.InviteInfoView;

public class InvitePresenter extends BasePresenter<InviteInfoView> {

    public InvitePresenter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void handleError(ApiException e) {

    }

    private void onInviteLoaded(InviteInfo data) {
        view.showInviteInfo(data);
    }

    public void loadInvite() {
        // The subscriber forwards only successful results; onInviteLoaded runs once per emitted
        // InviteInfo.
        addSubscription(UserRepository.getInstance().getInviteInfo().subscribe(createSubscriber((data)->onInviteLoaded(data), false)));
    }
}
