/*
 * Balance record with available, frozen and unsettled amounts as strings, plus a nested
 * AccountInfo holding title, logo and name.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

public class AmountInfo extends SerialBase {

	public AccountInfo accountInfo;
	public String availAmount;
	public String frozenAmount;
	public String unsettleAmount;
	public String userAccount;

	public static class AccountInfo extends SerialBase {
		public String title;
		public String logo;
		public String name;
	}
}
