/*
 * Runs a background update. It downloads the update manifest, compares each listed file's version
 * with the saved update log, downloads changed files into config_data or navigation_list under the
 * files directory, and then saves a new log. Order matters: getOldList reads the previous log
 * before anything downloads, and the manifest's completion callback starts downloadUpdateFiles.
 * downloadsLeft counts the file downloads still running, so the new log is written only after they
 * finish.
 */
package com.priritra.code.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priritra.code.bean.UpdateFileBean;
import com.priritra.code.down.DownloadProgressListener;
import com.priritra.code.down.FileDownLoader;
import com.priritra.code.util.Config;
import com.priritra.code.util.SLog;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {
	private static final String TAG="UpdateService";
	private String rootDir;
	private SearchService service;
	private JSONArray oldLog;
	private JSONArray log;
	/**
	 * Incremented before each file download starts; decremented when it completes or throws.
	 */
	private int downloadsLeft=0;
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		SLog.d(TAG, "service ... on create.....");
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		getOldList();
		SLog.d(TAG, "service ... onStart.....");
		rootDir=getFilesDir().getPath();
		File dir=new File(rootDir);
		if(!dir.exists()){
			dir.mkdirs();
		}
		String filePath=rootDir+"/update_file";
		File file=new File(filePath);
		if(!file.exists()){
			file.mkdirs();
		}
	
		// The manifest goes into files/update_file. SearchService.getUpdateFileBean then reads
		// update_file/update.xml, preferring that directory over the bundled asset.
		String path=Config.UPDATE_SERVICE_URL;
		final FileDownLoader loader=new FileDownLoader(this, path, file, 1);
		
		try {
			loader.download(new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size) {
					// The size must equal the full file size, so parsing starts only once the
					// manifest is complete.
					if(size==loader.getFileSize()){
						SLog.d(TAG,"下载完成..............................................");
						downloadUpdateFiles();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void OnDown(File file,final UpdateFileBean fileBean){
		final FileDownLoader loader=new FileDownLoader(this, fileBean.filePath.trim(), file, 1);
		try {
			loader.download(new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size) {
					// A file is added to the new log only when its download reports the full size.
					if(size==loader.getFileSize()){
						downloadsLeft--;
						log.put(fileBean.toJsonObject());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Balances the earlier increment so the wait in downloadUpdateFiles does not count a
			// download that threw.
			downloadsLeft--;
		}
	}
	private void downloadUpdateFiles(){
		log=new JSONArray();
		service=SearchService.getInstance(this);
		Object[] obj=service.getUpdateFileBean();
		List<UpdateFileBean> beans=(List<UpdateFileBean>) obj[0];
		List<UpdateFileBean> navigations=(List<UpdateFileBean>) obj[1];
		
		for(int i=0;i<beans.size();i++){
			UpdateFileBean fileBean=beans.get(i);
			SLog.d(TAG, "     "+fileBean.fileVersion);
			SLog.d(TAG, "     "+fileBean.fileName);
			// fileType 1 marks config files and 2 marks navigation files;
			// UpdateFileService.getNavigations reads back only type 2.
			fileBean.fileType=1;
			downFile(fileBean,"/config_data");
		}
		for(int i=0;i<navigations.size();i++){
			UpdateFileBean fileBean=navigations.get(i);
			fileBean.fileType=2;
			SLog.d(TAG, "  导航文件.....   "+fileBean.fileName);
			downFile(fileBean,"/navigation_list");
		}
		/*等待所有文件下载完成*/
		while(downloadsLeft>0){
			System.out.println("down.......");
		}
		// The new log replaces the old one entirely and lists both unchanged and newly downloaded
		// files.
		UpdateFileService.getInstance(this).setUpdateFileLog(log.toString());
		SLog.d(TAG, "  save file.....   ");
	}
	private void downFile(UpdateFileBean fileBean,String defaultDir){
		// A file absent from the old log gets version "0.0.0", so any other manifest version
		// triggers a download.
		UpdateFileBean up_version=findByName(fileBean.fileName);
		if(up_version==null){
			up_version=new UpdateFileBean();
			up_version.fileVersion = "0.0.0";
		}
		if(!fileBean.fileVersion.equals(up_version.fileVersion)){
			SLog.d(TAG, "更新文件   ----->");
			File file=new File(rootDir+defaultDir);
			if(!file.exists()){
				file.mkdirs();
			}
			downloadsLeft++;
			OnDown(file, fileBean);
		}else{
			SLog.d(TAG, "不用更新.....");
			log.put(fileBean.toJsonObject());
		}
	}
	/**
	 * Searches the old log linearly for an entry whose fileName matches and builds a new bean from
	 * it. Returns null when there is no match or no log.
	 */
	public UpdateFileBean findByName(String fileName){
		UpdateFileBean bean=null;
		if(oldLog==null||oldLog.length()<=0){
			return bean;
		}
		for(int i=0;i<oldLog.length();i++){
			JSONObject obj=oldLog.optJSONObject(i);
			if(obj==null){
				continue;
			}
			if(obj.optString("fileName")!=null&&obj.optString("fileName").equals(fileName)){
				return new UpdateFileBean(obj);
			}
		}
		return bean;
	}
	/**
	 * oldLog stays null if nothing was saved or the saved text is not a JSON array; every file
	 * then counts as changed.
	 */
	private void getOldList(){
		SLog.d(TAG, "获得旧版本信息.....");
		String temp =UpdateFileService.getInstance(this).getUpdateFileLog();
		if(temp==null){
			return;
		}
		try {
			oldLog=new JSONArray(temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(oldLog!=null){
			SLog.d(TAG, "获得旧版本信息....."+oldLog.toString());
		}
	}
}
