/*
 * Callback contract through which the presenter delivers loaded city and country data to the
 * screen.
 */
package com.pelrirex.toursales.ui.city;

import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface CityCountryView extends LoadingView {

    void cityCountrySuc(CityByQuoTeInfo cityInfo);
}
