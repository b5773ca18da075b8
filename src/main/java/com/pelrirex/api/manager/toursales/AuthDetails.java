/*
 * Authentication details for a member. It holds user info, a list of certificate records, and a
 * CertificateBean that groups three AuthDetail entries named card, cert and unit. All nested types
 * are plain data holders without logic.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class AuthDetails extends SerialBase {

	public CertificateBean certificate;
	
	/**
	 * Reuses User.UserInfo rather than declaring its own type.
	 */
	public User.UserInfo info;

	public List<CertBean> cert;

	/**
	 * One certificate record per list entry. Its status is an int, and its certificate files are a
	 * single string.
	 */
	public static class CertBean extends SerialBase {

		public String id;
		public String member_id;
		public String real_name;
		public String mobile;
		public String email;
		public String cert_file;
		public String cert_type;
		public String cert_type_name;
		public int status;
		public String created_at;
		public String is_del;
		public String company_name;
		public String audit_at;
		public String admin_id;
		public String jobs;
		public String company_type;
		public String audit_reason;
	}

	public static class CertificateBean extends SerialBase {
		public AuthDetail card;
		public AuthDetail cert;
		public AuthDetail unit;

		public static class AuthDetail extends SerialBase {

			public String id;
			public String member_id;
			public String real_name;
			public String mobile;
			public String email;
			public String id_card;
			public String cert_file;
			/**
			 * cert_file_arr holds files as a list, next to the single cert_file string.
			 */
			public List<String> cert_file_arr;
			public String cert_type;
			public String cert_type_name;
			public int status;
			public String audit_reason;
			public String created_at;
			public String is_del;
			public String company_name;
			public String audit_at;
			public String admin_id;
			public String jobs;
			/**
			 * company_type is an int here but a String in CertBean, so copying between the two
			 * needs a conversion.
			 */
			public int company_type;
		}
	}
}
