/*
 * Removes old files from a folder tree and turns byte counts into short size labels; both methods
 * are static and keep no state.
 */
package com.priritra.code.util;

import java.io.File;

/** File helpers: clearing a cache folder and showing a size. */
public class FileUtil {

	/**
	 * Deletes the files in dir and its sub folders last modified before time; a null dir
	 * deletes nothing. Returns the number of files deleted.
	 */
	public static int clearCacheFolder(File dir, long time) {
		int deleted = 0;
		if (dir == null || !dir.isDirectory()) {
			return deleted;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return deleted;
		}
		// Only plain files are deleted and counted. Folders stay even once empty, and a file that
		// fails to delete is skipped without being counted.
		for (File file : files) {
			if (file.isDirectory()) {
				deleted += clearCacheFolder(file, time);
			} else if (file.lastModified() < time && file.delete()) {
				deleted++;
			}
		}
		return deleted;
	}

	/** 文件大小,如 512B、1.5KB、2.25MB */
	public static String fileSizeMsg(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			// For example, 1536 gives 1.5KB and 2359296 gives 2.25MB. The decimal mark follows the
			// default locale.
			return String.format("%.1fKB", bytes / 1024f);
		}
		return String.format("%.2fMB", bytes / (1024f * 1024f));
	}
}
