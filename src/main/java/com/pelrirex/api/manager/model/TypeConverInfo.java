/*
 * String-field holder for avatar, conver, a notice flag, a URL, images and a member number.
 */
package com.pelrirex.api.manager.model;

import api.base.SerialBase;

public class TypeConverInfo extends SerialBase {

	public String avatar;
	public String conver;
	public String has_notice;
	public String url;
	public String img;
	public String posterImg;
	public String member_no;
}
