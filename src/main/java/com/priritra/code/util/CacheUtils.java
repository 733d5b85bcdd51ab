/*
 * Finds icons in local folders and downloads them into those folders when absent, returning null
 * instead of throwing on any failure. Site favicons sit in a folder under the app cache dir, keyed
 * by names from Helper. Config icons sit under the app files dir.
 */
package com.priritra.code.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Icon cache on the phone: site favicons and the icons named in the config XML. */
public class CacheUtils {

	private static final String TAG = "CacheUtils";
	/** 网站图标缓存目录(在应用缓存目录下,清除缓存时一并删除) */
	private static final String ICON_DIR = "site_icon";

	private static Helper helper = new Helper();

	/**
	 * The cached favicon of the page's site, or null. On a miss a worker thread downloads and
	 * caches it; the UI thread only reads the cache.
	 */
	public static Bitmap getDefaultIcon(Context context, String pageUrl) {
		try {
			if (pageUrl == null || "".equals(pageUrl.trim())) {
				return null;
			}
			Bitmap bitmap = helper.findBitmapImage(helper.getICOPathName(pageUrl), getIconDir(context));
			// On the main thread a cache miss returns null at once, because downloading there
			// would block the UI.
			if (bitmap == null && Looper.myLooper() != Looper.getMainLooper()) {
				bitmap = setDefaultIcon(context, pageUrl);
			}
			return bitmap;
		} catch (Exception e) {
			SLog.e(TAG, "图标读取失败 " + pageUrl + " : " + e);
			return null;
		}
	}

	/** 下载网站图标并缓存,失败返回 null */
	public static Bitmap setDefaultIcon(Context context, String pageUrl) {
		try {
			if (pageUrl == null || "".equals(pageUrl.trim())) {
				return null;
			}
			return helper.downSaveImage(helper.getICOPath(pageUrl), helper.getICOPathName(pageUrl),
					getIconDir(context));
		} catch (Exception e) {
			SLog.e(TAG, "图标下载失败 " + pageUrl + " : " + e);
			return null;
		}
	}

	/** 应用目录 + subDir + name 的图标,没有时从 iconAddress 下载并缓存;失败返回 null */
	public static Bitmap getCacheIcon(Context context, String name, String subDir, String iconAddress) {
		try {
			// Characters not allowed in file names, and whitespace, become underscores: "My
			// Site/Mail" becomes "My_Site_Mail.png".
			String fileName = name.trim().replaceAll("[\\\\/:*?\"<>|\\s]", "_") + ".png";
			// Plain concatenation, so subDir must begin with a path separator.
			String folder = context.getFilesDir().getPath() + subDir;
			Bitmap bitmap = helper.findBitmapImage(fileName, folder);
			if (bitmap == null && iconAddress != null && !"".equals(iconAddress.trim())) {
				bitmap = helper.downSaveImage(iconAddress.trim(), fileName, folder);
			}
			return bitmap;
		} catch (Exception e) {
			SLog.e(TAG, "图标读取失败 " + name + " : " + e);
			return null;
		}
	}

	/** 文件存在时返回它,否则返回 null */
	public static File findByPath(String absPath) throws IOException {
		File file = new File(absPath);
		return file.exists() ? file : null;
	}

	/** 保存为 dirPath + fileName */
	public static boolean cacheImage(String dirPath, String fileName, Bitmap bitmap) throws IOException {
		// dirPath is joined to fileName without a separator, so it must end with one. The stream
		// is closed even if compress throws.
		FileOutputStream out = new FileOutputStream(dirPath + fileName);
		try {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	private static String getIconDir(Context context) {
		return new File(context.getCacheDir(), ICON_DIR).getPath();
	}
}
