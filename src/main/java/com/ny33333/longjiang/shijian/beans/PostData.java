/*
 * Collects string name/value pairs through chainable add calls, e.g. new PostData().add("a",
 * "1").add("b", "2"); a repeated name replaces the earlier value.
 */
package com.ny33333.longjiang.shijian.beans;

import java.util.HashMap;
import java.util.Map;

public class PostData {
	Map<String, String> map = new HashMap<String, String>();

	public PostData add(String name, String value) {
		map.put(name, value);
		return this;
	}

	public boolean isEmpty(String name) {
		return map.isEmpty();
	}

	public boolean isNull(String name) {
		// True both when the name is absent and when it was added with a null value.
		return map.get(name) == null;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void clear() {
		map.clear();
	}

}
