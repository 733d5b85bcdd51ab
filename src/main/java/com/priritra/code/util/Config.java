/*
 * Settings and shared runtime state live in static fields that any screen reads and writes
 * directly, with no locking. Among the writers, BrowserWebViewClient updates str_URL and
 * SHOWMAINPAGE on every page start, and BaseActivity.CheckNetwork stores its result in CHECKNET.
 * Values last only as long as the process.
 */
package com.priritra.code.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The browser's settings and shared state. Each setting mirrors a preference of the same name in
 * PRE_YUNBROWSER; these initial values are what the first start saves.
 */
public class Config {
	/** Screen orientation every screen applies (ActivityInfo.SCREEN_ORIENTATION_*). */
	public static int MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	public static final String PRE_CLEAR_HISTORY = "PRE_CLEAR_HISTORY";
	public static boolean CLEAR_HISTORY = false;
	public static int EXIT_DIALOG = 1;
	/** Index of the chosen search engine in SearchEngine.xml (preference KEY_ID). */
	public static int DEFAULT_SEARCH = 0;

	public static int BASE_PAGE_SCALE = 1;
	public static boolean BASE_PAGE_QUALITY = true;
	public static boolean BASE_PAGE_CARTOON = true;
	public static int BASE_PREVENT = 0;
	public static boolean BASE_CLOUD = false;
	public static boolean BASE_WIFI = true;
	public static int BASE_TABLE = 0;
	/**
	 * Kept as display text with a percent sign rather than as a number.
	 */
	public static String BASE_CLEAR = "100%";

	public static boolean BEST_AD_BLOCK = false;
	public static boolean BEST_GIF_SHOW = true;
	public static boolean BEST_JS = true;
	public static boolean BEST_MESSAGE_PROMT = true;
	public static boolean BEST_FLASH_PLUGIN = true;
	public static boolean BEST_ZOOM_BUTTON = false;
	public static int BEST_WEBSITE_SECURITY = 0;
	public static int BEST_DOWNLOAD_SECURITY = 0;
	public static int BEST_DOWNLOAD_TASKS = 2;
	public static int BEST_BUILD_TIPBOX = 0;
	public static int BEST_TASK_FINISHPROMT = 0;
	public static int BEST_DISK_CASHE = 1;
	public static boolean BEST_DEFAULT_BROWSER = true;
	public static int BEST_DEFAULT_DOWNLOADPATH = 0;

	/** First-run state of the clear-data check boxes. */
	public static final boolean CHECKED = true;
	/**
	 * Of the five clear-data boxes, only ICHECKED starts unchecked.
	 */
	public static boolean ICHECKED = false;
	public static boolean SCHECKED = true;
	public static boolean WCHECKED = true;
	public static boolean CCHECKED = true;
	public static boolean FCHECKED = true;

	/**
	 * Stays false until CheckNetwork first runs.
	 */
	public static boolean CHECKNET = false;
	public static String APK_FILE_DIR;
	/** Icon folders on external storage (beside IOUtils.getSavePath's download folder). */
	public static String IMAGEPATHHISTORY = Environment.getExternalStorageDirectory().getPath() + "/priritra/history_icon/";
	public static String IMAGEPATHBOOKMARK = Environment.getExternalStorageDirectory().getPath() + "/priritra/bookmark_icon/";
	public static String IMAGEPATHAPP = Environment.getExternalStorageDirectory().getPath() + "/priritra/app_icon";

	/** The open windows: maps with "itemUrl" and "itemText", five at most. */
	public static List<HashMap<String, Object>> newpages = new ArrayList<HashMap<String, Object>>();
	public static Activity showActivity;
	/** Address of the page the web view shows. */
	public static String str_URL = "";
	/**
	 * BrowserWebViewClient sets this to false whenever a page starts loading.
	 */
	public static boolean SHOWMAINPAGE = false;

	/** Servers: the search server for keywords and for typed addresses. */
	public static String SEARCH_SERVER = "http://search.example/";
	public static String INPUT_SEARCH_SERVER = "http://tg.search.example/";
	/** The content server's list of home data files. */
	public static String CONTENT_UPDATE_URL = "http://update.example/update/update.xml";
	/** The same list as UpdateService fetches it. */
	public static String UPDATE_SERVICE_URL = "http://192.168.1.9:8080/Web1.0/update.xml";
	/** The app-update server's version file. */
	public static String APP_UPDATE_URL = "http://updates.example/update/android/update.xml";
}
