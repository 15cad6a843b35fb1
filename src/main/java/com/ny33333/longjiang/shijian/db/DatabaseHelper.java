package com.ny33333.longjiang.shijian.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store: one table per Table.getTableNames(), with the columns Table gives for it. The
 * columns that default orders and filters compare as numbers are INTEGER, the others TEXT.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "shijian.db";
	/**
	 * Raising this makes onUpgrade drop and recreate every table, which loses all stored rows.
	 */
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
				// Whole-name match: "id", "news_id", "listorder", "is_top" and "status" become
				// INTEGER, while "ids" or "title" stay TEXT. The names are double-quoted in the
				// SQL.
				boolean number = fields[i].matches("id|.*_id|listorder|is_top|status");
				sql.append(i > 0 ? ", " : "").append('"').append(fields[i]).append(number ? "\" INTEGER" : "\" TEXT");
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
