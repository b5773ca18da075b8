package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

/**
 * CommentItem declares no fields and does not extend SerialBase.
 */
public class DestCommentDetail extends SerialBase {
	public CommentItem comment;
	public CommentItem reply_comment;

	public static class CommentItem {
	}
}
