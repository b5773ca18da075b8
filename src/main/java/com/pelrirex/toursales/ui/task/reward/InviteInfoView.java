/*
 * View callback that receives loaded invite information, on top of the loading-state callbacks it
 * inherits.
 */
package com.pelrirex.toursales.ui.task.reward;

import com.pelrirex.api.manager.toursales.InviteInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface InviteInfoView extends LoadingView {

    void showInviteInfo(InviteInfo inviteInfo);
}
