/*
 * Sends favour and praise requests for circle posts through CircleService and reports each success
 * to a CircleView. The post object and its list position are not sent: they ride through the
 * callback so the view can update that entry. handleError ignores API errors.
 */
package com.pelrirex.toursales.ui.my.unit.presenter;

import app.api.service.CircleService;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.CircleList;
import com.pelrirex.api.manager.toursales.MicroBlogFavorInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.unit.view.CircleView;

public class CircleFavorPresenter extends BasePresenter<CircleView> {
    public CircleFavorPresenter(BaseFragment fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    public void favorCircle(String typeId, int type, final CircleList.Circles circles, final int pos, String blogId) {
        // typeId, type and blogId go to favorBlog. The response reaches the view along with the
        // unchanged circles and pos.
        addSubscription(CircleService.getInstance().favorBlog(typeId, type, blogId).subscribe(subscribe3(new SuccessCallback<MicroBlogFavorInfo>() {
            @Override
            public void onSuccess(MicroBlogFavorInfo info) {
                view.onFavorSuccess(circles, pos, info);
            }
        })));
    }

    public void checkCircle(String typeId, int position, final CircleList.Circles circles, final int pos) {
        // position is the second argument of the praise request, while pos is only echoed back.
        // The response body is not used.
        addSubscription(CircleService.getInstance().praiseBlog(typeId, position).subscribe(subscribe3(new SuccessCallback<TypeConverInfo>() {
            @Override
            public void onSuccess(TypeConverInfo info) {
                view.onCheckSuccess(circles, pos);
            }
        })));
    }
}
