package com.pelrirex.toursales.ui.message.view;

import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.basemodule.base.model.LoadingView;

/**
 * 系统消息列表视图
 */

@SuppressWarnings("unused")
public interface SystemMessageView extends LoadingView {

    /**
     * 请求成功，返回系统消息列表
     *
     * @param systemMessages 系统消息列表
     */
    void systemMessage(SystemMessageList systemMessages);
}
