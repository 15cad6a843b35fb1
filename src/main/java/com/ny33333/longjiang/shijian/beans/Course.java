package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One course.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class Course implements Serializable {
	/**
	 * id is kept as a String, whatever the form of the value sent.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
