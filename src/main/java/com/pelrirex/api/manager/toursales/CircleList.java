/*
 * One page of circle posts with page and item totals. Each Circles item bundles the post's text,
 * counters, images, topics and mentions. It also holds nested snapshots of the author, the
 * author's role, the circle and the current role, plus an optional ExtraInfo card. All nested
 * types are plain data holders.
 */
package com.pelrirex.api.manager.toursales;

import api.base.SerialBase;

import java.util.ArrayList;
import java.util.List;

public class CircleList extends SerialBase {
	public List<Circles> items;
	public int total_page;
    public int total_num;

	public static class Circles extends SerialBase {

		/**
		 * is_del and is_micro are ints, but is_rec and is_auto_publish are strings, so flag checks
		 * must differ by field.
		 */
		public int is_del;
		public int is_micro;
		public String is_rec;
		public String is_auto_publish;

		/**
		 * id is an int, while circles_id and member_id are strings.
		 */
		public int id;
		public String circles_id;
		public String no;
		public FormsInfo tool_info;
		public String content;
		public String content_txt;
		public String content_word_num;
		public String circles_name;
		public String created_at;
		public String created_date;
		/**
		 * favor_num, comment_num, view_num and is_favor are ints, but share_num and pic_num are
		 * strings.
		 */
		public int favor_num;
		public int comment_num;
		public String blog_title;

		public String h5_url;
		public String share_num;
		public String pic_num;
		public int is_favor;
		public int view_num;
		public String member_id;
		/**
		 * Declared as a concrete ArrayList, unlike the List fields beside it.
		 */
		public ArrayList<AtInfo> at_info;
		public List<TopicsBean> topics;
		public List<ImagesBean> images;
		public MemberInfoBean member_info;
		public MemberRoleBean member_role;
		public CirclesBean circles;
		public CurRoleBean cur_role;

		public ExtraInfo extra_info;

		/**
		 * A plain boolean that starts false; nothing in this class sets it.
		 */
		public boolean isEmpty;

		/**
		 * Extra card attached to a post, with its own type and name, title, content, days, zone,
		 * link, image and related id.
		 */
		public static class ExtraInfo extends SerialBase {
			public String extra_type;
			public String type_name;
			public String title;
			public String content;
			public String days;
			public String zone_name;
			public String url;
			public String image;
			public String relation_id;

		}

		/**
		 * Topic entry linked to a blog, with a send count, a sort key and a title, all strings.
		 */
		public static class TopicsBean extends SerialBase {
			public String id;

			public String blog_id;
			public String send_num;
			public String sort;
			public String title;
		}

		/**
		 * Image entry with full and m_img variants, a name and a size string.
		 */
		public static class ImagesBean extends SerialBase {

			public String img;
			public String name;
			public String size;
			public String m_img;
		}

		/**
		 * Author snapshot: job, company, auth and avatar flags, region names, coordinates as
		 * strings, and a tag list.
		 */
		public static class MemberInfoBean extends SerialBase {

			public String jobs;
			public String uid;
			public String no;
			public String company_name;
			public String id;
			public String real_name;
			public String is_auth;
			public String is_avatar;
			public String qq;
			public String prov_cn;
			public String zone_cn;
			public String dept;
			public String fax;
			public String hot;
			public String geo_lng;
			public String geo_lat;
			public String avatar;
			public String created_at;
			public List<TagBean> tag;

			public static class TagBean extends SerialBase {

				public String id;
				public String name;
			}
		}

		/**
		 * The author's role in the circle, its rank and the manage menu entries it can see.
		 */
		public static class MemberRoleBean extends SerialBase {

			public String role;
			public String role_name;
			public String rank_no;
			public List<ManageMenuBean> manage_menu;

			public static class ManageMenuBean extends SerialBase {

				public String id;
				public String name;
			}
		}

		/**
		 * The circle the post belongs to, with blog and member counts as strings.
		 */
		public static class CirclesBean extends SerialBase {

			public String circles_id;
			public String avatar;
			public String uid;
			public String no;
			public String circles_name;
			public String blog_num;
			public String member_num;
		}

		/**
		 * Holds only a role and uid, unlike the fuller MemberRoleBean.
		 */
		public static class CurRoleBean extends SerialBase {

			public String role;
			public String uid;

		}

		/**
		 * A mention entry; is_me_visitor is an int, while the other fields are strings.
		 */
		public static class AtInfo extends SerialBase {
			public String no;
			public String uid;
			public int is_me_visitor;
			public String real_name;

		}
	}
}
