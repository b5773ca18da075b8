/*
 * Loading view that receives a new AppVersion as either a mandatory or a normal update, plus bind
 * results as wxBind with the MemberConnect or as unBind.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.api.manager.toursales.MemberConnect;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface AppVersionView extends LoadingView {

    void mandatoryUpdate(AppVersion appVersion);

    void normalUpdate(AppVersion appVersion);

    void wxBind(MemberConnect connect);

    void unBind();

}
