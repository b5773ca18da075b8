/*
 * One page of audit entries with page and item totals. Each Audit carries the applicant's company,
 * job and contact details, certificate files, and its audit status and reason.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class AuditList extends SerialBase {
	public List<Audit> items;
	public int total_page;
    public int total_num;

	public static class ContactInfo extends SerialBase{
		public String mobile;
		public String real_name;
	}

	public static class Audit extends SerialBase{
		public String company_name;
		public String jobs;
		public String created_date;
		/**
		 * status is an int, while is_del and the other flags in this class are strings.
		 */
		public int status;
		public String is_del;
		public String real_name;
		public String mobile;
		public String id;

		public String email;
		public String cert_file;
		/**
		 * Nothing here keeps cert_files in step with the single cert_file string; each one is set
		 * on its own.
		 */
		public List<String> cert_files;
		public String admin_id;
		public String audit_company_name;
		public String audit_jobs;
		public String next_audit_id;
		public String audit_at;
		public int file_num;
		/**
		 * Nested contact details, separate from the real_name and mobile fields directly on Audit.
		 */
		public ContactInfo contact_info;
		public String audit_reason;

		public String id_card;
		public int cert_type;
		public String company_type;
		public String created_at;
		public String member_id;


	}
}
