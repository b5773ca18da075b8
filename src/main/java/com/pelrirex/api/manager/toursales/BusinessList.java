/*
 * List of business items. Each BusinessInfo has a name, id, type and an isChecked flag.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class BusinessList extends SerialBase {
	public List<BusinessInfo> items;

	public static class BusinessInfo extends SerialBase{

		public String name;
		public int id;
		public int type;
		/**
		 * Starts false; neither constructor sets it.
		 */
		public boolean isChecked;

		public BusinessInfo() {
		}

		public BusinessInfo(String name) {
			this.name = name;
		}
	}
}
