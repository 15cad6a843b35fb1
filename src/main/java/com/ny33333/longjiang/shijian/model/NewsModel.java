package com.ny33333.longjiang.shijian.model;

import android.content.Context;

/**
 * The model of the news lists.
 */
public class NewsModel extends Model {

	/**
	 * Adds nothing to Model. The remote flag goes to DataHandlerFactory.
	 */
	public NewsModel(Context context, boolean remote) {
		super(context, remote);
	}
}
