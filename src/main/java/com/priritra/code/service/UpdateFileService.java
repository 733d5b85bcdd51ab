/*
 * Stores and reads the update log, a JSON array string kept in the private preferences file
 * "Update_File_log" under the key "log_data". UpdateService writes the log after an update run,
 * and getNavigations turns its fileType 2 entries into the categories SearchService shows.
 */
package com.priritra.code.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.priritra.code.bean.Navigation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFileService {
	private static UpdateFileService UPDATE_FILE_SERVICE;
	private Context context;
	private SharedPreferences update_File_log;
	
	private UpdateFileService(Context context){
		this.context=context;
	}
	public static UpdateFileService getInstance(Context context){
		if(UPDATE_FILE_SERVICE==null){
			UPDATE_FILE_SERVICE=new UpdateFileService(context);
		}
		return UPDATE_FILE_SERVICE;
	}
	public String getUpdateFileLog(){
		createUpdateLog();
		return update_File_log.getString("log_data", null);
	}
	/**
	 * Opens the preferences on first use; every accessor calls this first.
	 */
	private void createUpdateLog(){
		if(update_File_log==null){
			update_File_log=context.getSharedPreferences("Update_File_log", Context.MODE_PRIVATE);
		}
	}
	public void setUpdateFileLog(String log){
		createUpdateLog();
		SharedPreferences.Editor ed=update_File_log.edit();
		ed.putString("log_data", log);
		ed.commit();
	}
	/**
	 * 读取本地文件是否有最新的类别信息
	 */
	public List<Navigation> getNavigations(){
		// Returns null when no log has been saved. Returns an empty list when the text is not a
		// JSON array or holds no fileType 2 entries.
		List<Navigation> list=null;
		String temp=getUpdateFileLog();
		if(temp==null){
			return list;
		}
		try {
			list=new ArrayList<Navigation>();
			JSONArray array=new JSONArray(temp);
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.optJSONObject(i);
				if(obj==null){
					continue;
				}
				if(obj.optInt("fileType")==2){
					Navigation bean=new Navigation();
					bean.titName=obj.optString("fileName");
					bean.filePath=obj.optString("filePath");
					// Keeps the part from the last slash on, slash included: "a/b/phone.xml"
					// becomes "/phone.xml".
					bean.filePath=bean.filePath.substring(bean.filePath.lastIndexOf("/"), bean.filePath.length());
					list.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
