/*
 * Contract for data sources: getData takes a parameter map, the others a parameter string, and
 * setAccessURL sets where requests go.
 */
package com.ny33333.longjiang.shijian.handler;

import java.util.List;
import java.util.Map;

public interface IDataHandler {

	public Map<String, Object> getData(Map<String, String> mapParam);

	public void setAccessURL(String remoteURL);

	String getValue(String param);

	public Map getRow(String param);

	public List getAll(String param);

}
