package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One contact office: address, hotline, hours, coordinates and web site.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class Contactus implements Serializable {
	private String id;
	/**
	 * ContactusActivity uses area as the tab label.
	 */
	private String area;
	private String address;
	private String tel1;
	private String signup_time;
	/**
	 * lat and lng are text. MapActivity parses them with Double.parseDouble, so they must be
	 * decimal numbers.
	 */
	private String lat;
	private String lng;
	private String website;

	public String getId() {
		return id;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getTel1() {
		return tel1;
	}

	public String getSignup_time() {
		return signup_time;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getWebsite() {
		return website;
	}
}
