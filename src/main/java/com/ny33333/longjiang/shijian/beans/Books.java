package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One book; created is its date.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class Books implements Serializable {
	private String id;
	private String name;
	private String created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

}
