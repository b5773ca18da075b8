/*
 * Holds an int business id and member id, and an IP string.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class BizContactInfo extends SerialBase {
	public int biz_id;
	public int member_id;
	public String ip;
}
