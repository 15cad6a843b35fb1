/*
 * Wraps one SQLite connection obtained from DatabaseHelper and offers insert, delete, update and
 * query calls on it. A caller runs open or open(rw), which sets the shared db field, then makes
 * calls, then closes the helper. Every data method uses db directly, so it stays null until open
 * has run. The map-based query reads its table, columns, filter, grouping, ordering and limit from
 * named keys, so a map built by DataSynchronous.initMap can be passed straight in.
 */
package com.ny33333.longjiang.shijian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Map;

public class DB {
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db=null;
	private final Context context;
    private static String TAG = "coupon";
	
	public DB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	//读写权限打开数据库
	public DB open(String rw) throws SQLException {
		Log.d(TAG, "db open");
		// Any value other than "read" opens a writable database; a null rw throws here.
		if(rw.equals("read")){
			db = DBHelper.getReadableDatabase();
		}
		else{
			db = DBHelper.getWritableDatabase();
		}
		return this;
	}
	
	//永读写方式打开数据库
	public DB open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	//关闭数据库
	public void close() {
		if(DBHelper!=null){
			DBHelper.close();
		}
	}

	//插入新数据，成功后返回表中的最后一个ID
	public long insert(String table,ContentValues val){
		return db.insert(table, null, val);
	}
	
	//删除数据
	public boolean delete(String table,String where,String[] whereArgs){
		// True only when at least one row matched and was removed.
		return db.delete(table, where, whereArgs)>0;
	}
	
	//返回Cursor 映射结果集
	public  Cursor query(Map map){
		String table = null;
		String orderBy = null;
		String having = null;
		String groupBy = null;
		String[] selectionArgs = null;
		String selection = null;
		String[] columns = null; 
		String limit = null;
		try{
			table = this.condition(map, "table");
			orderBy = this.condition(map, "orderBy");
			having = this.condition(map, "having");
			groupBy = this.condition(map, "groupBy");
			selectionArgs = this.conditionForArray(map, "selectionArgs");
			selection = this.condition(map, "selection");
			columns = this.conditionForArray(map, "columns");
			limit = this.condition(map, "limit");
		}catch(Exception e){
			e.printStackTrace();
		}
		// A key missing from the map becomes null and leaves that clause out of the query.
		return db.query(table,columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		
	}
	
	//修改数据
	public int update(String table, ContentValues values, String whereClause ,String[] whereArgs){
		return db.update(table, values, whereClause, whereArgs);
	}
	
		
	//根据key查询 在map中的属性，存在返回值，否则返回null
	public String condition(Map map, String key){
		String tmp = null;
		try{
			// A missing key makes get return null, and the NullPointerException from toString is
			// turned into a null result.
			tmp = map.get(key).toString(); 
		}catch(Exception e){
			tmp = null;
		}
		return tmp;	
	}
	
	//根据key查询 map中的 String[]
	public String[] conditionForArray(Map map, String key){
		String[] tmp = null;
		try{
			tmp = (String[])map.get(key); 
		}catch(Exception e){
			tmp = null;
		}
		return tmp;	
	}
	
	//直接查询端,直接传入查询语句
	public Cursor query(String sql){
		return db.rawQuery(sql, null);
	}
	

}
