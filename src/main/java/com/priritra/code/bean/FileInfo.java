/*
 * Works out where a downloaded web file lives under the app's files directory: root, then dirName,
 * then the MD5 of the site root, then fileName. Both URL constructors reduce the URL to its scheme
 * and host through getWebTopPath.
 */
package com.priritra.code.bean;

import android.content.Context;

import com.priritra.code.util.MD5;

public class FileInfo {
	public String defaultDirName;
	public String rootDirName;
	public String fileName;
	public String fileUpDirName;//web顶级路径
	public String downLoaderPath;//下载的路径

	public String getFilePath() {
		return rootDirName + "/" + defaultDirName + "/"
				+ MD5.getMD5(fileUpDirName) + "/" + fileName;
	}

	public String getFileDirPath() {
		return rootDirName + "/" + defaultDirName + "/"
				+ MD5.getMD5(fileUpDirName);
	}

	public FileInfo() {

	}

	
	/** 根据url来获得相关路径 */
	public FileInfo(Context context, String url, String dirName, String fileName) {
		this.fileName = fileName;
		this.defaultDirName = dirName;
		this.fileUpDirName = getWebTopPath(url);
		this.rootDirName = context.getFilesDir().getPath();
		// Here the download path is the site root joined with fileName, not the original URL.
		downLoaderPath = fileUpDirName + "/" + fileName;
	}

	//文件名从url中截取
	public FileInfo(Context context, String url, String dirName) {
		this.defaultDirName = dirName;
		this.fileUpDirName = getWebTopPath(url);
		this.rootDirName = context.getFilesDir().getPath();
		this.downLoaderPath = url;
		//截取url最后一个/之后的字段作为filename
	    this.fileName= url.substring(url.lastIndexOf("/")+1>url.length()?url.length():url.lastIndexOf("/")+1,url.length());
 	}
	
	public String getWebTopPath(String url) {
		String str = url;
		int start = url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3;// 跳过 http:// 或 https://
		if (url.indexOf("/", start) > 0) {
			str = url.substring(0, url.indexOf("/", start));
		}
		if (url.indexOf("://") < 0) {
			str = "http://" + str;
		}
		return str.toLowerCase();
	}

}
