package com.pelrirex.toursales.ui.launch;

import com.pelrirex.basemodule.base.model.LoadingView;

/**
 * 功能：启动页
 */
public interface GuideView extends LoadingView {

    /**
     * 加载广告图
     */
    void loadAdvUrl(String advUrl);

}
