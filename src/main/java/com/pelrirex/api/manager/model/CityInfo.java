/*
 * City record whose names, codes and coordinates are all strings, ordered by the first letter of
 * its pinyin.
 */
package com.pelrirex.api.manager.model;

import android.text.TextUtils;

import api.base.SerialBase;

public class CityInfo extends SerialBase implements Comparable<CityInfo> {

	public String phone_code;
	public String parent_id;
	public String zip;
	public String lat;
	public String letter;
	public String rank;
	public String pinyin;
	public String id;
	public String name;
	public String lng;
	public String abbr_name;

	@Override
	public int compareTo(CityInfo other) {
		if (TextUtils.isEmpty(pinyin) || TextUtils.isEmpty(other.pinyin)) return 0;
		return pinyin.charAt(0) - other.pinyin.charAt(0);
	}
}
