/*
 * Holds the ids for one comment request as public fields, which CommentPublisher reads.
 */
package com.pelrirex.toursales.bridge.model;

import api.base.SerialBase;

/**
 * 页面 comment 消息：评论的动态、所在圈子，回复时为被回复的评论
 */
public class CommentInfo extends SerialBase {
    public String blog_id;
    public String circles_id;
    public int comment_id;
}
