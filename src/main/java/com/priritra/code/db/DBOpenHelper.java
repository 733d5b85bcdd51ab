/*
 * Creates web_info the first time the database opens and fills it with placeholder rows, so the
 * slots exist before any site is saved.
 */
package com.priritra.code.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 首页常用网址(web_info)的数据库，建表时放入7个空位(wIndex 1..7)
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "priritra_webinfo.db";
	private static final int DATABASE_VERSION = 1;
	/** 首页格子中可编辑的空位数(第0格固定) */
	private static final int SLOT_COUNT = 7;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Slots are addressed by wIndex; id only numbers the rows.
		db.execSQL("CREATE TABLE web_info (id INTEGER PRIMARY KEY AUTOINCREMENT, wIndex INTEGER, wName TEXT, wPath TEXT, wState INTEGER)");
		for (int i = 1; i <= SLOT_COUNT; i++) {
			// Bound arguments fill wIndex and wState with -1, while wName and wPath stay NULL.
			db.execSQL("insert into web_info(wIndex,wState) values(?,?)", new Object[]{i, -1});
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
