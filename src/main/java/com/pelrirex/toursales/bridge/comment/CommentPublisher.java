/*
 * Opens a reply dialog over the activity. When the user submits text, it is sent as a comment
 * through CircleApi with the ids from the given CommentInfo and the device IP, and the outcome is
 * shown as a toast.
 */
package com.pelrirex.toursales.bridge.comment;

import android.app.Activity;

import api.util.IpUtils;

import app.api.service.CircleApi;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.bridge.model.CommentInfo;
import com.pelrirex.toursales.ui.reply.ReplyDialog;

/**
 * 短视频评论：弹出输入框，提交后发送评论
 */
public class CommentPublisher {

    private final Activity activity;
    private final CommentInfo commentInfo;

    public CommentPublisher(Activity activity, CommentInfo commentInfo) {
        this.activity = activity;
        this.commentInfo = commentInfo;
    }

    public void show() {
        new ReplyDialog(activity, activity.getWindow().getDecorView()).setTexts("评论动态", "说点什么吧").setSubmitListener(this::publish);
    }

    private void publish(String content) {
        // Success and failure both end in a toast: an ApiException shows its msg field, and any
        // other error shows its message.
        CircleApi.getInstance()
                .sendComment(commentInfo.blog_id, commentInfo.circles_id, content, IpUtils.getIpAddress(activity), commentInfo.comment_id)
                .subscribe(info -> ToastUtil.showAppToast("评论成功"),
                        e -> ToastUtil.showAppToast(e instanceof ApiException ? ((ApiException) e).msg : e.getMessage()));
    }
}
