/*
 * One page of bank entries, each with a bank code and name, an audit bank code and name, and an
 * id.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class Banks extends SerialBase {
	public List<BankInfo> items;
	public int total_page;

	public static class BankInfo extends SerialBase{
		public String bank_code;
		public String bank_name;
		public String audit_bank_code;
		public String audit_bank_name;
        public String id;
	}
}
