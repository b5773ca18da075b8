/*
 * Extra data for a message: its type, a readable type name, web preview and detail URLs, and a
 * height string.
 */
package com.pelrirex.api.manager.model;

import api.base.SerialBase;

public class MessageExtra extends SerialBase {

	public String msg_type;
	public String msg_type_cn;
	public String web_preview_url;
	public String web_detail_url;
	public String web_height;

}
