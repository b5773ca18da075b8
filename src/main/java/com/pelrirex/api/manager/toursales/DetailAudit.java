/*
 * Holds an audit's reason, id and time as strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class DetailAudit extends SerialBase {

	public String audit_reason;
	public String audit_id;
	public String audit_at;
}
