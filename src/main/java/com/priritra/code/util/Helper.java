/*
 * Instance helpers with no fields: typed reads and writes of a named private SharedPreferences
 * file, a blocking XML fetch parsed by a handler class chosen by name that then signals a Handler,
 * icon download and caching as one PNG per site, date strings, and clearing stored data through
 * Sqlite and FileUtil. readNetFile passes its result on through the handler class's static field,
 * so a receiver should read that field only after the message arrives. Network calls run on the
 * caller's thread.
 */
package com.priritra.code.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.priritra.code.R;
import com.priritra.code.network.Sqlite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Everyday helpers of the screens: preferences, server XML, site icons, dates, toasts and clearing
 * data.
 */
public class Helper {

	private static final String TAG = "Helper";

	/** 按类型读取偏好: mode 1 为 boolean, 3 为 String; 从未保存过的键返回 "" */
	public Object getPreference(Context ctx, String prefsName, String key, int mode) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A key that was never written returns the empty string rather than a typed default, so
		// callers must check for it before casting to Boolean.
		if (!sp.contains(key)) {
			return "";
		}
		if (mode == 1) {
			return sp.getBoolean(key, false);
		}
		// Any mode other than 1 reads a String. A key stored as a boolean makes getString throw
		// ClassCastException.
		return sp.getString(key, "");
	}

	public void setPreference(Context ctx, String prefsName, String key, String value) {
		// commit writes synchronously on this thread, and its success flag is ignored.
		ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void setPreference(Context ctx, String prefsName, String key, boolean value) {
		ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * Fetches url and parses it with the handler com.priritra.code.xml.handlerName, which keeps
	 * its result; then sends what to handler, also when the fetch or the parse fails.
	 */
	public void readNetFile(String url, String handlerName, Handler handler, int what) {
		InputStream is = null;
		try {
			// The class must be in com.priritra.code.xml and have a public no-argument
			// constructor. A wrong name ends in the catch below, just like a failed fetch.
			DefaultHandler contentHandler = (DefaultHandler) Class.forName(
					"com.priritra.code.xml." + handlerName).newInstance();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 处理类按 localName 匹配
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			/*不加载外部实体*/
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to empty text, so a DOCTYPE that points
					// elsewhere is never fetched.
					return new InputSource(new StringReader(""));
				}
			});
			is = HttpDownloder.getInputStreamFromUrl(url);
			reader.parse(new InputSource(is));
		} catch (Exception e) {
			SLog.e(TAG, "读取失败 " + url + " : " + e);
		} finally {
			close(is);
		}
		// The message is sent after the stream is closed, on success and failure alike. The
		// receiver cannot tell the two apart from the message and must check the handler's stored
		// result.
		handler.sendEmptyMessage(what);
	}

	/** 下载图片,失败返回 null */
	public Bitmap loadImageFromUrl(String url) {
		InputStream is = null;
		try {
			is = HttpDownloder.getInputStreamFromUrl(url);
			// decodeStream returns null when the bytes are not an image, so null covers both a
			// failed fetch and bad data.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			SLog.e(TAG, "图片下载失败 " + url + " : " + e);
			return null;
		} finally {
			close(is);
		}
	}

	/** 下载图片并保存为 folder/fileName,失败返回 null */
	public Bitmap downSaveImage(String iconUrl, String fileName, String folder) {
		Bitmap bitmap = loadImageFromUrl(iconUrl);
		try {
			// A null bitmap from the download makes saveBitmap return false, so a failed download
			// also yields null.
			if (saveBitmap(bitmap, fileName, folder)) {
				return bitmap;
			}
		} catch (Exception e) {
			SLog.e(TAG, "图片保存失败 " + fileName + " : " + e);
		}
		return null;
	}

	public boolean findQuoteImage(String fileName, String folder) {
		return new File(folder, fileName).exists();
	}

	/** folder/fileName 的图片,不存在时返回 null */
	public Bitmap findBitmapImage(String fileName, String folder) {
		File file = new File(folder, fileName);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 保存为 PNG; bmp 为 null 时不保存,返回 false */
	public boolean saveBitmap(Bitmap bmp, String fileName, String folder) throws IOException {
		if (bmp == null) {
			return false;
		}
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// The quality 100 is ignored for PNG. The stream is closed even when compress throws.
			return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 网站根路径 + "/favicon.ico",没有协议的地址按 http 处理 */
	public String getICOPath(String pageUrl) {
		return getSiteRoot(pageUrl) + "/favicon.ico";
	}

	/** 每个网站一个图标文件名,如 www.example.com.png; null 或空地址返回 "" */
	public String getICOPathName(String pageUrl) {
		if (pageUrl == null || "".equals(pageUrl.trim())) {
			return "";
		}
		String site = getSiteRoot(pageUrl);
		site = site.substring(site.indexOf("://") + 3).toLowerCase();
		return site.replaceAll("[^a-z0-9.\\-]", "_") + ".png";
	}

	private String getSiteRoot(String pageUrl) {
		String str = pageUrl.trim();
		if (str.indexOf("://") < 0) {
			str = "http://" + str;
		}
		int start = str.indexOf("://") + 3;
		for (char c : new char[] { '/', '?', '#' }) {
			int end = str.indexOf(c, start);
			// end is never below start here, so this test only rules out a character that is
			// missing.
			if (end > 0) {
				str = str.substring(0, end);
			}
		}
		return str;
	}

	/** 今天,格式 yyyy-MM-dd */
	public String getNowDate() {
		// The date uses the default time zone, so "today" follows the device clock and zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
	}

	/** 昨天,格式同 getNowDate */
	public String getYesterdayDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar handles month and year roll-over, so on the first of a month this gives the
		// last day of the month before.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	public void toastDialog(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears data at once: 0 history on exit, 1 all bookmarks, 2 all history, 3 searched words
	 * and typed addresses, 4 the web and icon cache.
	 */
	public void clearCache(Context context, int what) {
		Sqlite sqlite = Sqlite.getInstance(context);
		switch (what) {
		// Codes 0 and 2 both delete all history. Any code outside 0 to 4 does nothing.
		case 0:
		case 2:
			sqlite.deleteHistory();
			break;
		case 1:
			sqlite.deleteBookMark();
			break;
		case 3:
			sqlite.deleteSearchUrl();
			sqlite.deleteInputUrl();
			break;
		case 4:
			// Passing the current time deletes every cache file modified before now. The folder
			// structure stays.
			FileUtil.clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
			break;
		}
	}

	/** 删除 dirPath + fileName */
	public boolean delSingleImageFile(String fileName, String dirPath) {
		// The two strings are joined without a separator, so dirPath must end with '/'. A missing
		// file just returns false.
		return new File(dirPath + fileName).delete();
	}

	/** 窗口按钮显示窗口数 1~5,其他数目不变 */
	public void updateNewPageImage(Context context, ImageView ib_pages) {
		// Zero windows, or more than five, leave the current image unchanged.
		switch (Config.newpages.size()) {
		case 1:
			ib_pages.setImageResource(R.drawable.ic_menu_window_one_normal);
			break;
		case 2:
			ib_pages.setImageResource(R.drawable.ic_menu_window_two_normal);
			break;
		case 3:
			ib_pages.setImageResource(R.drawable.ic_menu_window_three_normal);
			break;
		case 4:
			ib_pages.setImageResource(R.drawable.ic_menu_window_four_normal);
			break;
		case 5:
			ib_pages.setImageResource(R.drawable.ic_menu_window_five_normal);
			break;
		}
	}

	/** 已安装的版本名,取不到时返回 "" */
	public String getVersion(Context context) {
		try {
			// A failed package lookup throws NameNotFoundException, which is caught below. A null
			// versionName also becomes "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Close failures are printed and swallowed, so they never replace the fetch result or stop the
	 * message from being sent.
	 */
	private void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
