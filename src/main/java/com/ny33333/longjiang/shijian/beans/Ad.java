package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * An ad in the start-up carousel; link_module/link_id name the page it opens.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class Ad implements Serializable {
	/**
	 * The field names are the row keys. A field renamed away from its key is not filled by
	 * MapToBean.
	 */
	private String title;
	private String image;
	private String link_module;
	private String link_id;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getLink_module() {
		return link_module;
	}

	public String getLink_id() {
		return link_id;
	}
}
