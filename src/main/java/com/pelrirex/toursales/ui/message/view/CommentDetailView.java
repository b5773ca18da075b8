package com.pelrirex.toursales.ui.message.view;

import com.pelrirex.api.manager.toursales.DestCommentDetail;
import com.pelrirex.basemodule.base.model.LoadingView;

/**
 * 评论详情视图
 */

@SuppressWarnings("unused")
public interface CommentDetailView extends LoadingView {

    /**
     * 请求成功，返回评论详情
     *
     * @param detail 详情对象
     */
    void destCommentDetail(DestCommentDetail detail);
}
