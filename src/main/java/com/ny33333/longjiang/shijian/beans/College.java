package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One college; image is its logo, intro its HTML introduction.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class College implements Serializable {
	private String id;
	private String name;
	private String name_en;
	private String image;
	/**
	 * intro holds HTML as plain text, and the screen that shows it must render it.
	 */
	private String intro;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getName_en() {
		return name_en;
	}

	public String getImage() {
		return image;
	}

	public String getIntro() {
		return intro;
	}
}
