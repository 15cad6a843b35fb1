package com.ny33333.longjiang.shijian.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.ny33333.longjiang.shijian.scanner.util.SysUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers: the backend address, device id, files, bitmaps, and the conversions between
 * JSON, maps, beans and database rows.
 */
public class Common {

	/**
	 * The backend's base URL, ending in "/". It comes from the system property shijian.host.
	 */
	public static String getHostName() {
		// Used when the property is unset. getImagePath and the page URLs append to this, so keep
		// the trailing "/".
		return System.getProperty("shijian.host", "http://localhost:8080/index.php/");
	}

	/**
	 * The base URL with its host name replaced by the host's IP address; the base URL itself when
	 * the host can't be resolved.
	 */
	public static String getHostNameIP() {
		String host = getHostName();
		try {
			String name = new URL(host).getHost();
			return host.replace(name, InetAddress.getByName(name).getHostAddress());
		} catch (Exception e) {
			Log.d("ljshijian", "resolve error: " + e.toString());
			return host;
		}
	}

	public static String getAccessUrl() {
		return getHostName();
	}

	public static String getImagePath() {
		return getHostName() + "Uploads/";
	}

	public static String getSharedPreferencesFile() {
		return "shijian";
	}

	public static String getOpenUDID(Context context) {
		return SysUtils.getDeviceId(context);
	}

	public static boolean netwrokChecking(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null result means no active network, which counts as offline.
		return info != null && info.isAvailable();
	}

	/**
	 * The folder under the external storage, created when missing; null when no storage is
	 * mounted.
	 */
	public static File getsdCardPath(String path) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds half up: 3dp at density 1.5 is 4.5, which gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap resizeBitmap480(Bitmap bitmap) {
		return resizeBitmap(bitmap, 480);
	}

	/**
	 * Scales the bitmap down, keeping its ratio, so that its longer side is at most maxSize.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Returns the same instance, not a copy.
		if (w <= maxSize && h <= maxSize) {
			return bitmap;
		}
		// 960x640 with maxSize 480 gives scale 0.5 and 480x320. Math.max(1, …) keeps a very thin
		// side from rounding to 0, which createScaledBitmap rejects.
		float scale = (float) maxSize / Math.max(w, h);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}

	/**
	 * Formats a time in seconds since 1970; the pattern defaults to yyyy-MM-dd.
	 */
	public static String TimeStampDate(String timestamp, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd" : pattern);
		// Seconds are multiplied by 1000 for Date's milliseconds. Padding is trimmed, and
		// non-numeric text throws NumberFormatException. The date follows the default time zone.
		return format.format(new Date(Long.parseLong(timestamp.trim()) * 1000));
	}

	/**
	 * Parses a JSON object text; null when the text isn't one.
	 */
	public static Map<String, Object> stringToMap(String json) {
		try {
			return JSONObjectToMap(new JSONObject(json), null);
		} catch (Exception e) {
			Log.d("ljshijian", "json error: " + e.toString());
			return null;
		}
	}

	/**
	 * Copies the fields (all of them when fields is null) into a map; nested arrays become lists
	 * of maps and nested objects maps. A null object gives an empty map.
	 */
	public static Map<String, Object> JSONObjectToMap(JSONObject jsonObject, String[] fields) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (jsonObject == null) {
			return map;
		}
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// With a field list, other keys are dropped. Nested values are always copied in full.
			if (fields != null && !contains(fields, key)) {
				continue;
			}
			Object value = jsonObject.opt(key);
			if (value instanceof JSONArray) {
				value = JSONArrayToList((JSONArray) value, null);
			} else if (value instanceof JSONObject) {
				value = JSONObjectToMap((JSONObject) value, null);
			} else if (value == JSONObject.NULL) {
				value = null;
			}
			map.put(key, value);
		}
		return map;
	}

	public static List<Map<String, Object>> JSONArrayToList(JSONArray jsonArray, String[] fields) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// optJSONObject gives null for an element that isn't an object, and that becomes an
			// empty map. The list keeps one entry per element.
			list.add(JSONObjectToMap(jsonArray.optJSONObject(i), fields));
		}
		return list;
	}

	public static Object JSONObjectToBean(JSONObject jsonObject, Class cls) {
		return MapToBean(JSONObjectToMap(jsonObject, null), cls);
	}

	public static List<Object> JSONArrayToBean(JSONArray jsonArray, Class cls) {
		return ListToBean(JSONArrayToList(jsonArray, null), cls);
	}

	/**
	 * Makes a bean and fills each of its String fields from the map entry of the same name.
	 */
	public static Object MapToBean(Map map, Class cls) {
		try {
			// Needs an accessible no-argument constructor. Otherwise the error is logged and null
			// is returned.
			Object bean = cls.newInstance();
			for (Field field : cls.getDeclaredFields()) {
				Object value = map.get(field.getName());
				// Non-String fields and missing or null keys keep their defaults. Other values are
				// stored through toString, so JSON 5 becomes "5".
				if (field.getType() == String.class && value != null) {
					// Needed because the bean fields are private.
					field.setAccessible(true);
					field.set(bean, value.toString());
				}
			}
			return bean;
		} catch (Exception e) {
			Log.d("ljshijian", "bean error: " + e.toString());
			return null;
		}
	}

	public static List<Object> ListToBean(List list, Class cls) {
		List<Object> beans = new ArrayList<Object>();
		for (Object map : list) {
			// A row that fails to convert adds null, so the output size always matches the input.
			beans.add(MapToBean((Map) map, cls));
		}
		return beans;
	}

	/**
	 * One ContentValues per row, holding the given fields that the row has.
	 */
	public static List<ContentValues> ListToContentValues(List list, String[] fields) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (Object row : list) {
			Map map = (Map) row;
			ContentValues con = new ContentValues();
			for (String field : fields) {
				// A missing or null value is left out of the row. Every value is stored as a
				// String.
				if (map.get(field) != null) {
					con.put(field, map.get(field).toString());
				}
			}
			values.add(con);
		}
		return values;
	}

	/**
	 * Reads every row of the cursor into a map of the given fields that the cursor holds, then
	 * closes it.
	 */
	public static List<Map<String, Object>> converCursorToList(Cursor cursor, String[] fields) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Reads from the cursor's current position. A fresh cursor starts before the first row.
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (String field : fields) {
				int index = cursor.getColumnIndex(field);
				// getColumnIndex gives -1 for a column the cursor lacks, and that field is then
				// absent from the map.
				if (index >= 0) {
					map.put(field, cursor.getString(index));
				}
			}
			list.add(map);
		}
		// The cursor is closed here, so callers must not use it afterwards.
		cursor.close();
		return list;
	}

	private static boolean contains(String[] fields, String key) {
		for (String field : fields) {
			if (field.equals(key)) {
				return true;
			}
		}
		return false;
	}
}
