/*
 * Callbacks MyMessagePresenter calls after message info loads or a type check succeeds.
 */
package com.pelrirex.toursales.ui.my.unit.view;

import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface MyMessageView extends LoadingView {
    void getMyMessageSuccess(MyMessageInfo info);
    void showTypeChecked();
}
