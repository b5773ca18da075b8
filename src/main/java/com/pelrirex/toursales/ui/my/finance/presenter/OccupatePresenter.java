/*
 * Loads the industry category list, the user's occupation status and the user's message info, and
 * passes each result to OccupationView. The industry and status loads both yield an Occupate, but
 * they go to different view methods, so the view tells them apart by the callback.
 */
package com.pelrirex.toursales.ui.my.finance.presenter;

import android.app.Activity;

import app.api.service.FinanceRepository;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Occupate;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.finance.view.OccupationView;

/**
 * 加载职业等信息
 */

public class OccupatePresenter extends ActivityPresenter<OccupationView> {
    public OccupatePresenter(Activity activity){
        super(activity);
    }

    public void loadIndustries(){
        addSubscription(FinanceRepository
        .getInstance().getOccupation()
        .subscribe(subscribe2(this::onIndustriesLoaded)));
    }

    public void loadOccupate(){
        addSubscription(FinanceRepository.getInstance()
        .getOccupationStatus()
        .subscribe(subscribe2(this::onOccupateLoaded)));
    }

    public void loadMyMessage(){
        // The user number is read synchronously before subscribing, so a null user or user field
        // throws here, before any request starts.
        String no = UserRepository
                .getInstance().getUser().user.no;
        addSubscription(UserRepository.getInstance()
                .getMyMessageInfo(no)
                .subscribe(createSubscriber(this::onMessageLoaded, false)));
    }

    @Override
    public void handleError(ApiException ex){

    }

    private void onIndustriesLoaded(Occupate occupate){
        view.industryCategorySuc(occupate);
    }

    private void onOccupateLoaded(Occupate occupate){
        view.occupateSuc(occupate);
    }

    private void onMessageLoaded(MyMessageInfo myMessageInfo){
        view.myMessage(myMessageInfo);
    }
}
