/*
 * Callbacks through which IdAuthDetailPresenter delivers a loaded audit and the result of a status
 * update.
 */
package com.pelrirex.toursales.ui.my.operate;

import com.pelrirex.api.manager.toursales.AuditList;
import com.pelrirex.api.manager.toursales.DetailAudit;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface IdAuthDetailView extends LoadingView {
    void idAuthDetailSuc(AuditList.Audit audit);
    void idAuthDetailAuditSuc(DetailAudit detailAudit);
}
