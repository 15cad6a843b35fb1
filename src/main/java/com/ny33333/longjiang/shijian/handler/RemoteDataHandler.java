/*
 * Fetches data from a server over HTTP and converts the JSON replies into maps, lists or beans.
 * Requests start from accessURL, taken from Common.getAccessUrl at construction; the parameterized
 * ones append module "m" and action "a" as path segments and post the rest as form fields. There
 * are two POST transports: getContent(String, Map) uses Apache HttpClient, adds session
 * credentials and keeps the PHPSESSID cookie in Session, and serves getData and
 * getResultJSONObject; getContent4Post uses URLConnection, serves the other parsers and retries
 * once against the host's IP when the reply is empty. getResultList() instead issues a GET shaped
 * by type and matchValue, which must be set first.
 */
package com.ny33333.longjiang.shijian.handler;

import android.content.Context;
import android.util.Log;

import com.ny33333.longjiang.shijian.Session;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.db.Table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteDataHandler extends DataHandler {
	/**
	 * Base URL for the requests; the module name is concatenated straight onto it, so any
	 * separator has to be part of this value or of "m".
	 */
	private String accessURL = null;
	// store the matched key values
	private String[] matchValue = null;
	/**
	 * Optional; when non-empty, getContent(String) appends it as a "?type=" query, so the base URL
	 * is expected to carry no query of its own.
	 */
	private String type = null;
	private Context context;
	
	/**
	 * Leaves context null; only the Context constructor sets it.
	 */
	public RemoteDataHandler() {
		super();
		String remoteURL = Common.getAccessUrl();
		setAccessURL(remoteURL);
	}

	public RemoteDataHandler(Context context) {
		super();
		String remoteURL = Common.getAccessUrl();
		setAccessURL(remoteURL);
		this.context = context;
	}

	/**
	 * Goes through getResultJSONObject, so the HttpClient transport sends session credentials and
	 * the cookie; the converted map replaces mData on each call, and jsob is null when the reply
	 * is not JSON.
	 */
	@Override
	public Map<String, Object> getData(Map<String, String> mapParam) {
		JSONObject jsob = getResultJSONObject(mapParam);
		mData = Common.JSONObjectToMap(jsob, null);
		return mData;
	};

	@Override
	public void setAccessURL(String remoteURL) {
		this.accessURL = remoteURL;
	}

	public String getAccessURL() {
		return this.accessURL;
	}

	/**
	 * set the matched key values
	 * 
	 * @param array
	 */
	public void setMatchValue(String[] array) {
		// Read only by getResultList(), so set it before that call; if it is left null, every
		// array element becomes an empty map.
		this.matchValue = array;
	}

	public String[] getMatchValue() {
		return this.matchValue;
	}

	/**
	 * set the type
	 * 
	 * @param type
	 *            String
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the raw reply of getContent4Post, which can be the literal "connect error" on a
	 * network failure rather than server data.
	 */
	@Override
	public String getValue(String param) {
		String url = getAccessURL();
		String result = "";
		Log.d("ljshijian", "url:" + url);
		String _content = getContent4Post(url, Common.stringToMap(param));
		result = _content == null ? "" : _content;
		return result;
	}

	/**
	 * 
	 * requests a row from the url
	 * 
	 * @param param
	 * @return the first row parsed, or an empty map when there is none
	 */
	public Map<String, Object> getRow(String param) {
		// Starts as an empty map, so callers get a non-null result even when the request or the
		// parsing fails.
		Map<String, Object> _row = new HashMap<String, Object>();
		Map _param = Common.stringToMap(param);
		String url = getAccessURL();
		String _content = getContent4Post(url, _param);
		try {
			JSONArray jArr = new JSONArray(_content);
			// A missing "m" parameter throws here and is only logged.
			List<Map<String, Object>> list = Common.JSONArrayToList(
					jArr,
					(String[]) Table.getFieldsByTbName(Table.getTbNameByModule(_param.get(
							"m").toString())));
			// Only the first parsed row is kept and further rows are dropped; field names come
			// from the table mapped to module "m".
			if (list != null && !list.isEmpty()) {
				_row = list.get(0);
			}
		} catch (Exception e) {
			Log.d("test", e.toString());
		}
		return _row;
	}

	/**
	 * 
	 * get the data from url .
	 * 
	 * @param param
	 * @return list
	 */
	public List<Map<String, Object>> getAll(String param) {
		// Stays null unless the reply parses as a JSON array; a "connect error" reply therefore
		// yields null, not an empty list.
		List<Map<String, Object>> list = null;
		Map _param = Common.stringToMap(param);
		String url = getAccessURL();

		String _content = getContent4Post(url, _param);
		try {
			JSONArray jArr = new JSONArray(_content);
			list = Common.JSONArrayToList(jArr,
					(String[]) Table.getFieldsByTbName(Table.getTbNameByModule(_param
							.get("m").toString())));
		} catch (Exception e) {
			Log.d("test", e.toString());
		}
		return list;
	}

	/**
	 * get the result value from the json format data （{username:'',pwd:''}）
	 * 
	 * @param cls
	 * @param params
	 * @return Object
	 */
	public Object getResultValue(Class cls, Map params) {
		// Stays null unless the reply is a non-empty JSON object that Common.JSONObjectToBean
		// converts into cls.
		JSONObject _jsonObject = null;

		Object obj = null;
		String url = getAccessURL();
		Log.d("ljshijian", "url:" + url);

		String _content = getContent4Post(url, params);

		Log.d("ljshijian", "str:" + _content);

		// The "connect error" marker passes this check but fails JSON parsing, so network failures
		// also end as null.
		if (_content != null
				&& !_content.equals("")) {

			try {
				_jsonObject = new JSONObject(_content);
				obj = Common.JSONObjectToBean(_jsonObject, cls);
			} catch (Exception e) {
				Log.d("ljshijian", e.toString());
			}

		}

		return obj;

	}

	/**
	 * get the result list from the json format data [ {username:"admin",pwd:""}
	 * , {username:"admin",pwd:""}, { ...}]
	 * 
	 * @param cls
	 * @param params
	 * @return List
	 */
	public List<Object> getResultList(Class cls, Map params) {

		// Null when the reply is not a JSON array or the bean conversion throws; the list is
		// assigned only after a full conversion, so it is never partial.
		List<Object> list = null;
		String url = getAccessURL();
		Log.d("res", "url:" + url);

		String _content = getContent4Post(url, params);

		Log.d("res", "str:" + _content);

		try {
			JSONArray jArr = new JSONArray(_content);
			list = Common.JSONArrayToBean(jArr, cls);
		} catch (Exception e) {
			Log.d("test", e.toString());
		}

		return list;
	}

	/**
	 * Uses the HttpClient transport, which adds userid, token and city_id from Session and sends
	 * the session cookie.
	 */
	public JSONObject getResultJSONObject(Map params) {

		JSONObject _jsonObject = null;
		try {
			String url = getAccessURL();
			String _content = getContent(url, params);

			Log.d("ljshijian", "str:" + _content);
			// Turns the network-failure marker into {"error":"connect error"} so callers can check
			// an "error" key; a non-200 reply is an empty string, which fails parsing and gives
			// null.
			if (_content.equals("connect error")) {
				_jsonObject = new JSONObject("{\"error\":\"connect error\"}");
			} else {
				_jsonObject = new JSONObject(_content);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ljshijian", "e:" + e.toString());
			_jsonObject = null;
		}
		return _jsonObject;

	}

	/**
	 * Parses a JSON object string into a form map, posts it with getContent4Post and returns the
	 * raw reply, or null if the string is not valid JSON.
	 */
	public String getResultSMS(String params) {
		String _result = null;

		try {
			Map resuMap = new HashMap();
			// For null or blank input the map stays empty, so only ukey is posted, to the default
			// path ending in /Index/index.
			if (params != null && params.trim().equals("") == false) {
				JSONObject jsonObj = new JSONObject(params);
				Iterator keys = jsonObj.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					Log.d("ljshijian", "key:" + key);
					Object value = jsonObj.get(key);
					Log.d("ljshijian", "value:" + value);
					resuMap.put(key, value);
				}
			}

			String url = getAccessURL();
			String _content = getContent4Post(url, resuMap);
			_result = _content;

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ljshijian", "e:" + e.toString());
			_result = null;
		}
		return _result;

	}

	/**
	 * get the list of mapped data from the url
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getResultList() {
		// Issues a GET through getContent(String) on the bare access URL plus type, and keeps only
		// the matchValue fields of each array element.
		List<Map<String, Object>> result = null;
		String[] matchValue = getMatchValue();
		String url = getAccessURL();
		String content = getContent(url);
		JSONObject jsonObject = null;
		result = null;

		// An empty body or an empty JSON array gives null rather than an empty list; content
		// cannot be null here because getContent returns a trimmed string.
		if (content.equals("[]") || content.equals("") || content == null) {
			result = null;
		} else {

			result = new ArrayList<Map<String, Object>>();

			try {

				JSONArray jArr = new JSONArray(content);
				int i;
				for (i = 0; i < jArr.length(); i++) {

					jsonObject = jArr.getJSONObject(i);
					Map<String, Object> mapData = new HashMap<String, Object>();

					// Keys absent from an element are left out of its map, so the maps in one list
					// may differ in size.
					if (matchValue != null) {

						for (int j = 0; j < matchValue.length; j++) {
							if (jsonObject.has(matchValue[j])) {
								// Values are read as strings and trimmed, and the &ldquo; and
								// &rdquo; entities become plain double quotes: "&ldquo;hi&rdquo;"
								// turns into "hi" wrapped in real quotes.
								mapData.put(
										matchValue[j],
										jsonObject
												.getString(matchValue[j])
												.trim()
												.replaceAll("&ldquo;", "\"")
												.replaceAll("&rdquo;", "\""));
							}
						}
					}

					result.add(mapData);
				}

			} catch (Exception ee) {
				// A malformed element stops the loop and leaves the rows added so far in the
				// returned list.
				ee.printStackTrace();
			}
		}

		return result;

	}
	
	/**
	 * Reads the whole reply as UTF-8 line by line, joins the lines with newlines and trims the
	 * result.
	 */
	private String getContent(String url) {
		if (type != null && !type.equals("")) {
			url += "?type=" + type;
		}
		StringBuilder sb = new StringBuilder();
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		try {
			// 设置网络超时参数
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpResponse resp = httpClient.execute(new HttpGet(url));
			HttpEntity entity = resp.getEntity();

			if (entity != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"),
						8192);
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}

				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the connection, and with it a reader left open by an error.
			httpClient.getConnectionManager().shutdown();
		}

		return sb.toString().trim();
	}

	// post the params to the url built from "m" and "a"
	private String getContent(String url, Map params) {

		List<NameValuePair> qParams = new ArrayList<NameValuePair>();
		try {
			// The path is base + m + "/" + a, defaulting to Index and index: base B with m "User"
			// and a "login" gives "BUser/login", and with neither gives "B/Index/index".
			if (params.get("m") != null) {
				url += params.get("m");
				
			} else {
				url += "/Index";
			}
			Log.d("nimei", "m");
			if (params.get("a") != null) {
				url += "/" + params.get("a");
			} else {
				url += "/index";
			}
			// 添加用户信息
			if (Session.getUserInfo() != null && Session.getUserInfo().getUid() != null && Session.getUserInfo().getToken() != null) {
				// userid and token are added only when the session has both; like city_id and
				// ukey, they are written into the caller's map and remain there after the call.
				params.put("userid", Session.getUserInfo().getUid());
				params.put("token", Session.getUserInfo().getToken());
			}
			
			if (Session.getCityId() != null) {
				params.put("city_id", Session.getCityId());
			}

			Log.d("nimei", "a");
			if (params != null) {
				// 添加校验码,校验接口的合法性
				params.put("ukey", "YOUR_UKEY");
				// m and a are already in the path, so they are left out of the form; a key whose
				// value fails, for example a null value, is logged and skipped on its own.
				Set keys = params.keySet();
				for (Object key : keys) {
					if (!key.equals("m") && !key.equals("a")) {
						try {
							qParams.add(new BasicNameValuePair((String) key,
									params.get(key).toString()));
						} catch (Exception e) {
							Log.d("nimei", "参数" + key + "错误");
						}
					}
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
			Log.d("nimei", "参数错误: " + e.getMessage());
			e.printStackTrace();
		}
		
		Log.d("nimei", "url is: " + url);
		Log.d("nimei", "params: " + qParams.toString());
		
		HttpPost httppost = new HttpPost(url);
		try {
			UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(qParams, "UTF-8");
			httppost.setEntity(uefEntity);
			// Sends the stored session id as the PHPSESSID cookie so the server sees the same
			// session across requests.
			if (Session.getSessionId() != null) {
				Log.d("nimei", "SessionId is exist: " + Session.getSessionId());
				httppost.setHeader("Cookie", "PHPSESSID" + "="
						+ Session.getSessionId()); // 设置session
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String strResult = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httppost);
			// Any non-200 status returns the empty string rather than the "connect error" marker.
			if (response.getStatusLine().getStatusCode() == 200) { // 请求成功
				HttpEntity entity = response.getEntity();
				strResult = EntityUtils.toString(entity); // strResult里就是json字符串
				
				// After a successful reply, the first PHPSESSID cookie the client received
				// replaces the session id in Session, and later requests send it back.
				CookieStore mCookieStore = httpClient.getCookieStore(); // 拿到cookie
				List<Cookie> cookies = mCookieStore.getCookies();
                for (int i = 0; i < cookies.size(); i++) {
                    if ("PHPSESSID".equals(cookies.get(i).getName())) {
                    	Log.d("nimei", "SessionId is: " + cookies.get(i).getValue());	//将session保存
                        Session.setSessionId(cookies.get(i).getValue());
                        break;
                    }
                }
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Network and protocol failures all map to the same "connect error" string, which
			// getResultJSONObject recognizes.
			strResult = "connect error";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.d("nimei", "SocketTimeoutException");
			strResult = "connect error";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			strResult = "connect error";
		} catch (IOException e) {
			e.printStackTrace();
			strResult = "connect error";
		} catch (Exception e) {
			e.printStackTrace();
			strResult = "connect error";
		} finally {
			// A new client is created for each request, and shutting it down here releases its
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	/**
	 * get the result data with Post method
	 */
	public String getContent4Post(String param_url, Map params) {
		// Posts params as a URL-encoded form over URLConnection, without the session cookie or
		// user fields, and returns the reply lines joined with newlines.
		OutputStreamWriter out = null;
		BufferedReader rd = null;
		String line;
		StringBuilder alltext = new StringBuilder();
		Set<String> keys;
		String result = "";

		try {
			// Uses the same path rule as getContent(String, Map), but m and a are not removed from
			// the map, so they are also sent in the body.
			if (params.get("m") != null) {
				param_url += params.get("m");
			} else {
				param_url += "/Index";
			}
			if (params.get("a") != null) {
				param_url += "/" + params.get("a");
			} else {
				param_url += "/index";
			}
			// 添加校验码,校验接口的合法性
			params.put("ukey", "YOUR_UKEY");
			Log.d("ljshijian", "url:" + param_url);
			URL url = new URL(param_url);
			URLConnection conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);
			out = new OutputStreamWriter(conn.getOutputStream());
			if (params != null) {
				Log.d("ljshijian", "come to check map!");
				StringBuilder data = new StringBuilder();

				int i = 0;
				keys = params.keySet();
				// Values are trimmed and URL-encoded as UTF-8 form data.
				for (Object key : keys) {

					// Pairs are joined in the map's iteration order, with & before every pair but
					// the first; values are trimmed and encoded but keys are not, so {m:"User",
					// name:" a b "} can give "m=User&name=a+b&ukey=...".
					if (i > 0) {

						data.append("&"
								+ key
								+ "="
								+ URLEncoder.encode(params.get(key).toString().trim(), "UTF-8"));

					} else {
						data.append(key
								+ "="
								+ URLEncoder.encode(params.get(key).toString().trim(), "UTF-8"));
					}
					i++;
				}
				Log.d("ljshijian", "param:" + data.toString());

				out.write(data.toString());
			}

			out.flush();
			// The reply is decoded with the platform default charset, unlike getContent, which
			// reads UTF-8.
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			while ((line = rd.readLine()) != null) {

				alltext.append(line + "\n");
			}
			Log.d("ljshijian", "results:" + alltext.toString());
			result = alltext.toString();

		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.d("ljshijian", "error:" + e.toString());
			Log.d("ljshijian", "result:" + result);
			// Returning here skips the empty-reply retry below, and the timeout catch does the
			// same.
			return "connect error";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.d("nimei", "SocketTimeoutException");
			return "connect error";
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ljshijian", "error:" + e.toString());
			Log.d("ljshijian", "result:" + result);
			// Other failures return result, still "", directly, so only a successful but empty
			// reply reaches the retry.
			return result;
		} finally {
			// Closes the streams, whether the reply was read or an error stopped it.
			try {
				if (out != null) out.close();
				if (rd != null) rd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Empty responses trigger one retry against the IP form of the host; the retried url
		// already holds the IP, so it is not retried again.
		if (result == null || result.trim().equals("")) {
			// empty response: retry with the host name replaced by its IP address
			if (param_url.indexOf(Common.getHostNameIP()) < 0) {
				
				// Rebuilds from the base URL because param_url already has m and a appended, and
				// the recursive call appends them again.
				param_url = getAccessURL();
				param_url = param_url.replace(Common.getHostName(), Common.getHostNameIP());
				// The retried URL contains the IP, so the check above stops a second retry; params
				// already hold ukey, which is simply put again.
				result = getContent4Post(param_url, params);
			}
		}
		return result;

	}
}
