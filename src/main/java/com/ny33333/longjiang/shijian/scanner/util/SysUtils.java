/*
 * Gathers app and device details into identification strings for requests. getAppVersion reads the
 * installed version name, and buildAgent combines AWConf values with the OS release, model, SDK
 * level and screen size into a User-Agent style string. buildWeNeed builds a query string that
 * embeds that agent URL-encoded. getDeviceId prefers the telephony device id and otherwise reuses
 * a random UUID kept in shared preferences, so the fallback stays the same across calls.
 */
package com.ny33333.longjiang.shijian.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.ny33333.longjiang.shijian.scanner.AWConf;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * 系统一些工具 SysUtils
 */
public class SysUtils {
    /**
     * Preference file where getDeviceId keeps its fallback UUID under the key "defaultDeviceId".
     */
    public static final String DIGGJOKE_PREF = "con.appwill.pref.diggjokepref";
    
    /**
     * 获取应用版本号
     * @param context
     */
    public static String getAppVersion(Context context){
        PackageManager manager = context.getPackageManager();     
        // Returned unchanged if the package lookup throws NameNotFoundException, because the catch
        // block is empty.
        String version = "base_version_001";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);     
            version=info.versionName;
        } catch (PackageManager.NameNotFoundException e) {    }
        return version;
    }
    
    /**
     * 构建User-Agent
     * @param context
     */
    public static String buildAgent(Context context,AWConf conf){
        //应用标识/应用版本号(Android 版本号; 手机型号 SDK版本; 设备ID; 硬件分辨率; 语言)
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);   
        Display display = wm.getDefaultDisplay();   
        
        StringBuffer sb = new StringBuffer();
        sb.append(conf.getClientTag()).append("/").append(conf.appVersion());
        
        sb.append("(").append("Android").append(" ");
        sb.append(Build.VERSION.RELEASE).append("; ");
        sb.append(Build.MODEL).append(" ");
        sb.append(Build.VERSION.SDK).append("; ");
        sb.append(conf.getDeviceid()).append("; ");
        // Uses the default display's pixel size, so width 720 and height 1280 give "720x1280; ".
        sb.append(display.getWidth()).append("x").append(display.getHeight()).append("; ");
        sb.append(conf.getClientLang()).append(")");
        
        return sb.toString();
    }
    
    /**
     * 构建公共参数
     * @param context
     */
    public static String buildWeNeed(Context context,AWConf conf){
        //分别是appid,hardware,os version，
        String appid = context.getPackageName();
        String hardware = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        // For example, model "A1", SDK "16" and release "9" give "A1_16_9"; it is URL-encoded
        // below because a model name may contain spaces.
        String osver = hardware + "_" + Build.VERSION.SDK + "_" + version;
        
        StringBuffer sUrl = new StringBuffer();
        // Only agent and os are URL-encoded; the tag, package name, version, language and device
        // id are appended as they are.
        sUrl.append("app=").append(conf.getClientTag()); 
        sUrl.append("&appid=").append(appid);
        sUrl.append("&v=").append(conf.appVersion());
        sUrl.append("&lang=").append(conf.getClientLang());
        sUrl.append("&deviceid=").append(conf.getDeviceid());
        // The single-argument URLEncoder.encode uses the platform default charset.
        sUrl.append("&agent=").append(URLEncoder.encode(SysUtils.buildAgent(context,conf)));
        sUrl.append("&os=").append(URLEncoder.encode(osver));
        sUrl.append("&phonetype=android");
        
        return sUrl.toString();
    }
        
    public static String getDeviceId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(DIGGJOKE_PREF, Context.MODE_PRIVATE);
        
        //Get telephonyManager
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        //get imei,if is not null,return it
        String tempDeviceId = mTelephonyMgr.getDeviceId();
        // A null id goes to the stored-UUID branch; both branches add the same "a_" prefix, so the
        // result does not show which source was used.
        if (tempDeviceId != null) {
            return "a_" + tempDeviceId;
        } else {
        	//get from pref
            String uuid = settings.getString("defaultDeviceId", UUID.randomUUID().toString());
            SharedPreferences.Editor edit = settings.edit();
            edit.putString("defaultDeviceId", uuid);
            // commit writes synchronously, so the value is saved before this returns.
            edit.commit();
            return "a_" + uuid;
        }
    }
}
