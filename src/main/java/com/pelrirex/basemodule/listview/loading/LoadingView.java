/*
 * Contract for a page that attaches to a container and shows loading, network-error and
 * coded-error states, with a listener for failed loads.
 */
package com.pelrirex.basemodule.listview.loading;

import android.view.ViewGroup;

public interface LoadingView {

    void showNetworkError();

    void showError(int errorCode);

    void hideLoading();

    void showLoading();

    void setOnFailClickListener(OnFailClickListener l);

    void attachTo(ViewGroup container);
}
