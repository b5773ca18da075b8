/*
 * Serves a peer list screen. It loads filter tags for the PeerView and runs a card operation for
 * one listed user, returning the outcome together with that user and row position.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.TourSalesManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.peer.view.PeerView;

public class PeerCardPresenter extends ActivityPresenter<PeerView> {

    public PeerCardPresenter(Activity context) {
        super(context);
    }

    public void loadFilterTags() {
        addSubscription(UserRepository.getInstance().getFilterTags().subscribe(subscribe2(new SuccessCallback<FilterTags>() {
            @Override
            public void onSuccess(FilterTags data) {
                view.getBusinessTag(data);
            }
        })));
    }

    /**
     * userInfo must not be null, because its no field is read immediately. userInfo and position
     * are captured so that view.operateCard can update the exact row that triggered the call.
     */
    public void operateCard2(final User.UserInfo userInfo, final int position) {
        // The operation code 3 matches the one CardActionPresenter.operateCard sends.
        addSubscription(TourSalesManager.getInstance().getOperation(userInfo.no, 3)
                .subscribe(subscribe2(new SuccessCallback<Operation>() {
                    @Override
                    public void onSuccess(Operation data) {
                        view.operateCard(data, userInfo, position);
                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
