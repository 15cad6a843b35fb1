package com.ny33333.longjiang.shijian.model;

import android.content.Context;

import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.handler.DataHandlerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Posts requests through the data handler and keeps the fields of the last reply: status, info,
 * list, count, p and listRows. Observers are told when update() is called.
 */
public class Model extends Observable {

	protected DataHandlerFactory dataHandler;
	protected Map<String, Object> data;
	/**
	 * The last page asked for by updateData; the next call asks for the one after it.
	 */
	protected int page = 0;

	public Model(Context context, boolean remote) {
		dataHandler = new DataHandlerFactory(context, remote);
	}

	public Map<String, Object> select(PostData postData) {
		// Every call replaces data, so the getters read only the latest reply.
		data = dataHandler.getData(postData.getMap());
		return data;
	}

	public Map<String, Object> insert(PostData postData) {
		// Same request path as select, so the reply also becomes data.
		return select(postData);
	}

	/**
	 * Asks for the next page: 1 on the first call, then 2, 3 and so on.
	 */
	public Map<String, Object> updateData(PostData postData) {
		// Incremented before asking, and nothing in Model resets it. Starting again from page 1
		// needs a new Model.
		page++;
		return select(postData.add("p", "" + page));
	}

	public void update() {
		setChanged();
		notifyObservers();
	}

	public int getStatus() {
		return getStatus(data);
	}

	public String getInfo() {
		return getInfo(data);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getList() {
		Object list = data == null ? null : data.get("list");
		// A missing, null or non-list "list" gives a new empty list, never null.
		return list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<Map<String, Object>>();
	}

	public int getCount() {
		return getInt(data, "count");
	}

	public int getPage() {
		return getInt(data, "p");
	}

	public int getListRows() {
		return getInt(data, "listRows");
	}

	public int getStatus(Map<String, Object> map) {
		return getInt(map, "status");
	}

	public String getInfo(Map<String, Object> map) {
		return map == null || map.get("info") == null ? "" : map.get("info").toString();
	}

	private int getInt(Map<String, Object> map, String key) {
		try {
			// A null map, a missing key or non-integer text all give 0, e.g. "12" gives 12 but
			// "1.5" gives 0.
			return Integer.parseInt(map.get(key).toString());
		} catch (Exception e) {
			return 0;
		}
	}
}
