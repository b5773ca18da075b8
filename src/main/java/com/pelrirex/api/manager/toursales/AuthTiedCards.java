/*
 * Card binding record with the user account, member number, holder name, and a status with
 * description, remark and content. It also nests an OldAccountInfo holding the earlier account's
 * bank, business licence and personal identity details.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class AuthTiedCards extends SerialBase {

	public String tuid;
	public String user_account;
	public String member_no;
	public String person_name;
	public int status;
	public String description;
	public String remark;
	public String content;
	public OldAccountInfo old_account_info;

	/**
	 * Most fields are strings; only nature, status, person_id_type and bank_charges are ints.
	 */
	public static class OldAccountInfo extends SerialBase{
		public String user_account;
		public String merchant_id;
		public String member_no;
		public String member_id;
		public String enterprise_name;
		public int nature;
		public String acct_name;
		public String acct_no;
		public String cl_bank_code;
		public String op_bank_code;
		public String op_bank_name;
		public String remark;
		public int status;
		public String audit_at;
		public String occupation;
		public String occupation_txt;
		public String country;
		public String area;
		public String address;
		public String id_indate;
		public String businessLicense_no;
		public String businessLicense_pic;
		public String person_mobile;
		public String person_name;
		public String mobile;
		public String nick_name;
		public String email;
		public String person_id_code;
		public int person_id_type;
		public String person_sex;
		public String person_pic_a;
		public String person_pic_b;
		public String audit_reason;
		/**
		 * bank_charges is an int here but a String in CashInfo, so values need converting between
		 * the two.
		 */
		public int bank_charges;
	}
}
