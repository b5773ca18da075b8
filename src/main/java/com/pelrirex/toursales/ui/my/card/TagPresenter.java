/*
 * Loads business tag lists of a given type and submits a name with the selected tags, sending each
 * result to the BusinessTagView.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.BusinessTagView;

import java.util.ArrayList;

public class TagPresenter extends ActivityPresenter<BusinessTagView> {

    public TagPresenter(Activity context) {
        super(context);
    }

    /**
     * The selected tags go to updateJobsIntro together with nameFull, and view.success receives
     * the TypeConverInfo from that call.
     */
    public void submitTags(String nameFull, ArrayList<String> mSelectTagList) {
        addSubscription(UserRepository.getInstance().updateJobsIntro(nameFull, mSelectTagList)
                .subscribe(subscribe2(new SuccessCallback<TypeConverInfo>() {
                    @Override
                    public void onSuccess(TypeConverInfo data) {
                        view.success(data);
                    }
                })));
    }

    /**
     * type selects which business list getBusinessList returns.
     * ProfilePresenter.loadBusinessTagList makes the same request, but through createSubscriber
     * instead of subscribe2.
     */
    public void loadBusinessTags(int type) {
        addSubscription(UserRepository.getInstance().getBusinessList(type)
                .subscribe(subscribe2(new SuccessCallback<BusinessList>() {
                    @Override
                    public void onSuccess(BusinessList data) {
                        view.getBusinessTag(data);

                    }
                })));
    }

    @Override
    public void handleError(ApiException e) {
    }
}
