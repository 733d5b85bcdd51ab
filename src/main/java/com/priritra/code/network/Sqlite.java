/*
 * Keeps bookmarks, visit history, searched names and typed input URLs in one SQLite file through
 * Android's SQLiteOpenHelper, and maps each row to and from a bean. Callers normally share one
 * helper through getInstance, whose static Context is passed to CacheUtils.getDefaultIcon whenever
 * a row has a URL. That happens inside the select loops and in background threads started by three
 * of the insert methods. Every select swaps in a new static list for its table, walks a Cursor
 * from the first row to after-last, and returns that list. Paging methods splice their numbers
 * into the ORDER BY text as SQLite "limit offset,count", so the offset always comes first.
 */
package com.priritra.code.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priritra.code.bean.BookMarkBean;
import com.priritra.code.bean.HistoryBean;
import com.priritra.code.bean.InputUrlBean;
import com.priritra.code.bean.SearchUrlBean;
import com.priritra.code.util.CacheUtils;
import com.priritra.code.util.SLog;

import java.util.ArrayList;

/**
 * A single helper that owns the Priritra.db file and its four tables: bookmarks, history, searched
 * URLs and typed input URLs. Each method fetches the writable database itself. Some close it
 * before returning and others leave it open.
 */
public class Sqlite extends SQLiteOpenHelper {

	/**
	 * The file name and schema version are passed to SQLiteOpenHelper. Raising the version makes
	 * the helper call onUpgrade on the next open, and onUpgrade drops every table, so stored rows
	 * are lost.
	 */
	private static final String DATABASE_NAME = "Priritra.db";
	private static final int DATABASE_VERSION = 1;
	/*****
	 * 数据库表名
	 */
	private static final String TABLE_BOOKMARK = "BOOKMARK";
	private static final String TABLE_HISTORY = "HISTORY";
	private static final String TABLE_SEARCHURL = "SEARCHURL";
	private static final String TABLE_INPUTURL = "INPUTURL";

	/**
	 * Shared by the delete and update methods, which store their result here before returning it.
	 * The insert methods declare a local named row that shadows this field.
	 */
	private long row;
	/**
	 * Each of these four fields holds the list built by the most recent select on its table. A
	 * select assigns a new list rather than clearing the old one, so a list a caller already holds
	 * keeps its contents.
	 */
	private static ArrayList<BookMarkBean> BookMarkList = null;
	private static ArrayList<HistoryBean> HistoryList = null;
	private static ArrayList<SearchUrlBean> SearchUrlList = null;
	private static ArrayList<InputUrlBean> InputUrlList = null;

	private static Sqlite instance = null;
	/**
	 * Static and overwritten by both getInstance and the constructor, so the most recently passed
	 * Context is the one every icon lookup uses, including lookups in threads started earlier.
	 */
	private static Context context;
	
	/**
	 * Builds the helper on the first call only and reuses it afterwards. The context argument is
	 * still stored on every call, so later callers replace the Context of earlier ones.
	 */
	public static Sqlite getInstance(Context context) {
		if (instance == null)
			instance = new Sqlite(context);
		Sqlite.context = context;
		return instance;
	}

	/**
	 * Public, so code can build extra helpers on the same file; each one still writes the shared
	 * static Context.
	 */
	public Sqlite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Sqlite.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createBookMark(db);
		createHistory(db);
		createSearchUrl(db);
		createInputUrl(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sqlBookMark = "DROP TABLE IF EXISTS " + TABLE_BOOKMARK;
		db.execSQL(sqlBookMark);
		
		String sqlHistory = "DROP TABLE IF EXISTS " + TABLE_HISTORY;
		db.execSQL(sqlHistory);
		
		String sqlSearchUrl = "DROP TABLE IF EXISTS " + TABLE_SEARCHURL;
		db.execSQL(sqlSearchUrl);
		
		String sqlInputUrl = "DROP TABLE IF EXISTS " + TABLE_INPUTURL;
		db.execSQL(sqlInputUrl);
		
		onCreate(db);
	}

	/**
	 * bm_id is declared INTEGER PRIMARY KEY, which makes it the SQLite rowid. Inserts that leave
	 * it out get an id assigned by SQLite.
	 */
	public void createBookMark(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_BOOKMARK + " ("
				+ " bm_id INTEGER PRIMARY KEY, "+" bm_name text, "
				+ " bm_image text, "+" bm_url text, "+" bm_addDate time"+ ")";
		db.execSQL(sql);
	}
	public void createHistory(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_HISTORY + " ("
				+ " hs_id INTEGER PRIMARY KEY, "+" hs_name text, "
				+ " hs_image text, "+" hs_url text, "+" hs_addDate time"+ ")";
		db.execSQL(sql);
	}
	/**
	 * Holds only an id and a name. With all columns selected, search_id is index 0 and search_name
	 * is index 1.
	 */
	public void createSearchUrl(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TABLE_SEARCHURL + " ("
				+ " search_id INTEGER PRIMARY KEY, "+" search_name text" + ")";
		db.execSQL(sql);
	}
	public void createInputUrl(SQLiteDatabase db) {
		// Here input_addDate comes before input_url. The index-based reads in selectInputUrl and
		// selectAllInputUrl depend on this column order.
		String sql = "CREATE TABLE " + TABLE_INPUTURL + " ("
				+ " input_id INTEGER PRIMARY KEY, "+" input_name text, "
				+ " input_image text, "+" input_addDate time, "+" input_url text"+ ")";
		db.execSQL(sql);
	}

	/*************************************************************** bookMark ******************************************/
/**
 * 	添加书签
 * @param bk
 * @return
 */
	public long insertBookMark(final BookMarkBean bk) {

		SQLiteDatabase db = getWritableDatabase();

		// bm_id is left out, so SQLite picks the id. bk must be non-null, because its getters run
		// before the later null test.
		ContentValues cv = new ContentValues();
		cv.put("bm_name", bk.getBm_name());
		cv.put("bm_image", bk.getBm_image());
		cv.put("bm_url", bk.getBm_url());
		cv.put("bm_addDate", bk.getBm_addDate());

		// Asks the helper for the database again if the handle is no longer open. The same guard
		// appears in nearly every method below.
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// Android's insert returns the new row id, or -1 if the insert failed. That value is
		// returned unchanged after the close below.
		long row = db.insert(TABLE_BOOKMARK, null, cv);

		//如果有URL再存图标
		if (null != bk && null != bk.bm_url && !"".equals(bk.bm_url)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CacheUtils.getDefaultIcon(context, bk.bm_url);
				}
			}).start();
		}
		
		// Closing here does not stop later calls, because getWritableDatabase opens the file again
		// when a method next asks for it.
		db.close();
		return row;
	}
/**
 * 	根据ID删除某条书签
 * @param id
 * @return
 */
	public long deleteBookMark(int id) {

		SQLiteDatabase db = getWritableDatabase();
		String where = " bm_id = ?";
		// The id is bound as a string argument. Because bm_id is the primary key, at most one row
		// can match, and the method returns the count that delete reports.
		String[] whereValue = { Integer.toString(id) };

		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		row = db.delete(TABLE_BOOKMARK, where, whereValue);
		return row;
	}

/**
 * 	删除全部书签
 * @return
 */
	public long deleteBookMark() {
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// A null where clause removes every bookmark row.
		row = db.delete(TABLE_BOOKMARK, null, null);
		return row;
	}
/**
 * 	根据ID修改书签
 * @param bm
 * @return
 */
	public long updateBookMark(BookMarkBean bm) {

		SQLiteDatabase db = getWritableDatabase();

		String where = " bm_id = ?";
		// The update matches on bm_id and overwrites all four other columns with the bean's
		// values, including nulls. An id with no row gives a result of 0.
		String[] whereValue = { Integer.toString(bm.getBm_id()) };

		ContentValues cv = new ContentValues();

		cv.put("bm_name", bm.getBm_name());
		cv.put("bm_image", bm.getBm_image());
		cv.put("bm_url", bm.getBm_url());
		cv.put("bm_addDate", bm.getBm_addDate());
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		row = db.update(TABLE_BOOKMARK, cv, where, whereValue);
		return row;
	}
/**
 * 	查询全部书签
 * @return
 */
	public ArrayList<BookMarkBean> selectBookMarkAll() {
		
		//每次调查Datebase之前，将上次的List清空
		BookMarkList = new ArrayList<BookMarkBean>();
		
		SQLiteDatabase db = getWritableDatabase();
		
		String[] columns = { "bm_id", "bm_name", "bm_image", "bm_url", "bm_addDate" };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		
		// Sorts by bm_id, highest first, and has no limit, so every bookmark is read into memory
		// in one call.
		Cursor cursor = db.query(TABLE_BOOKMARK, columns, null, null, null, null," bm_id desc ");
		
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BookMarkBean bm = new BookMarkBean();

			// Column positions follow the columns array above: id, name, image, url, date.
			bm.setBm_id(cursor.getInt(0));
			bm.setBm_name(cursor.getString(1));
			bm.setBm_image(cursor.getString(2));
			bm.setBm_url(cursor.getString(3));
			bm.setBm_addDate(cursor.getString(4));
			
			if (null != bm && null != bm.bm_url) {
				// The icon is fetched on the calling thread for each row that has a URL, so the
				// time taken grows with the number of bookmarks.
				bm.icon = CacheUtils.getDefaultIcon(context, bm.bm_url);
			}
			BookMarkList.add(bm);

			cursor.moveToNext();
		}
		cursor.close();
		return BookMarkList;
	}
	/**
	 * 	分页查询书签
	 * @param limit1
	 * @param limit2
	 * @return
	 */
	public ArrayList<BookMarkBean> selectBookMark(int limit1,int limit2) {
		
		//每次调查Datebase之前，将上次的List清空
		BookMarkList = new ArrayList<BookMarkBean>();
		
		SQLiteDatabase db = getWritableDatabase();
		
		String[] columns = { "bm_id", "bm_name", "bm_image", "bm_url", "bm_addDate" };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		
		// For example, limit1 = 20 and limit2 = 10 build "bm_id desc limit 20,10". That skips the
		// 20 highest ids and returns up to the next 10.
		Cursor cursor = db.query(TABLE_BOOKMARK, columns, null, null, null, null," bm_id desc limit "+limit1+","+limit2);
		
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BookMarkBean bm = new BookMarkBean();

			bm.setBm_id(cursor.getInt(0));
			bm.setBm_name(cursor.getString(1));
			bm.setBm_image(cursor.getString(2));
			bm.setBm_url(cursor.getString(3));
			bm.setBm_addDate(cursor.getString(4));
			
			if (null != bm && null != bm.bm_url) {
				bm.icon = CacheUtils.getDefaultIcon(context, bm.bm_url);
			}
					
			BookMarkList.add(bm);

			cursor.moveToNext();
		}
		cursor.close();
		return BookMarkList;

	}
	/**
	 * 	分页查询书签，总是取前4条
	 * @return
	 */
	public ArrayList<BookMarkBean> selectBookMarkFor4() {
		
		BookMarkList = new ArrayList<BookMarkBean>();
		
		SQLiteDatabase db = getWritableDatabase();
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		
		// With null columns, SQLite returns the table's columns in CREATE order. That order
		// matches the 0 to 4 index reads below, and the query returns the four highest ids at
		// most.
		Cursor cursor = db.query(TABLE_BOOKMARK, null, null, null, null, null," bm_id desc limit 0,4");
		
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BookMarkBean bm = new BookMarkBean();

			bm.setBm_id(cursor.getInt(0));
			bm.setBm_name(cursor.getString(1));
			bm.setBm_image(cursor.getString(2));
			bm.setBm_url(cursor.getString(3));
			bm.setBm_addDate(cursor.getString(4));
			
			if (null != bm && null != bm.bm_url) {
				bm.icon = CacheUtils.getDefaultIcon(context, bm.bm_url);
			}
			
			BookMarkList.add(bm);

			cursor.moveToNext();
		}
		cursor.close();
		return BookMarkList;
	}

/**
 * 	根据ID查书签
 * @param id
 * @return
 */
	public ArrayList<BookMarkBean> selectbyidBookMark(int id) {
		BookMarkList = new ArrayList<BookMarkBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// bm_addDate is not selected, so the bean's date is never set from the row. Filtering on
		// the primary key yields at most one entry.
		String[] columns = { "bm_id", "bm_name", "bm_image", "bm_url" };
		
		String where = " bm_id = ?";
		String[] whereValue = { Integer.toString(id) };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_BOOKMARK, columns, where, whereValue,
				null, null, null);

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			BookMarkBean bm = new BookMarkBean();

			bm.setBm_id(cursor.getInt(0));
			bm.setBm_name(cursor.getString(1));
			bm.setBm_image(cursor.getString(2));
			bm.setBm_url(cursor.getString(3));
			
			if (null != bm && null != bm.bm_url) {
				bm.icon = CacheUtils.getDefaultIcon(context, bm.bm_url);
			}
						
			BookMarkList.add(bm);

			cursor.moveToNext();
		}
		cursor.close();
		return BookMarkList;

	}
/**
 * 	根据URL查书签
 * @param bm_url
 * @return
 */
	public ArrayList<BookMarkBean> selectbyurlBookMark(String bm_url) {
		BookMarkList = new ArrayList<BookMarkBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// Only id, name and image are read from each row. Several bookmarks can share a URL, so
		// the list may hold more than one entry.
		String[] columns = { "bm_id", "bm_name", "bm_image" };
		
		String where = " bm_url = ?";
		String[] whereValue = { bm_url };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_BOOKMARK, columns, where, whereValue,
				null, null, null);

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			BookMarkBean bm = new BookMarkBean();

			bm.setBm_id(cursor.getInt(0));
			bm.setBm_name(cursor.getString(1));
			bm.setBm_image(cursor.getString(2));
			
			if (null != bm && null != bm.bm_url) {
				bm.icon = CacheUtils.getDefaultIcon(context, bm.bm_url);
			}
						
			BookMarkList.add(bm);

			cursor.moveToNext();
		}
		cursor.close();
		return BookMarkList;

	}
	
	/************************************************************ History ********************************************/
	
	/**
	 * 	增加历史记录
	 * @param hs
	 * @return
	 */
	public long insertHistory(final HistoryBean hs) {
		// History rows are written like bookmarks. hs_id is left for SQLite to assign, and hs must
		// be non-null because its getters run first.
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("hs_name", hs.getHs_name());
		cv.put("hs_image", hs.getHs_image());
		cv.put("hs_url", hs.getHs_url());
		cv.put("hs_addDate", hs.getHs_addDate());
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		long row = db.insert(TABLE_HISTORY, null, cv);
		//如果有URL再存图标
		if (null != hs && null != hs.hs_url && !"".equals(hs.hs_url)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					CacheUtils.getDefaultIcon(context, hs.hs_url);
				}
			}).start();
		}
		// Closes after the insert. The thread above does not use db, so closing here does not
		// affect it.
		db.close();
		return row;
	}

	/**
	 * 	根据历史记录ID删除
	 * @param id
	 * @return
	 */
	public long deleteHistory(int id) {
		SQLiteDatabase db = getWritableDatabase();
		String where = " hs_id = ?";
		String[] whereValue = { Integer.toString(id) };

		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		row = db.delete(TABLE_HISTORY, where, whereValue);
		return row;
	}

	/**
	 * 	删除所有历史记录
	 * @return
	 */
	public long deleteHistory() {
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// A null where clause deletes all history rows.
		row = db.delete(TABLE_HISTORY, null, null);
		return row;
	}

	/**
	 * 	根据历史记录iD修改历史记录
	 * @param hs
	 * @return
	 */
	public long updateHistory(HistoryBean hs) {

		SQLiteDatabase db = getWritableDatabase();

		String where = " hs_id = ?";
		// Matches on hs_id and replaces name, image, url and date with the bean's values.
		String[] whereValue = { Integer.toString(hs.getHs_id()) };

		ContentValues cv = new ContentValues();

		cv.put("hs_name", hs.getHs_name());
		cv.put("hs_image", hs.getHs_image());
		cv.put("hs_url", hs.getHs_url());
		cv.put("hs_addDate", hs.getHs_addDate());

		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		row = db.update(TABLE_HISTORY, cv, where, whereValue);
		return row;
	}

	/**
	 * 	查所有历史记录
	 * @return
	 */
	public ArrayList<HistoryBean> selectHistory() {
		
		HistoryList = new ArrayList<HistoryBean>();
		
		SQLiteDatabase db = getWritableDatabase();
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		
		// There is no ORDER BY, so rows come back in whatever order SQLite chooses. Callers that
		// need an order must sort the list.
		Cursor cursor = db.query(TABLE_HISTORY, null, null, null, null, null, null);
		/*
		 *	查询时候确保Cursor不为空， 
		 * 	然后确保Cursor移动不会出现NullPointerException和IndexOfBoundary 
		 */ 
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			HistoryBean hs = new HistoryBean();
			hs.setHs_id(cursor.getInt(0));
			hs.setHs_name(cursor.getString(1));
			hs.setHs_image(cursor.getString(2));
			// 表中列顺序为 hs_url, hs_addDate
			hs.setHs_url(cursor.getString(3));
			hs.setHs_addDate(cursor.getString(4));
			
			if (null != hs && null != hs.hs_url && !"".equals(hs.hs_url)) {
				hs.bitmap = CacheUtils.getDefaultIcon(context, hs.hs_url);
			}
			
			HistoryList.add(hs);
			cursor.moveToNext();
			
		}
		cursor.close();
		
		return HistoryList;
	}
	
	/**
	 * 	查某日期的历史记录ID列表
	 * @param hs_addDate
	 * @return
	 */
	public ArrayList<HistoryBean> selectHistoryCount(String hs_addDate) {
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// Only hs_id is read into each bean. The number of rows whose date string equals
		// hs_addDate exactly is the list's size.
		String[] columns = { "hs_id", "hs_addDate" };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		String where = " hs_addDate = ?";
		String[] whereValue = { hs_addDate };	
		Cursor cursor = db.query(TABLE_HISTORY, columns,where ,whereValue, null, null, null);

		
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			HistoryBean hs = new HistoryBean();
			
			hs.setHs_id(cursor.getInt(0));
			HistoryList.add(hs);
			cursor.moveToNext();
			
		}
		cursor.close();
		return HistoryList;
	}

	/**
	 * 	查前八条历史记录，以时间降序排列
	 * @return
	 */
	public ArrayList<HistoryBean> selectHistoryFor8() {
		
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// This array puts hs_addDate at index 3 and hs_url at index 4, which is not the table
		// order. The reads below follow the array, not the table.
		String[] columns = { "hs_id", "hs_name", "hs_image", "hs_addDate", "hs_url" };
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// Sorts by date, newest first, and keeps at most 8 rows. Rows that share a date have no
		// defined order among themselves.
		Cursor cursor = db.query(TABLE_HISTORY, columns,null , null, null, null, " hs_addDate desc limit 0,8");

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			HistoryBean hs = new HistoryBean();
			
			hs.setHs_id(cursor.getInt(0));
			hs.setHs_name(cursor.getString(1));
			hs.setHs_image(cursor.getString(2));
			hs.setHs_addDate(cursor.getString(3));
			hs.setHs_url(cursor.getString(4));
			
			if (null != hs && null != hs.hs_url && !"".equals(hs.hs_url)) {
				hs.bitmap = CacheUtils.getDefaultIcon(context, hs.hs_url);
			}			
			
			HistoryList.add(hs);
			cursor.moveToNext();
		}
		cursor.close();
		return HistoryList;
	}
	
	/**
	 * 	根据历史记录iD查历史记录
	 * @param id
	 * @return
	 */
	public ArrayList<HistoryBean> selectbyidHistory(int id) {
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		String[] columns = { "hs_id", "hs_name", "hs_image", "hs_addDate", "hs_url" };
		
		String where = " hs_id = ?";
		// Filtering on hs_id, the primary key, returns zero or one bean.
		String[] whereValue = { Integer.toString(id) };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_HISTORY, columns, where, whereValue,
				null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HistoryBean hs = new HistoryBean();
			hs.setHs_id(cursor.getInt(0));
			hs.setHs_name(cursor.getString(1));
			hs.setHs_image(cursor.getString(2));
			hs.setHs_addDate(cursor.getString(3));
			hs.setHs_url(cursor.getString(4));
			
			if (null != hs && null != hs.hs_url && !"".equals(hs.hs_url)) {
				hs.bitmap = CacheUtils.getDefaultIcon(context, hs.hs_url);
			}			
			
			HistoryList.add(hs);
			cursor.moveToNext();
		}
		cursor.close();
		return HistoryList;

	}

	/**
	 * 	根据URL查历史URL
	 * @param url
	 * @return
	 */
	public ArrayList<HistoryBean> selectbyurlHistory(String url) {
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// Only id, name and image are selected, so url and date are not set from the row. The same
		// URL can appear in many history rows.
		String[] columns = { "hs_id", "hs_name", "hs_image" };
		
		String where = " hs_url = ?";
		String[] whereValue = {url };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_HISTORY, columns, where, whereValue,
				null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HistoryBean hs = new HistoryBean();
			hs.setHs_id(cursor.getInt(0));
			hs.setHs_name(cursor.getString(1));
			hs.setHs_image(cursor.getString(2));
			
			if (null != hs && null != hs.hs_url && !"".equals(hs.hs_url)) {
				hs.bitmap = CacheUtils.getDefaultIcon(context, hs.hs_url);
			}
			 			
			HistoryList.add(hs);
			cursor.moveToNext();
		}
		cursor.close();
		return HistoryList;

	}
	/**
	 * 根据日期查询历史纪录，按ID降序分页查询
	 * @param date1
	 * @param limit1
	 * @param limit2
	 * @return
	 */
	public ArrayList<HistoryBean> selectdateHistory(String date1, int limit1,int limit2) {
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		String[] columns = { "hs_id", "hs_name", "hs_image", "hs_url", "hs_addDate" };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// Takes only rows whose date equals date1, highest id first. For example, limit1 = 0 and
		// limit2 = 15 returns the first page of up to 15 rows.
		Cursor cursor = db.query(TABLE_HISTORY, columns,"hs_addDate=?" , new String[]{date1}, null, null," hs_id desc limit "+limit1+","+limit2);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HistoryBean hs = new HistoryBean();
			hs.setHs_id(cursor.getInt(0));
			hs.setHs_name(cursor.getString(1));
			hs.setHs_image(cursor.getString(2));
			hs.setHs_url(cursor.getString(3));
			hs.setHs_addDate(cursor.getString(4));
			
			if (null != hs && null != hs.hs_url && !"".equals(hs.hs_url)) {
				hs.bitmap = CacheUtils.getDefaultIcon(context, hs.hs_url);
			}			
			
			HistoryList.add(hs);
			cursor.moveToNext();
		}
		cursor.close();
		return HistoryList;
	}
	
	/**
	 * 	查询某日期的历史记录数量，用于分页显示
	 * @param hs_addDate
	 * @return
	 */
	public ArrayList<HistoryBean> selectdateHistoryCount(String hs_addDate) {
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// Builds one bean per matching row, holding only the date. The list size is the count used
		// for paging, and memory use grows with that count.
		String[] columns = { "hs_addDate"};
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_HISTORY, columns,"hs_addDate=?", new String[]{hs_addDate}, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			HistoryBean hs = new HistoryBean();
			hs.setHs_addDate(cursor.getString(0));
			HistoryList.add(hs);
			cursor.moveToNext();
			
		}
		cursor.close();
		return HistoryList;
	}
	//查某日期之前的历史记录，按日期降序分页
	public ArrayList<HistoryBean> selectdateHistorybef(String hs_addDate,int limit1,int limit2) {
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		String[] columns = { "hs_id", "hs_name", "hs_image", "hs_url", "hs_addDate" };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// Selects rows whose date compares below hs_addDate, newest first, paged as "limit
		// offset,count". Which rows count as earlier follows SQLite's comparison of the stored
		// values. Date strings therefore need a fixed-width, zero-padded format whose text order
		// matches time order.
		Cursor cursor = db.query(TABLE_HISTORY, columns,"hs_addDate<?" , new String[]{hs_addDate}, null, null," hs_addDate desc limit "+limit1+","+limit2);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HistoryBean hs = new HistoryBean();
			hs.setHs_id(cursor.getInt(0));
			hs.setHs_name(cursor.getString(1));
			hs.setHs_image(cursor.getString(2));
			hs.setHs_url(cursor.getString(3));
			hs.setHs_addDate(cursor.getString(4));
			
			if (null != hs && null != hs.hs_url && !"".equals(hs.hs_url)) {
				hs.bitmap = CacheUtils.getDefaultIcon(context, hs.hs_url);
			}			
			
			HistoryList.add(hs);
			cursor.moveToNext();
		}
		cursor.close();
		return HistoryList;
	}
	
	/**
	 * This is the count companion to selectdateHistorybef and uses the same "hs_addDate<?" filter,
	 * so its list size matches the rows that method can page through.
	 */
	public ArrayList<HistoryBean> selectdateHistorybefCount(String hs_addDate) {
		HistoryList = new ArrayList<HistoryBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		String[] columns = { "hs_addDate"};
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_HISTORY, columns,"hs_addDate<?", new String[]{hs_addDate}, null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			HistoryBean hs = new HistoryBean();
			hs.setHs_addDate(cursor.getString(0));
			HistoryList.add(hs);
			cursor.moveToNext();
			
		}
		cursor.close();
		// This history read closes the database after closing the cursor; the other history
		// selects leave it open.
		db.close();
		return HistoryList;
	}
	
	/***********************************************************  SearchUrl  *****************************************/
	
	/**
	 * 	增加输入过的URL
	 * @param su
	 * @return
	 */
	public long insertSearchUrl(SearchUrlBean su) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cv = new ContentValues();
		// Only search_name is written. The table has no unique constraint, so inserting the same
		// name twice makes two rows.
		cv.put("search_name", su.getSearch_name());
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		long row = db.insert(TABLE_SEARCHURL, null, cv);

		return row;
	}
	
	/**
	 *	根据URL_Id删除某条URL
	 * @param search_id
	 * @return
	 */
	public long deleteSearchUrl(int search_id) {
		SQLiteDatabase db = getWritableDatabase();
		String where = " search_id = ?";
		String[] whereValue = { Integer.toString(search_id) };

		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// Deletes by primary key, so at most one row is removed.
		row = db.delete(TABLE_SEARCHURL, where, whereValue);
		return row;
	}

	/**
	 * 	删除所有URL
	 * @return
	 */
	public long deleteSearchUrl() {
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// A null where clause removes every search row.
		row = db.delete(TABLE_SEARCHURL, null, null);
		return row;
	}
	
	/**
	 * 	根据search_id修改输入过的URL
	 * @param su
	 * @return
	 */
	public long updateSearchUrl(SearchUrlBean su) {

		SQLiteDatabase db = getWritableDatabase();

		String where = " search_id = ?";
		String[] whereValue = { Integer.toString(su.getSearch_id()) };

		ContentValues cv = new ContentValues();

		// Only search_name is changed; the row keeps its search_id.
		cv.put("search_name", su.getSearch_name());

		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		row = db.update(TABLE_SEARCHURL, cv, where, whereValue);
		return row;
	}

	/**
	 *	根据Name查询Url,如果不存在，则返回空列表
	 * @param search_name
	 * @return
	 */
	public ArrayList<SearchUrlBean> selectSearchUrlForName(String search_name) {
		SearchUrlList = new ArrayList<SearchUrlBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// Only search_name is read, so the beans carry no id. An empty list means no row has
		// exactly this name.
		String[] columns = { "search_name" };
		
		String where = " search_name = ?";
		String[] whereValue = { search_name };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_SEARCHURL, columns, where, whereValue,null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchUrlBean su = new SearchUrlBean();
			su.setSearch_name(cursor.getString(0));
			SearchUrlList.add(su);
			cursor.moveToNext();
		}
		cursor.close();
		return SearchUrlList;
	}
	
	/**
	 * 	分页查找出输入过的URL,从大到小
	 * @return
	 */
	public ArrayList<SearchUrlBean> selectSearchUrl(int offset) {

		SearchUrlList = new ArrayList<SearchUrlBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// offset is spliced in as a row offset, not a page number. A value of 16 builds
		// "limit 16, 8", which skips 16 rows and returns up to the next 8 (rows 17 to 24). With
		// null columns, search_id is index 0 and search_name is index 1.
		Cursor cursor = db.query(TABLE_SEARCHURL, null, null, null, null, null," search_id desc limit "+offset+", 8");

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchUrlBean su = new SearchUrlBean();
			
			su.setSearch_id(cursor.getInt(0));
			su.setSearch_name(cursor.getString(1));
			SearchUrlList.add(su);

			cursor.moveToNext();
		}
		cursor.close();
		return SearchUrlList;
	}
	
	/**
	 * 键入的URL按名称降序排序
	 * @return
	 */
	public ArrayList<SearchUrlBean> selectAllSearchUrl() {

		SearchUrlList = new ArrayList<SearchUrlBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// Sorts by name in descending text order, so a name starting with "b" comes before one
		// starting with "a". With null columns, the id is at index 0 and the name at index 1.
		Cursor cursor = db.query(TABLE_SEARCHURL, null, null, null, null, null," search_name desc ");

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchUrlBean su = new SearchUrlBean();
			
			su.setSearch_id(cursor.getInt(0));
			su.setSearch_name(cursor.getString(1));
			SearchUrlList.add(su);

			cursor.moveToNext();
		}
		cursor.close();
		return SearchUrlList;
	}
	
	/*************************************************** InputUrl  ********************************************/
	/**
	 * 输入过文本保存下来
	 * @param iu
	 * @return
	 */
	public long insertInputUrl(final InputUrlBean iu) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues cv = new ContentValues();
		// All four columns come from the bean, and input_id is left for SQLite to assign. iu is
		// final so the Runnable below can read it.
		cv.put("input_name", iu.getInput_name());
		cv.put("input_image", iu.getInput_image());
		cv.put("input_addDate", iu.getInput_addDate());
		cv.put("input_url", iu.getInput_url());
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		long row = db.insert(TABLE_INPUTURL, null, cv);
		//后台缓存图标
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				SLog.d("保存图片", "input_image --->"+iu.input_url);
				
				CacheUtils.getDefaultIcon(context, iu.input_url);
			}
		}).start();
		

		// Closes after the insert; later calls reopen the database through getWritableDatabase.
		db.close();
		return row;
	}

/**
 * 根据Id删除输入过的URL
 * @param input_id
 * @return
 */
	public long deleteInputUrl(int input_id) {
		SQLiteDatabase db = getWritableDatabase();
		String where = " input_id = ?";
		String[] whereValue = { Integer.toString(input_id) };

		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// Deletes by input_id, stores the count in the shared row field, and closes the database
		// before returning.
		row = db.delete(TABLE_INPUTURL, where, whereValue);
		db.close();
		return row;
	}
/**
 * 	删除所有输入过的URL
 * @return
 */
	public long deleteInputUrl() {
		SQLiteDatabase db = getWritableDatabase();
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// A null where clause removes every input row, and the database is closed afterwards.
		row = db.delete(TABLE_INPUTURL, null, null);
		db.close();
		return row;
	}
/**
 * 	根据Input_Id修改输入过的URL
 * @param iu
 * @return
 */
	public long updateInputUrl(InputUrlBean iu) {

		SQLiteDatabase db = getWritableDatabase();

		String where = " input_id = ?";
		String[] whereValue = { Integer.toString(iu.getInput_id()) };

		ContentValues cv = new ContentValues();

		// Only input_name is updated, so image, date and url stay as stored.
		cv.put("input_name", iu.getInput_name());

		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		row = db.update(TABLE_INPUTURL, cv, where, whereValue);
		db.close();
		return row;
	}
/**
 * 	分页查输入过的URL
 * @param offset
 * @return
 */
	public ArrayList<InputUrlBean> selectInputUrl(int offset) {

		InputUrlList = new ArrayList<InputUrlBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// As with selectSearchUrl, offset is a row count. An offset of 8 builds "limit 8, 8",
		// which returns rows 9 to 16 by descending id.
		Cursor cursor = db.query(TABLE_INPUTURL, null, null, null, null, null," input_id desc limit "+offset+", 8");

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			InputUrlBean iu = new InputUrlBean();
			
			// With null columns, positions follow the INPUTURL CREATE order: id, name, image, date
			// at 3, url at 4.
			iu.setInput_id(cursor.getInt(0));
			iu.setInput_name(cursor.getString(1));
			iu.setInput_image(cursor.getString(2));
			iu.setInput_addDate(cursor.getString(3));
			iu.setInput_url(cursor.getString(4));
			
			if (null != iu && null != iu.input_url && !"".equals(iu.input_url)) {
				
				SLog.d("获取图片", "iu.input_url ====>"+iu.input_url);
				
				// The icon is looked up on the calling thread for each row with a non-empty URL.
				iu.bitmap = CacheUtils.getDefaultIcon(context, iu.input_url);
			}			
			
			InputUrlList.add(iu);

			cursor.moveToNext();
		}
		cursor.close();
		// The database is closed only after the cursor has been closed and the list filled.
		db.close();
		return InputUrlList;
	}
	
	/**
	 * 	查所有输入过的URL
	 * @return
	 */
	public ArrayList<InputUrlBean> selectAllInputUrl() {

		InputUrlList = new ArrayList<InputUrlBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		// There is no ORDER BY, so the order of the returned rows is whatever SQLite chooses.
		Cursor cursor = db.query(TABLE_INPUTURL, null, null, null, null, null,null);

		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			InputUrlBean iu = new InputUrlBean();
			
			iu.setInput_id(cursor.getInt(0));
			iu.setInput_name(cursor.getString(1));
			iu.setInput_image(cursor.getString(2));
			iu.setInput_addDate(cursor.getString(3));
			iu.setInput_url(cursor.getString(4));
			
			if (null != iu && null != iu.input_url && !"".equals(iu.input_url)) {
				
				SLog.d("获取图片", "iu.input_url ====>"+iu.input_url);
				
				iu.bitmap = CacheUtils.getDefaultIcon(context, iu.input_url);
			}			
			
			InputUrlList.add(iu);

			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return InputUrlList;
	}
	
	/**
	 * 	根据Input_name查输入过的URL
	 * @param input_name
	 * @return
	 */
	public ArrayList<InputUrlBean> selectInputUrlForName(String input_name) {
		InputUrlList = new ArrayList<InputUrlBean>();
		SQLiteDatabase db = getWritableDatabase();
		
		// Only input_name is selected, so an empty result means no stored row has exactly this
		// name.
		String[] columns = { "input_name" };
		
		String where = " input_name = ?";
		String[] whereValue = { input_name };
		
		if (!db.isOpen()) {
			db = this.getWritableDatabase();
		}
		Cursor cursor = db.query(TABLE_INPUTURL, columns, where, whereValue,null, null, null);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			InputUrlBean iu = new InputUrlBean();
			iu.setInput_name(cursor.getString(0));
			InputUrlList.add(iu);
			
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return InputUrlList;
	}
	
	public int getInputUrlSize(){
		int count = 0;
		SQLiteDatabase mWritableDatabase = getWritableDatabase();
		// count(*) always returns one row, holding 0 for an empty table. count keeps its starting
		// 0 only if the cursor is null or cannot move to that row.
		Cursor cursor = mWritableDatabase.rawQuery("select count(*) from "+TABLE_INPUTURL, null);
		if (null != cursor && cursor.getCount()>0&&cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		// The cursor is closed before the database, and both are checked for null first.
		if (null != cursor) {
			cursor.close();
		}
		if (null != mWritableDatabase) {
			mWritableDatabase.close();
		}
		return count;
	}
	
}
