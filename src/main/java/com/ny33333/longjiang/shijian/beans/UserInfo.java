package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * A signed-in user: id and session token sent with requests.
 * Only String fields, filled by name by Common.MapToBean.
 */
public class UserInfo implements Serializable {
	/**
	 * Both stay null when the map lacks the key, because MapToBean skips null values.
	 */
	private String uid;
	private String token;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
