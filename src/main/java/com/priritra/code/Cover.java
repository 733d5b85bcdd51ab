/*
 * Shows a full-screen animated splash while a background thread loads data and settings, then
 * opens Main. onCreate sets up the window and animation, takes the URL the activity was launched
 * with, and checks the network. If a network is available, a worker thread calls the three
 * SearchService loaders in turn and then preferences(), which copies stored settings into static
 * Config fields. It then posts message 11111 to mHandler, which runs on the UI thread and starts
 * Main. Without a network only a toast is shown and this class posts no message.
 */
package com.priritra.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.priritra.code.service.SearchService;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.SLog;

import java.util.ArrayList;
import java.util.List;

public class Cover extends Activity {
	private static final String TAG = "Cover";
	ImageView img_anim;
	private SearchService mSearchService = SearchService.getInstance(this);
	List<String> appList;
	List<String> mList;
	List<String> listShoppingList;
	List<String> listCommerceList;
	Handler mHandler;
	Thread mThread;
	AnimationDrawable anim;
	/**
	 * Static and shared across instances; each Cover created adds itself here, and nothing in this
	 * class removes it.
	 */
	public static List<Activity> list_Activities = new ArrayList<Activity>();
	/**
	 * Scratch buffer reused for every preference read in onCreate and preferences(); each read
	 * overwrites it before it is tested.
	 */
	String str_value;
	/**
	 * Either the launch intent's data string or the sentinel "1", which means no URL was supplied.
	 */
	String str_url;
	boolean bool_flag;
	Helper mHelper = new Helper();
	/**
	 * Starts the frame animation once the view is about to draw, rather than in onCreate.
	 * Returning true lets the pending frame draw.
	 */
	ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		public boolean onPreDraw() {
			anim.start();
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so these calls
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Other code can read the app's internal files directory from this static field.
		Config.APK_FILE_DIR = getFilesDir().getPath();
		// Unlike the settings in preferences(), this one is read on the UI thread before the
		// layout is set. An empty string means the key was never stored, so Config's current
		// default is written back; otherwise the stored text is parsed.
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"MENU_RANSFER_SCREEN", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"MENU_RANSFER_SCREEN", Config.MENU_RANSFER_SCREEN + "");
		} else {
			Config.MENU_RANSFER_SCREEN = Integer.parseInt(str_value);
		}
		setContentView(R.layout.cover);
		img_anim = (ImageView) findViewById(R.id.img_anim);
		// The ImageView's background in the cover layout is cast to AnimationDrawable, so that
		// background must be an animation drawable.
		anim = (AnimationDrawable) img_anim.getBackground();
		img_anim.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

		// Launch data such as a link opened in the app is kept so Main can load it; plain launches
		// fall back to "1".
		Intent url_intent = getIntent();
		if (url_intent.getData() != null) {
			str_url = url_intent.getDataString();
		} else {
			str_url = "1";
		}

		// Registered before the loading starts, so the list holds this splash while it is shown.
		list_Activities.add(Cover.this);

		// Created on the UI thread without an explicit Looper, so handleMessage runs on that
		// thread even though the message is sent from mThread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A splash the user left with back opens nothing.
				if (msg.what == 11111 && !isFinishing()) {
					Intent intent = new Intent();
					intent.setClass(Cover.this, Main.class);
					if (!"1".equals(str_url)) {
						intent.putExtra("weburl", str_url + "");
					}
					startActivity(intent);
					// Finishing the splash removes it from the back stack, so back from Main does
					// not return here.
					finish();
				}
				super.handleMessage(msg);
			}
		};

		// CheckNetwork also stores its result in Config.CHECKNET before the branch is taken.
		if (CheckNetwork()) {
			if (mThread != null) {
				Thread.currentThread().interrupt();
			}
			// The loaders run one after another, each timed from its own start, while SPLASHTIME
			// marks the start of the whole run for the total logged below.
			mThread = new Thread(new Runnable() {
				public void run() {
					long SPLASHTIME = System.currentTimeMillis();
					mSearchService.getCategoryNavigations();
					SLog.d(TAG,
							" getCategoryNavigations加载时间为 : "
									+ (System.currentTimeMillis() - SPLASHTIME));
					long appListStart = System.currentTimeMillis();
					mSearchService.getAppListbean();
					SLog.d(TAG,
							" getAppListbean加载时间为 : "
									+ (System.currentTimeMillis() - appListStart));
					long socialityStart = System.currentTimeMillis();
					mSearchService.getSocialityListBean();
					SLog.d(TAG,
							" getSocialityListBean加载时间为 : "
									+ (System.currentTimeMillis() - socialityStart));
					// Settings are loaded after the network calls and before the message is sent,
					// so Main starts with Config already holding stored values.
					preferences();
					Message message = new Message();
					message.what = 11111;
					SLog.d(TAG,
							" 总加载时间为 : "
									+ (System.currentTimeMillis() - SPLASHTIME));
					// Sending this message is the only route from the splash to Main in this
					// class.
					mHandler.sendMessage(message);
				}
			});
			mThread.start();
		} else {
			// No thread is started in this branch, so the splash stays until the user leaves it.
			Toast.makeText(this, "无网络连接,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false when there is no active network. Otherwise it returns that network's
	 * isAvailable() result and also stores it in Config.CHECKNET.
	 */
	protected boolean CheckNetwork() {
		bool_flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null)
			bool_flag = cwjManager.getActiveNetworkInfo().isAvailable();
		Config.CHECKNET = bool_flag;
		return bool_flag;
	}

	/**
	 * Runs on mThread. Each setting follows the same pattern: read the key from the PRE_YUNBROWSER
	 * store as text, and if it is empty write Config's current default as a string, else parse the
	 * text into the matching static Config field. On the first run the defaults are saved and
	 * Config is unchanged; later runs load what was saved.
	 */
	private void preferences() {
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				Config.PRE_CLEAR_HISTORY, 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					Config.PRE_CLEAR_HISTORY, Config.CLEAR_HISTORY + "");
		} else {
			// Boolean.parseBoolean yields true only for "true" in any case; any other text, such
			// as "yes", gives false and throws nothing.
			Config.CLEAR_HISTORY = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"PRE_EXIT_DIALOG", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"PRE_EXIT_DIALOG", Config.EXIT_DIALOG + "");
		} else {
			Config.EXIT_DIALOG = Integer.parseInt(str_value);
		}
		str_value = mHelper
				.getPreference(this, "PRE_YUNBROWSER", "KEY_ID", 3)
				.toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "KEY_ID",
					Config.DEFAULT_SEARCH + "");
		} else {
			Config.DEFAULT_SEARCH = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_PAGE_SCALE", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BASE_PAGE_SCALE", Config.BASE_PAGE_SCALE + "");
		} else {
			// Integer.parseInt throws NumberFormatException on text such as "abc"; on this thread
			// that would stop the run before the message is sent. A stored "100" sets
			// BASE_PAGE_SCALE to 100.
			Config.BASE_PAGE_SCALE = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_PAGE_QUALITY", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BASE_PAGE_QUALITY", Config.BASE_PAGE_QUALITY + "");
		} else {
			Config.BASE_PAGE_QUALITY = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_PAGE_CARTOON", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BASE_PAGE_CARTOON", Config.BASE_PAGE_CARTOON + "");
		} else {
			Config.BASE_PAGE_CARTOON = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_PREVENT", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BASE_PREVENT", Config.BASE_PREVENT + "");
		} else {
			Config.BASE_PREVENT = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_CLOUD", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BASE_CLOUD", Config.BASE_CLOUD + "");
		} else {
			Config.BASE_CLOUD = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_WIFI", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "BASE_WIFI",
					Config.BASE_WIFI + "");
		} else {
			Config.BASE_WIFI = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_TABLE", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BASE_TABLE", Config.BASE_TABLE + "");
		} else {
			Config.BASE_TABLE = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BASE_CLEAR", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BASE_CLEAR", Config.BASE_CLEAR + "");
		} else {
			// This setting is kept as raw text, with no parsing.
			Config.BASE_CLEAR = str_value;
		}

		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_AD_BLOCK", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_AD_BLOCK", Config.BEST_AD_BLOCK + "");
		} else {
			Config.BEST_AD_BLOCK = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_GIF_SHOW", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_GIF_SHOW", Config.BEST_GIF_SHOW + "");
		} else {
			Config.BEST_GIF_SHOW = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_JS", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "BEST_JS",
					Config.BEST_JS + "");
		} else {
			Config.BEST_JS = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_MESSAGE_PROMT", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_MESSAGE_PROMT", Config.BEST_MESSAGE_PROMT + "");
		} else {
			Config.BEST_MESSAGE_PROMT = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_FLASH_PLUGIN", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_FLASH_PLUGIN", Config.BEST_FLASH_PLUGIN + "");
		} else {
			Config.BEST_FLASH_PLUGIN = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_ZOOM_BUTTON", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_ZOOM_BUTTON", Config.BEST_ZOOM_BUTTON + "");
		} else {
			Config.BEST_ZOOM_BUTTON = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_WEBSITE_SECURITY", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_WEBSITE_SECURITY", Config.BEST_WEBSITE_SECURITY
							+ "");
		} else {
			Config.BEST_WEBSITE_SECURITY = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_DOWNLOAD_SECURITY", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_DOWNLOAD_SECURITY",
					Config.BEST_DOWNLOAD_SECURITY + "");
		} else {
			Config.BEST_DOWNLOAD_SECURITY = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_DOWNLOAD_TASKS", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_DOWNLOAD_TASKS", Config.BEST_DOWNLOAD_TASKS + "");
		} else {
			Config.BEST_DOWNLOAD_TASKS = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_BUILD_TIPBOX", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_BUILD_TIPBOX", Config.BEST_BUILD_TIPBOX + "");
		} else {
			Config.BEST_BUILD_TIPBOX = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_TASK_FINISHPROMT", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_TASK_FINISHPROMT", Config.BEST_TASK_FINISHPROMT
							+ "");
		} else {
			Config.BEST_TASK_FINISHPROMT = Integer.parseInt(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_DISK_CASHE", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_DISK_CASHE", Config.BEST_DISK_CASHE + "");
		} else {
			Config.BEST_DISK_CASHE = Integer.parseInt(str_value);
		}

		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"BEST_DEFAULT_BROWSER", 3).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER",
					"BEST_DEFAULT_BROWSER", Config.BEST_DEFAULT_BROWSER
							+ "");
		} else {
			Config.BEST_DEFAULT_BROWSER = Boolean.parseBoolean(str_value);
		}

		// The last five keys use a different type argument than the others and store
		// Config.CHECKED itself, not a string made from it.
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"IVALUE", 1).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "IVALUE",
					Config.CHECKED);
		} else {
			// Each of the five keys feeds its own field, but all five start from the same
			// Config.CHECKED default when they are first stored.
			Config.ICHECKED = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"SVALUE", 1).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "SVALUE",
					Config.CHECKED);
		} else {
			Config.SCHECKED = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"WVALUE", 1).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "WVALUE",
					Config.CHECKED);
		} else {
			Config.WCHECKED = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"CVALUE", 1).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "CVALUE",
					Config.CHECKED);
		} else {
			Config.CCHECKED = Boolean.parseBoolean(str_value);
		}
		str_value = mHelper.getPreference(this, "PRE_YUNBROWSER",
				"FVALUE", 1).toString();
		if ("".equals(str_value)) {
			mHelper.setPreference(this, "PRE_YUNBROWSER", "FVALUE",
					Config.CHECKED);
		} else {
			Config.FCHECKED = Boolean.parseBoolean(str_value);
		}
	}
}
