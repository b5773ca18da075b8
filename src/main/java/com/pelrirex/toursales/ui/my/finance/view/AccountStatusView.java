/*
 * Loading-aware view contract with a single success callback carrying an AuthTiedCards result.
 */
package com.pelrirex.toursales.ui.my.finance.view;

import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface AccountStatusView extends LoadingView{
    void queryAccountStatusSuc(AuthTiedCards authTiedCards);
}
