/*
 * Holds process-wide state in static fields of the Application class: the chosen city, location,
 * GPS switch, tab host, cached bus, subway and district lists, login and avatar flags, session id,
 * user info and ads. Statics let any code read or write them without a context, and their values
 * last only as long as the process. update is the only per-instance field, reached through the
 * Application object.
 */
package com.ny33333.longjiang.shijian;

import android.app.Application;
import android.widget.TabHost;

import com.ny33333.longjiang.shijian.beans.Ad;
import com.ny33333.longjiang.shijian.beans.UserInfo;

import java.util.List;
import java.util.Map;

/*
 * This class is SESSION
 * Save the params on FIELD
 */
public class Session extends Application
{

    /**
     * Stays null until setCityId is called; getCityId supplies a default in that case.
     */
    private static String cityId = null;

    private static String cityName = null;

    /**
     * lat and lon read 0.0 until a location is set.
     */
    private static double lat = 0.0;

    private static double lon = 0.0;

    /**
     * GPS use defaults to on.
     */
    private static boolean turnOnGPS = true;

    private static TabHost tabHost;

    private static String text = "my test";

    /**
     * These cached lists are null until set, so callers must handle null.
     */
    private static List<Map<String, Object>> busData = null;

    private static List<Map<String, Object>> subwayData = null;

    private static List<Map<String, Object>> districtData = null;

    private static boolean login = false;

    private static boolean changeAvatar = false;

    private static String sessionId;

    private static UserInfo userInfo;
    
    /**
     * An instance field, unlike the rest, so it is read and written through the Application
     * object.
     */
    private int update = 0;
    
    /**
     * SplashActivity fills this after a successful ad fetch; it stays null if the fetch fails or
     * never runs.
     */
    private static List<Ad> adlist = null;

    public void onCreate ()
    {
        super.onCreate ();
    }

    public void onTerminate ()
    {
        super.onTerminate ();
    }

    public static void setSessionId (String sessionId)
    {
        Session.sessionId = sessionId;
    }

    public static String getSessionId ()
    {
        return Session.sessionId;
    }
    
    public int getUpdate ()
    {
        return update;
    }

    public void setUpdate (int update)
    {
        this.update = update;
    }

    public static UserInfo getUserInfo ()
    {
        return userInfo;
    }

    public static void setUserInfo (UserInfo data)
    {
        Session.userInfo = data;
    }

    public static void setCityId (String cid)
    {
        Session.cityId = cid;
    }

    public static String getCityId ()
    {
        // The field itself stays null, so the default "2" is returned, and setCityId(null) brings
        // the default back.
        return cityId == null ? "2" : cityId;
    }

    public static void setCityName (String cname)
    {
        Session.cityName = cname;
    }

    public static String getCityName ()
    {
        // Like getCityId, this falls back to a fixed name while nothing has been set.
        return cityName == null ? "广州" : cityName;
    }

    public static double getLat ()
    {
        return lat;
    }

    public static void setLat (double lat)
    {
        Session.lat = lat;
    }

    public static double getLon ()
    {
        return lon;
    }

    public static void setLon (double lon)
    {
        Session.lon = lon;
    }

    public static boolean isTurnOnGPS ()
    {
        return turnOnGPS;
    }

    public static void setTurnOnGPS (boolean turnOnGPS)
    {
        Session.turnOnGPS = turnOnGPS;
    }

    public static TabHost getTabHost ()
    {
        return tabHost;
    }

    public static void setTabHost (TabHost tabHost)
    {
        Session.tabHost = tabHost;

    }

    public static String getText ()
    {
        return text;
    }

    public static void setText (String text)
    {

        Session.text = text;
    }

    public static List<Map<String, Object>> getBusData ()
    {
        return busData;
    }

    public static void setBusData (List<Map<String, Object>> busData)
    {
        Session.busData = busData;
    }

    public static List<Map<String, Object>> getSubwayData ()
    {
        return subwayData;
    }

    public static void setSubwayData (List<Map<String, Object>> subwayData)
    {
        Session.subwayData = subwayData;
    }

    public static List<Map<String, Object>> getDistrictData ()
    {
        return districtData;
    }

    public static void setDistrictData (List<Map<String, Object>> districtData)
    {
        Session.districtData = districtData;
    }

    public static boolean isLogin ()
    {
        return login;
    }

    public static void setLogin (boolean login)
    {
        Session.login = login;
    }

    public static List<Ad> getAdlist ()
    {
        return adlist;
    }

    public static void setAdlist (List<Ad> adlist)
    {
        Session.adlist = adlist;
    }

    public static boolean isChangeAvatar ()
    {
        return changeAvatar;
    }

    public static void setChangeAvatar (boolean changeAvatar)
    {
        Session.changeAvatar = changeAvatar;
    }
}
