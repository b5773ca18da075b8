/*
 * View callback for the edit-password screen, called when the change succeeds.
 */
package com.pelrirex.toursales.ui.my.password.view;

import com.pelrirex.basemodule.base.model.LoadingView;

public interface EditPwdView extends LoadingView {

    void editPwdSuc();
}
