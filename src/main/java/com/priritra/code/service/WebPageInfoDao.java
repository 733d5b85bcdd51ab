/*
 * Reads and writes rows of the web_info table (id, wIndex, wName, wPath, wState) through
 * DBOpenHelper and maps each row to a WebPageInfo. Each method opens the database, runs one
 * statement or query and closes it, so no connection is held between calls. Readers also load each
 * page's default icon through CacheUtils from the stored path.
 */
package com.priritra.code.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priritra.code.bean.WebPageInfo;
import com.priritra.code.db.DBOpenHelper;
import com.priritra.code.util.CacheUtils;
import com.priritra.code.util.SLog;

import java.util.ArrayList;
import java.util.List;

public class WebPageInfoDao {
	private static final String TAG="WebPageInfoDao";
	private DBOpenHelper openHelper;
	private Context context;
	public WebPageInfoDao(Context context){
		this.context=context;
		openHelper=new DBOpenHelper(context);
	}
	
	/**
	 * 添加常用图标信息
	 */
	public boolean addOffOftenIcon(WebPageInfo pageInfo){
		// Returns true only after the insert has run; returns false when the helper or the
		// database is null.
		if(openHelper==null){
			SLog.d(TAG, "openHelper is null");
		}else{
			SQLiteDatabase db = openHelper.getWritableDatabase();
			if(db==null){
				SLog.d(TAG, "db is null");
			}else{
				// The placeholders bind in column order: index, name, path, state.
				db.execSQL("insert into web_info(wIndex,wName,wPath,wState)" +
						" values(?,?,?,?)", 
						new Object[]{pageInfo.index,pageInfo.name,pageInfo.addPath,pageInfo.wState});
				SLog.d(TAG, "over");
				db.close();
				return true;
			}
		}
		return false;
	}
	/**
	 * 更新信息
	 */
	public boolean updateOftenIcon(String id,WebPageInfo newPageInfo){
		// Updates the row with this id inside a transaction. Returns true whatever number of rows
		// changed, including zero.
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {   
			ContentValues cv = new ContentValues();   
			cv.put("wIndex", newPageInfo.index);
			cv.put("wPath", newPageInfo.addPath);       
			cv.put("wName", newPageInfo.name);   
			cv.put("wState", newPageInfo.wState);   
			int temp = db.update("web_info", cv, "id=?", new String[] { id });  
			SLog.d(TAG, "修改后 ---->"+newPageInfo.addPath);
			SLog.d(TAG, "  temp---"+temp);
			db.setTransactionSuccessful(); 
		}finally{
			db.endTransaction();
		}  
		db.close();
		return true;
	}
	/**
	 * 根据名称查找图标信息
	 */
	public WebPageInfo findByName(String name){
		SLog.d(TAG, "ddddd1111111");
		WebPageInfo object=null;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Only the first matching row is used when several rows share a name.
		Cursor cursor = db.rawQuery("select * from web_info where wName = ?", new String[]{name});
		if(cursor!=null){
			if(cursor.moveToFirst()){
				object=new WebPageInfo();
				object.id=cursor.getString(cursor.getColumnIndex("id"));
				object.index=cursor.getInt(cursor.getColumnIndex("wIndex"));
				object.wState=cursor.getInt(cursor.getColumnIndex("wState"));
				object.name=cursor.getString(cursor.getColumnIndex("wName"));
				object.addPath=cursor.getString(cursor.getColumnIndex("wPath"));
				// Unlike findById and findAll, this loads the icon without checking that the path
				// is non-empty.
				object.defaultIcon=CacheUtils.getDefaultIcon(context, object.addPath);
			}
			cursor.close();
		}
		db.close();
		return object;
	}
	public WebPageInfo findById(String id){
		WebPageInfo object=null;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from web_info where id=?", new String[]{id});
		if(cursor!=null){
			// Loops over all matching rows and keeps the last one; returns null when no row has
			// this id.
			while(cursor.moveToNext()){
				object=new WebPageInfo();
				object.id=cursor.getString(cursor.getColumnIndex("id"));
				object.index=cursor.getInt(cursor.getColumnIndex("wIndex"));
				object.wState=cursor.getInt(cursor.getColumnIndex("wState"));
				object.name=cursor.getString(cursor.getColumnIndex("wName"));
				object.addPath=cursor.getString(cursor.getColumnIndex("wPath"));
				if(object.addPath!=null&&!"".equals(object.addPath)){
					object.defaultIcon=CacheUtils.getDefaultIcon(context, object.addPath);
				}
			}
			cursor.close();
		}
		db.close();
		return object;
	}
	
	public List<WebPageInfo> findAll(){
		List<WebPageInfo> infos=null;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// Rows come back sorted by wIndex, ascending.
		Cursor cursor = db.rawQuery("select * from web_info order by wIndex", null);
		if(cursor!=null){
			// A non-null cursor always yields a list, which is empty when the table has no rows.
			infos=new ArrayList<WebPageInfo>();
			while(cursor.moveToNext()){
				WebPageInfo object=new WebPageInfo();
				object.id=cursor.getString(cursor.getColumnIndex("id"));
				object.index=cursor.getInt(cursor.getColumnIndex("wIndex"));
				object.wState=cursor.getInt(cursor.getColumnIndex("wState"));
				object.name=cursor.getString(cursor.getColumnIndex("wName"));
				object.addPath=cursor.getString(cursor.getColumnIndex("wPath"));
				if(object.addPath!=null&&!"".equals(object.addPath)){
					object.defaultIcon=CacheUtils.getDefaultIcon(context, object.addPath);
				}
				infos.add(object);
			}
			cursor.close();
		}
		db.close();
		return infos;
	}
	/**
	 * Deletes the row outright. WebPageInfoService.delectWebInfo instead clears the record and
	 * writes it back, keeping the row.
	 */
	public void delectWebInfo(Integer id){
		SQLiteDatabase db = openHelper.getReadableDatabase();
		db.delete("web_info", "id=?", new String[]{id.toString()});
		db.close();
	}
}
