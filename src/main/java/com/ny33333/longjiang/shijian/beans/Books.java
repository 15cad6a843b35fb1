package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One book; created is its date.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class Books implements Serializable {
	private String id;
	private String name;
	/**
	 * created holds the text as received and is not parsed into a date.
	 */
	private String created;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCreated() {
		return created;
	}
}
