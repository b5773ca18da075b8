/*
 * Loading view with three callbacks, each taking one result object: a GroupInfo, a BizResultInfo
 * and a MoreHandlerQuoTe.
 */
package com.pelrirex.toursales.ui.market.view;

import com.pelrirex.api.manager.toursales.BizResultInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.MoreHandlerQuoTe;
import com.pelrirex.basemodule.base.model.LoadingView;

/**
 * @category 发布 view接口
 */

public interface PublishView extends LoadingView {
    void pubInfo(GroupInfo pubInfo);

    void publishQueTeSuc(BizResultInfo resultInfo);

    void moreHandlerQueTeSuc(MoreHandlerQuoTe moreHandlerQuoTe);
}
