/*
 * Fragment base that implements LoadingView with the base fragment's loading dialog and a toast of
 * the error message. It owns a presenter built by createPresenter and detached in onDestroy.
 */
package com.pelrirex.basemodule.base;

import android.os.Bundle;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.ToastUtil;

public abstract class MvpFragment<T extends BasePresenter> extends BaseFragment implements com.pelrirex.basemodule.base.model.LoadingView {
    protected T presenter;

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        closeLoadingDialog();
    }

    @Override
    public void showError(ApiException e) {
        //show error here
        ToastUtil.showAppToast(e.msg);
    }

    protected T createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so it already exists while the base
        // onCreate runs. The default null means there is no presenter and no detach.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
