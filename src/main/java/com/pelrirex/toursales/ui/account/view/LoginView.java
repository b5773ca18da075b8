/*
 * Screens LoginPresenter can send the user to after login, plus callbacks for SMS display, bind
 * failure and countdown reset.
 */
package com.pelrirex.toursales.ui.account.view;

import com.pelrirex.toursales.ui.launch.LaunchView;

public interface LoginView extends LaunchView {
    void bindFail();

    void bindMobileLoginSuc();

    void inPerMsgSecLoginSuc();

    void inMainLoginSuc();

    void inPerMsgFourLoginSuc();

    void showSms(String smsCode);

    /**
     * fromLogin receives LoginPresenter's resetCountOnFail flag.
     */
    void resetCount(boolean fromLogin);
}
