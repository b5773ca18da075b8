/*
 * List of destination items. Each has ids, CN and EN names, rank, status, description, add and
 * update times, image paths and a URL, all stored as strings.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class DestinationInfo extends SerialBase {

	public List<ItemBase> items;

	public static class ItemBase extends SerialBase{

		public String id;
		public String zone_id;
		public String CN;
		public String EN;
		public String Rank;
		public String status;
		public String description;
		public String add_time;
		public String update_time;
		public String file_path;
		public String pic;
		public String url;
	}
}
