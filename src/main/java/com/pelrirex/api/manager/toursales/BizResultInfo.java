/*
 * Result of a business post: number, title, content, management URL, gold count, zone, business
 * type and share flag.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class BizResultInfo extends SerialBase {
	
	public String no;
	public String title;
	public String content;
	public String h5_biz_manage_url;
	public int gold_num;
	private String province_id;
	public String zone_id;
	public int business_type;
	public String business_type_name;
	public int open_share;
}
