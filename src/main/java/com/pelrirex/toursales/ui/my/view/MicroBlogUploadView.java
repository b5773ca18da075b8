/*
 * Loading view that receives an uploaded MicroBlogUpImage and a submit callback without data.
 */
package com.pelrirex.toursales.ui.my.view;

import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.basemodule.base.model.LoadingView;

public interface MicroBlogUploadView extends LoadingView {

    void upload(MicroBlogUpImage image);

    void submit();

}
