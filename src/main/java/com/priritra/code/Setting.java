/*
 * Runs the browser's settings screen: two panels (base and best) show the static Config values as
 * labels and check images, and touching a row either flips a boolean or opens a popup list. Each
 * choice writes Config and persists it under "PRE_YUNBROWSER" through Helper. The screen also
 * hosts a clear-data dialog, a restore-defaults confirmation and an update check. A background
 * thread posts message 5 to mHandler, which fills mUpdateDialog; from that dialog, OK can start an
 * APK download through doDownloadStart. The activity listens for download events between onCreate
 * and onDestroy, and exit returns result code 7 with the int_dialog extra.
 */
package com.priritra.code;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.bean.ClearBean;
import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.util.ApplicationUtils;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.IOUtils;
import com.priritra.code.util.WidgetUtil;
import com.priritra.code.xml.UpdateHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Setting extends Activity implements View.OnClickListener,IDownloadEventsListener{
	/**
	 * Filled only by the clear dialog's OK handler, and rebuilt on each press from the adapter's
	 * mChecked flags.
	 */
	List<Integer> listItemID = new ArrayList<Integer>();// 要清除的选项ListView中的位置
	/**
	 * Holds the five clear-option names added by initPersonData; its positions 0 to 4 are the case
	 * numbers the clear dialog switches on, and it is shared with each new MyListAdapter.
	 */
	List<ClearBean> cBeans = new ArrayList<ClearBean>();
	MyListAdapter adapter;
	RelativeLayout rl_parent;
	LinearLayout linear_setting_base;
	LinearLayout linear_setting_best;
	TextView tv_page_scale;
	TextView tv_page_quality;
	TextView tv_base_table_save;
	TextView tv_best_ad_block;
	TextView tv_best_download_tasks;
	TextView tv_best_build_tipbox;
	TextView tv_best_tasks_finishprompt;
	ImageView iv_page_scale;
	ImageView iv_page_quality;
	ImageView iv_base_openpage;
	ImageView iv_base_table_save;
	ImageView iv_ad_block;
	ImageView iv_best_js;
	ImageView iv_best_flash_plugin;
	ImageView iv_best_zoom;
	ImageView iv_best_restore_default;
	ImageView iv_updata_version;
	TableRow tr_page_scale;
	TableRow tr_page_quality;
	TableRow tr_base_table_save;
	TableRow tr_base_clear;
	TableRow tr_best_ad_block;
	TableRow tr_best_js;
	TableRow tr_best_flash_plugin;
	TableRow tr_best_zoom;
	TableRow tr_best_download_tasks;
	TableRow tr_best_build_tipbox;
	TableRow tr_best_tasks_finishprompt;
	TableRow tr_best_restore_default;
	TableRow tr_best_updata_version;
	TableLayout tl_base_table_save;
	Button btn_setting_base;
	Button btn_setting_best;
	ImageButton btn_exit;
	
	private Button btn_downloadok, btn_downloadcancel;
	private TextView tv_delete_item_filename;

	/**
	 * Replaced with a new popup on every showWindow call, so the item listener always dismisses
	 * the popup it belongs to.
	 */
	PopupWindow mPopupWindow;
	ListView lv_pop;
	
	private Button btn_update_ok;
	private Button btn_update_cancel;
	
	/**
	 * 0 means the installed version matched the fetched one, and OK only closes the dialog; 1
	 * means OK either starts the download or reruns the check, depending on the button text.
	 */
	private int int_update_flag;
	private TextView tv_title;
	
	private Handler mHandler;
	/**
	 * Set by the update dialog's cancel button and by the first up-to-date result; while it is
	 * true, the handler does not call mUpdateDialog.show() again.
	 */
	private boolean bool_update_stop;
	
	View mView;

	List<String> lv_popData;
	/**
	 * Selects both the option list getData builds and the Config field the popup's item click
	 * writes, so it must be set before showWindow is called.
	 */
	int int_base_flag;
	
	Context mContext;
	Helper helper = new Helper();

	WidgetUtil widgetUtil;
	/**
	 * Becomes 1 after any click other than the exit button; exitSetting sends it back to the
	 * caller as a string extra.
	 */
	int int_dialog=0;
    private Dialog mUpdateDialog;
	/**
	 * Holds the current update-check thread; a new check interrupts the previous one before
	 * starting another.
	 */
	private Thread mThread;

	DownloadDao downloadDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: updateDialog must create tv_title and the update buttons before mHandler
		// can touch them, and init must find the views before initUI writes labels into them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		widgetUtil = new WidgetUtil();
		downloadDao = new DownloadDao(this);
		setContentView(R.layout.setting);
		updateDialog();
		// Paired with removeDownloadListener in onDestroy, so finished downloads reach
		// onDownloadEvent only while this screen exists.
		EventController.getInstance().addDownloadListener(this);
		init();
		initUI();
		initPersonData();
		// The handler is created on the main thread, so its UI updates are safe even though the
		// message comes from the update thread that updateEdition starts with code 5.
		mHandler=new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what==5) {
					// A null updateBean means the fetch or parse produced nothing, which leads to
					// the retry branch below.
					if (UpdateHandler.updateBean != null) {
						// Equal version strings mean the app is current; any difference, including
						// a lower fetched version, is treated as an available update.
						if (helper.getVersion(Setting.this).equals(UpdateHandler.updateBean.getVersion().toString())) {
							// The stop flag is set here only when the flag was still 0, meaning no
							// earlier result had switched it to 1.
							if (int_update_flag==0) {
								bool_update_stop=true;
							}
							int_update_flag=0;// 已是最新版本：确定只关闭对话框
							btn_update_cancel.setVisibility(View.GONE);
							btn_update_ok.setVisibility(View.VISIBLE);
							tv_title.setText(getResources().getString(R.string.main_edition_now));
							System.out.println("------------------not-------");
						}else {
							int_update_flag=1;
							btn_update_ok.setVisibility(View.VISIBLE);
							btn_update_cancel.setVisibility(View.VISIBLE);
				            tv_title.setText(getResources().getString(R.string.main_edition_update));
							System.out.println("------------------yes-------");
						}
						// The OK text is set from a resource, and the OK click handler later
						// compares it with a fixed literal to decide on a download; both must
						// match for that to work.
						btn_update_ok.setText(getResources().getString(R.string.common_ok));
					}else {
						System.out.println("------------------fail-------");
						// Flag 1 with the retry text makes an OK press rerun updateEdition through
						// the text comparison in updateDialog.
						int_update_flag=1;
						tv_title.setText(getResources().getString(R.string.main_edition_update_false));
						btn_update_ok.setVisibility(View.VISIBLE);
						btn_update_cancel.setVisibility(View.VISIBLE);
						btn_update_ok.setText(getResources().getString(R.string.main_edition_update_again));
					}
					// updateEdition already showed the dialog; this only re-shows it when the user
					// has not cancelled.
					if (!bool_update_stop) {
						mUpdateDialog.show();
						bool_update_stop=false;
					}
				}
			};
		};
	}
	
	/**
	 * Backing rows for the popup adapter; getTopAdapter replaces this list on every call.
	 */
	ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Used only by the duplicate-download dialog to delete the old record before a fresh one is
	 * saved.
	 */
	DownloadDao mDownloadDao = new DownloadDao(this);
	/**
	 * Must run after setContentView, because every findViewById here reads the setting layout; all
	 * rows share this activity as their click listener.
	 */
	public void init() {
		linear_setting_base = (LinearLayout) findViewById(R.id.linear_setting_base);
		linear_setting_best = (LinearLayout) findViewById(R.id.linear_setting_best);
		rl_parent=(RelativeLayout) findViewById(R.id.rl_parent);
		btn_setting_base = (Button) findViewById(R.id.btn_setting_base);
		btn_setting_best = (Button) findViewById(R.id.btn_setting_best);
		tv_page_scale = (TextView) findViewById(R.id.tv_page_scale);
		iv_page_scale=(ImageView)findViewById(R.id.iv_page_scale);
		tr_page_scale = (TableRow) findViewById(R.id.tr_base_page_scale);
		tv_page_quality = (TextView) findViewById(R.id.tv_page_quality);
		iv_page_quality=(ImageView)findViewById(R.id.iv_page_quality);
		tr_page_quality = (TableRow) findViewById(R.id.tr_base_page_quality);
		tv_base_table_save = (TextView) findViewById(R.id.tv_base_table_save);
		iv_base_table_save=(ImageView)findViewById(R.id.iv_base_table_save);
		tr_base_table_save = (TableRow) findViewById(R.id.tr_base_table_save);
		tr_base_clear = (TableRow) findViewById(R.id.tr_base_clear);
		tl_base_table_save=(TableLayout)findViewById(R.id.tl_base_table_save);
		tr_best_ad_block = (TableRow) findViewById(R.id.tr_best_ad_block);
		tv_best_ad_block = (TextView) findViewById(R.id.tv_best_ad_block);
		iv_ad_block=(ImageView)findViewById(R.id.iv_ad_block);
		tr_best_js = (TableRow) findViewById(R.id.tr_best_js);
		iv_best_js = (ImageView) findViewById(R.id.iv_best_javascript);
		tr_best_flash_plugin = (TableRow) findViewById(R.id.tr_best_flash_plugin);
		iv_best_flash_plugin = (ImageView) findViewById(R.id.iv_best_flash_plugin);
		tr_best_zoom = (TableRow) findViewById(R.id.tr_best_zoom);
		iv_best_zoom = (ImageView) findViewById(R.id.iv_best_zoom);
		tr_best_download_tasks = (TableRow) findViewById(R.id.tr_best_download_tasks);
		tv_best_download_tasks = (TextView) findViewById(R.id.tv_best_download_tasks);
		tr_best_tasks_finishprompt = (TableRow) findViewById(R.id.tr_best_task_finishprompt);
		tv_best_tasks_finishprompt = (TextView) findViewById(R.id.tv_best_task_finishprompt);
		tr_best_restore_default = (TableRow) findViewById(R.id.tr_best_restore_default);
		iv_best_restore_default = (ImageView) findViewById(R.id.iv_best_restore_default);
		tr_best_updata_version=(TableRow) findViewById(R.id.tr_best_updata_version);
		iv_updata_version=(ImageView)findViewById(R.id.iv_updata_version);
		btn_exit=(ImageButton)findViewById(R.id.btn_exit);
		// Tag 0 is the only value the touch listener reacts to when it swaps the pressed and
		// normal images.
		btn_exit.setTag(0);
		// The touch listener returns false, so the exit button's onClick still fires after the
		// image swap.
		btn_exit.setOnTouchListener(listener);
		
		tl_base_table_save.setOnClickListener(this);
		btn_setting_base.setOnClickListener(this);

		btn_setting_best.setOnClickListener(this);

		tr_page_scale.setOnClickListener(this);
		tr_page_quality.setOnClickListener(this);
		tr_base_table_save.setOnClickListener(this);
		tr_base_clear.setOnClickListener(this);
		tr_best_updata_version.setOnClickListener(this);
		tr_best_ad_block.setOnClickListener(this);
		tr_best_js.setOnClickListener(this);
		tr_best_flash_plugin.setOnClickListener(this);
		tr_best_zoom.setOnClickListener(this);
		tr_best_download_tasks.setOnClickListener(this);
		tr_best_tasks_finishprompt.setOnClickListener(this);
		tr_best_restore_default.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	/**
	 * Turns Config indexes into the labels that match getData's list order; reset calls this again
	 * to refresh the screen.
	 */
	private void initUI() {
		// Any value other than 0 or 1 shows 200%, so an out-of-range stored index still gets a
		// label.
		if (Config.BASE_PAGE_SCALE == 0) {
			tv_page_scale.setText("120%");
		} else if (Config.BASE_PAGE_SCALE == 1) {
			tv_page_scale.setText("150%");
		} else {
			tv_page_scale.setText("200%");
		}
		// The "down" frame means enabled; the same pattern is used for every boolean row below.
		iv_page_quality.setImageDrawable(Config.BASE_PAGE_QUALITY ? getResources().getDrawable(R.drawable.setting_choose_frame_down):getResources().getDrawable(R.drawable.setting_choose_frame_normal));

		if (Config.BASE_TABLE == 0) {
			tv_base_table_save.setText(getResources().getString(
					R.string.setting_base_table_auto));
		} else {
			tv_base_table_save.setText(getResources().getString(
					R.string.setting_base_table_none));
		}

		iv_ad_block.setImageDrawable(Config.BEST_AD_BLOCK?getResources().getDrawable(R.drawable.setting_choose_frame_down):getResources().getDrawable(R.drawable.setting_choose_frame_normal));
		iv_best_js.setImageDrawable(Config.BEST_JS?getResources().getDrawable(R.drawable.setting_choose_frame_down):getResources().getDrawable(R.drawable.setting_choose_frame_normal));
		iv_best_flash_plugin.setImageDrawable(Config.BEST_FLASH_PLUGIN?getResources().getDrawable(R.drawable.setting_choose_frame_down):getResources().getDrawable(R.drawable.setting_choose_frame_normal));
		iv_best_zoom.setImageDrawable(Config.BEST_ZOOM_BUTTON?getResources().getDrawable(R.drawable.setting_choose_frame_down):getResources().getDrawable(R.drawable.setting_choose_frame_normal));
		// The displayed count is the stored index plus one; for example, reset stores 2, which
		// shows "3".
		if (Config.BEST_DOWNLOAD_TASKS == 0) {
			tv_best_download_tasks.setText("1");
		} else if (Config.BEST_DOWNLOAD_TASKS == 1) {
			tv_best_download_tasks.setText("2");
		} else if (Config.BEST_DOWNLOAD_TASKS == 2) {
			tv_best_download_tasks.setText("3");
		} else if (Config.BEST_DOWNLOAD_TASKS == 3) {
			tv_best_download_tasks.setText("4");
		} else if (Config.BEST_DOWNLOAD_TASKS == 4) {
			tv_best_download_tasks.setText("5");
		} else {
			tv_best_download_tasks.setText("6");
		}
		// Index 0 shows install and 1 shows finish; any other value falls back to ask-open, the
		// same order as the flag 13 list.
		if (Config.BEST_TASK_FINISHPROMT == 0) {
			tv_best_tasks_finishprompt.setText(getResources().getString(
					R.string.setting_best_task_finishprompt_install));
		} else if (Config.BEST_TASK_FINISHPROMT == 1) {
			tv_best_tasks_finishprompt.setText(getResources().getString(
					R.string.setting_best_task_finishprompt_finish));
		} else {
			tv_best_tasks_finishprompt.setText(getResources().getString(
					R.string.setting_best_task_finishprompt_ask_open));
		}
	}

	/**
	 * Each call creates a new list in lv_popData, which the popup click handler reads by position,
	 * so the list order must match the Config index meanings. An unmatched flag gives an empty
	 * list.
	 */
	private List<String> getData() {
		lv_popData = new ArrayList<String>();
		if (int_base_flag == 1) {
			lv_popData.add("120%");
			lv_popData.add("150%");
			lv_popData.add("200%");
		}else if (int_base_flag == 3) {
			lv_popData.add(getResources().getString(R.string.setting_base_openstyle_pagedifine));
			lv_popData.add(getResources().getString(R.string.setting_base_openstyle_now));
		}else if (int_base_flag == 4) {
			lv_popData.add(getResources().getString(R.string.setting_base_prevent_none));
			lv_popData.add(getResources().getString(R.string.setting_base_prevent_wap));
			lv_popData.add(getResources().getString(R.string.setting_base_prevent_all));
		}else if (int_base_flag == 5) {
			lv_popData.add(getResources().getString(R.string.setting_base_browser_scale));
			lv_popData.add(getResources().getString(R.string.setting_base_browser_suit));
		}else if (int_base_flag == 6) {
			lv_popData.add(getResources().getString(
					R.string.setting_base_table_auto));
			lv_popData.add(getResources().getString(
					R.string.setting_base_table_none));
		}else if (int_base_flag == 8) {
			lv_popData.add("3");
			lv_popData.add("4");
			lv_popData.add("5");
		}else if (int_base_flag == 9) {
			lv_popData.add(getResources().getString(R.string.setting_best_website_security_all));
			lv_popData.add(getResources().getString(R.string.setting_best_website_security_onle_danger));
			lv_popData.add(getResources().getString(R.string.setting_best_website_security_close));
		}else if (int_base_flag == 10) {
			lv_popData.add(getResources().getString(R.string.setting_best_download_security_all));
			lv_popData.add(getResources().getString(R.string.setting_best_download_security_before));
			lv_popData.add(getResources().getString(R.string.setting_best_download_security_after));
			lv_popData.add(getResources().getString(R.string.setting_best_download_security_close));
		}else if (int_base_flag == 11) {
			lv_popData.add("1");
			lv_popData.add("2");
			lv_popData.add("3");
			lv_popData.add("4");
			lv_popData.add("5");
			lv_popData.add("6");
		}else if (int_base_flag == 12) {
			lv_popData.add(getResources().getString(R.string.setting_best_build_tipbox_update));
			lv_popData.add(getResources().getString(R.string.setting_best_build_tipbox_download));
		}else if (int_base_flag == 13) {
			lv_popData.add(getResources().getString(R.string.setting_best_task_finishprompt_install));
			lv_popData.add(getResources().getString(R.string.setting_best_task_finishprompt_finish));
			lv_popData.add(getResources().getString(R.string.setting_best_task_finishprompt_ask_open));
		}else if (int_base_flag == 14) {
			lv_popData.add(getResources().getString(R.string.setting_best_disk_cache_close));
			lv_popData.add(getResources().getString(R.string.setting_best_disk_cache_best));
			lv_popData.add(getResources().getString(R.string.setting_best_disk_cache_big));
		}

		return lv_popData;
	}

	
	/**
	 * Fakes a pressed state on the exit button by decoding and setting a bitmap on each down and
	 * up event.
	 */
	private final View.OnTouchListener listener=new View.OnTouchListener() {
		//通过触摸事件切换图片，模拟图片按钮
		public boolean onTouch(View v, MotionEvent event) {
			int tag = (Integer)v.getTag();
			Resources res = getResources();
			Bitmap bmp = null;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (tag == 0){
					bmp = BitmapFactory.decodeResource(res,R.drawable.ic_bottom_back_down);
					btn_exit.setImageBitmap(bmp);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (tag == 0){
					bmp = BitmapFactory.decodeResource(res,R.drawable.ic_bottom_back_normal);
					btn_exit.setImageBitmap(bmp);
				}
				break;

			}
			// Returning false leaves the event unconsumed, so the normal click path, and
			// exitSetting, still run.
			return false;
		}
	};
	
	
	@Override
	public void onClick(View v) {

		// Every click except exit marks int_dialog as 1, even when the click only switches tabs.
		if (v.getId()!=R.id.btn_exit) {
			int_dialog = 1;
		}

		switch (v.getId()) {

		case R.id.btn_setting_base:
			// 基本设置
			linear_setting_base.setVisibility(View.VISIBLE);
		    linear_setting_best.setVisibility(View.GONE);
			btn_setting_base.setBackgroundDrawable(getResources().getDrawable(R.drawable.v));
			btn_setting_best.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_normal));
			break;

		case R.id.btn_setting_best:
			// 最佳配置
			 linear_setting_base.setVisibility(View.GONE);
		     linear_setting_best.setVisibility(View.VISIBLE);
			 btn_setting_base.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_normal));
			 btn_setting_best.setBackgroundDrawable(getResources().getDrawable(R.drawable.v));
			break;

		case R.id.tr_base_page_scale:
			int_base_flag = 1;
			showWindow(iv_page_scale);
			
			break;

		case R.id.tr_base_page_quality:
			// The drawable is chosen from the value before the flip, so the image ends up showing
			// the new state, which is then stored as "true" or "false".
			iv_page_quality.setImageDrawable(Config.BASE_PAGE_QUALITY ? getResources().getDrawable(R.drawable.setting_choose_frame_normal):getResources().getDrawable(R.drawable.setting_choose_frame_down));
			Config.BASE_PAGE_QUALITY = !Config.BASE_PAGE_QUALITY;
			helper.setPreference(this, "PRE_YUNBROWSER", "BASE_PAGE_QUALITY",
					Config.BASE_PAGE_QUALITY + "");
			break;

		// The table row and its enclosing layout both open the same table-save choice list.
		case R.id.tr_base_table_save:
		case R.id.tl_base_table_save:
			int_base_flag = 6;
			showWindow(tv_base_table_save);
			break;

		case R.id.tr_base_clear:
			// 清除缓存
			helper.getPreference(this, "PRE_YUNBROWSER",
					"SVALUE", 1).toString();
			helper.getPreference(this, "PRE_YUNBROWSER",
					"WVALUE", 1).toString();
			helper.getPreference(this, "PRE_YUNBROWSER",
					"CVALUE", 1).toString();
			helper.getPreference(this, "PRE_YUNBROWSER",
					"FVALUE", 1).toString();

			// A new dialog and adapter are built on every open, so mChecked is seeded again from
			// the current Config flags.
			LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Dialog builder=new Dialog(this,R.style.FullScreenDialog);;
			View mView=lInflater.inflate(R.layout.mclear,null);
			ListView listView=(ListView)mView.findViewById(R.id.lvclear);
			listView.setCacheColorHint(Color.TRANSPARENT);
			Button btnShow=(Button)mView.findViewById(R.id.clear_ok);
			Button btnCancel=(Button)mView.findViewById(R.id.clear_cancel);
	        builder.setContentView(mView);  
			// Must be set before the adapter inflates rows, because MyListAdapter.getView inflates
			// through mContext.
			mContext=getApplicationContext();
			adapter=new MyListAdapter(cBeans);
			listView.setAdapter(adapter);
			listView.setCacheColorHint(Color.TRANSPARENT);
			
			btnShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listItemID.clear();// 清除原有数据
					for (int i = 0; i < adapter.mChecked.size(); i++) {
						if (adapter.mChecked.get(i))
							listItemID.add(i);// 记录要清除项的位置
					}
			if (listItemID.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < listItemID.size(); i++) {// 遍历IDList
					sb.append("ItemID=" + String.valueOf(listItemID.get(i))+ " . ");
					// Positions 0 to 2 call helper.clearCache with different codes, 3 clears
					// cookies and 4 clears form data, following the order of the names in
					// initPersonData.
					switch (listItemID.get(i).intValue()) {// 按IDList中的标记清除数据
					case 0:
						helper.clearCache(Setting.this, 4);
						break;
					case 1:
						helper.clearCache(Setting.this, 3);
						break;
					case 2:
						helper.clearCache(Setting.this, 2);
						break;
					case 3:
						doClearCookies();
						break;
					case 4:
						// Reads the controller's WebView list into mWebViews and stores that same
						// list back before clearing form data.
						mWebViews = Controller.getInstance().getWebViewList();
						Controller.getInstance().setWebViewList(mWebViews);
						doClearFormData();
						break;
					default:
						builder.cancel();
						break;
					}// ISwitch
				}// IFor
				// The dialog closes once every selected item has been handled; cookie and
				// form-data clearing continue on their own threads.
				builder.cancel();
			} else {
				builder.cancel();
			}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							builder.cancel();
						}
				});
			      builder.show();
			  
			break;

		case R.id.tr_best_download_tasks:
			int_base_flag = 11;
			showWindow(tv_best_download_tasks);
			break;

		case R.id.tr_best_task_finishprompt:
			int_base_flag = 13;
			showWindow(tv_best_tasks_finishprompt);
			break;

		case R.id.tr_best_updata_version:
			// Starts a network version check whose result arrives later through mHandler.
			updateEdition();
			break;
			
		case R.id.tr_best_ad_block:
			// Same flip-then-persist pattern as page quality: the image reflects the new value,
			// and the preference holds its string form.
			iv_ad_block.setImageDrawable(Config.BEST_AD_BLOCK ? getResources().getDrawable(R.drawable.setting_choose_frame_normal):getResources().getDrawable(R.drawable.setting_choose_frame_down));
			Config.BEST_AD_BLOCK = !Config.BEST_AD_BLOCK;
			helper.setPreference(this, "PRE_YUNBROWSER", "BEST_AD_BLOCK",
					Config.BEST_AD_BLOCK + "");
			break;

		case R.id.tr_best_js:
			iv_best_js.setImageDrawable(Config.BEST_JS ? getResources().getDrawable(R.drawable.setting_choose_frame_normal):getResources().getDrawable(R.drawable.setting_choose_frame_down));
			Config.BEST_JS = !Config.BEST_JS;
			helper.setPreference(this, "PRE_YUNBROWSER", "BEST_JS",
					Config.BEST_JS + "");
			break;

		case R.id.tr_best_flash_plugin:
			iv_best_flash_plugin.setImageDrawable(Config.BEST_FLASH_PLUGIN ? getResources().getDrawable(R.drawable.setting_choose_frame_normal):getResources().getDrawable(R.drawable.setting_choose_frame_down));
			Config.BEST_FLASH_PLUGIN = !Config.BEST_FLASH_PLUGIN;
			helper.setPreference(this, "PRE_YUNBROWSER", "BEST_FLASH_PLUGIN",
					Config.BEST_FLASH_PLUGIN + "");
			break;

		case R.id.tr_best_zoom:
			iv_best_zoom.setImageDrawable(Config.BEST_ZOOM_BUTTON ? getResources().getDrawable(R.drawable.setting_choose_frame_normal):getResources().getDrawable(R.drawable.setting_choose_frame_down));
			Config.BEST_ZOOM_BUTTON = !Config.BEST_ZOOM_BUTTON;
			helper.setPreference(this, "PRE_YUNBROWSER", "BEST_ZOOM_BUTTON",
					Config.BEST_ZOOM_BUTTON + "");
			break;

		// Defaults are applied only when the user confirms; cancel just closes the dialog.
		case R.id.tr_best_restore_default:
			final Dialog dbuilder=new Dialog(this,R.style.FullScreenDialog);;
			LayoutInflater dInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dview=dInflater.inflate(R.layout.delete_item_history,null);
			TextView tv=(TextView) dview.findViewById(R.id.iedtxt_name_top);
			tv.setText(getResources().getString(R.string.setting_best_restore_default_content));
			TextView tv_content=(TextView) dview.findViewById(R.id.iedtxt_name_content);
			tv_content.setText(getResources().getString(R.string.setting_best_restore_default_content_true));
			Button bhok=(Button)dview.findViewById(R.id.bhok);
			bhok.setText(getResources().getString(R.string.setting_best_restore));
			Button bcancelButton=(Button)dview.findViewById(R.id.bhcancel);
			dbuilder.setContentView(dview);
			bhok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reset();
					dbuilder.cancel();
				}
			});
			bcancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dbuilder.cancel();
				}
			});
		    dbuilder.show();
			break;
			
		case R.id.btn_exit:
			exitSetting(int_dialog);
			break;

		default:
			break;
		}

	}
	/**
	 * Wraps every label in an underline tag and binds the key "itemText" to tv_popupwindow in each
	 * popupwindow_item row.
	 */
	private SimpleAdapter getTopAdapter(List<String> nameArray) {
		data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < nameArray.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText",
					Html.fromHtml("<u>" + nameArray.get(i).toString() + "</u>"));
			data.add(map);
		}

		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.popupwindow_item, new String[] { "itemText" },
				new int[] { R.id.tv_popupwindow });
		return simperAdapter;
	}

	/*** 显示popupWindow */
	public void showWindow(View parent) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.setting_list, null);
		lv_pop=(ListView)mView.findViewById(R.id.lv_pop_listview);
        lv_pop.setAdapter(getTopAdapter(getData()));
		// lHeight comes from WidgetUtil and is multiplied by the item count, so for example four
		// items give a popup four row-heights tall.
		int lHeight=widgetUtil.getListViewHeightBasedChildren(lv_pop,1, 6);
		// The width is a third of the display width; getData is called again only to get the
		// count, and it replaces lv_popData with an equal list, so positions still match.
		mPopupWindow = new PopupWindow(mView, manager.getDefaultDisplay().getWidth()/3, getData().size()*lHeight);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Example: on a 720-pixel-wide display the popup is 240 wide and xPos is 360 - 120 = 240,
		// added to the anchor's left edge.
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;	

		mPopupWindow.showAsDropDown(parent, xPos, 0);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, stored directly as the Config index; for example,
				// picking "200%" stores BASE_PAGE_SCALE 2. Flags with no branch here only dismiss.
				if (int_base_flag == 1) {
					tv_page_scale.setText(lv_popData.get(arg2));
					Config.BASE_PAGE_SCALE = arg2;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BASE_PAGE_SCALE",Config.BASE_PAGE_SCALE+"");
				}
				else if (int_base_flag == 6) {
					tv_base_table_save.setText(lv_popData.get(arg2));
					Config.BASE_TABLE = arg2;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BASE_TABLE",Config.BASE_TABLE+"");
				}else if(int_base_flag == 13) {
				    tv_best_tasks_finishprompt.setText(lv_popData.get(arg2));
					Config.BEST_TASK_FINISHPROMT = arg2;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BEST_TASK_FINISHPROMT",Config.BEST_TASK_FINISHPROMT+"");
				}else if (int_base_flag == 11) {
					tv_best_download_tasks.setText(lv_popData.get(arg2));
					Config.BEST_DOWNLOAD_TASKS = arg2;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BEST_DOWNLOAD_TASKS",Config.BEST_DOWNLOAD_TASKS+ "");
				}
				mPopupWindow.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back leaves through exitSetting so the caller still gets result code 7 and the
		// int_dialog extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitSetting(int_dialog);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes default values into Config and persists them: the five clear-option flags go through
	 * the boolean setPreference, the rest as strings. initUI then refreshes the visible labels.
	 */
	public void reset() {
		Config.BASE_PAGE_SCALE = 1;
		Config.BASE_PAGE_QUALITY = true;
		Config.BASE_WIFI = true;
		Config.BASE_TABLE = 0;
		Config.BASE_CLEAR = "100%";
		Config.BEST_JS = true;
		Config.BEST_FLASH_PLUGIN = true;
		Config.BEST_ZOOM_BUTTON = false;
		Config.BEST_DOWNLOAD_SECURITY = 0;
		Config.BEST_DEFAULT_DOWNLOADPATH = 0;
		Config.BEST_DOWNLOAD_TASKS = 2;
		Config.BEST_BUILD_TIPBOX = 0;
		Config.BEST_TASK_FINISHPROMT = 0;
		Config.BEST_DEFAULT_BROWSER = true;
		Config.EXIT_DIALOG = 1;
		Config.ICHECKED=false;
		Config.SCHECKED=true;
		Config.WCHECKED=true;
		Config.CCHECKED=true;
		Config.FCHECKED=true;

		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "IVALUE",Config.ICHECKED);
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "SVALUE",Config.SCHECKED);
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "WVALUE",Config.WCHECKED);
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "CVALUE",Config.CCHECKED);
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "FVALUE",Config.FCHECKED);

		// Also writes the search key from Config.DEFAULT_SEARCH, so restoring defaults resets the
		// search choice too.
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "KEY_ID",Config.DEFAULT_SEARCH + "");
		
		helper.setPreference(Setting.this, "PRE_YUNBROWSER","BASE_PAGE_SCALE", Config.BASE_PAGE_SCALE + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER","BASE_PAGE_QUALITY", Config.BASE_PAGE_QUALITY + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BASE_TABLE",Config.BASE_TABLE + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BASE_CLEAR",Config.BASE_CLEAR + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BEST_JS",Config.BEST_JS + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BEST_FLASH_PLUGIN",Config.BEST_FLASH_PLUGIN + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BEST_ZOOM_BUTTON",Config.BEST_ZOOM_BUTTON + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BEST_DOWNLOAD_TASKS",Config.BEST_DOWNLOAD_TASKS + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER", "BEST_BUILD_TIPBOX",Config.BEST_BUILD_TIPBOX + "");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER","BEST_TASK_FINISHPROMT", Config.BEST_TASK_FINISHPROMT+"");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER","BEST_DEFAULT_BROWSER", Config.BEST_DEFAULT_BROWSER+"");
		helper.setPreference(Setting.this, "PRE_YUNBROWSER","PRE_EXIT_DIALOG", Config.EXIT_DIALOG+"");

		initUI();
	}

	/**
	 * The caller receives int_dialog as a string, for example "1" after any non-exit click, under
	 * result code 7.
	 */
	private void exitSetting(int dialog) {
        Intent intent = new Intent();
        intent.putExtra("int_dialog", dialog+"");
        setResult(7, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		EventController.getInstance().removeDownloadListener(this);
		super.onDestroy();
	}

	@Override
	public void onDownloadEvent(String event, final Object data) {
		if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			DownloadItem item = (DownloadItem) data;
			if (item.getErrorMessage() == null) {
				// 下载完成

				int i=Integer.valueOf(helper.getPreference(this,"PRE_YUNBROWSER","BEST_TASK_FINISHPROMT", 3).toString()).intValue();

					if (i == 0 ||i == 2) {

						// Marks the stored record with 1 before opening the finish screen from
						// Config.showActivity with the DownloadInfo attached.
						downloadDao.updataInfos(1,item.getDownloadInfo().getId());
						Intent intent=new Intent();
						intent.setClass(Config.showActivity, DownloadFinish.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("DownloadInfo", item.getDownloadInfo());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (i==1) {

						// 下载完成
						Toast.makeText(
								this,
								R.string.Main_DownloadFinishedMsg,
								Toast.LENGTH_SHORT).show();

					}
				
			}else {
				// 下载出错
				Toast.makeText(this, getString(R.string.Main_DownloadErrorMsg),Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 添加清除选项
	private void initPersonData() {
		// Reads positions 0 to 4 of setting_clear_entries_value, so that array needs at least five
		// entries; their order fixes the clear-dialog case numbers.
		for (int i = 0; i <= 4; i++) {
			ClearBean mClear=new ClearBean();
			mClear.setName(getResources().getStringArray(R.array.setting_clear_entries_value)[i]);
			cBeans.add(mClear);
		}
	}

 //清除历史记录
	List<BrowserWebView> mWebViews;
	private void doClearCookies() {
		// The constructor starts the thread itself, so creating the object is enough and the
		// reference is dropped.
		new CookiesClearer();
	}

	private void doClearFormData() {
		new FormDataClearer();
	}
	
	private class CookiesClearer implements Runnable {
		public CookiesClearer() {
			new Thread(this).start();
		}

		@Override
		public void run() {
			// Removes every cookie in the app-wide CookieManager on the background thread started
			// by the constructor.
			CookieManager.getInstance().removeAllCookie();
		}
	}

	private class FormDataClearer implements Runnable {
		public FormDataClearer() {
			new Thread(this).start();
		}

		@Override
		public void run() {
			// Walks the controller's WebView list and clears saved form data in each view.
			Iterator<BrowserWebView> iter = Controller.getInstance()
					.getWebViewList().iterator();

			while (iter.hasNext()) {
				BrowserWebView mWebView = iter.next();
				mWebView.clearFormData();
			}
		}
	}
	
    /**
     * Caches one row view per position in map instead of reusing convertView, so each row and its
     * checkbox listener are created once per adapter instance.
     */
    class MyListAdapter extends BaseAdapter{
    	HashMap<Integer,View>map=new HashMap<Integer,View>();
		List<ClearBean> listClear = new ArrayList<ClearBean>();
		List<Boolean> mChecked;

		public MyListAdapter(List<ClearBean> list) {
			this.listClear = list;
			// mChecked is seeded in the order I, S, W, C, F to match positions 0 to 4; listClear
			// must therefore hold no more than five entries, or getView would read past mChecked.
			mChecked = new ArrayList<Boolean>();
			mChecked.add(Config.ICHECKED);
			mChecked.add(Config.SCHECKED);
			mChecked.add(Config.WCHECKED);
			mChecked.add(Config.CCHECKED);
			mChecked.add(Config.FCHECKED);
		}
		@Override
		public int getCount() {
			return listClear.size();
		}
		@Override
		public Object getItem(int position) {
			return listClear.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final ViewHolder holder;
			if (map.get(position) == null) {
				view=((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.clear_record, null);
			     holder = new ViewHolder();  
		    	holder.selected=(CheckBox)view.findViewById(R.id.list_select); 
		    	holder.name=(TextView)view.findViewById(R.id.list_name); 
		    	final  int p = position;;
		    	map.put(position, view);
			    // A click flips the matching Config flag, persists it as a boolean and records the
			    // checkbox's own state in mChecked, which the OK handler reads.
			    holder.selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb=(CheckBox)v;
				switch (position) {
				case 0:
				   Config.ICHECKED=!Config.ICHECKED;
				   helper.setPreference(Setting.this, "PRE_YUNBROWSER", "IVALUE",Config.ICHECKED);
				   mChecked.set(p, cb.isChecked());
				   break;
				case 1:
					Config.SCHECKED=!Config.SCHECKED?true:false;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "SVALUE",Config.SCHECKED);
					mChecked.set(p, cb.isChecked());
					break;
				case 2:
					Config.WCHECKED=!Config.WCHECKED?true:false;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "WVALUE",Config.WCHECKED);
					mChecked.set(p, cb.isChecked());
					break;
				case 3:
					Config.CCHECKED=!Config.CCHECKED?true:false;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "CVALUE",Config.CCHECKED);
					mChecked.set(p, cb.isChecked());
					break;
				case 4:
					Config.FCHECKED=!Config.FCHECKED?true:false;
					helper.setPreference(Setting.this, "PRE_YUNBROWSER", "FVALUE",Config.FCHECKED);
					mChecked.set(p, cb.isChecked());
					break;
				default:
					break;
				}
                 
				}
			});
                view.setTag(holder);
		}else {
			view=map.get(position);
			holder = (ViewHolder) view.getTag();
		  }
			// Reapplies the stored state on every getView call, so a scrolled row shows the right
			// check mark.
			holder.selected.setChecked(mChecked.get(position));		
			holder.name.setText(listClear.get(position).getName());
			return view;
		}
	}
	
    static class ViewHolder{
		CheckBox selected;
		TextView name;
	}
    
    //检查更新
	public void updateEdition() {
		tv_title.setText(getResources().getString(R.string.main_edition_ing));
		btn_update_ok.setVisibility(View.GONE);
		btn_update_cancel.setVisibility(View.VISIBLE);
		mUpdateDialog.show();
		if (mThread != null ) {
			mThread.interrupt();
		}
		// When Config.CHECKNET is false, no thread starts and the dialog stays in the checking
		// state until the user cancels.
		if (Config.CHECKNET) {
			mThread=new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						helper.readNetFile(Config.APP_UPDATE_URL, "UpdateHandler", mHandler, 5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mThread.start();
		}
		
	}
	
	 /**
	  * Called once from onCreate; the title and buttons it stores are reused by mHandler and
	  * updateEdition on every later check.
	  */
	 private void updateDialog(){
		    mUpdateDialog=new Dialog(this,R.style.FullScreenDialog);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View updateView=layoutInflater.inflate(R.layout.update_sys, null);
			tv_title = (TextView) updateView.findViewById(R.id.update_text);
			btn_update_ok = (Button) updateView.findViewById(R.id.update_btn_cue);
			btn_update_cancel = (Button) updateView.findViewById(R.id.update_btn_cancel);
			mUpdateDialog.setContentView(updateView);
			btn_update_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With flag 1, the visible button text decides between starting a download and
					// retrying the check; with flag 0, OK only closes the dialog.
					if (int_update_flag==1) {
						if (btn_update_ok.getText().toString().equals("确定")) {
							if (UpdateHandler.updateBean != null) {
								// The version size must be a plain integer string after trimming,
								// or parseInt throws.
								long num=Integer.parseInt(UpdateHandler.updateBean.getVersionSize().trim());
								if (Config.CHECKNET) {
									// The concurrent-download limit is the stored
									// BEST_DOWNLOAD_TASKS index plus one, with 3 used when the
									// preference is absent; for example, a stored 2 allows 3
									// downloads.
									doDownloadStart(UpdateHandler.updateBean.getVersionUrl().toString(), num,Integer.valueOf(helper.getPreference(Setting.this,"PRE_YUNBROWSER", "BEST_DOWNLOAD_TASKS",3).toString()).intValue()+1);
								}
							}
						}else if (btn_update_ok.getText().toString().equals("重新更新")) {
							updateEdition();
						}
						mUpdateDialog.cancel();
					}else if (int_update_flag==0) {
						mUpdateDialog.cancel();
					}
				}
			});
			btn_update_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the check as stopped so a result arriving later does not show the
					// dialog again.
					bool_update_stop=true;
					mUpdateDialog.cancel();
				}
			});
		}
	 
	 /**
	  * Starts the APK download only while fewer than downloadnumber downloads are running and
	  * checkCardState passes; an existing download with the same file name, running or finished,
	  * triggers a confirmation to replace it.
	  */
	 private void doDownloadStart(String murl,long mcontentLength,int downloadnumber) {
			if (Controller.getInstance().getDownloadList().size()<downloadnumber) {
				if (ApplicationUtils.checkCardState(this, true)) {
					long contentLength=mcontentLength;
					
					final String url;
					// Cuts everything after the first ".apk"; for example, a URL ending in
					// app.apk?v=2 becomes one ending in app.apk.
					int i=murl.indexOf(".apk");
					   if(i!=-1)
					   {
						  url=murl.substring(0,i+4);
					   }else {
						   url=murl;
					   }
					   final DownloadItem item = new DownloadItem(this, url,contentLength,"exampleco");
					   boolean flagdownloading = false;
					   boolean flagdownloadfinish = false;
					   int downloadListPosition;
					   int downloadFinishListPosition;
					   
					   int downloadingSize=Controller.getInstance().getDownloadList().size();
					   int downloadFinishSize=Controller.getInstance().getDownloadFinishList().size();
					   int m;
					   // Matching is by file name only; when no match is found, m and n end up
					   // equal to the list sizes.
					   for (m = 0; m < downloadingSize; m++) {
							if (item.getFileName().equals(Controller.getInstance().getDownloadList().get(m).getFileName())) {
								flagdownloading=true;
								break;
							}
						}
					   int n;
					   for (n = 0; n < downloadFinishSize; n++) {
							if (item.getFileName().equals(Controller.getInstance().getDownloadFinishList().get(n).getFileName())) {
								flagdownloadfinish=true;
								break;
							}
						}
					   downloadListPosition=m;
					   downloadFinishListPosition=n;
					   final boolean  flag_downloading=flagdownloading;
					   final boolean  flag_downloadfinish=flagdownloadfinish;
					   final int int_downloadListPosition=downloadListPosition;
					   final int int_downloadFinishListPosition=downloadFinishListPosition;
					   final DownloadItem mitem=item;
					   if (!flagdownloading&&!flagdownloadfinish) {
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setFile_name(mitem.getFileName());
						downloadInfo.setDownload_url(url);
						downloadInfo.setFile_size(contentLength);
						downloadInfo.setFinish_flag(0);
						downloadInfo.setSave_path(IOUtils.getSavePath());
						DownloadDao downloadDao = new DownloadDao(this);
						downloadDao.saveInfo(downloadInfo);
						// The new record's id is read back as the first entry of getInfoByLatest,
						// so that query must return the just-saved row first.
						downloadInfo.setId(downloadDao.getInfoByLatest().get(0).getId());
						item.setDownloadInfo(downloadInfo);
						Controller.getInstance().addToDownload(item);
						item.startDownload();
						Toast.makeText(this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
					   }else {
						   LayoutInflater dInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							  View dview=dInflater.inflate(R.layout.download_before, null);
							  final Dialog dbuilder=new Dialog(this,R.style.FullScreenDialog);;
							  tv_delete_item_filename = (TextView) dview.findViewById(R.id.tv_delete_item_filename);
							  tv_delete_item_filename.setText(getResources().getString(R.string.downloadorfile_downloadfile_confirm));
							  btn_downloadok = (Button) dview.findViewById(R.id.btn_downloadok);
							  btn_downloadcancel = (Button) dview.findViewById(R.id.btn_downloadcancel);
							  dbuilder.setContentView(dview);
							  btn_downloadok.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// 是-下载任务-旧任务
										if (flag_downloading) {
											mDownloadDao.deleteById(Controller.getInstance().getDownloadList().get(int_downloadListPosition).getDownloadInfo().getId());
											Controller.getInstance().getDownloadList().remove(int_downloadListPosition);
									        DownloadInfo downloadInfo = new DownloadInfo();
									        downloadInfo.setFile_name(mitem.getFileName());
									        downloadInfo.setDownload_url(url);
											downloadInfo.setFile_size(contentLength);
											downloadInfo.setFinish_flag(0);
											downloadInfo.setSave_path(IOUtils.getSavePath());
											DownloadDao downloadDao=new DownloadDao(Setting.this);
											downloadDao.saveInfo(downloadInfo);
											downloadInfo.setId(downloadDao.getInfoByLatest().get(0).getId());
											mitem.setDownloadInfo(downloadInfo);
									        Controller.getInstance().addToDownload(mitem);
											mitem.startDownload();
											Toast.makeText(Setting.this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
											dbuilder.cancel();
										// 是-下载任务-已完成任务	
										}else if (flag_downloadfinish) {
											mDownloadDao.deleteById(Controller.getInstance().getDownloadFinishList().get(int_downloadFinishListPosition).getDownloadInfo().getId());
											Controller.getInstance().getDownloadFinishList().remove(int_downloadFinishListPosition);
											DownloadInfo downloadInfo = new DownloadInfo();
									        downloadInfo.setFile_name(mitem.getFileName());
									        downloadInfo.setDownload_url(url);
											downloadInfo.setFile_size(contentLength);
											downloadInfo.setFinish_flag(0);
											downloadInfo.setSave_path(IOUtils.getSavePath());
											DownloadDao downloadDao=new DownloadDao(Setting.this);
											downloadDao.saveInfo(downloadInfo);
											downloadInfo.setId(downloadDao.getInfoByLatest().get(0).getId());
											mitem.setDownloadInfo(downloadInfo);
									        Controller.getInstance().addToDownload(mitem);
											mitem.startDownload();
											Toast.makeText(Setting.this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
											dbuilder.cancel();
										}
									}
							});
						  btn_downloadcancel.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dbuilder.cancel();
								}
							});
						  dbuilder.show();	
					}
					
				}
			}else {
				// Example: with a limit of 3 and three downloads running, the toast shows the
				// limit 3 between the two resource strings.
				Toast.makeText(this,getResources().getString(R.string.downloadorfile_download_nums_ontime)+downloadnumber+getResources().getString(R.string.downloadorfile_download_num), Toast.LENGTH_SHORT).show();
			}
		}
	 
}
