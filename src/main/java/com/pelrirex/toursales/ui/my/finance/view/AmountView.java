/*
 * Loading-aware view contract receiving two results: a full AmountInfo and its nested AccountInfo
 * part.
 */
package com.pelrirex.toursales.ui.my.finance.view;

import com.pelrirex.api.manager.toursales.AmountInfo;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface AmountView extends LoadingView {
    void amount(AmountInfo info);

    void accountInfo(AmountInfo.AccountInfo info);
}
