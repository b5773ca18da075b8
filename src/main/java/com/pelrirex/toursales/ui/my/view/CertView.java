/*
 * Loading view for certification: it receives the type list, an SMS code result, a code check with
 * the entered string, an upload completion without data, and AuthDetails.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface CertView extends LoadingView {

    void typeListSuc(TypeListInfo typeListInfo);

    void getSmsSuc(SmsCode smsCode);

    void checkCode(String sms);

    void certUpload();

    void certInfo(AuthDetails authDetails);

}
