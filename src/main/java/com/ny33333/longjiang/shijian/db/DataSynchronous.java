/*
 * Keeps local tables in step with a remote data service and reads them back as lists and maps. The
 * sync methods fetch a module's rows through RemoteDataHandler, then replace the whole local table
 * with them; updates repeats this over every name from Table in turn. The read methods pass a
 * caller's map through initMap, which turns field keys and paging keys into a selection,
 * arguments, ordering and a limit, and then hand that map to a DB opened for reading. Table
 * supplies the names, column lists and default sort orders that both paths rely on.
 */
package com.ny33333.longjiang.shijian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.handler.RemoteDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSynchronous {
	private Context context;
	private DatabaseHelper dbHelp;
	private SQLiteDatabase db;		
	
	public DataSynchronous(Context context) {
		dbHelp = new DatabaseHelper(context);
		this.context = context;
	}
	
	//按模块更新数据,默认更新200条数据,直接删除本地所有数据，用最新数据替代
	public boolean updateByModule(String module,Integer listRow,String key){
		//1、从远程读取数据
		//2、删除本地数据，并插入新值
		//3、返回布尔值
		String tableName = Table.getTbNameByModule(module);
		db = dbHelp.getWritableDatabase();		
		PostData postData = new PostData();
		List dataList = null;
		Map dataMap = null;
		// A null row count falls back to 200 rows per sync.
		if(listRow == null || listRow.equals(null)){
			listRow = 200;
		}
		
		//从远程读取最新数据
		RemoteDataHandler rdh = new RemoteDataHandler();
		postData.add("m", module);
		postData.add("_sort", "asc");
		postData.add("listRows", ""+listRow);
		dataMap = rdh.getData(postData.getMap());
		// When the response has no "list", the update fails and the local rows stay.
		if(dataMap.get("list")==null){
			return false;
		}
		dataList = (List)dataMap.get("list");
		//直接删除所有数据，并重新插入最新数据
		db.delete(tableName, null, null);
		
		//插入最新数据
		String[] fields = (String[]) Table.getFieldsByTbName(tableName);
		//转化为ContentValue列表
		List<ContentValues> conLis = Common.ListToContentValues(dataList, fields);
		Log.d("nimei", tableName+" size: "+conLis.size());
		//插入数据
		for(int i=0;i<conLis.size();i++){
			ContentValues con = conLis.get(i);
			db.insert(tableName, null, con);
		}
		
		
		// The result reflects only whether the remote call produced a list; the insert results do
		// not change it.
		return true;
	}
	
	//按表名更新数据,默认更新200条数据,直接删除本地所有数据，用最新数据替代
	public boolean updateByTbName(String tableName,Integer listRow,String key){
		//1、从远程读取数据
		//2、删除本地数据，并插入新值
		//3、返回布尔值
		String module = Table.getModuleByTbName(tableName);
		db = dbHelp.getWritableDatabase();		
		PostData postData = new PostData();
		List dataList = null;
		Map dataMap = null;
		if(listRow == null || listRow.equals(null)){
			listRow = 200;
		}
		
		//从远程读取最新数据
		RemoteDataHandler rdh = new RemoteDataHandler();
		// The request asks the module for rows in ascending order, limited to listRow rows; an
		// unknown table name sends an empty module name.
		postData.add("m", module);
		postData.add("_sort", "asc");
		postData.add("listRows", ""+listRow);
		dataMap = rdh.getData(postData.getMap());
		if(dataMap.get("list")==null){
			return false;
		}
		dataList = (List)dataMap.get("list");
		//直接删除所有数据，并重新插入最新数据
		db.delete(tableName, null, null);
		
		//插入最新数据
		String[] fields = (String[]) Table.getFieldsByTbName(tableName);
		//转化为ContentValue列表
		List<ContentValues> conLis = Common.ListToContentValues(dataList, fields);
		Log.d("nimei", tableName+" size: "+conLis.size());
		//插入数据
		for(int i=0;i<conLis.size();i++){
			ContentValues con = conLis.get(i);
			db.insert(tableName, null, con);
		}
		
		return true;
	}	


	
	//更新全部数据，当部分更新失败，更新终止
	public boolean updates(){
		boolean flag = false;
		String[] tbs = Table.getTableNames();
		for(int i=0;i<tbs.length;i++){
			// Tables are synced in the order of Table.getTableNames, so a failure leaves the
			// earlier tables refreshed and the later ones as they were.
			flag = updateByTbName(tbs[i],null,null);
			if(flag){
				Log.d("nimei",tbs[i]+"更新成功");
			}
			else{
				Log.d("nimei",tbs[i]+"更新失败，更新终止");
				flag=false;
				return flag;
			}
		}
		flag = true;
		return flag;
	}
	
	/**
	 * 数据接口返回数据为列表的格式，包含list和count等
	 * @param map
	 * @return
	 */
	public Map<String,Object> getDataList(Map map){
		Map<String,Object> dataRemote =  new HashMap<String,Object>();
		Cursor lCursor = null;
		Cursor cCursor = null;
		List<Map<String, Object>> list = null;
		// Because status becomes a filter key, tables that have a status column return only rows
		// with status 1 unless the caller sets another value; tables without that column ignore
		// it.
		if(map.get("status")==null){
			map.put("status", "1");
		}
		//重构MAP，包含SQL条件查询语句
		map = this.initMap(map);
		DB mDB = new DB(context);
		try{
			//1、读取数据
			mDB.open("read");
			lCursor = mDB.query(map);
			list = Common.converCursorToList(lCursor, (String[]) Table.getFieldsByTbName(map.get("table").toString()));
			
			//2、读取总数量
			String[] columns = {"count(1) as count"};
			// The second query keeps the same filter but selects only a count and drops the limit,
			// so it gives the total of matching rows across all pages rather than the page size.
			map.put("columns", columns);
			if(map.get("limit")!=null){
				map.remove("limit");
			}
			cCursor = mDB.query(map);
			Integer count = 0;
			// An empty count result leaves count at 0.
			if(cCursor.moveToNext()){
				if(cCursor.getString(0)!=null){
					count =  Integer.parseInt(cCursor.getString(0));
				}
			}
			dataRemote.put("status", 1);
			dataRemote.put("info", null);
			dataRemote.put("list", list);
			dataRemote.put("count", count);
		}catch(Exception e){
			// A failure in either query gives status 0 with the exception message and a count of
			// 0.
			dataRemote.put("status", 0);
			dataRemote.put("info", e.getMessage());
			dataRemote.put("list", null);
			dataRemote.put("count", 0);
		}finally{
			// Removes columns in every case, because callers may reuse the map and a leftover
			// count column would change their next query. The count cursor and the database are
			// closed too (converCursorToList closes the list cursor).
			map.remove("columns");
			if(cCursor!=null){
				cCursor.close();
			}
			mDB.close();
		}
		// p and listRows are the values written by initMap, so callers get back the page that was
		// actually used.
		dataRemote.put("p", map.get("p")==null?null:map.get("p"));
		dataRemote.put("listRows", map.get("listRows")!=null?map.get("listRows"):null);
		return dataRemote;
	}
	
	//返回所有字段
	public List getAll(Map map){
		//重构MAP，包含SQL条件查询语句
		Cursor lCursor = null;
		List<Map<String, Object>> list = null;
		map = this.initMap(map);
		//1、读取数据
		DB mDB = new DB(context);
		mDB.open("read");
		// The query carries initMap's limit, so this returns one page: 20 rows unless listRows or
		// p say otherwise.
		lCursor = mDB.query(map);
		list = Common.converCursorToList(lCursor, (String[]) Table.getFieldsByTbName(map.get("table").toString()));
		mDB.close();
		return list;
	}
		
	//返回一条记录
	public Map<String,Object> getRow(Map map){
		//重构MAP，包含SQL条件查询语句
		if(map.get("listRow")!=null){
			map.remove("listRow");
			map.put("listRow", 1);
		}
		map = this.initMap(map);
		Cursor lCursor = null;
		List<Map<String, Object>> list = null;
		//1、读取数据
		DB mDB = new DB(context);
		mDB.open("read");
		lCursor = mDB.query(map);
		list = Common.converCursorToList(lCursor, (String[]) Table.getFieldsByTbName(map.get("table").toString()));
		mDB.close();
		// An empty result gives an empty map, never null.
		return list!=null && !list.isEmpty()?list.get(0):new HashMap();
	}
	
	//返回第一行第一列的参数值
	public String getValue(Map map){
		//重构MAP，包含SQL条件查询语句
		map = this.initMap(map);
		Cursor cCursor = null;
		//1、读取数据
		DB mDB = new DB(context);
		mDB.open("read");
		String value = "";
		cCursor = mDB.query(map);
		// Only the first column of the first row is read; no row or a null value leaves the empty
		// string.
		if(cCursor.moveToNext()){
			if(cCursor.getString(0)!=null){
				value =  cCursor.getString(0);
			}
		}
		cCursor.close();
		mDB.close();
		return value;
	}
	
	//初始化Map，把各种SQL言语初始化
	public Map initMap(Map map){
		Map tmpMap = null;
		// A module key m takes priority and overwrites any table already in the map.
		if(map.get("m")!=null){
			map.put("table", Table.getTbNameByModule(map.get("m").toString()));
		}
		if(map.get("table")!=null){
			String selection =  "1 ";
			List<String> selectionArgs = new ArrayList<String>();
			String fields[] = (String[])Table.getFieldsByTbName(map.get("table").toString());
			Set set = map.keySet();
			Iterator it = set.iterator();
		    while(it.hasNext()){
		    	String temp = it.next().toString();
		    	//只有表中存在的字段才作为查询条件
				for(int i=0;i<fields.length;i++){
					if(temp.equals(fields[i])){
						selection += " and "+temp+"= ?";
						selectionArgs.add(map.get(temp).toString());
						break;
					}
				}
			}
		    String[] args = new String[selectionArgs.size()];
		    for(int j=0;j<selectionArgs.size();j++){
		    	args[j] = selectionArgs.get(j);
		    }
			
			map.put("selection", selection);
			map.put("selectionArgs", args);
			//未指定排序方式时，根据模块名来数据排序
			if(map.get("orderBy")==null){
				// When the module has no default sort, orderBy stays null and no ordering is
				// applied.
				map.put("orderBy", Table.getSortByModule(Table.getModuleByTbName(map.get("table").toString())));
			}
			Integer p = 1;
			if(map.get("p")==null){
				p = 1;
			}
			else{
				p = Integer.parseInt(map.get("p").toString());
			}
			map.put("p", ""+p);
			
			Integer listRows = 20;
			if(map.get("listRows")==null){
				listRows = 20;
			}else{
				listRows = Integer.parseInt(map.get("listRows").toString());
			}
			
			//LIMIT 30,20
			String limit = ""+((p-1)*listRows)+","+listRows;
			map.put("listRows", listRows);
			map.put("limit", limit);
			
			if(map.get("_group")!=null){
				map.put("groupBy", map.get("_group").toString());
			}
			if(map.get("_field")!=null){
				// _field is a comma-separated column list such as "id,title" and replaces the
				// default of all columns.
				map.put("columns", map.get("_field").toString().split(","));
			}
			tmpMap = map;
		}
		// When neither m nor table is present the result is null rather than the input map.
		return tmpMap;
	}
}
