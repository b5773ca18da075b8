/*
 * Callback through which IdAuthManagePresenter delivers the fetched identity-auth management list.
 */
package com.pelrirex.toursales.ui.my.operate;

import com.pelrirex.api.manager.toursales.IdAuthManageList;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface IdAuthManageListView extends LoadingView {
    void idAuthManageListSuc(IdAuthManageList result);
}
