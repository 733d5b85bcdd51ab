/*
 * Supplies a search engine's icon bitmap. It first looks for a cache file named by the inherited
 * id. If none is found, it downloads iconPath, decodes it and passes it to CacheUtils to store.
 */
package com.priritra.code.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priritra.code.util.CacheUtils;
import com.priritra.code.util.HttpDownloder;

import java.io.File;
import java.io.InputStream;

public class SearchEngineModel extends WebPageInfo {

	public String iconPath;// 图标url实际地址
	private Bitmap bitmap;

	public Bitmap getIcon() {
		return getBitmap();
	}

	private Bitmap getBitmap() {
		String filename = id;
		// 从缓存取
		String path = "";

		File cacheDir = new File(path);
		File[] cacheFiles = cacheDir.listFiles();
		int i = 0;
		if (null != cacheFiles) {
			for (; i < cacheFiles.length; i++) {
				if (filename.equals(cacheFiles[i].getName())) {
					break;
				}
			}

			// i below the array length means the loop stopped on a matching name.
			if (i < cacheFiles.length) {
				bitmap = BitmapFactory.decodeFile(path + filename);
				return bitmap;
			}
		}
		// 缓存中没有从网络取并且缓存
		InputStream is = null;
		try {
			is = HttpDownloder.getInputStreamFromUrl(iconPath);
			bitmap = BitmapFactory.decodeStream(is);
			CacheUtils.cacheImage(path, id, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
