/*
 * Comment data: member, parent, blog, reply and comment ids as ints, the content, a duogold amount
 * and tip texts.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class CommentSendInfo extends SerialBase {
	public int member_id;
	public int parent_id;
	public int blog_id;
	public String content;
	public int reply_member_id;
	public int reply_id;
	public int duogold_amount;
	public String duogold_tip_txt;
	public String replace_tip_txt;
	public int comment_id;
}
