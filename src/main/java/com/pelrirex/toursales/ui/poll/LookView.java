/*
 * A callback for showing a form: lookSuc delivers the loaded FormsInfo.
 */
package com.pelrirex.toursales.ui.poll;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface LookView extends LoadingView {
    void lookSuc(FormsInfo info);
}
