package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * One news item; savename is its attachment, if any.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class News implements Serializable {
	private String id;
	private String title;
	private String image;
	private String create_time;
	private String savename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getSavename() {
		return savename;
	}

	public void setSavename(String savename) {
		this.savename = savename;
	}

}
