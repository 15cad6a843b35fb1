package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One contact office: address, hotline, hours, coordinates and web site.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class Contactus implements Serializable {
	private String id;
	private String area;
	private String address;
	private String tel1;
	private String signup_time;
	private String lat;
	private String lng;
	private String website;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel1() {
		return tel1;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public String getSignup_time() {
		return signup_time;
	}

	public void setSignup_time(String signup_time) {
		this.signup_time = signup_time;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

}
