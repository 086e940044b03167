/*
 * Wraps one SQLite database whose name and version come from StaticStateUtils and opens it lazily
 * through SQLiteOpenHelper. Callers create tables with raw SQL, read rows back as column-name to
 * string maps, and run inserts, updates and deletes with or without bound arguments.
 */
package com.example.wisdomhouse.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库(StaticStateUtils.DB_NAME，版本StaticStateUtils.VERSION)，表由调用者用SQL创建
 */
public class DBManagement extends SQLiteOpenHelper {
	private static final String TAG = "DBManagement";

	public DBManagement(Context context) {
		super(context, StaticStateUtils.DB_NAME, null, StaticStateUtils.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * A higher StaticStateUtils.VERSION reaches this method, but no table is altered or dropped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 建表
	 */
	public void createTable(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	/**
	 * 查询，每行为 列名->值 的Map，没有数据时返回空列表
	 */
	public List<Map<String, String>> queryMultiMaps(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// selectionArgs may be null when the SQL has no placeholders.
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			// Every column is read with getString, so numbers arrive as text and SQL NULL as null;
			// if two result columns share a name, the later one overwrites the earlier in the map.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * 带参数的增删改
	 */
	public void updateBySQL(String sql, Object[] bindArgs) {
		getWritableDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 不带参数的增删改
	 */
	public void updateBySQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
