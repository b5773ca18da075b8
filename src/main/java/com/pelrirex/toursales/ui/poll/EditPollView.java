/*
 * A callback interface for a poll edit screen that adds a success notice to LoadingView.
 */
package com.pelrirex.toursales.ui.poll;

import com.pelrirex.basemodule.base.model.LoadingView;

public interface EditPollView extends LoadingView {
    void editPollSuc();
}
