/*
 * Gathers at construction the package name, app version, device id and language, and keeps them
 * unchanged after that.
 */
package com.ny33333.longjiang.shijian.scanner;

import android.content.Context;

import com.ny33333.longjiang.shijian.scanner.util.SysUtils;

import java.util.Locale;

/**
 * Client description used by SysUtils to build the User-Agent and common parameters.
 */
public class AWConf {
	private String clientTag;
	private String appVersion;
	private String deviceid;
	private String clientLang;

	public AWConf(Context ctx) {
		clientTag = ctx.getPackageName();
		// Read once here, so a later change to the locale or device id is not seen by this
		// instance.
		appVersion = SysUtils.getAppVersion(ctx);
		deviceid = SysUtils.getDeviceId(ctx);
		// Only the language code, such as "zh", without country.
		clientLang = Locale.getDefault().getLanguage();
	}

	public String getClientTag() {
		return clientTag;
	}

	public String appVersion() {
		return appVersion;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getClientLang() {
		return clientLang;
	}
}
