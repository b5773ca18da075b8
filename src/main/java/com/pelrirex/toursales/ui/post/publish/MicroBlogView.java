/*
 * Callbacks a micro-blog publish screen implements to receive batch image upload results, the send
 * result and group publish info.
 */
package com.pelrirex.toursales.ui.post.publish;

import com.pelrirex.api.manager.toursales.BizSendInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.UploadManyImage;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface MicroBlogView extends LoadingView {

    void batchUploadImage(UploadManyImage upload);

    void microBlogSend(BizSendInfo info);

    void pubInfo(GroupInfo info);

}
