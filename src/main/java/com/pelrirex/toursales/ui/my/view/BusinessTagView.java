/*
 * Auth view that also receives the loaded BusinessList of business tags.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.toursales.ui.account.view.AuthView;

public interface BusinessTagView extends AuthView {
    void getBusinessTag(BusinessList businessList);
}
