/*
 * Builds the download folder under external storage and creates it on first use. A failed mkdirs
 * goes unnoticed, and the path is still returned.
 */
package com.priritra.code.util;

import android.os.Environment;

import java.io.File;

/** Where downloads are saved: a folder on external storage. */
public class IOUtils {

	/** 下载目录,以 '/' 结尾,不存在时创建 */
	public static String getSavePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "priritra/download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + "/";
	}
}
