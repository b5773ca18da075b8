/*
 * Fetches one comment's details by id from the message repository and hands the result to the
 * attached view's destCommentDetail; the subscription is added to the presenter's tracked set.
 */
package com.pelrirex.toursales.ui.message.presenter;

import android.app.Activity;

import app.api.service.MessageRepository;

import com.pelrirex.api.manager.toursales.DestCommentDetail;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.message.view.CommentDetailView;

@SuppressWarnings("unused")
public class CommentDetailPresenter extends ActivityPresenter<CommentDetailView> {
    public CommentDetailPresenter(Activity activity) {
        super(activity);
    }

    public void loadCommentDetail(String id) {
        // Only the success path reaches the view here; the id goes to getCommentDetail unchanged.
        addSubscription(MessageRepository.getInstance().getCommentDetail(id).subscribe(subscribe2(new SuccessCallback<DestCommentDetail>() {
            @Override
            public void onSuccess(DestCommentDetail result) {
                view.destCommentDetail(result);
            }
        })));
    }
}
