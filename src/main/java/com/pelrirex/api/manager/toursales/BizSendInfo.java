/*
 * A blog id plus a duogold amount and its tip text, all strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class BizSendInfo extends SerialBase {
	public String blog_id;
	public String duogold_amount;
	public String duogold_tip_txt;
}
