/*
 * Requests the city list from QuoteService when loadCityInfo is called and passes the loaded
 * CityByQuoTeInfo to the attached CityCountryView through cityCountrySuc. The request is
 * registered with the base class's addSubscription.
 */
package com.pelrirex.toursales.ui.city;

import android.app.Activity;

import app.api.service.QuoteService;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;

public class CityCountryPresenter extends ActivityPresenter<CityCountryView> {

    public CityCountryPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException restThrowable) {
    }

    /**
     * 加载目的地列表
     */
    public void loadCityInfo() {

        addSubscription(QuoteService.getInstance().getCityList()
                .subscribe(subscribe2(this::onCityInfoLoaded)));
    }

    private void onCityInfoLoaded(CityByQuoTeInfo cityInfo) {

        view.cityCountrySuc(cityInfo);
    }
}
