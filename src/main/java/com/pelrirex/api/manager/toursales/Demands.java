/*
 * One page of demand items with share info, processed and pending counts as strings, and page
 * totals. Each ItemsBean holds a demand's text, status, zone, contact details and timestamps.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.List;

public class Demands extends SerialBase {
	public ShareInfo share_info;
	public String processed_num;
	public String pending_num;
	public int total_page;
	public int total_num;
	
	public List<ItemsBean> items;
	
	public static class ItemsBean extends SerialBase {

		/**
		 * flag is an int paired with the readable flag_name; status is a separate string.
		 */
		public int flag;
		public String flag_name;
		public String remark;
        public String status;
        public String no;
        public String id;
        public String valid_name;
        public String content;
        public String zone_id;
        /**
         * Starts at 1 when constructed, unlike the other ints here, which start at 0.
         */
        public int isValid = 1;
        /**
         * Starts false; no code here sets it.
         */
        public boolean isShowDMDeal;

        public String member_id;
        public String ip;
        public String from_zone;
        public String sort;
        public String created_at;
        public String created_date;
        public String updated_at;
        public String note;
        public String contact_name;
        public String contact_tel;
        public String wechat;


	}
	
	/**
	 * Share card data: link, description, title and thumbnail.
	 */
	public static class ShareInfo extends SerialBase{
		
		public String link;
		public String desc;
		public String title;
		public String thumb;
	}
}
