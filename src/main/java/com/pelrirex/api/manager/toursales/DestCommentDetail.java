package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

/**
 * A destination comment and the reply to it.
 */
public class DestCommentDetail extends SerialBase {
	public CommentItem comment;
	public CommentItem reply_comment;

	public static class CommentItem extends SerialBase {
		public String avatar;
		public String nick_name;
		public String content;
		public String dest_name;
	}
}
