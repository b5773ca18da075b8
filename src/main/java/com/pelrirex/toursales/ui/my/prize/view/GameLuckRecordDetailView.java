/*
 * Callback contract for the record detail screen: it receives a loaded GLDetail and also has
 * LoadingView's members.
 */
package com.pelrirex.toursales.ui.my.prize.view;

import com.pelrirex.api.manager.toursales.GLDetail;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface GameLuckRecordDetailView extends LoadingView {
    void gameLuckRecordDetailSuc(GLDetail gLDetail);
}
