/*
 * Holds two Source entries, one for launch and one for login. Each has a link, src, title, id and
 * type.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class AdvInfo extends SerialBase {

	public Source launch_source;
	public Source login_source;

	public static class Source extends SerialBase {

		public String redirect_url;
		public String src;
		public String title;
		public int id;
		public int type;
	}
}
