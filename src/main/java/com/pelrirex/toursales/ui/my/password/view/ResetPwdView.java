/*
 * View callbacks for the reset flow: SMS code received, reset done, and countdown reset.
 */
package com.pelrirex.toursales.ui.my.password.view;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface ResetPwdView extends LoadingView {

    void getSmsSuc(SmsCode code);

    void resetPwdSuc();

    void resetCount(boolean shouldResetCount);
}
