/*
 * Drives the post-publishing screen. It uploads a batch of images, loads a group's info, and sends
 * a post with anonymity, privacy and vote settings. Each call registers one subscription, and its
 * success result is forwarded to a MicroBlogView method. The handleError override leaves errors
 * unhandled here.
 */
package com.pelrirex.toursales.ui.post.presenter;

import android.app.Activity;

import app.api.service.CircleApi;
import app.api.service.CircleService;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.BizSendInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.UploadManyImage;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.post.publish.MicroBlogView;

import java.util.ArrayList;

public class PublishPresenter extends ActivityPresenter<MicroBlogView> {
    public PublishPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    private void onImagesUploaded(UploadManyImage data) {
        view.batchUploadImage(data);
    }

    /**
     * amount and type are strings and are passed to uploadImages unchanged.
     */
    public void uploadImages(String amount, String type, ArrayList<String> photoPath) {
        this.addSubscription(CircleService.getInstance().uploadImages(amount, type, photoPath)
                .subscribe(subscribe2(data -> onImagesUploaded(data))));
    }

    private void onPubInfoLoaded(GroupInfo data) {
        view.pubInfo(data);
    }

    /**
     * Same getGroup request as FormPresenter.loadPubInfo.
     */
    public void loadPubInfo(String groupId) {
        this.addSubscription(CircleApi.getInstance().getGroup(groupId)
                .subscribe(subscribe2(data -> onPubInfoLoaded(data))));
    }

    private void onMicroBlogSent(BizSendInfo data) {
        view.microBlogSend(data);
    }

    /**
     * All nine arguments reach sendBlog in the same order. The flags mix String types
     * (isAnonymous, isPrivate) and int types (isVote, voteMore), so callers must match each type.
     */
    public void sendMicroBlog(String content, String groupId, ArrayList<String> md5List, String isAnonymous, String isPrivate, int isVote,
                              ArrayList<String> photoPath, int voteMore, ArrayList<String> options) {
        this.addSubscription(CircleService.getInstance().sendBlog(content, groupId, md5List, isAnonymous, isPrivate, isVote, photoPath, voteMore, options)
                .subscribe(subscribe2(data -> onMicroBlogSent(data))));
    }
}
