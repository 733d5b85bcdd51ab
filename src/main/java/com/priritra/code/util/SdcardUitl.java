/*
 * Reports external storage sizes in kilobytes, computed once from StatFs and kept in a static
 * field so later calls return the same figures.
 */
package com.priritra.code.util;

import android.os.Environment;
import android.os.StatFs;

import com.priritra.code.bean.SdcardData;

import java.io.File;

public class SdcardUitl {

	private static SdcardData sdcardData = null;

	/**
	 * Whether sdcard exists
	 */
	public static boolean isSdcardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static long findSdcardVolume() {

		if (sdcardData == null) {
			sdcardData = getSdcardData();
			// Returns 0 when storage is not mounted.
			return sdcardData == null ? 0 : sdcardData.remainingSize;
		} else {
			return sdcardData.remainingSize;
		}
	}

	public static SdcardData getSdcardData() {

		if (sdcardData == null) {

			// When storage is not mounted the cache stays null, so the next call checks again.
			if (isSdcardExists()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(path.getPath());
				sdcardData = new SdcardData();
				long blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				long availaBlockCount = sf.getAvailableBlocks();
				// Blocks times block size, divided by 1024; e.g. 1000 blocks of 4096 bytes give
				// 4000 KB.
				sdcardData.totalSize = blockCount * blockSize / 1024;
				sdcardData.remainingSize = availaBlockCount * blockSize / 1024;
				sdcardData.usedSize = sdcardData.totalSize
						- sdcardData.remainingSize;
			}
		}

		return sdcardData;
	}
}
