package com.ny33333.longjiang.shijian.widget;

import android.os.Environment;

/**
 * Storage helpers for FileManager.
 */
public class CommonUtil {

	/**
	 * True when external storage is mounted.
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * External storage directory with a trailing "/" when mounted, else the data directory's
	 * "data/" folder.
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			// With no storage mounted, this gives e.g. "/data/data/". Both branches end in "/", so
			// callers append names directly.
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
