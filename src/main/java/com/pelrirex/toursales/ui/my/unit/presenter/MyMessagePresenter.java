/*
 * Loads the user's message info and checks a type for a fuid, using a separate service for each,
 * and forwards the outcome to MyMessageView. handleError ignores API errors.
 */
package com.pelrirex.toursales.ui.my.unit.presenter;

import app.api.service.TourSalesManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.my.unit.view.MyMessageView;

public class MyMessagePresenter extends BasePresenter<MyMessageView> {

    public MyMessagePresenter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    public void handleError(ApiException e) {

    }

    public void checkType(String fuid) {
        // The TypeConverInfo response is passed to handleTypeChecked, which drops it and only
        // signals the view.
        addSubscription(TourSalesManager.getInstance().getFuidInfo(fuid).subscribe(subscribe3(info -> handleTypeChecked(info))));
    }

    public void loadMessages(String fuid) {
        // This request uses createSubscriber with false, unlike the subscribe3 used by checkType.
        addSubscription(UserRepository.getInstance().getMyMessageInfo(fuid).subscribe(createSubscriber(info -> onMessageLoaded(info),false)));
    }

    private void onMessageLoaded(MyMessageInfo info) {
        view.getMyMessageSuccess(info);
    }

    private void handleTypeChecked(TypeConverInfo info) {
        view.showTypeChecked();
    }

}
