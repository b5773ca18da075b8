/*
 * One page of company jobs with page and item totals. Each entry has an int id, a job name and a
 * company name.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class CompanyJobList extends SerialBase {

	public List<CompanyJob> items;
	public int total_page;
    public int total_num;

	public static class CompanyJob extends SerialBase {
		public int id;
		public String jobs_name;
		public String company_name;
	}
}
