package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One news item; savename is its attachment, if any.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class News implements Serializable {
	/**
	 * Kept as String even for numeric values, because MapToBean fills only String fields.
	 */
	private String id;
	private String title;
	private String savename;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSavename() {
		return savename;
	}
}
