/*
 * View contract for a screen that shows user info and also receives account details through
 * account.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.DuoBiAccountInfo;
import com.pelrirex.toursales.ui.main.view.UserInfoView;

public interface AccountView extends UserInfoView {

    void account(DuoBiAccountInfo info);

}
