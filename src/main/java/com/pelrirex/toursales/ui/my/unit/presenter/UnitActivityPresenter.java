/*
 * Activity presenter with no view type and no requests; it only overrides handleError to ignore
 * API errors.
 */
package com.pelrirex.toursales.ui.my.unit.presenter;

import android.app.Activity;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.base.ActivityPresenter;

public class UnitActivityPresenter extends ActivityPresenter {


    public UnitActivityPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }
}
