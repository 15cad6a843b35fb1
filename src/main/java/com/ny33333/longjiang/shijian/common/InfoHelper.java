/*
 * Static helpers that read the manufacturer, model, IMEI, IMSI, app version name, default language
 * and OS release. The first four start from an empty string and keep it when any exception is
 * thrown; the app version does so only when the package is not found, and language and release are
 * returned directly.
 */
package com.ny33333.longjiang.shijian.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class InfoHelper {

	// 获取设备厂商，如Xiaomi
	public static String GetBrand() {
		String brand = "";
		try {
			brand = android.os.Build.MANUFACTURER;
		} catch (Exception e) {
		}
		return brand;
	}

	// 获取设备型号，如MI2SC
	public static String GetModel() {
		String model = "";
		try {
			model = android.os.Build.MODEL;
		} catch (Exception e) {
		}
		return model;
	}

	// 获取手机IMEI
	public static String GetIMEI(Context ctx) {
		String imei = "";
		try {
			TelephonyManager telephonemanage = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone-state permission getDeviceId throws SecurityException, which leaves
			// the empty string; a null returned by the API is passed through unchanged.
			imei = telephonemanage.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}

	// 获取手机IMSI
	public static String GetIMSI(Context ctx) {
		String imsi = "";
		try {
			TelephonyManager telephonemanage = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonemanage.getSubscriberId();
		} catch (Exception e) {
		}
		return imsi;
	}

	// 获取APP版本号，如1.0.0
	public static String GetAppVersion(Context ctx) {
		String version = "";
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			// versionName is read from the package info and can itself be null.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	// 获取系统语言，如vi
	public static String GetLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// 获取系统版本号，如4.4.2
	public static String GetSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
}
