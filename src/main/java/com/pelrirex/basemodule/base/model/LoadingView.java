/*
 * Callbacks a view implements to show progress and report an ApiException failure.
 */
package com.pelrirex.basemodule.base.model;

import com.pelrirex.api.dao.ApiException;

public interface LoadingView {
    void showLoading();

    void hideLoading();

    void showError(ApiException e);
}
