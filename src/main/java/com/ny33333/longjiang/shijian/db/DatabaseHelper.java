package com.ny33333.longjiang.shijian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store: one table per Table.getTableNames(), with the columns Table gives for it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "shijian.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String tbName : Table.getTableNames()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE " + tbName + " (");
			String[] fields = (String[]) Table.getFieldsByTbName(tbName);
			for (int i = 0; i < fields.length; i++) {
				sql.append(i > 0 ? ", " : "").append('"').append(fields[i]).append("\" TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String tbName : Table.getTableNames()) {
			db.execSQL("DROP TABLE IF EXISTS " + tbName);
		}
		onCreate(db);
	}
}
