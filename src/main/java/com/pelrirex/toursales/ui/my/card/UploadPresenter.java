/*
 * Submits four text profile fields and uploads a business image. Each is one UserRepository
 * request whose success is reported to MicroBlogUploadView.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.view.MicroBlogUploadView;

public class UploadPresenter extends ActivityPresenter<MicroBlogUploadView> {
    public UploadPresenter(Activity context) {
        super(context);
    }

    /**
     * The four strings go to sendFeedback unchanged. The TypeConverInfo response is dropped, and
     * the view only gets submit().
     */
    public void submitInfo(
            String nameFull, String jobName, String company, String userIntro) {

        addSubscription(UserRepository.getInstance().sendFeedback(nameFull, jobName, company, userIntro)
                .subscribe(subscribe2(result -> onInfoSubmitted(result))));
    }

    private void onInfoSubmitted(TypeConverInfo result) {
        view.submit();
    }

    /**
     * token and filepath are forwarded to uploadBizImage, and the resulting MicroBlogUpImage is
     * passed to view.upload.
     */
    public void fetchUploadImage(String token, String filepath) {
        addSubscription(UserRepository.getInstance().uploadBizImage(token, filepath)
                .subscribe(subscribe2(result -> onImageUploaded(result))));
    }

    private void onImageUploaded(MicroBlogUpImage result) {
        view.upload(result);
    }

    @Override
    public void handleError(ApiException e) {
    }
}
