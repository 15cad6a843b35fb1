/*
 * Base IDataHandler whose query methods return null and whose setAccessURL does nothing;
 * subclasses override them and may keep the last result in mData.
 */
package com.ny33333.longjiang.shijian.handler;

import java.util.List;
import java.util.Map;

public class DataHandler implements IDataHandler {

	protected Map<String, Object> mData = null;

	public Map<String, Object> getData(Map<String, String> mapParam) {
		return null;
	}

	public String getValue(String param) {
		return null;
	}

	public Map<String, Object> getRow(String param) {
		return null;
	}

	public List<Map<String, Object>> getAll(String param) {
		return null;
	}

	public void setAccessURL(String remoteURL) {

	}

}
