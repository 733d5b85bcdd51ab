/*
 * Runs a browser's main screen. A three-page ViewPager home (social list, category navigation with
 * a history grid, app list) shares the window with a WebView area, and the visibility of
 * linear_center_forwebview tells every handler which of the two is showing. Pages open through
 * loadURL, which clears WebView data and then calls changeStatusURLOpen; the home button, and a
 * back press with no WebView history, call changeStatusURLClose. Searches come back through
 * onActivityResult, run on a worker thread in readSearchFile and return to mHandler as message 4,
 * where loadSearchData loads the first result and an optional ad bitmap kept per search key for
 * the back and forward walk. State shared with other screens lives in static Config fields, above
 * all Config.newpages, the window list that this file caps at five entries, and onCreate must run
 * initUI before initUIEvent and initData because both use the views it finds.
 */
package com.priritra.code;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.adapter.GuidePageAdapter;
import com.priritra.code.adapter.HisAndFavGridView;
import com.priritra.code.adapter.Menu_GridView;
import com.priritra.code.base.BaseActivity;
import com.priritra.code.bean.ApplianceInterfaceBean;
import com.priritra.code.bean.CategoryNavigation;
import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.bean.HistoryBean;
import com.priritra.code.bean.InputUrlBean;
import com.priritra.code.bean.WebBean;
import com.priritra.code.bean.WebPageInfo;
import com.priritra.code.db.DBOpenHelper;
import com.priritra.code.dimension.client.android.CaptureActivity;
import com.priritra.code.listener.GuidePageChangeListener;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.network.Sqlite;
import com.priritra.code.service.MyDownLoaderTask;
import com.priritra.code.service.OnNavigationViewkListener;
import com.priritra.code.service.SearchService;
import com.priritra.code.service.WebPageInfoService;
import com.priritra.code.util.ApplicationUtils;
import com.priritra.code.util.Config;
import com.priritra.code.util.FileUtil;
import com.priritra.code.util.Helper;
import com.priritra.code.util.HttpDownloder;
import com.priritra.code.util.IOUtils;
import com.priritra.code.util.NavigationView;
import com.priritra.code.util.Util;
import com.priritra.code.util.WidgetUtil;
import com.priritra.code.xml.SearchDealwithHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主界面,供用户浏览网页,同时管理多个窗口.
 */
public class Main extends BaseActivity implements IDownloadEventsListener,OnTouchListener {
	/**
	 * Holds pageViews in add order, so index 0 is the social page, 1 the navigation page and 2 the
	 * app page; the tab buttons and onPageSelected use these indices.
	 */
	private ViewPager viewPager;//定义ViewPager对象
	private ArrayList<View> pageViews;//定义一个ArrayList来存放View
	private ViewGroup main;
	/**
	 * VISIBLE while a web page is shown and GONE on the home screen; the back, menu, settings and
	 * address-box handlers branch on this test.
	 */
	private LinearLayout linear_center_forwebview;//web显现界面
	private BrowserWebView webView;
	ScrollView sv_navigation;
	private ProgressBar mProgressBar;
	private ImageView img_title1;//首页标题1
	private ImageView img_title2;//首页标题2
	private View view_content;//列表页所有布局
	private GridView menuGrid;
	private ImageView ib_forwards, ib_back, ib_menu, ib_pages, ib_mainpage,ib_two_dimensional_code;// 前进,后退,菜单
	private Button btn_new_page, btn_showWindow,btn_sociality;
	private Menu_GridView menuGridView;
	private LinearLayout layout;
	/**
	 * Built in initData from the category list. Each view's tag is its index, which
	 * onOpenViewListener and onCloseViewListener parse to decide which earlier views to close or
	 * reopen.
	 */
	private List<NavigationView> views;
	LinearLayout linear_menu, linear_sys_screen, linear_across_screen, linear_erect_screen;
	ImageButton follow_ben_erect, follow_ben_across, follow_ben_sys;
	private LinearLayout linear_header, linear_tool, linear_btn;// 底部菜单,顶部导航
	private LinearLayout linear_applliance;
	private List<ApplianceInterfaceBean> mAppList;
	private List<ApplianceInterfaceBean> mSocList;//社交类
	private AppListPage ap_App;
	private AppListPage so_App; //社交类		
	/**
	 * Set only by setFullScreen and setCancelFullScreen; the menu key, menu placement, the WebView
	 * touch handler and the menu adapter read it.
	 */
	private boolean fullScreen;
	private PopupWindow mPopupMenuWindow;
	private View mPopupMenuView;
	private PopupWindow mPopupPageWindow;
	private PopupWindow mPopupWindow;
	private View popupPageView, view_social, view_appliance, view_navigation;
	private ListView list_pages;
	private New_Page_listView newPageListView;
	private ImageView iv_new_page, iv_del_page;
	private TextView tv_page, tv_page_util;
	private Button btn_downloadok, btn_downloadcancel;
	private Button exit_ok, exit_cancel, exit_btn_cue, exit_cancel_cue;
	private CheckBox ck_clear_history, ck_no_dialog;
	private Helper helper = new Helper();
	HttpDownloder mHttpDownloder = new HttpDownloder();
	private DownloadDao mDownloadDao = new DownloadDao(this);
	private WidgetUtil mWidgetUtil = new WidgetUtil();
	private TextView tv_delete_item_filename;
	private GridView gv_history;
	private List<WebPageInfo> mList;
	private Intent mIntent;
	private Bundle mBundle;
	private Thread mThread_sea;
	/**
	 * Searches started but not yet answered: readSearchFile adds one and each message 4 takes one
	 * away.
	 */
	private int int_searches;
	private Handler mHandler;
	private TextView tv_edt_website, tv_edt_search;
	private String str_wurl;
	private WebPageInfoService mWebPageInfoService = new WebPageInfoService(this);
	private SearchService mSearchService = SearchService.getInstance(this);
	/**
	 * The back key and both the back and forward buttons set it false, so the title that arrives
	 * for the page they land on is not saved again; onReceivedTitle sets it true after every
	 * title.
	 */
	private boolean bool_addHistroy = true;// 是否添加历史记录,历史记录部分请求都要添加
	private String str_Name;
	private WindowManager mWindowManager;
	private Button btn_navigation, btn_appliance;// 首页导航和应用
	private ColorStateList mColorStateList;
	/**
	 * True when the search result bundle carries any input_flag; addInput stores an entry only
	 * then.
	 */
	private boolean bool_input;
	/**
	 * Name typed in the input screen, empty when the bundle has none; addInput uses it as the
	 * stored key.
	 */
	private String str_input_name;
	/**
	 * Forward-button state. While false, a press reopens the web area without navigating and sets
	 * it true; while true, a press calls goForward. It returns to false once the WebView has no
	 * forward entry.
	 */
	private boolean bool_back_forward;
	private ImageButton ib_speech;
	private LinearLayout ly_bg_button1, ly_bg_button2, ly_title_view;
	private TextView btn_title1, btn_title2;
	private List<CategoryNavigation> mCateList;
	private int width = 0;
	private int webview_flag = 0;
	/**
	 * Last NavigationView whose titles were clicked; the title tabs ask it to redraw the chosen
	 * list.
	 */
	private NavigationView tempNavigationView;
	
	/**
	 * Shared by loadSearchData and by each row of the windows list, so each overwrites the other's
	 * bitmap.
	 */
	private Bitmap mBitmap;    
	private ImageView iv_advertisement;
	/**
	 * Read by changeStatusURLOpen to show or hide the ad image whenever the web area opens.
	 */
	private boolean bool_addImage;
	/**
	 * Key of the latest search; loadSearchData stores the ad bitmap under it in map_adBitmaps.
	 */
	private String str_key;
	int bitmap_height = 0;
	/**
	 * Marks tab 1 as selected when id is 1 and tab 2 for any other id, records the choice in
	 * button_option_log and swaps the arrow and frame images of both tabs.
	 */
	public void showTitleOption(int id) {
		if (id == 1) {
			button_option_log = 1;
			img_title1.setImageResource(R.drawable.drop_down_btn);
			ly_bg_button1.setBackgroundResource(R.drawable.tab_frame_down);
			img_title2.setImageResource(R.drawable.drop_up_btn);
			ly_bg_button2.setBackgroundResource(R.drawable.tab_frame_normal);
		} else {
			button_option_log = 2;
			img_title1.setImageResource(R.drawable.drop_up_btn);
			ly_bg_button1.setBackgroundResource(R.drawable.tab_frame_normal);
			img_title2.setImageResource(R.drawable.drop_down_btn);
			ly_bg_button2.setBackgroundResource(R.drawable.tab_frame_down);
		}
	}
	
	/**
	 * Callbacks from each NavigationView; the view's tag, set to its index in initData, tells
	 * which one sent the event.
	 */
	private final OnNavigationViewkListener onNavigationViewkListener = new OnNavigationViewkListener() {
		@Override
		public void onTitClickListener(String[] titNames, View view, int id) {
			// titNames must hold at least one name; a second name is optional, and a null second
			// name shows as empty text.
			btn_title1.setText(titNames[0]);
			if(titNames.length>=2)
				btn_title2.setText(titNames[1] == null ? "" : titNames[1]);
			showTitleOption(id);
			
			// Kept so a later tab click can call notifyDataSetChanged on the view these titles
			// came from.
			if(view instanceof NavigationView){
				tempNavigationView = (NavigationView)view;
			}
		}
		
		@Override
		public void onOpenViewListener(View view) {
			// Opening view n hides the history grid and closes every view before it, so tag 2
			// closes views 0 and 1; tags above 2 match no case and only show the title bar.
			int _position = Integer.parseInt(view.getTag().toString());
			ly_title_view.setVisibility(View.VISIBLE);
			switch (_position) {
			case 0:
				gv_history.setVisibility(View.GONE);
				break;
			case 1:
				gv_history.setVisibility(View.GONE);
				views.get(0).close();
				break;
			case 2:
				gv_history.setVisibility(View.GONE);
				views.get(0).close();
				views.get(1).close();
				break;
			}
		}
		
		@Override
		public void onItemClickListener(View view, WebBean webBean) {
			if (webBean.Address == null) return; // 类别标题和补位格没有地址
			loadURL(webBean.Address);   
		}
		
		@Override
		public void onCloseViewListener(View view) {
			// The reverse of opening: the title bar hides, the grid returns, and the views closed
			// by onOpenViewListener for the same tag are opened again.
			int _position = Integer.parseInt(view.getTag().toString());
			ly_title_view.setVisibility(View.GONE);
			switch (_position) {
			case 0:
				gv_history.setVisibility(View.VISIBLE);
				break;
			case 1:
				gv_history.setVisibility(View.VISIBLE);
				views.get(0).open();
				break;
			case 2:
				gv_history.setVisibility(View.VISIBLE);
				views.get(0).open();
				views.get(1).open();
				break;
			}
			if(null != sv_navigation){
				sv_navigation.scrollBy(0, 0);
			}
		}
	};
	
	/**
	 * -1 when no title tab is selected, otherwise 1 or 2; onPageSelected shows the title bar for
	 * the navigation page only when it is above -1.
	 */
	private int button_option_log = -1;

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tags 1 and 2 are set on the two tab layouts in onCreate; any other tag does
			// nothing.
			int _pid = Integer.parseInt(v.getTag().toString());
			switch (_pid) {
			case 1:
				isOpenOrClose(1, 1);
				break;
			case 2:
				isOpenOrClose(2, 2);
				break;
			}
		}

		// Both arguments carry the same tab number. A click on the tab already selected collapses:
		// both tabs get normal images, the title bar hides, the grid shows, the log returns to -1
		// and every view shows its title again. Any other click selects the tab and asks
		// tempNavigationView for list intValue-1, so tab 2 asks for list 1.
		private void isOpenOrClose(int intValue, int i) {
			if (button_option_log == i) {
				img_title1.setImageResource(R.drawable.drop_up_btn);
				ly_bg_button1.setBackgroundResource(R.drawable.tab_frame_normal);
				img_title2.setImageResource(R.drawable.drop_up_btn);
				ly_bg_button2.setBackgroundResource(R.drawable.tab_frame_normal);
				
				ly_title_view.setVisibility(View.GONE);
				gv_history.setVisibility(View.VISIBLE);
				button_option_log = -1;
				for(int x=0;x<views.size();x++){
					if(views.get(x)!=null)
						views.get(x).showTitle();
				}
			} else {
				button_option_log = intValue;
				showTitleOption(intValue);
				if(tempNavigationView != null)
					tempNavigationView.notifyDataSetChanged(intValue-1);
			}
		}
		
	};


	/**
	 * Key of the ad bitmap last shown by the back or forward walk.
	 */
	String str_adKey;
	/**
	 * int_adBackStep starts at 2 and int_adIndex holds the last index shown. Only the back and forward buttons move them.
	 */
	int int_adBackStep = 2, int_adIndex;
	/**
	 * map_adBitmaps keeps one ad bitmap per search key and is filled in loadSearchData. list_searchKeys holds the search
	 * keys in the order they were searched.
	 */
	HashMap<String,Bitmap> map_adBitmaps = new HashMap<String, Bitmap>();
	ArrayList<String> list_searchKeys = new ArrayList<String>();
	/**
	 * Builds the three home pages, wraps them in the ViewPager inside the main layout, then runs
	 * initUI, initUIEvent and initData in that order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The orientation chosen in the returnScreen dialog is applied before any layout is
		// inflated.
		setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		width = getWindowManager().getDefaultDisplay().getWidth();
		LayoutInflater inflater = getLayoutInflater();
		/*=====表示用于装载要显示的view的list=====*/
		pageViews = new ArrayList<View>();	
		/*==========社交块==========*/
		view_social = inflater.inflate(R.layout.main_center_sociality, null);
		/*==========导航块 ==========*/
		view_navigation = inflater.inflate(R.layout.main_center_navigation,null);
		/*==========应用块==========*/
		view_appliance = inflater.inflate(R.layout.main_center_appliance, null);
		/*=====将运行时生成的view添加到list组中=====*/
		pageViews.add(view_social);
		pageViews.add(view_navigation);
		pageViews.add(view_appliance);
		/*=====加载主页main=====*/
		main = (ViewGroup) inflater.inflate(R.layout.main, null);
		// The pager is found through main before setContentView; initUI later calls findViewById
		// on the activity, which finds nothing until setContentView has installed main.
		viewPager = (ViewPager) main.findViewById(R.id.guidePages);
		/*=====设置适配器器=====*/
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		/*=====设置当前页=====*/
		viewPager.setCurrentItem(1);
		/*=====调用setContentView=====*/
		setContentView(main);
		/*====init==============*/
		ly_title_view = (LinearLayout) view_navigation.findViewById(R.id.temp_box_tit_id);
		btn_title1 = (TextView) view_navigation.findViewById(R.id.temp_btn1_nickname_id);
		btn_title2 = (TextView) view_navigation.findViewById(R.id.temp_btn2_nickname_id);
		
		img_title1 = (ImageView) view_navigation.findViewById(R.id.temp_btn1_icon_id);
		img_title2 = (ImageView) view_navigation.findViewById(R.id.temp_btn2_icon_id);
		
		ly_bg_button1 = (LinearLayout) view_navigation.findViewById(R.id.temp_navigation_button1_id);
		// The tags 1 and 2 are what the shared listener parses to tell the two tabs apart.
		ly_bg_button1.setTag(1);
		ly_bg_button2 = (LinearLayout) view_navigation.findViewById(R.id.temp_navigation_button2_id);
		ly_bg_button2.setTag(2);
		
		// initUI must come first: initUIEvent wires the views it finds, and initData adds the
		// NavigationViews to its layout and seeds data into its pages.
		initUI();
		initUIEvent();
		initData(savedInstanceState);
		/*====event==============*/
		ly_bg_button1.setOnClickListener(listener);
		ly_bg_button2.setOnClickListener(listener);
		
		MyDownLoaderTask task = new MyDownLoaderTask(this);
		task.execute(1);
		
	}

	/**
	 * 加载数据相关
	 */
	protected void initData(Bundle savedInstanceState) {
		// Stores the network state in the static Config.CHECKNET for other screens to read.
		if (CheckNetwork() == true) {
			Config.CHECKNET = true;
		} else {
			Config.CHECKNET = false;
		}
		/* 将本Activity加入到list中，便于以后程序退出此集合中的activity */
		Cover.list_Activities.add(Main.this);
		Config.showActivity = Main.this;
		try {
			// A weburl extra opens that page at once; a null or empty value is ignored.
			String weburl = getIntent().getStringExtra("weburl");
			if (!"".equals(weburl) && weburl != null) {
				loadURL(weburl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Runs on the main thread. Code 1 loads the app page, 2 the history grid, 3 the social
		// page and 4 a finished search; failed loads are only logged, except the search, which
		// also reports failure to the user.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						loadAppData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2) {
					loadHisAndFavData();
				} else if (msg.what == 3) {
					try {
						loadSocData();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 4 && --int_searches == 0) {
					// Only the answer of the latest search is loaded.
					try {
						// Example: two searches in flight raise int_searches to 2; the first
						// answer lowers it to 1 and is dropped, the second lowers it to 0 and is
						// loaded. Other message codes never touch the count, because the && stops
						// before the decrement.
						loadSearchData();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						// No answer: no page and no ad, only the message.
						iv_advertisement.setVisibility(View.GONE);
						bool_addImage = false;
						Toast.makeText(Main.this, "搜索失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

		};

		// Category list from SearchService, which createNavigationViews turns into the navigation
		// page's views.
		mCateList = mSearchService.getCategoryNavigations();
		
		views = new Util().createNavigationViews(this, mCateList);
		// Each view gets its index as tag and the shared listener before it is added to the
		// navigation page body.
		for(int i=0;i<views.size();i++){
			NavigationView temp = views.get(i);
			temp.setTag(i);
			temp.setOnNavigationViewkListener(onNavigationViewkListener);
			layout.addView(temp);
		}
		// The window list must not be empty, so a first entry with the default url and name
		// resources is added; later code reads index 0 without checking.
		if (Config.newpages.isEmpty()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemUrl", getResources().getString(R.string.url));
			map.put("itemText", getResources().getString(R.string.name));
			Config.newpages.add(map);
		}

		// Opens the WebView icon database in the app's private icons directory so page icons can
		// be stored.
		WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
		// Text colour for the home tabs that are not selected.
		mColorStateList = getBaseContext().getResources().getColorStateList(R.color.main_navigation_not_chose);
		// 应用数据
		Message message_app = new Message();
		message_app.what = 1;
		mHandler.sendMessage(message_app);
		// 社交数据
		Message message_soc = new Message();
		message_soc.what = 3;
		mHandler.sendMessage(message_soc);
	}
	@Override
	protected void onResume() {
		
		// History is reloaded on every resume through message 2, so entries changed in other
		// screens show on return.
		super.onResume();
		// 历史数据
		Message message_app = new Message();
		message_app.what = 2;
		mHandler.sendMessage(message_app);
	}

	private void loadHisAndFavData() {
		// The stored pages get a fixed entry in front, so grid position 0 is always this entry and
		// position n is stored row n-1; long presses on position 0 show no menu.
		mList = mWebPageInfoService.findAll();
		WebPageInfo l_WebPageInfo = new WebPageInfo();
		l_WebPageInfo.addPath = "http://m.portal.example/";
		l_WebPageInfo.defaultIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.add_priritra_icon)).getBitmap();
		l_WebPageInfo.name = getResources().getString(R.string.main_navigation_priritra);
		l_WebPageInfo.wState = 0;
		mList.add(0, l_WebPageInfo);
		HisAndFavGridView hisAndFavGridView = new HisAndFavGridView(this, mList);
		gv_history.setAdapter(hisAndFavGridView);
	}

	@Override
	public void onDownloadEvent(String event, Object dataObject) {
		// Only the finished event is handled; every other event is ignored.
		if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			final DownloadItem item = (DownloadItem) dataObject;
			// A null error message means the download succeeded.
			if (item.getErrorMessage() == null) {
				int isFinishPrompt = Integer.valueOf(helper.getPreference(Main.this, "PRE_YUNBROWSER",
						"BEST_TASK_FINISHPROMT", 3).toString());
				// Preference values 0 and 2 mark the row finished in the database and open
				// DownloadFinish with the DownloadInfo; value 1 only shows a toast; any other
				// value does neither, and updataInfos is not called.
				if (isFinishPrompt == 0 || isFinishPrompt == 2) {
					mDownloadDao.updataInfos(1, item.getDownloadInfo().getId());// 更新数据库下载完成状态
					mIntent = new Intent();
					// Config.showActivity, set in initData, is the start context rather than this
					// activity.
					mIntent.setClass(Config.showActivity, DownloadFinish.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("DownloadInfo", item.getDownloadInfo());
					mIntent.putExtras(bundle);
					startActivity(mIntent);
				} else if (isFinishPrompt == 1) {
					// 提示
					Toast.makeText(this, R.string.Main_DownloadFinishedMsg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getString(R.string.Main_DownloadErrorMsg), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 means nothing to do and 7 comes from settings, which stays on the current
		// view; every other nonzero code switches to the web area before its case loads a page.
		if (resultCode != 0 && resultCode != 7) {
			changeStatusURLOpen();
		}
		// mBundle keeps the previous result's extras when data is null, so each case reads
		// whatever bundle was received last.
		if (resultCode != 0) {
			if (data != null)
				mBundle = data.getExtras();
		}
		switch (resultCode) {
		// searchurl.java
		case 1:
			// Code 1 comes from the search screen: the query url goes to readSearchFile and the
			// key is kept for the ad walk.
			str_wurl = mBundle.getString("wurl");
			str_key = mBundle.getString("keys");
			// Each search key is appended so the back and forward buttons can find the ad bitmap
			// stored under it in map_adBitmaps.
			list_searchKeys.add(str_key);
			// Any non-null input_flag counts as true.
			bool_input = mBundle.getString("input_flag") == null ? false : true;
			str_input_name = mBundle.getString("name") == null ? "" : mBundle.getString("name");
			readSearchFile();
			break;
		// favorite.java
		case 2:
			// Codes 2, 3 and 4 each carry a ready address under their own key and load it
			// directly.
			str_wurl = mBundle.getString("bookmark_url");
			loadURL(str_wurl);
			break;
		case 3:
			str_wurl = mBundle.getString("history_url");
			loadURL(str_wurl);
			break;
		case 4:
			str_wurl = mBundle.getString("wurl");
			loadURL(str_wurl);
			break;
		case 6:
			// Code 6 builds its address from the KEY_ID preference followed by the str_wurl left
			// from the previous result.
			str_wurl = helper.getPreference(this, "PRE_YUNBROWSER", "KEY_ID", 3) + str_wurl;
			loadURL(str_wurl);
			break;
		case 7:
			// Code 7 acts only when int_dialog is "1": the WebView options are applied again and a
			// page on screen reloads with them. A bundle without int_dialog throws on this call.
			if (mBundle.getString("int_dialog").equals("1")) {
				helper.toastDialog(this, getResources().getString(R.string.main_sys_save));
				webView.initializeOptions(this);
				if (linear_center_forwebview.getVisibility() == View.VISIBLE) {
					webView.reload();
				}
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 下载处理
	 */
	private void doDownloadStart(String murl, String userAgent, String cookies, String contentDisposition, String mimetype, final long mcontentLength, int downloadnumber) {
		// 如果同一时间下载任务个数大于指定值，退出
		if (Controller.getInstance().getDownloadList().size() < downloadnumber) {
		} else {
			// 同一时间下载只能有downloadnumber
			Toast.makeText(this, getResources().getString(R.string.downloadorfile_download_nums_ontime) + downloadnumber + getResources().getString(R.string.downloadorfile_download_num), Toast.LENGTH_SHORT).show();
			// downloadnumber is the BEST_DOWNLOAD_TASKS preference plus one, so with a preference
			// of 3 the limit is 4 and a fifth task is refused while four are active.
			return;
		}

		// 验证SD卡
		if (!ApplicationUtils.checkCardState(this, true))
			return;
		final String url;
		final long contentLength;
		contentLength = mcontentLength;
		// The url is cut right after the last ".apk", so a link ending in "x.apk?id=1" ends in
		// "x.apk" afterwards; links without ".apk" are kept whole.
		int i = murl.lastIndexOf(".apk");
		if (i != -1) {
			url = murl.substring(0, i + 4);
		} else {
			url = murl;
		}
		// The file name that every duplicate check below compares comes from this item.
		final DownloadItem item = new DownloadItem(this, url, contentLength, cookies);
		boolean flagdownloading = false;
		int downloadingsize = Controller.getInstance().getDownloadList().size();
		int downloadlistpositon;
		final int downloadListPosition;
		int downloadFinishListPosition;
		// After the loop the index is the matching position, or the list size when no active task
		// has the same file name.
		for (downloadlistpositon = 0; downloadlistpositon < downloadingsize; downloadlistpositon++) {
			if (item.getFileName().equals(Controller.getInstance().getDownloadList().get(downloadlistpositon).getFileName())) {
				flagdownloading = true;
				break;
			}
		}
		downloadListPosition = downloadlistpositon;
		boolean flagdownloadfinish = false;
		int downloadfinishsize = Controller.getInstance().getDownloadFinishList().size();
		int downloadfinishpositon;
		// The same search over finished downloads.
		for (downloadfinishpositon = 0; downloadfinishpositon < downloadfinishsize; downloadfinishpositon++) {
			if (item.getFileName().equals(Controller.getInstance().getDownloadFinishList().get(downloadfinishpositon).getFileName())) {
				flagdownloadfinish = true;
				break;
			}
		}
		downloadFinishListPosition = downloadfinishpositon;
		boolean flagdownloadfile = false;
		// A file of that name already in the save path also counts as a duplicate.
		File filedownloadfile = new File(IOUtils.getSavePath() + item.getFileName());
		if (filedownloadfile.exists()) {
			flagdownloadfile = true;
		}
		// Any duplicate asks for confirmation first. The branches in the listener are tried in the
		// order active, finished, file on disk, so at most one old entry is removed.
		if (flagdownloading || flagdownloadfinish || flagdownloadfile) {
			// Copied into finals so the button listener can read them.
			final boolean isDownloading = flagdownloading;
			final boolean isDownloadFinish = flagdownloadfinish;
			final boolean isDownloadFile = flagdownloadfile;
			LayoutInflater dInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
			View dview = dInflater.inflate(R.layout.download_before, null);
			final Dialog dbuilder = new Dialog(this, R.style.FullScreenDialog);

			// 加载内容
			tv_delete_item_filename = (TextView) dview.findViewById(R.id.tv_delete_item_filename);
			tv_delete_item_filename.setText(getResources().getString(R.string.downloadorfile_downloadfile_confirm));

			// 加载按钮
			btn_downloadok = (Button) dview.findViewById(R.id.btn_downloadok);
			btn_downloadcancel = (Button) dview.findViewById(R.id.btn_downloadcancel);

			// 设置显示的view
			dbuilder.setContentView(dview);
			// 设置事件
			btn_downloadok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The old active task's row and list entry go first; then a fresh row is saved
					// and the item starts under it.
					if (isDownloading) {
						mDownloadDao.deleteById(Controller.getInstance().getDownloadList().get(downloadListPosition).getDownloadInfo().getId());// 数据库
						Controller.getInstance().getDownloadList().remove(downloadListPosition);
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setFile_name(item.getFileName());
						downloadInfo.setDownload_url(url);
						downloadInfo.setFile_size(contentLength);
						downloadInfo.setFinish_flag(0);
						downloadInfo.setSave_path(IOUtils.getSavePath());

						DownloadDao dd = new DownloadDao(Main.this);
						dd.saveInfo(downloadInfo);// 数据库
						// The new id is read back as the latest row, so this must follow saveInfo
						// with no other insert in between.
						downloadInfo.setId(dd.getInfoByLatest().get(0).getId());
						item.setDownloadInfo(downloadInfo);
						Controller.getInstance().addToDownload(item);// 列表
						item.startDownload();
						Toast.makeText(Main.this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
						dbuilder.cancel();
					} else if (isDownloadFinish) {
						// Same for a finished entry: its row and list entry are removed before the
						// new task is saved.
						mDownloadDao.deleteById(Controller.getInstance().getDownloadFinishList().get(downloadFinishListPosition).getDownloadInfo().getId());// 数据库
						Controller.getInstance().getDownloadFinishList().remove(downloadFinishListPosition);
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setFile_name(item.getFileName());
						downloadInfo.setDownload_url(url);
						downloadInfo.setFile_size(contentLength);
						downloadInfo.setFinish_flag(0);
						downloadInfo.setSave_path(IOUtils.getSavePath());

						DownloadDao dd = new DownloadDao(Main.this);
						dd.saveInfo(downloadInfo);// 数据库
						downloadInfo.setId(dd.getInfoByLatest().get(0).getId());
						item.setDownloadInfo(downloadInfo);
						Controller.getInstance().addToDownload(item);// 列表

						item.startDownload();
						Toast.makeText(Main.this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
						dbuilder.cancel();
					} else if (isDownloadFile) {
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setFile_name(item.getFileName());
						downloadInfo.setDownload_url(url);
						downloadInfo.setFile_size(contentLength);
						downloadInfo.setFinish_flag(0);
						downloadInfo.setSave_path(IOUtils.getSavePath());

						DownloadDao dd = new DownloadDao(Main.this);
						dd.saveInfo(downloadInfo);// 数据库
						downloadInfo.setId(dd.getInfoByLatest().get(0).getId());
						item.setDownloadInfo(downloadInfo);
						Controller.getInstance().addToDownload(item);// 列表

						item.startDownload();
						Toast.makeText(Main.this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
						dbuilder.cancel();
					}
				}
			});
			// Cancel closes the dialog without touching the lists or the database.
			btn_downloadcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dbuilder.cancel();
				}
			});
			dbuilder.show();
		} else {
			// No duplicate: the row is saved and the download starts without asking.
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setFile_name(item.getFileName());
			downloadInfo.setDownload_url(url);
			downloadInfo.setFile_size(contentLength);
			downloadInfo.setFinish_flag(0);
			downloadInfo.setSave_path(IOUtils.getSavePath());

			DownloadDao dd = new DownloadDao(this);
			dd.saveInfo(downloadInfo);// 数据库
			downloadInfo.setId(dd.getInfoByLatest().get(0).getId());
			item.setDownloadInfo(downloadInfo);
			Controller.getInstance().addToDownload(item);// 列表
			item.startDownload();
			Toast.makeText(this, getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new search interrupts the previous thread. Interrupting only sets a flag, so that thread
	 * stops only if it checks it. The result reaches mHandler as message 4. The answers share one
	 * static list, so one search is read at a time, and a failed read leaves the list empty.
	 */
	private void readSearchFile() {
		CheckNetwork();
		if (mThread_sea != null) {
			mThread_sea.interrupt();
		}
		// Raised before the thread starts, so the matching message 4 can tell whether it is the
		// latest answer.
		int_searches++;
		mThread_sea = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (SearchDealwithHandler.class) {
					// If the list is still null or empty when message 4 arrives, loadSearchData
					// throws on get(0) and the message-4 branch hides the ad and shows the failure
					// toast.
					SearchDealwithHandler.dealwithInterfaceList = null;
					helper.readNetFile(str_wurl, "SearchDealwithHandler", mHandler, 4);
				}
			}
		});
		mThread_sea.start();
	}

	/**
	 * Fills the app page from SearchService. Each item view's tag is its index in mAppList, which
	 * the click listener uses to load that address with surrounding spaces trimmed.
	 */
	private void loadAppData() throws Exception {
		// 应用数据
		mAppList = mSearchService.getAppListbean();
		ap_App.setAdapder(mAppList);
		ap_App.setOnMyItemClickListener(new AppListPage.OnMyItemClickListener() {

			@Override
			public void onItemClickListenter(View view) {
				loadURL(mAppList.get(Integer.parseInt(view.getTag().toString())).getAddress().toString().trim());
				ib_back.setImageResource(R.drawable.ic_menu_back_normal);
				ib_back.setEnabled(true);
			}
		});
	}
	/**
	 * 加载社交数据
	 * @throws Exception 
	 */
	private void loadSocData() throws Exception {
		// 社交数据
		mSocList = mSearchService.getSocialityListBean();
		mSocList = mSearchService.getSocialityListBean();
		// As on the app page, each item's tag indexes mSocList.
		so_App.setAdapder(mSocList);
		so_App.setOnMyItemClickListener(new AppListPage.OnMyItemClickListener() {
			@Override
			public void onItemClickListenter(View view) {
				loadURL(mSocList.get(Integer.parseInt(view.getTag().toString())).getAddress().toString().trim());
			}
		});
		
	}
	
	/**
	 * Only the first parsed entry is used. Type 1 carries an ad, and an image address of "null"
	 * means no image. A shown image is kept in map_adBitmaps under the current search key. The address is
	 * recorded before it is loaded.
	 */
	private void loadSearchData() throws Exception {
		// 搜索数据
		if(SearchDealwithHandler.dealwithInterfaceList.get(0).getType() == 1){ 
			//广告图片地址为"null"时，不显示广告图片
			if(SearchDealwithHandler.dealwithInterfaceList.get(0).getAdImageAdd().equals("null"))
			{ 
				iv_advertisement.setVisibility(View.GONE);
				bool_addImage = false;
			}else{
				//显示广告图片，并点击加载相对应的网页 
				iv_advertisement.setVisibility(View.VISIBLE);
				// The image is fetched on the main thread, where mHandler runs message 4, before
				// the page starts loading.
				mBitmap = helper.loadImageFromUrl(SearchDealwithHandler.dealwithInterfaceList.get(0).getAdImageAdd()); 
				iv_advertisement.setImageBitmap(mBitmap);
				bool_addImage = true;
				// A repeat of the same search key replaces its earlier bitmap.
				map_adBitmaps.put(str_key, mBitmap);
			} 
		}else{
			// Answers without an ad clear the flag, so changeStatusURLOpen, reached through
			// loadURL below, hides the image.
			bool_addImage = false;
		}
		
		String url = SearchDealwithHandler.dealwithInterfaceList.get(0).getAddress();	
		addInput(url);
		loadURL(url);
	}
	/**
	 * Stores the typed name and result url as an input entry only for input-box entries with a
	 * non-empty name and url, and only when no entry with that name exists, so the first url saved
	 * for a name is kept.
	 */
	private void addInput(String url) {
		//bool_input:判断是否是搜索,判断是否是输入网址
		if (bool_input && !"".equals(str_input_name) && !"".equals(url)) {
			InputUrlBean inputUrlBean = new InputUrlBean();
			inputUrlBean.setInput_name(str_input_name);
			// The icon name is derived from the url by Helper.
			inputUrlBean.setInput_image(helper.getICOPathName(url));
			inputUrlBean.setInput_addDate(helper.getNowDate() + "");
			inputUrlBean.setInput_url(url);
			if (Sqlite.getInstance(this).selectInputUrlForName(str_input_name).size() == 0) {
				Sqlite.getInstance(this).insertInputUrl(inputUrlBean);
			}
		}
	}

	/**
	 * 屏幕发生变化时调用
	 * 当显示菜单后横竖屏切换,使得菜单和窗口能够自适应
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A menu popup on screen is closed and rebuilt, so its width follows the new display
		// width.
		if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing()) {
			mPopupMenuWindow.dismiss();
			showMenuWindow(ib_menu, R.layout.gridview_menu);
		}
		// The page popup is treated the same; popupPageView and mPopupPageWindow are both set by
		// showPageWindow.
		if(popupPageView != null && mPopupPageWindow.isShowing()){
			mPopupPageWindow.dismiss();
			showPageWindow(ib_pages, R.layout.page);
		}
		// Each NavigationView recomputes its size for the new configuration.
		for(int i=0;i<views.size();i++){
			views.get(i).setSize();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置全屏
	 */
	private void setFullScreen() {
		fullScreen = true;
		// setFlags changes only the bits inside the mask, here FLAG_FULLSCREEN.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 取消全屏
	 */
	private void setCancelFullScreen() {
		fullScreen = false;
		// With FLAG_FULLSCREEN as the mask only that bit changes, so this clears it;
		// FLAG_FORCE_NOT_FULLSCREEN lies outside the mask and is not set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 显示菜单
	 * 
	 * @param parent
	 *            主界面解析xml
	 * @param viewID
	 *            菜单界面解析xml
	 */
	public void showMenuWindow(View parent, int viewID) {
		WindowManager windowMenuManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The view and grid are inflated once; the adapter is rebuilt on every call so it gets the
		// current fullScreen value.
		if (mPopupMenuWindow == null) {
			mPopupMenuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(viewID, null);
			menuGrid = (GridView) mPopupMenuView.findViewById(R.id.gridview);
			menuGridView = new Menu_GridView(Main.this, linear_center_forwebview, fullScreen);
			menuGrid.setAdapter(menuGridView);
		} else {
			menuGridView = new Menu_GridView(Main.this, linear_center_forwebview, fullScreen);
			menuGrid.setAdapter(menuGridView);
		}
		// The popup height is measured from the grid items; its width is the full display width.
		int totalHeight = mWidgetUtil.getGridViewHeightBasedOnChildren(menuGrid, 3, 0);
		menuGridView.notifyDataSetInvalidated();
		// A new PopupWindow is built around the same view on every call.
		mPopupMenuWindow = getPopupWindow(mPopupMenuView, windowMenuManager.getDefaultDisplay().getWidth(), totalHeight);
		mPopupMenuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_unfold_frame_down));
		// In full screen with btn_showWindow not clickable, the menu sits on the bottom edge and
		// the show-bars button appears; otherwise it sits above the bottom bar, lifted by the
		// height of that bar's image.
		if (fullScreen && !btn_showWindow.isClickable()) {
			if (fullScreen) {
				mPopupMenuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				btn_showWindow.setVisibility(View.VISIBLE);
			}
		} else
			mPopupMenuWindow.showAtLocation(parent, Gravity.BOTTOM, 0, this.getResources().getDrawable(R.drawable.ic_menu_bottom).getIntrinsicHeight());
		menuGrid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果该事件进入Popupwindow，关闭Popupwindow。
				if ((event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) && mPopupMenuWindow.isShowing()) {
					mPopupMenuWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions map to favourites, add favourite, reload, orientation, downloads,
				// settings, full-screen toggle and exit; screens are started for result so
				// onActivityResult sees their result codes.
				switch (arg2) {
				case 0:
					// 打开收藏页
					mIntent = new Intent();
					mIntent.putExtra("title", "");
					mIntent.putExtra("url", "");
					mIntent.setClass(Main.this, Favorite.class);
					startActivityForResult(mIntent, 0);
					break;
				// Adding a favourite and reloading need a page on screen and do nothing on the
				// home screen.
				case 1:
					// 添加到收藏
					if (linear_center_forwebview.getVisibility() == View.VISIBLE) {
						mIntent = new Intent();
						mIntent.putExtra("title", str_Name);
						mIntent.putExtra("url", Config.str_URL);
						mIntent.setClass(Main.this, Favorite.class);
						startActivityForResult(mIntent, 0);
					}
					break;
				case 2:
					// 刷新
					if (linear_center_forwebview.getVisibility() == View.VISIBLE) {
						webView.reload();
					}
					break;
				case 3:
					// 手机屏幕方向切换
					returnScreen();
					break;
				case 4:
					// 查看下载
					mIntent = new Intent();
					mIntent.setClass(Main.this, DownloadOrFile.class);
					startActivityForResult(mIntent, 0);
					break;
				case 5:
					// 打开设置
					mIntent = new Intent();
					mIntent.setClass(Main.this, Setting.class);
					startActivityForResult(mIntent, 0);
					break;
				// Entering full screen hides header and toolbar and shows btn_showWindow, which
				// leaves full screen again when tapped.
				case 6:
					// 获取全屏
					if (!fullScreen) {
						linear_header.setVisibility(View.GONE);
						linear_tool.setVisibility(View.GONE);
						btn_showWindow.setVisibility(View.VISIBLE);
						setFullScreen();
					} else {
						setCancelFullScreen();
						linear_header.setVisibility(View.VISIBLE);
						linear_tool.setVisibility(View.VISIBLE);
						btn_showWindow.setVisibility(View.GONE);
					}
					break;
				case 7:
					// 退出
					exit();
					break;
				}
				// The popup closes after every item, even one that did nothing.
				mPopupMenuWindow.dismiss();
			}
		});
	}

	/**
	 * 显示多窗口管理页面
	 * 
	 * @param parent
	 * @param viewID
	 */
	public void showPageWindow(View parent, int viewID) {
		// The view, list and adapter are made once; a popup already on screen is closed and
		// rebuilt.
		if (mPopupPageWindow == null) {
			popupPageView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(viewID, null);
			list_pages = (ListView) popupPageView.findViewById(R.id.list_page);
			list_pages.setDividerHeight(0);
			btn_new_page = (Button) popupPageView.findViewById(R.id.btn_new_page);
			newPageListView = new New_Page_listView();
			list_pages.setAdapter(newPageListView);

		} else if (mPopupPageWindow.isShowing()) {
			mPopupPageWindow.dismiss();
		}
		newPageListView.notifyDataSetInvalidated();
		// Decoded only on the first call; later calls keep the stored height.
		if (bitmap_height <= 0) {
			bitmap_height = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_choose_down).getHeight();
		}
		// List height from its rows plus 10 pixels of room.
		int height = mWidgetUtil.getListViewHeightBasedOnChildren(list_pages, 1,1)+10;
		WindowManager windowPageManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mPopupPageWindow = getPopupWindow(popupPageView, windowPageManager.getDefaultDisplay().getWidth(), height);
		// Placed above the bottom bar by the height of that bar's image.
		mPopupPageWindow.showAtLocation(parent, Gravity.BOTTOM, 0, this.getResources().getDrawable(R.drawable.ic_menu_bottom).getIntrinsicHeight());
		btn_new_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// New windows are refused at five; otherwise a default entry is added at the end.
				if (Config.newpages.size() >= 5) {
					showMsg(getResources().getString(R.string.menu_new_page_message), Toast.LENGTH_LONG);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("itemUrl", getResources().getString(R.string.url));
					map.put("itemText", getResources().getString(R.string.name));
					Config.newpages.add(map);
				}
				// The windows icon is refreshed and the popup closed in both cases.
				helper.updateNewPageImage(Main.this, ib_pages);
				mPopupPageWindow.dismiss();
			}
		});
		btn_new_page.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionevent) {
				// Only the pressed look changes; returning false lets the click handler run.
				if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
					btn_new_page.setBackgroundResource(R.drawable.prompt_choose_down);
				} else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
					btn_new_page.setBackgroundResource(R.drawable.prompt_choose_normal);
				}
				return false;
			}
		});
	}

	/**
	 * 关闭窗口后关闭数据库
	 */
	@Override
	protected void onDestroy() {
		// Undoes what initUIEvent and initData registered: the download listener and the activity
		// list entry; the database helper is closed too.
		super.onDestroy();
		EventController.getInstance().removeDownloadListener(this);
		Cover.list_Activities.remove(this);
		DBOpenHelper helper = new DBOpenHelper(Main.this);
		helper.close();
		finish();
	}

	/**
	 * 点击收藏,历史记录,启动的主要方式调用导航条
	 * 
	 * @param url
	 */
	private void loadURL(String url) {
		if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
			url = "http://" + url; // 对URL进行处理
		}
		ib_mainpage.setEnabled(true);
		ib_mainpage.setImageResource(R.drawable.ic_menu_home_normal);
		// Before every load, two WebView database files are deleted and cache files are cleared by
		// FileUtil.
		System.gc();
		// 清空数据库的访问历史记录
		deleteDatabase("webview1.db");
		deleteDatabase("webviewCache1.db");
		//清理webview ccache
		FileUtil.clearCacheFolder(CacheManager.getCacheFileBaseDir(), System.currentTimeMillis());
		// 需放在加载URL之前
		changeStatusURLOpen();
		webView.requestFocus();
		// 清除缓存,历史记录(网页)
		webView.clearHistory();
		webView.clearView();
		
		webView.loadUrl(url);
		// Back is enabled after every load, since a back press from any page can at least return
		// to the home screen.
		ib_back.setImageResource(R.drawable.ic_menu_back_normal);
		ib_back.setEnabled(true);
	}
	/**
	 * 更改打开URL时,界面状态
	 */
	private void changeStatusURLOpen() {
		// The home-page button bar hides and the web area shows.
		linear_btn.setVisibility(View.GONE);
		linear_center_forwebview.setVisibility(View.VISIBLE);
		webView.setVisibility(View.VISIBLE);
		// The ad follows bool_addImage, so a search with an ad shows it again each time the web
		// area reopens.
		if (bool_addImage) {
			iv_advertisement.setVisibility(View.VISIBLE);
		}else{
			iv_advertisement.setVisibility(View.GONE);
		}
		ib_mainpage.setImageResource(R.drawable.ic_menu_home_normal);
		ib_mainpage.setEnabled(true);
	}

	/**
	 * 更改退出URL时,界面状态
	 */
	private void changeStatusURLClose() {
		// Marks the home screen in the static Config.SHOWMAINPAGE and stops any load in progress.
		Config.SHOWMAINPAGE = true;
		webView.stopLoading();
		tv_edt_website.setText(getResources().getString(R.string.header_web));// 恢复输入框默认文字
		// 显示首页，隐藏webview
		linear_btn.setVisibility(View.VISIBLE);
		// Reset so the first title after the next load is saved to history.
		bool_addHistroy = true;
		linear_center_forwebview.setVisibility(View.GONE);
		// Home is disabled while the home screen is showing.
		ib_mainpage.setImageResource(R.drawable.ic_menu_home_disable);
		ib_mainpage.setEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool_result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果这次键盘按下
			// The page that back lands on does not have its title saved again.
			bool_addHistroy = false;
			// Three outcomes: go back in the WebView and return true, show the exit dialog when
			// the home screen is showing, or leave the page for the home screen; the last two
			// return false without calling super.
			if (webView.canGoBack()) {// 如果可以返回
				webView.goBack();// 就执行返回
				bool_result = true;
				ib_forwards.setImageResource(R.drawable.ic_menu_forward_normal);
				ib_forwards.setEnabled(true);
				return bool_result;
			} else if (!webView.canGoBack()) {
				if (linear_center_forwebview.getVisibility() == View.GONE) {// 如果网页界面已隐藏,就执行关闭程序
					exit();
					return bool_result;
				}
				// Forward stays enabled so the forward button can reopen the page just left.
				ib_forwards.setEnabled(true);
				ib_back.setImageResource(R.drawable.ic_menu_back_disable);
				ib_back.setEnabled(false);
				ib_forwards.setImageResource(R.drawable.ic_menu_forward_normal);
				// 切换,减少网络流量
				changeStatusURLClose();
				tv_edt_website.setText("");
				return bool_result;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {// 如果这次键盘按下
			// 显示底部
			if (!fullScreen || linear_tool.isShown())
				showMenuWindow(ib_menu, R.layout.gridview_menu);
		}
		// The menu key opens the menu unless full screen has hidden the toolbar; it and every
		// other key then go to super.
		bool_result = super.onKeyDown(keyCode, event);
		return bool_result;
	}

	/**
	 * Dialog for the orientation choice of sensor, landscape or portrait. Each row and its round
	 * button do the same: store the value in Config, save it as a string in the
	 * MENU_RANSFER_SCREEN preference, apply it and close.
	 */
	private void returnScreen() {
		final Dialog exit_sys1 = new Dialog(this, R.style.FullScreenDialog);// 创建一个Dialog.
		LayoutInflater i = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View exit_view = i.inflate(R.layout.change_screen, null);

		linear_sys_screen = (LinearLayout) exit_view.findViewById(R.id.linear_sys_screen);
		linear_across_screen = (LinearLayout) exit_view.findViewById(R.id.linear_across_screen);
		linear_erect_screen = (LinearLayout) exit_view.findViewById(R.id.linear_erect_screen);

		follow_ben_sys = (ImageButton) exit_view.findViewById(R.id.follow_ben_sys);
		follow_ben_across = (ImageButton) exit_view.findViewById(R.id.follow_ben_across);
		follow_ben_erect = (ImageButton) exit_view.findViewById(R.id.follow_ben_erect);

		// Here exit_ok is the dialog's confirm button, which only closes; exit() reassigns the
		// same field.
		exit_ok = (Button) exit_view.findViewById(R.id.change_screen_ok);

		// The handlers below store SCREEN_ORIENTATION_SENSOR or SCREEN_ORIENTATION_LANDSCAPE.
		// Any other value is shown as portrait.
		if (Config.MENU_RANSFER_SCREEN == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_down);
			follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_normal);
			follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_normal);
		} else if (Config.MENU_RANSFER_SCREEN == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_normal);
			follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_down);
			follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_normal);
		} else {
			follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_normal);
			follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_normal);
			follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_down);
		}

		// 设置显示的view
		exit_sys1.setContentView(exit_view);
		// 设置事件
		linear_sys_screen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_down);
				follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_normal);
				// The sensor value lets the screen follow the device's rotation.
				Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				helper.setPreference(Main.this, "PRE_YUNBROWSER", "MENU_RANSFER_SCREEN", Config.MENU_RANSFER_SCREEN + "");
				setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
				exit_sys1.cancel();
			}
		});

		linear_across_screen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_down);
				follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_normal);
				Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				helper.setPreference(Main.this, "PRE_YUNBROWSER", "MENU_RANSFER_SCREEN", Config.MENU_RANSFER_SCREEN + "");
				setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
				exit_sys1.cancel();
			}
		});

		linear_erect_screen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_down);
				Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				helper.setPreference(Main.this, "PRE_YUNBROWSER", "MENU_RANSFER_SCREEN", Config.MENU_RANSFER_SCREEN + "");
				setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
				exit_sys1.cancel();
			}
		});

		follow_ben_sys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_down);
				follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_normal);
				Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				helper.setPreference(Main.this, "PRE_YUNBROWSER", "MENU_RANSFER_SCREEN", Config.MENU_RANSFER_SCREEN + "");
				setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
				exit_sys1.cancel();
			}
		});

		follow_ben_across.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_down);
				follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_normal);
				Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				helper.setPreference(Main.this, "PRE_YUNBROWSER", "MENU_RANSFER_SCREEN", Config.MENU_RANSFER_SCREEN + "");
				setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
				exit_sys1.cancel();
			}
		});

		follow_ben_erect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				follow_ben_sys.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_across.setImageResource(R.drawable.prompt_choose_frame_normal);
				follow_ben_erect.setImageResource(R.drawable.prompt_choose_frame_down);
				Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				helper.setPreference(Main.this, "PRE_YUNBROWSER", "MENU_RANSFER_SCREEN", Config.MENU_RANSFER_SCREEN + "");
				setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
				exit_sys1.cancel();
			}
		});
		exit_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exit_sys1.cancel();
			}
		});
		exit_sys1.show();
	}
	/**
	 * Builds the plain exit dialog each time but shows it only when EXIT_DIALOG is not 1; when it
	 * is 1, the dialog with clear-history and do-not-ask check boxes is shown instead.
	 */
	private void exit() {
		final Dialog exit_sys = new Dialog(Main.this, R.style.FullScreenDialog);// 创建一个Dialog.
		LayoutInflater i = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View exit_view = i.inflate(R.layout.exit_sys, null);
		exit_ok = (Button) exit_view.findViewById(R.id.is_exit_ok);
		exit_cancel = (Button) exit_view.findViewById(R.id.is_exit_cancel);
		exit_sys.setContentView(exit_view);
		//关闭程序弹出对话框
		if (Config.EXIT_DIALOG == 1) {
			final Dialog exit_cue = new Dialog(this, R.style.FullScreenDialog);// 创建一个Dialog.
			LayoutInflater b = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
			View bview = b.inflate(R.layout.exit_sys_dialog, null);
			ck_clear_history = (CheckBox) bview.findViewById(R.id.exit_cue_delete);
			ck_no_dialog = (CheckBox) bview.findViewById(R.id.exit_not_cue);
			exit_btn_cue = (Button) bview.findViewById(R.id.exit_btn_cue);
			exit_cancel_cue = (Button) bview.findViewById(R.id.exit_cancel_cue);

			// 设置显示的view
			exit_cue.setContentView(bview);

			exit_btn_cue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 清空历史记录
					if (ck_clear_history.isChecked()) {
						// Ticking clear-history also saves CLEAR_HISTORY as true, so later plain
						// exits clear history too.
						Config.CLEAR_HISTORY = true;
						helper.setPreference(Main.this, "PRE_YUNBROWSER", Config.PRE_CLEAR_HISTORY, Config.CLEAR_HISTORY + "");
						webView.clearHistory();
						helper.clearCache(Main.this, 0);
					}
					// Ticking do-not-ask saves EXIT_DIALOG as 0, so later exits use the plain
					// dialog.
					if (ck_no_dialog.isChecked()) {
						Config.EXIT_DIALOG = 0;
						helper.setPreference(Main.this, "PRE_YUNBROWSER", "PRE_EXIT_DIALOG", Config.EXIT_DIALOG + "");
					}
					exit_cue.dismiss();
					// Every registered activity that is not already finishing is finished.
					for (int i = 0; i < Cover.list_Activities.size(); i++) {
						if (!Cover.list_Activities.get(i).isFinishing()) {
							Cover.list_Activities.get(i).finish();
						}
					}
					// 退出后,消除通知
					NotificationManager mgr = (NotificationManager) Main.this.getSystemService(Context.NOTIFICATION_SERVICE);
					mgr.cancelAll();
					// Each active download is aborted before the process is killed.
					int j = Controller.getInstance().getDownloadList().size();
					for (int i = 0; i < j; i++) {
						Controller.getInstance().getDownloadList().get(i).abortDownload();
					}
					DBOpenHelper helper = new DBOpenHelper(Main.this);
					helper.close();
					exit_sys.cancel();
					
					System.gc();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			exit_cancel_cue.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exit_cue.dismiss();
				}
			});
			exit_cue.show();
		} else {
			exit_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < Cover.list_Activities.size(); i++) {
						if (!Cover.list_Activities.get(i).isFinishing()) {
							Cover.list_Activities.get(i).finish();
						}
					}
					// The plain exit clears history and cache when the saved CLEAR_HISTORY flag is
					// set.
					if (Config.CLEAR_HISTORY) {
						webView.clearHistory();
						helper.clearCache(Main.this, 0);
					}
					System.gc();
					android.os.Process.killProcess(android.os.Process.myPid());
					exit_sys.cancel();
				}
			});
			exit_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exit_sys.cancel();
				}
			});
			exit_sys.show();
		}
	}

	private void initUI() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		linear_center_forwebview = (LinearLayout) findViewById(R.id.linear_center_forWebview);
		linear_tool = (LinearLayout) findViewById(R.id.linear_tool);
		linear_header = (LinearLayout) findViewById(R.id.linear_header);
		linear_menu = (LinearLayout) findViewById(R.id.linear_menu);
		linear_applliance = (LinearLayout) view_appliance.findViewById(R.id.linear_applliance);
		sv_navigation = (ScrollView) findViewById(R.id.sv_navigation);

		// 语音搜索按钮
		ib_speech = (ImageButton) findViewById(R.id.ib_speech);
		// 网址URL
		tv_edt_website = (TextView) findViewById(R.id.tv_edt_website);
		tv_edt_search = (TextView) findViewById(R.id.tv_edt_search);
		// 前进初始状态不可操作
		ib_forwards = (ImageView) findViewById(R.id.ib_forwards);
		ib_forwards.setEnabled(false);
		// 后退初始状态不可操作
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_back.setImageResource(R.drawable.ic_menu_back_disable);
		ib_back.setEnabled(false);
		ib_menu = (ImageView) findViewById(R.id.ib_menu);
		ib_pages = (ImageView) findViewById(R.id.ib_pages);
		// 主页按钮初始状态不可操作
		ib_mainpage = (ImageView) findViewById(R.id.ib_mainpage);
		ib_mainpage.setEnabled(false);
		btn_showWindow = (Button) findViewById(R.id.btn_showWindow);
		// 2维码扫描
		ib_two_dimensional_code = (ImageView) findViewById(R.id.ib_two_dimensional_code);
		// The app page and social page each get an AppListPage, which loadAppData and loadSocData
		// fill later.
		LinearLayout ly_app = (LinearLayout) view_appliance.findViewById(R.id.linear_applliance);
		ap_App = new AppListPage(this);
		ly_app.addView(ap_App);
		
		LinearLayout ly_sociality = (LinearLayout) view_social.findViewById(R.id.ly_sociality_id);
		so_App= new AppListPage(this);
		ly_sociality.addView(so_App);
		
		btn_navigation = (Button) findViewById(R.id.btn_navigation);
		btn_appliance = (Button) findViewById(R.id.btn_appliance);
		// 社交
		btn_sociality = (Button) findViewById(R.id.btn_sociality);
		
		linear_btn = (LinearLayout) findViewById(R.id.linear_btn);
		gv_history = (GridView) view_navigation.findViewById(R.id.gv_history);
		mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar02);

		webView = (BrowserWebView) findViewById(R.id.webview1);
		// The chrome client below drives the progress bar, the title box, history and the window
		// list.
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setWebChromeClient(new chromeClient());

		iv_advertisement = (ImageView) findViewById(R.id.iv_advertisement);
		// Body of the navigation page; initData adds the NavigationViews here.
		layout = (LinearLayout) view_navigation.findViewById(R.id.body_data_id);
	}

	private void initUIEvent() {		
		// Grid rows with an address load it; rows without one open EditNavigate with the row's id,
		// position and name.
		gv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (!TextUtils.isEmpty(mList.get(arg2).addPath)) {
					loadURL(mList.get(arg2).addPath);
				} else {
					mIntent = new Intent();
					mIntent.putExtra("id", mList.get(arg2).id);
					mIntent.putExtra("int_id", arg2);
					mIntent.putExtra("name", mList.get(arg2).name);
					mIntent.putExtra("addPath", mList.get(arg2).addPath);
					mIntent.setClass(Main.this, EditNavigate.class);
					startActivity(mIntent);
				}
			}
		});

		gv_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				final int int_id = arg2;
				LayoutInflater l_LayoutInflater = (LayoutInflater) Main.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view_content = l_LayoutInflater.inflate(R.layout.main_popup_list, null);
				// Position 0 and rows without an address get no menu, yet the long press still
				// returns true and is consumed.
				ListView l_ListView = (ListView) view_content.findViewById(R.id.lv_pop);
				// 表示为添加内容,添加是由网址输入框输入
				if (arg2 == 0 || TextUtils.isEmpty(mList.get(arg2).addPath)) {
				} else {
					// wState -1 rows get the notFixed menu and the others the Fixed one; both lead
					// to the four positions handled below.
					if (mList.get(arg2).wState == -1) {
						l_ListView.setAdapter(getMenuAdapter(getResources().getStringArray(R.array.main_eight_notFixed)));
					} else {
						l_ListView.setAdapter(getMenuAdapter(getResources().getStringArray(R.array.main_eight_Fixed)));
					}
					int height = getListViewHeightBasedOnChildren(l_ListView);
					mPopupWindow = getPopupWindow(view_content, 0, height);
					mPopupWindow.showAsDropDown(arg1, 0, 0);
					l_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							mPopupWindow.dismiss();
							switch (arg2) {
							// Pinning as a window is refused at five windows; the windows icon is
							// refreshed either way.
							case 0:
								// 固定首页
								if (Config.newpages.size() >= 5) {
									Toast.makeText(Main.this, getResources().getString(R.string.menu_new_page_message), Toast.LENGTH_LONG).show();
								} else {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("itemUrl", mList.get(int_id).addPath);
									map.put("itemText", mList.get(int_id).name);
									Config.newpages.add(map);
									showMsg(getString(R.string.favorite_background));
								}
								helper.updateNewPageImage(Main.this, ib_pages);
								break;
							// Toggles wState between -1 and 0 and reloads the grid so the change
							// shows.
							case 1:
								// 添加到底部导航
								if (mList.get(int_id).wState == -1) {
									mWebPageInfoService.updateWebPage(mList.get(int_id).id, 0);
								} else {
									mWebPageInfoService.updateWebPage(mList.get(int_id).id, -1);
								}
								loadHisAndFavData();
								break;
							case 2:
								// 详情
								Bundle bundle = new Bundle();
								bundle.putString("id", mList.get(int_id).id);
								bundle.putInt("int_id", int_id);
								bundle.putString("name", mList.get(int_id).name);
								bundle.putString("addPath", mList.get(int_id).addPath);
								openActiviytForBindParam(EditNavigate.class, bundle);
								break;
							case 3:
								// 删除
								final Dialog dlg_dbuilder = new Dialog(Main.this, R.style.FullScreenDialog);
								LayoutInflater l_dInflater = (LayoutInflater) Main.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View mView = l_dInflater.inflate(R.layout.delete_item_main_navigation, null);

								Button btn_downloadok = (Button) mView.findViewById(R.id.btn_downloadok);
								Button btn_downloadcancel = (Button) mView.findViewById(R.id.btn_downloadcancel);

								dlg_dbuilder.setContentView(mView);
								btn_downloadok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The stored id must be numeric text for Integer.valueOf;
										// the grid reloads after the delete.
										mWebPageInfoService.delectWebInfo(Integer.valueOf(mList.get(int_id).id));
										dlg_dbuilder.cancel();
										loadHisAndFavData();
									}
								});
								btn_downloadcancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg_dbuilder.cancel();
									}
								});
								dlg_dbuilder.show();
								break;
							}
						}
					});
				}
				return true;
			}

		});

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// 获取cookies
				CookieSyncManager.createInstance(Main.this);
				// The current page's cookies are passed to the download, and the task limit is the
				// preference plus one.
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(webView.getUrl());
				doDownloadStart(url, userAgent, cookie, contentDisposition, mimetype, contentLength,
						Integer.valueOf(helper.getPreference(Main.this, "PRE_YUNBROWSER", "BEST_DOWNLOAD_TASKS", 3).toString()) + 1);
			}
		});

		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					// In full screen a touch on the page hides the bars again; returning false
					// lets the WebView handle the touch.
					if (fullScreen) {
						linear_header.setVisibility(View.GONE);
						linear_tool.setVisibility(View.GONE);
						btn_showWindow.setVisibility(View.VISIBLE);
					}
				return false;
			}
		});

		tv_edt_website.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) return false; // one screen a tap, not one for each touch event
				mIntent = new Intent();
				mIntent.putExtra("wtype", "1");
				// The input screen gets an empty url on the home screen and the current page url
				// otherwise.
				mIntent.putExtra("url", linear_center_forwebview.getVisibility() == View.GONE ? "" : Config.str_URL);
				mIntent.setClass(Main.this, Inputurl.class);
				Main.this.startActivityForResult(mIntent, 0);
				return false;
			}
		});

		tv_edt_search.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_DOWN) return false; // one screen a tap, not one for each touch event
				// stype 2 opens the search screen; the speech extra is empty here and "speech"
				// from the microphone button.
				mIntent = new Intent();
				mIntent.putExtra("stype", "2");
				mIntent.putExtra("speech", "");
				mIntent.setClass(Main.this, Searchurl.class);
				Main.this.startActivityForResult(mIntent, 0);
				return false;
			}
		});
		// 语音搜索
		ib_speech.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				mIntent.putExtra("stype", "2");
				mIntent.putExtra("speech", "speech");
				mIntent.setClass(Main.this, Searchurl.class);
				Main.this.startActivityForResult(mIntent, 0);
			}
		});

		// 首页导航
		btn_navigation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each home tab moves the pager and marks itself selected; the home button is
				// disabled only on the navigation page. onPageSelected applies the same styling
				// after a swipe.
				viewPager.setCurrentItem(1); //设置当前显示的页面
				btn_navigation.setBackgroundResource(R.drawable.shouye_navigation_title_down);
				btn_appliance.setBackgroundResource(R.drawable.shouye_navigation_title);
				btn_sociality.setBackgroundResource(R.drawable.shouye_navigation_title);
				
				btn_navigation.setTextColor(Color.WHITE);
				btn_appliance.setTextColor(mColorStateList);
				btn_sociality.setTextColor(mColorStateList);
				ib_mainpage.setEnabled(false);
				ib_mainpage.setImageResource(R.drawable.ic_menu_home_disable);
			}
		});

		btn_appliance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				viewPager.setCurrentItem(2); //设置当前显示的页面
				btn_navigation.setBackgroundResource(R.drawable.shouye_navigation_title);
				btn_appliance.setBackgroundResource(R.drawable.shouye_navigation_title_down);
				btn_sociality.setBackgroundResource(R.drawable.shouye_navigation_title);
				
				btn_appliance.setTextColor(Color.WHITE);
				btn_navigation.setTextColor(mColorStateList);
				btn_sociality.setTextColor(mColorStateList);
				ib_mainpage.setEnabled(true);
				ib_mainpage.setImageResource(R.drawable.ic_menu_home_normal);
			}
		});
		
		btn_sociality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0); //设置当前显示的页面
				btn_navigation.setBackgroundResource(R.drawable.shouye_navigation_title);
				btn_appliance.setBackgroundResource(R.drawable.shouye_navigation_title);
				btn_sociality.setBackgroundResource(R.drawable.shouye_navigation_title_down);
				
				btn_sociality.setTextColor(Color.WHITE);
				btn_navigation.setTextColor(mColorStateList);
				btn_appliance.setTextColor(mColorStateList);
				ib_mainpage.setEnabled(true);
				ib_mainpage.setImageResource(R.drawable.ic_menu_home_normal);
			}
		});

		// 返回上一级
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				bool_addHistroy = false;
				if (linear_center_forwebview.getVisibility() == View.VISIBLE) {
					// With int_adBackStep at 2 and three stored search keys, this shows the bitmap for key 1.
					// Each press raises int_adBackStep, so the next press shows key 0, and the walk stops once
					// int_adBackStep passes the list size. With fewer than two keys the image never changes.
					if(int_adBackStep<=list_searchKeys.size()){
						int_adIndex = list_searchKeys.size() - int_adBackStep;
						str_adKey = list_searchKeys.get(int_adIndex);
						iv_advertisement.setImageBitmap(map_adBitmaps.get(str_adKey));
						int_adBackStep++;
					}
					// With WebView history the page goes back; without it the home screen returns
					// and back is disabled.
					if (webView.canGoBack()) {
						webView.goBack();
						ib_forwards.setImageResource(R.drawable.ic_menu_forward_normal);
					} else if (!webView.canGoBack()) {
						
						ib_back.setImageResource(R.drawable.ic_menu_back_disable);
						ib_back.setEnabled(false);
						ib_forwards.setImageResource(R.drawable.ic_menu_forward_normal);
						// 切换,减少网络流量
						changeStatusURLClose();
						tv_edt_website.setText("");
					}
					// Forward is enabled after any back press while a page is showing.
					ib_forwards.setEnabled(true);
				}

			}

		});
		ib_back.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the pressed and released images change, and false lets the click run; a
				// disabled button keeps its disabled image.
				if (ib_back.isEnabled()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ib_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back_down));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						ib_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back_normal));
					}

				} else {
					ib_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_back_disable));
					ib_back.setEnabled(false);
				}
				return false;
			}
		});

		// 前进
		ib_forwards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bool_addHistroy = false;
				// Forward is the reverse of the back walk. With int_adIndex at 0 and three keys it shows key
				// 1, sets int_adIndex to 1 and lowers int_adBackStep, so the next back press shows key 0 again.
				if((int_adIndex+1)<list_searchKeys.size()){
					str_adKey = list_searchKeys.get(int_adIndex+1);
					iv_advertisement.setImageBitmap(map_adBitmaps.get(str_adKey));
					int_adIndex++;
					int_adBackStep--;
				}
				// First press after returning home: the web area reopens with the page title and
				// nothing navigates, and the flag becomes true so the next press moves forward. If
				// the WebView has nothing ahead, forward is disabled and the flag cleared at once.
				if (!bool_back_forward) {
					changeStatusURLOpen();
					// 重新获取标题,及更好用户界面
					tv_edt_website.setText(webView.getTitle());
					bool_back_forward = true;
					ib_back.setImageResource(R.drawable.ic_menu_back_normal);// 后退键加载
					if (!webView.canGoForward()) {
						ib_forwards.setImageResource(R.drawable.ic_menu_forward_disable);
						ib_forwards.setEnabled(false);
						ib_back.setImageResource(R.drawable.ic_menu_back_normal);// 后退键加载
						ib_back.setEnabled(true);
						bool_back_forward = false;
					}
				} else {
					// Later presses go forward while possible; at the last entry forward is
					// disabled and the flag cleared.
					if (webView.canGoForward() && bool_back_forward) {
						webView.goForward();
						ib_back.setImageResource(R.drawable.ic_menu_back_normal);// 后退键加载
						ib_back.setEnabled(true);
						ib_forwards.setImageResource(R.drawable.ic_menu_forward_normal);
						ib_forwards.setEnabled(true);
						if (!webView.canGoForward()) {
							ib_forwards.setImageResource(R.drawable.ic_menu_forward_disable);
							ib_forwards.setEnabled(false);
							bool_back_forward = false;
						}
					}
				}
			}
		});

		// 前进
		ib_forwards.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ib_forwards.isEnabled()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ib_forwards.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_forward_down));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						ib_forwards.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_forward_normal));
					}
				} else {
					ib_forwards.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_forward_disable));
				}
				return false;
			}
		});

		// 菜单
		ib_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuWindow(v, R.layout.gridview_menu);
			}
		});

		// ================多页面
		ib_pages.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPageWindow(linear_tool, R.layout.page);
			}
		});

		// 页面发生变化时更改
		helper.updateNewPageImage(this, ib_pages);

		// 返回主页
		ib_mainpage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home returns to the navigation page with back disabled and forward enabled, so
				// forward can reopen the page that was showing.
				changeStatusURLClose();
				tv_edt_website.setText("");// 清空输入框
				ib_back.setImageResource(R.drawable.ic_menu_back_disable);
				ib_back.setEnabled(false);
				ib_forwards.setImageResource(R.drawable.ic_menu_forward_normal);
				ib_forwards.setEnabled(true);
				viewPager.setCurrentItem(1);
			}
		});

		ib_mainpage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ib_mainpage.isEnabled()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ib_mainpage.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_home_down));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						ib_mainpage.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_home_normal));
					}
				} else {
					ib_mainpage.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_home_disable));
					ib_mainpage.setEnabled(false);
				}
				return false;
			}
		});
		// 2维码扫描
		ib_two_dimensional_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent = new Intent();
				// The scanner is started for result, and its result code is handled in
				// onActivityResult.
				mIntent.setClass(Main.this, CaptureActivity.class);
				Main.this.startActivityForResult(mIntent, 0);
			}
		});

		iv_advertisement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The target is the first entry of the latest search list, whatever image the back
				// and forward walk is showing; the image hides once clicked.
				loadURL(SearchDealwithHandler.dealwithInterfaceList.get(0).getAdUrlAdd().toString());
				iv_advertisement.setVisibility(View.GONE);
				
			}
		});
		viewPager.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}});
			viewPager.setOnPageChangeListener(new GuidePageChangeListener(){
				@Override
				public void onPageSelected(int index) {
					// Page 0 is social, 1 navigation and 2 apps, matching the tab buttons; the
					// title bar shows on the navigation page only while a title tab is selected,
					// and the other pages hide it.
					switch (index) {
					case 0:
						btn_navigation.setBackgroundResource(R.drawable.shouye_navigation_title);
						btn_appliance.setBackgroundResource(R.drawable.shouye_navigation_title);
						btn_sociality.setBackgroundResource(R.drawable.shouye_navigation_title_down);
						btn_sociality.setTextColor(Color.WHITE);
						btn_navigation.setTextColor(mColorStateList);
						btn_appliance.setTextColor(mColorStateList);
						ly_title_view.setVisibility(View.GONE);
						ib_mainpage.setEnabled(true);
						ib_mainpage.setImageResource(R.drawable.ic_menu_home_normal);
						break;
					case 1:
						btn_navigation.setBackgroundResource(R.drawable.shouye_navigation_title_down);
						btn_appliance.setBackgroundResource(R.drawable.shouye_navigation_title);
						btn_sociality.setBackgroundResource(R.drawable.shouye_navigation_title);
						
						btn_navigation.setTextColor(Color.WHITE);
						btn_appliance.setTextColor(mColorStateList);
						btn_sociality.setTextColor(mColorStateList);
						if(button_option_log>-1)
							ly_title_view.setVisibility(View.VISIBLE);
						ib_mainpage.setEnabled(false);
						ib_mainpage.setImageResource(R.drawable.ic_menu_home_disable);
						break;
					case 2:
						btn_navigation.setBackgroundResource(R.drawable.shouye_navigation_title);
						btn_appliance.setBackgroundResource(R.drawable.shouye_navigation_title_down);
						btn_sociality.setBackgroundResource(R.drawable.shouye_navigation_title);
						btn_appliance.setTextColor(Color.WHITE);
						btn_navigation.setTextColor(mColorStateList);
						btn_sociality.setTextColor(mColorStateList);
						ly_title_view.setVisibility(View.GONE);
						ib_mainpage.setEnabled(true);
						ib_mainpage.setImageResource(R.drawable.ic_menu_home_normal);
						break;
					}

				}
				
			}); 
		
		// 全屏处理
		btn_showWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves full screen and brings back both bars.
				linear_header.setVisibility(View.VISIBLE);
				linear_tool.setVisibility(View.VISIBLE);
				btn_showWindow.setVisibility(View.GONE);
				setCancelFullScreen();
			}
		});
		
		// 多窗口管理页面按ImageView切换
		ib_pages.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressed icon for one to five windows; any other count keeps the current image.
				// Release restores the normal icon through updateNewPageImage.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (Config.newpages.size()) {
					case 1:
						ib_pages.setImageResource(R.drawable.ic_menu_window_one_down);
						break;
					case 2:
						ib_pages.setImageResource(R.drawable.ic_menu_window_two_down);
						break;
					case 3:
						ib_pages.setImageResource(R.drawable.ic_menu_window_three_down);
						break;
					case 4:
						ib_pages.setImageResource(R.drawable.ic_menu_window_four_down);
						break;
					case 5:
						ib_pages.setImageResource(R.drawable.ic_menu_window_five_down);
						break;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					helper.updateNewPageImage(Main.this, ib_pages);
				}
				return false;
			}
		});

		//查看是否有语音模块，没有，屏蔽掉语音搜索
		PackageManager pm = getPackageManager();
		// Voice search is disabled when no installed activity handles the speech recognition
		// intent.
		List<ResolveInfo> list = pm.queryIntentActivities(
				new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
		if (list.size() == 0) {
			ib_speech.setEnabled(false);
		}
		// 加载下载列表
		EventController.getInstance().addDownloadListener(this);
		// After registering for download events, saved downloads are loaded: flag 0 rows go into
		// the active list and flag 1 rows into the finished list.
		DownloadDao downloadDao = new DownloadDao(this);
		List<DownloadItem> list_downloading = downloadDao.getInfos(0, this);
		int i = list_downloading.size();
		for (int j = 0; j < i; j++) {
			Controller.getInstance().addToDownload(list_downloading.get(j));
		}
		List<DownloadItem> list_downloadfinish = downloadDao.getInfos(1, this);
		i = list_downloadfinish.size();
		for (int j = 0; j < i; j++) {
			Controller.getInstance().addToDownloadFinish(list_downloadfinish.get(j));
		}

	}

	/**
	 * 页面布局操作
	 * 
	 */
	public class New_Page_listView extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows are the entries of the static Config.newpages, in list order.
			return Config.newpages.size();
		}

		@Override
		public Object getItem(int position) {
			return Config.newpages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Main init = new Main();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.page_item, null);
				convertView.setTag(init);
			} else {
				Main initHolder = (Main) convertView.getTag();
			}
			// Row views are looked up on every call and stored in shared fields, so those fields
			// refer to the row built last.
			iv_new_page = (ImageView) convertView.findViewById(R.id.img_new_page);
			tv_page = (TextView) convertView.findViewById(R.id.txt_page);
			tv_page_util = (TextView) convertView.findViewById(R.id.txt_page_util);
			iv_del_page = (ImageView) convertView.findViewById(R.id.img_del_page);
			if (Config.newpages != null) {
				try {
					// The icon comes from the saved history icons for that page; the default page
					// address skips the lookup, and any miss falls back to the star image.
					mBitmap = null;
					String pageUrl = Config.newpages.get(position).get("itemUrl").toString();
					if (!"http://www.portal.example/".equals(pageUrl)) {
						mBitmap = helper.findBitmapImage(helper.getICOPathName(Config.newpages.get(position).get("itemUrl").toString()), Config.IMAGEPATHHISTORY);
					}
					if(mBitmap == null){
						mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.star)).getBitmap();
					}
					iv_new_page.setImageBitmap(mBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Rows are numbered from 1, as in "1.name".
				tv_page.setText((position + 1) + "." + Config.newpages.get(position).get("itemText").toString());
				tv_page_util.setText(Config.newpages.get(position).get("itemUrl").toString());
				// 跳转
				tv_page_util.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webview_flag = position;
						// Window 0 loads only when its name differs from the default name
						// resource, so an untouched first window just closes the popup; other
						// windows always load.
						if (position == 0) {
							String name = Config.newpages.get(position).get("itemText").toString();
							if (!name.equals(getResources().getString(R.string.name))) {
								tv_edt_website.setText(name);
								loadURL(Config.newpages.get(position).get("itemUrl").toString());
							}

						} else {
							webView.setVisibility(View.VISIBLE);
							//指定页地址标示
							tv_edt_website.setText(Config.newpages.get(position).get("itemText").toString());
							loadURL(Config.newpages.get(position).get("itemUrl").toString());
						}

						mPopupPageWindow.dismiss();

					}
				});

				// Tapping the title behaves the same as tapping the address.
				tv_page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						webview_flag = position;
						if (position == 0) {
							String name = Config.newpages.get(position).get("itemText").toString();
							if (!name.equals(getResources().getString(R.string.name))) {
								tv_edt_website.setText(name);
								loadURL(Config.newpages.get(position).get("itemUrl").toString());
							}
						} else {
							webView.setVisibility(View.VISIBLE);
							tv_edt_website.setText(Config.newpages.get(position).get("itemText").toString());
							loadURL(Config.newpages.get(position).get("itemUrl").toString());
						}
						mPopupPageWindow.dismiss();
					}
				});

				iv_del_page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					   //只剩下一个窗口的时候，不删除了然后更新窗口图标和关闭窗口切换窗口界面，主界面刷新
						if (Config.newpages.size() > 1) {
							// With more than one window the row is removed, so three windows
							// become two; the last window is reset to the default entry instead,
							// unless it already holds the default address.
							Config.newpages.remove(position);
						}  else {
							String url = Config.newpages.get(position).get("itemUrl").toString();
							if(!"http://www.portal.example/".equals(url)){
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("itemUrl", getResources().getString(R.string.url));
								map.put("itemText", getResources().getString(R.string.name));
								Config.newpages.set(0, map);
							}
						}
						helper.updateNewPageImage(Main.this, ib_pages);
						// The list, icon and popup are refreshed in every case.
						newPageListView.notifyDataSetInvalidated();
						mPopupPageWindow.dismiss();
					}
				});
			}
			return convertView;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
	      return false;  
	}
	/**
	 * Drives the progress bar, the address box, history and the window list from WebView page
	 * events.
	 */
	class chromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; below 100 it shows only while the WebView has no forward
			// entry.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (webView.canGoForward()) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
			mProgressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// 添加输入框url
			tv_edt_website.setText(title);
			// The title becomes str_Name, which also serves as the favourite title and the history
			// and window name.
			str_Name = title;
			// 添加历史记录,默认值都需要调用
			if (bool_addHistroy) {
				// Skipped once after a back or forward move cleared the flag; the line below sets
				// it again.
				addHistory(str_Name, Config.str_URL);
			}
			bool_addHistroy = true;
			// The current page replaces one window. With a single window it replaces window 0 each
			// time; with more, the first window whose address contains the default page address is
			// replaced and the loop stops. Example: windows A, default, B become A, current, B;
			// with no default window nothing changes.
			if (Config.newpages.size() <= 5) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemUrl", Config.str_URL);
				map.put("itemText", str_Name);
					//用当前网页替换默认窗口
					for (int i = 0; i < Config.newpages.size(); i++) {
						String url = (String) Config.newpages.get(i).get("itemUrl");
						if (Config.newpages.size() == 1) {
							//在一个窗口默认状态加载url
							Config.newpages.set(0, map);
						}else if(url.indexOf("http://www.portal.example/") != -1){
							//在页面默认状态下加入窗口
							Config.newpages.set(i, map);
							break;
						}
					}
			}
			super.onReceivedTitle(view, title);
		}	

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
			// Prints the page url to standard output whenever an icon arrives.
			System.out.println("===========url==========================" +view.getUrl());
		}
	}

	/**
	 * 增加历史记录
	 * @param name
	 * @param url
	 */
	private void addHistory(String name,String url) {
		// The icon file name is derived from the url and stored with the history row.
		String str_imageName = helper.getICOPathName(url);
		try {
			// A blank name or url saves nothing.
			if ("".equals(name.trim()) || "".equals(url.trim())) {
				return;
			}
			// The page icon is downloaded into the history image folder only when not already
			// there; a download error is logged and the entry is still saved.
			if (!helper.findQuoteImage(str_imageName, Config.IMAGEPATHHISTORY)) {
				helper.downSaveImage(helper.getICOPath(url), str_imageName, Config.IMAGEPATHHISTORY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 添加到历史记录中
	    HistoryBean hb = new HistoryBean();
		hb.setHs_name(name);
		hb.setHs_image(str_imageName);
		hb.setHs_url(url);
		hb.setHs_addDate(helper.getNowDate() + "");
		// One row per url: a known url has its row updated with the new name, icon and date, and a
		// new url is inserted.
		ArrayList<HistoryBean> historyListBean = Sqlite.getInstance(this).selectbyurlHistory(url);
		if (historyListBean.size() == 0) {
			Sqlite.getInstance(this).insertHistory(hb);
		} else {
			hb.setHs_id(historyListBean.get(0).getHs_id());
			Sqlite.getInstance(this).updateHistory(hb);
		}
	}
}
