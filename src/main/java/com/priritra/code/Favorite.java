/*
 * Shows the saved bookmarks and the browsing history, split into today, yesterday and earlier, and
 * hands a chosen url back to the caller through setResult before finishing. Bookmarks and today's
 * history are read on worker threads started from onCreate. Yesterday and earlier are read the
 * first time the history tab is opened. Each thread fills a cache list and a row total, then posts
 * a what code (2, 3 or 4) to handler, which adds or drops a load-more footer and binds the adapter
 * on the main thread. The four cache lists are shared state: adapters read them live, load-more
 * appends 15-row pages, and popups and dialogs edit them alongside the Sqlite tables. The activity
 * also receives download events while it exists and reports finished downloads according to a
 * stored preference.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.bean.BookMarkBean;
import com.priritra.code.bean.HistoryBean;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.network.Sqlite;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.SLog;
import com.priritra.code.util.Util;
import com.priritra.code.util.WidgetUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*
 *书签历史界面
 * */
public class Favorite extends Activity implements IDownloadEventsListener {    
	private static String TAG = "FavoriteActivity";

	/**
	 * Copied from the intent extras "url" and "title" in onCreate and never reassigned, so every
	 * add form opened from this screen is prefilled with the launching page's values.
	 */
	String str_url;
	String str_title;
	Intent mIntent;
	Helper helper = new Helper();
	Helper mhelper = new Helper();
	WidgetUtil widgetUtil = new WidgetUtil();
	/**
	 * Serves both as the limit of every paged query and as the step each start index advances by.
	 * showHistory and the star delete path use start + 15 as a limit to re-read every page loaded
	 * so far in one query.
	 */
	int int_index = 15; // 查询数据的增量
	/**
	 * Filled from selectBookMarkAll().size() by the loader thread and by the bookmark tab. The
	 * handler and loadBookMarkMore compare it with array_bookMark.size() to decide whether the
	 * footer stays.
	 */
	int int_total_bookmark; // 查询到的数据总数
	/**
	 * Row counts for today, yesterday and earlier, set by the worker threads. The handler and the
	 * load-more methods compare them with the cache sizes.
	 */
	int int_total_today;
	int int_total_yes;
	int int_total_bef;

	/**
	 * Cache position of the long-pressed bookmark. The popup's new-page, delete and edit actions
	 * index array_bookMark with it.
	 */
	int edit_Id;
	// 书签变量
	ArrayList<BookMarkBean> array_bookMark;
	/**
	 * Scratch list holding the one bookmark page fetched by loadBookMarkMore before its rows are
	 * appended to array_bookMark.
	 */
	ArrayList<BookMarkBean> array_book_List;
	/**
	 * Today's cache, filled by the thread started in onCreate, grown by loadTodayMore and replaced
	 * by showHistory(1).
	 */
	ArrayList<HistoryBean> array_today_History;

	// 历史变量
	ArrayList<HistoryBean> array_history_list;
	/**
	 * Yesterday and earlier caches stay null until the history tab is first opened and
	 * loadHistory's thread fills them. Their adapters read them directly.
	 */
	ArrayList<HistoryBean> array_yes_History;
	ArrayList<HistoryBean> array_bef_History;

	/**
	 * Offset of the latest page fetched, not of the next one: each load-more method adds 15 before
	 * querying. The same holds for the three history offsets below.
	 */
	int int_startIndex = 0; // 加载数据起始
	int int_today_startIndex = 0;
	int int_yes_startIndex = 0;
	int int_bef_startIndex = 0;

	LayoutInflater dInflater;

	EditText edt_name; // 名字
	EditText edt_address; // 输入地址
	EditText eedt_name; // 名字
	EditText eedt_address; // 输入地址
	/**
	 * A single Dialog in the FullScreenDialog style, created in init and shared by the add, edit,
	 * delete and clear forms. Each flow calls setContentView with a freshly inflated layout and
	 * then show, so only one of these forms is up at a time.
	 */
	Dialog builder;

	Button btndownloadok;
	Button btndownloadcancel;

	// xml 布局
	LinearLayout linear_addbookmark;
	LinearLayout linear_hmanager;
	LinearLayout linear_bmanager;

	/**
	 * Load-more footers. The handler inflates one only when a total exceeds the cached rows. The
	 * handler or the matching load-more method removes it once every row is cached. Only
	 * linear_bookmark_add is reset to null on removal; the history footer fields keep their last
	 * view.
	 */
	LinearLayout linear_bookmark_add;
	LinearLayout linear_today_add; // 今天更多
	LinearLayout linear_yes_add; // 昨天更多
	LinearLayout linear_bef_add; // 之前更多

	/**
	 * Set after the first loadHistory call so that the history tab queries yesterday and earlier
	 * only once per activity.
	 */
	boolean bool_history;
	boolean isRefreshFoot;
	// 书签
	Button btn_mbtn_book;
	Button btn_hbtn_history;
	LinearLayout relative_book;
	LinearLayout relative_history;

	ListView lv_list_bookmark;
	ListView lv_list_today;
	ListView lv_list_yesterday;
	ListView lv_list_before_yes;
	ListView lv_list_pop;
	/**
	 * Current adapters. Each rebind replaces one with a new instance, and the field is kept so
	 * that load-more can call notifyDataSetChanged on the adapter that is bound.
	 */
	Bookmark_GridView bookmarkGridView;
	History_today_GridView historyTodayGridView;
	History_yes_GridView historyYesGridView;
	History_bef_GridView historyBefGridView;

	ImageView iv_img_ioc;
	LinearLayout linear_add_img;
	LinearLayout linear_bookimg;
	LinearLayout linear_img;
	/**
	 * Reassigned by every adapter getView call to the views of the row being bound, so they point
	 * at the last row built. The star listeners therefore work on their own View argument.
	 */
	ImageView bm_Image;
	ImageView bm_history_book_Imag;
	TextView bm_Name;
	TextView bm_Url;
	TextView tv_title;
	TextView tv_favorite_url;

	boolean loadBool;

	Button btn_today;
	Button btn_yes;
	Button btn_bef_yes;

	Button ibtn_ok;
	Button ibtn_cancel;
	Button btn_bok;
	Button bcancelButton;
	Button btn_bcancel;

	Button btn_ok;
	Button btn_cancel;
	Button btn_bestrow_ok;
	Button btn_bestrow_cancel;
	TextView tv_bestrow_text_name;
	int int_id; // 书签id
	TextView tv_delete_item_filename;
	/**
	 * Database ids of the long-pressed today, yesterday and earlier rows, read by the matching
	 * delete confirm.
	 */
	int int_tid; // 历史id
	int int_yid; // 历史id
	int int_bid; // 历史id
	/**
	 * Cache position of the last long-pressed history row, shared by the three history popups.
	 * Each long press overwrites it before its popup opens.
	 */
	int longClickPosition;

	Button btn_isdialog__book_ok;
	Button btn_isdialog_book_cancel;
	Button btn_isdialog__history_ok;
	Button btn_isdialog_history_cancel;
	ImageButton btn_insert_bookmark; // 添加书签
	ImageButton btn_delete_bookmark; // 清空书签
	ImageButton btn_back_bookmark;
	ImageButton btn_delete_history; // 清空历史
	ImageButton btn_back_history;

	/**
	 * The most recent popup menu. Its item listener dismisses it before acting on the chosen
	 * entry.
	 */
	PopupWindow mPopupWindow;
	Bitmap bitmap;
	View mView;

	/**
	 * Swaps the pressed and normal bottom-bar images of the five image buttons. The tag set in
	 * init (0 to 4) selects the button and its drawable pair. Only ACTION_DOWN and ACTION_UP are
	 * handled. Returning false leaves the touch unconsumed, so each button's OnClickListener still
	 * runs.
	 */
	private final OnTouchListener listener = new OnTouchListener() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only views carrying an Integer tag may share this listener; a null tag throws when
			// unboxed.
			int tag = (Integer) v.getTag();
			Resources res = getResources();
			Bitmap bmp;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (tag == 0) {
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_tianjia_down);
					btn_insert_bookmark.setImageBitmap(bmp);
				} else if (tag == 1) {
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_qingkong_down);
					btn_delete_bookmark.setImageBitmap(bmp);
				} else if (tag == 2) {
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_back_down);
					btn_back_bookmark.setImageBitmap(bmp);
				} else if (tag == 3) {
						bmp=BitmapFactory.decodeResource(res,
								R.drawable.ic_bottom_qingkong_down);
						btn_delete_history.setImageBitmap(bmp);
				} else if (tag == 4) {
					bmp=BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_back_down);
					btn_back_history.setImageBitmap(bmp);
			}
				break;

			case MotionEvent.ACTION_UP:
				if (tag == 0) {
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_tianjia_normal);
					btn_insert_bookmark.setImageBitmap(bmp);
				} else if (tag == 1) {
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_qingkong_normal);
					btn_delete_bookmark.setImageBitmap(bmp);
				} else if (tag == 2) {
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_back_normal);
					btn_back_bookmark.setImageBitmap(bmp);
				} else if (tag == 3) {
					bmp=BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_qingkong_normal);
					btn_delete_history.setImageBitmap(bmp);
				} else if (tag == 4) {
					bmp = BitmapFactory.decodeResource(res,
							R.drawable.ic_bottom_back_normal);
					btn_back_history.setImageBitmap(bmp);
					
				}				
				break;
			}
			return false;
		}
	};

	/**
	 * The steps run in this order: listener registration and Config.showActivity, the handler, the
	 * views in init, the intent extras, then the loads. As a result every worker thread finds
	 * handler and the list views already assigned. Handler messages are handled on the main thread
	 * only after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		setContentView(R.layout.favorite_history);
		// Paired with the removal in onDestroy, so download events reach onDownloadEvent only
		// while this activity exists.
		EventController.getInstance().addDownloadListener(this);
		// A shared static field. onDownloadEvent uses it as the context for the DownloadFinish
		// intent.
		Config.showActivity = this;

		// Runs on the main thread. Code 2 comes from loadBookMarkData's thread, 3 from
		// loadHistory's thread and 4 from the today thread started below. Each branch settles the
		// footer from total versus cached size before binding the adapter. On a first load this
		// puts the footer in before setAdapter, the order that older ListView versions require.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// For code 2, array_bookMark has just been set by the worker thread. The closing
				// loadBookMarkData call therefore finds it non-null and only binds the adapter
				// instead of starting another thread.
				if (msg.what == 2) {
					// 总的书签 > 当前 书签
					if (int_total_bookmark > array_bookMark.size()) {
						linear_bookmark_add = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.favorite_bookmark_root, null);
						lv_list_bookmark.addFooterView(linear_bookmark_add);

					} else if (linear_bookmark_add != null) {
						lv_list_bookmark.removeFooterView(linear_bookmark_add);
						// Nulling the field lets a later pass see that no bookmark footer is
						// attached.
						linear_bookmark_add=null;
					}
					// 显示数据
					loadBookMarkData(); // 显示书签
				} else if (msg.what == 3) {
					// Code 3 handles yesterday and earlier together because loadHistory's one
					// thread fills both caches and both totals before posting.
					if (int_total_yes > array_yes_History.size()) {
						// 昨天
						linear_yes_add = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.favorite_bookmark_yes_root,
										null);
						lv_list_yesterday.addFooterView(linear_yes_add);
					} else if (linear_yes_add != null) {
						lv_list_yesterday.removeFooterView(linear_yes_add);
					}
					// 以前
					if (int_total_bef > array_bef_History.size()) {
						linear_bef_add = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.favorite_bookmark_bef_root,
										null);
						lv_list_before_yes.addFooterView(linear_bef_add);

					} else if (linear_bef_add != null) {
						lv_list_before_yes.removeFooterView(linear_bef_add);
					}
					list_yes_Data(); // 显示历史
					list_bef_Data();// 显示历史

				} else if (msg.what == 4) { // 今天
					// 总的历史 > 当前 历史
					if (int_total_today > array_today_History.size()) {
						linear_today_add = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.favorite_bookmark_today_root,
										null);
						lv_list_today.addFooterView(linear_today_add);

					} else if (linear_today_add != null) {
						lv_list_today.removeFooterView(linear_today_add);
					}
					SLog.d(TAG, "加载 数据 ...........................");
					list_today_Data(); // 显示今天历史

				}
			}
		};
		init();

		mIntent = getIntent();
		str_title = mIntent.getStringExtra("title");
		str_url = mIntent.getStringExtra("url");

		// 是否是添加书签跳转过来的
		if (!"".equals(str_url)) {
			// Any value other than the empty string enters here, including a missing extra,
			// because "".equals(null) is false. The add section is then shown and the add dialog
			// opens prefilled.
			linear_addbookmark.setVisibility(View.VISIBLE);

			bitmap = null;
			try {
				// Looks for the site icon under Config.IMAGEPATHHISTORY first. Only when none is
				// found does it download the icon and save it under Config.IMAGEPATHBOOKMARK. An
				// exception is printed and swallowed, and a null bitmap falls back to add_url_icon
				// below.
				bitmap = helper.findBitmapImage(helper.getICOPathName(str_url),
						Config.IMAGEPATHHISTORY);

				if (bitmap == null) {
					bitmap = helper.loadImageFromUrl(helper.getICOPath(str_url));
					helper.saveBitmap(bitmap, helper.getICOPathName(str_url),
							Config.IMAGEPATHBOOKMARK);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (bitmap != null) {
				iv_img_ioc.setImageBitmap(bitmap);
			} else {
				iv_img_ioc.setImageDrawable(getResources().getDrawable(
						R.drawable.add_url_icon));
			}
			tv_title.setText(str_title);
			tv_favorite_url.setText(str_url);
			// 添加收藏
			showDialog();
		} else {
			linear_addbookmark.setVisibility(View.GONE);
		}
		// 显示书签
		loadBookMarkData();
		// 显示历史
		loadTodayThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// 今天
				int_total_today = Sqlite.getInstance(Favorite.this)
						.selectHistoryCount(helper.getNowDate()).size();
				array_today_History = Sqlite.getInstance(Favorite.this)
						.selectdateHistory(helper.getNowDate(),
								int_today_startIndex, int_index); // 查询数据库
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}

		});
		// Today's history loads at start-up, while yesterday and earlier wait for the history tab.
		// The thread queries today's count and the first page from int_today_startIndex, which is
		// still 0 here, then posts code 4.
		loadTodayThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventController.getInstance().removeDownloadListener(this);
	}

	/**
	 * Binds a new adapter over the live array_bookMark list rather than notifying the old one,
	 * then recomputes the list height from its rows. The cache must be non-null, because the
	 * adapter's getCount reads its size.
	 */
	private void list_bookmark_Data() {
		bookmarkGridView = new Bookmark_GridView(lv_list_bookmark);
		lv_list_bookmark.setAdapter(bookmarkGridView);
		// 修改高度
		if (lv_list_bookmark != null) {
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_bookmark);
		}

	}

	private void list_today_Data() {
		historyTodayGridView = new History_today_GridView(lv_list_today);
		lv_list_today.setAdapter(historyTodayGridView);
		// 修改高度
		if (lv_list_today != null) {
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_today);
		}
	}

	private void list_yes_Data() {
		historyYesGridView = new History_yes_GridView();
		lv_list_yesterday.setAdapter(historyYesGridView);
		// 修改高度
		if (lv_list_yesterday != null) {
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_yesterday);
		}
	}

	private void list_bef_Data() {
		historyBefGridView = new History_bef_GridView();
		lv_list_before_yes.setAdapter(historyBefGridView);
		// 修改高度
		if (lv_list_before_yes != null) {
			// Only the earlier list passes 0, 3 and 5 to the height helper; the other lists use
			// its one-argument form.
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_before_yes, 0,
					3, 5);
		}

	}

	@Override
	public void onDownloadEvent(String event, Object data) {
		// Only EVT_DOWNLOAD_ON_FINISHED is acted on; other events are ignored. A null error
		// message counts as success.
		if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			DownloadItem item = (DownloadItem) data;
			if (item.getErrorMessage() == null) {
				// The stored value is read through toString and parsed, with 3 as the default. 0
				// and 2 mark the download record with state 1 and open DownloadFinish, 1 shows
				// only a toast, and 3 or any other value does nothing. Example: with no stored
				// preference the value is 3 and no notice appears.
				int value = Integer.valueOf(helper.getPreference(this,
						"PRE_YUNBROWSER", "BEST_TASK_FINISHPROMT",
						3).toString());
				if (value == 0 || value == 2) {
					downloadDao.updataInfos(1, item.getDownloadInfo().getId());
					// 提示成功
					Intent intent = new Intent();
					intent.setClass(Config.showActivity,
							DownloadFinish.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("DownloadInfo",
							item.getDownloadInfo());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (value == 1) {
					Toast.makeText(this, R.string.Main_DownloadFinishedMsg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,
						getString(R.string.Main_DownloadErrorMsg),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Works in two stages. With no cache it starts a worker thread that fetches the total and one
	 * page and posts code 2; the handler then calls back here, finds the cache set and binds it.
	 * With a cache present it only rebinds. Callers set array_bookMark to null before calling it
	 * to force a database reload.
	 */
	private void loadBookMarkData() {
		if (array_bookMark == null) {
			if (loadBookMarThread != null) {
				// The older thread is only flagged; its run method never checks the flag, so it
				// can still finish and post its own code 2.
				loadBookMarThread.interrupt();
			}

			loadBookMarThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// 书签
					int_total_bookmark = Sqlite.getInstance(Favorite.this)
							.selectBookMarkAll().size();
					// The page begins at int_startIndex. Example: after one load-more it is 15, so
					// a reload reads rows 15 to 29 into the new cache.
					array_bookMark = Sqlite.getInstance(Favorite.this).selectBookMark(
							int_startIndex, int_index); // 查询数据库

					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}

			});
			loadBookMarThread.start();

		} else {
			list_bookmark_Data();
		}
	}

	/**
	 * Assigned at the start of onCreate, before any worker thread can post to it.
	 */
	Handler handler;
	/**
	 * The last thread started by each loader. loadBookMarkData flags the previous bookmark thread
	 * before replacing it.
	 */
	Thread loadBookMarThread;
	Thread loadHistoryThread;
	Thread loadTodayThread;

	/**
	 * Looks up the views and wires every listener. It must run after setContentView and before any
	 * load, because the handler and the load-more methods use the list view fields it assigns.
	 */
	public void init() {
		builder = new Dialog(this, R.style.FullScreenDialog);
		dInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// 历史 书签 root
		relative_book = (LinearLayout) findViewById(R.id.relative_book);
		relative_history = (LinearLayout) findViewById(R.id.relative_history);

		linear_bmanager = (LinearLayout) findViewById(R.id.linear_bmanager);
		linear_hmanager = (LinearLayout) findViewById(R.id.linear_hmanager);

		btn_mbtn_book = (Button) findViewById(R.id.btn_mbtn_book);
		btn_hbtn_history = (Button) findViewById(R.id.btn_hbtn_history);

		// Recounts bookmarks synchronously on the main thread so that later footer and load-more
		// checks see the current total. It then shows the bookmark panel and its bottom bar and
		// swaps the tab backgrounds.
		btn_mbtn_book.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 书签
				int_total_bookmark = Sqlite.getInstance(Favorite.this)
						.selectBookMarkAll().size();
				relative_book.setVisibility(View.VISIBLE);
				relative_history.setVisibility(View.GONE);

				linear_bmanager.setVisibility(View.VISIBLE);
				linear_hmanager.setVisibility(View.GONE);

				btn_mbtn_book
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.v));
				btn_hbtn_history.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.title_normal));
			}
		});

		btn_hbtn_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 历史

				// 查询 是否有 data
				if (bool_history == false) {
					// Yesterday and earlier load only on the first switch. bool_history stays true
					// afterwards, and later refreshes come through showHistory.
					loadHistory();
					bool_history = true;
				}

				relative_book.setVisibility(View.GONE);
				relative_history.setVisibility(View.VISIBLE);
				linear_bmanager.setVisibility(View.GONE);
				linear_hmanager.setVisibility(View.VISIBLE);
				btn_mbtn_book.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_normal));
				btn_hbtn_history.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.v));
			}
		});

		btn_insert_bookmark = (ImageButton) findViewById(R.id.btn_insert_bookmark);

		// Each tag must match a branch of listener's switch: 0 add, 1 clear bookmarks, 2 back from
		// bookmarks, 3 clear history, 4 back from history.
		btn_insert_bookmark.setTag(0);
		btn_insert_bookmark.setOnTouchListener(listener);
		btn_delete_bookmark = (ImageButton) findViewById(R.id.btn_delete_bookmark);
		btn_delete_bookmark.setTag(1);
		btn_delete_bookmark.setOnTouchListener(listener);

		btn_back_bookmark = (ImageButton) findViewById(R.id.btn_back_bookmark);
		btn_back_bookmark.setTag(2);
		btn_back_bookmark.setOnTouchListener(listener);
		
		btn_delete_history = (ImageButton) findViewById(R.id.btn_delete_history);
		btn_delete_history.setTag(3);
		btn_delete_history.setOnTouchListener(listener);
		
		btn_back_history = (ImageButton) findViewById(R.id.btn_back_history);
		
		btn_back_history.setTag(4);
		btn_back_history.setOnTouchListener(listener);

		lv_list_bookmark = (ListView) findViewById(R.id.lv_list_bookmark);

		linear_addbookmark = (LinearLayout) findViewById(R.id.linear_addbookmark);
		iv_img_ioc = (ImageView) findViewById(R.id.iv_img_ioc);

		linear_add_img = (LinearLayout) findViewById(R.id.linear_add_img);
		// 32 dip, converted to pixels, is used as both the width and the height of the icon box.
		int px = Util.dip2px(this, (float) 32.0);
		if (linear_add_img != null) {
			ViewGroup.LayoutParams p = linear_add_img.getLayoutParams();
			p.height = px;
			p.width = px;
			linear_add_img.setLayoutParams(p);
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_favorite_url = (TextView) findViewById(R.id.tv_favorite_url);

		btn_today = (Button) findViewById(R.id.btn_today);
		btn_yes = (Button) findViewById(R.id.btn_yesterday);
		btn_bef_yes = (Button) findViewById(R.id.btn_before_yes);

		lv_list_today = (ListView) findViewById(R.id.lv_list_today);
		lv_list_yesterday = (ListView) findViewById(R.id.lv_list_yesterday);
		lv_list_before_yes = (ListView) findViewById(R.id.lv_list_before_yes);

		// Each day header flips its list between VISIBLE and GONE and sets the right-hand drawable
		// to match: drop_down_btn when the list is shown, drop_up_btn when it is hidden.
		btn_today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lv_list_today.getVisibility() == View.GONE) {
					lv_list_today.setVisibility(View.VISIBLE);
					btn_today.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources().getDrawable(
									R.drawable.drop_down_btn), null);
				} else {
					lv_list_today.setVisibility(View.GONE);
					btn_today.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources().getDrawable(R.drawable.drop_up_btn),
							null);
				}
			}
		});

		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lv_list_yesterday.getVisibility() == View.GONE) {

					lv_list_yesterday.setVisibility(View.VISIBLE);
					btn_yes.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources().getDrawable(
									R.drawable.drop_down_btn), null);
				} else {
					lv_list_yesterday.setVisibility(View.GONE);
					btn_yes.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources().getDrawable(R.drawable.drop_up_btn),
							null);
				}
			}
		});

		btn_bef_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lv_list_before_yes.getVisibility() == View.GONE) {
					lv_list_before_yes.setVisibility(View.VISIBLE);
					btn_bef_yes.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources().getDrawable(
									R.drawable.drop_down_btn), null);
				} else {
					lv_list_before_yes.setVisibility(View.GONE);
					btn_bef_yes.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources().getDrawable(R.drawable.drop_up_btn),
							null);
				}
			}
		});

		// 书签 长按事件
		lv_list_bookmark.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						// arg2 indexes array_bookMark directly, which works because no header
						// views are added. int_id keeps the database id and edit_Id the cache
						// position for the popup's actions.
						int_id = array_bookMark.get(arg2).getBm_id(); // 获取当前id
						edit_Id = arg2;
						bookmark_showWindow(arg1);
						return false;
					}
				});

		// 节点 单击事件
		lv_list_bookmark.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 切换界面
				Intent intent = new Intent();
				// Result code 2 with type 1 carries a bookmark url. History rows use result code 3
				// with history_url.
				intent.putExtra("bookmark_url", array_bookMark.get(arg2)
						.getBm_url());
				intent.putExtra("type", 1);
				setResult(2, intent);
				// 跳转界面
				clearHistoryRecord();
				finish();
			}
		});

		// 今天 长按事件
		lv_list_today.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Captures today's row id and position before the popup opens; the popup's
						// actions read these fields later, not arg2.
						int_tid = array_today_History.get(arg2).getHs_id(); // 获取当前id
						longClickPosition = arg2;
						list_today_showWindow(arg1);
						return false;
					}

				});

		// 今天 单击事件
		lv_list_today.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 切换界面
				Intent intent = new Intent();
				intent.putExtra("history_url", array_today_History.get(arg2)
						.getHs_url());
				setResult(3, intent);
				// 跳转界面
				clearHistoryRecord();
				finish();
			}

		});

		// 昨天 长按事件
		lv_list_yesterday.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						int_yid = array_yes_History.get(arg2).getHs_id(); // 获取当前id
						longClickPosition = arg2;
						list_yes_showWindow(arg1);
						return false;
					}

				});

		// 昨天 单击事件
		lv_list_yesterday.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				intent.putExtra("history_url", array_yes_History.get(arg2)
						.getHs_url());
				setResult(3, intent);
				// 跳转界面
				clearHistoryRecord();
				finish();
			}

		});

		// 之前 长按事件
		lv_list_before_yes.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						int_bid = array_bef_History.get(arg2).getHs_id(); // 获取当前id
						longClickPosition = arg2;
						list_bef_showWindow(arg1);
						return false;
					}

				});

		// 之前 单击事件
		lv_list_before_yes.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 切换界面
				Intent intent = new Intent();
				intent.putExtra("history_url", array_bef_History.get(arg2)
						.getHs_url());
				setResult(3, intent);
				// 跳转界面
				clearHistoryRecord();
				finish();
			}

		});

		// The form is prefilled from str_title and str_url, so it reopens with the launching
		// page's values even after a bookmark was added.
		btn_insert_bookmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		btn_delete_bookmark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The emptiness check counts the table itself rather than the cache, so it also
				// sees rows not yet paged in.
				if (Sqlite.getInstance(Favorite.this).selectBookMarkAll().size() == 0) {
					Toast.makeText(Favorite.this, "书签记录为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					View view = dInflater.inflate(R.layout.delete_book_dialog,
							null);
					btn_isdialog__book_ok = (Button) view
							.findViewById(R.id.btn_isdialog__book_ok);
					btn_isdialog_book_cancel = (Button) view
							.findViewById(R.id.btn_isdialog_book_cancel);
					builder.setContentView(view);

					btn_isdialog__book_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 清空数据库中的书签
							helper.clearCache(Favorite.this, 1);
							// 清空适配器
							Toast.makeText(Favorite.this, "清空书签成功",
									Toast.LENGTH_SHORT).show();
							// Clearing the cache and then calling loadBookMarkData() forces the
							// reload thread to run against the now empty table. The list is
							// unbound first, so it never reads the cache the thread replaces.
							lv_list_bookmark.setAdapter(null);
							array_bookMark =null;
							loadBookMarkData();
							
							builder.cancel();
						}
					});
					btn_isdialog_book_cancel.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									builder.cancel();
								}
							});
					builder.show();
				}

			}
		});

		btn_delete_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectHistory() is not limited to one day, so the prompt appears whenever any
				// history row exists.
				if (Sqlite.getInstance(Favorite.this).selectHistory().size() == 0) {
					Toast.makeText(Favorite.this, "历史记录为空", Toast.LENGTH_SHORT)
							.show();
				} else {

					View view = dInflater.inflate(
							R.layout.delete_history_dialog, null);
					btn_isdialog__history_ok = (Button) view
							.findViewById(R.id.btn_isdialog__history_ok);
					btn_isdialog_history_cancel = (Button) view
							.findViewById(R.id.btn_isdialog_history_cancel);
					builder.setContentView(view);

					// On confirm, helper.clearCache is called with 2. All three history lists are
					// then re-read and rebound synchronously by showHistory, which also makes each
					// list visible.
					btn_isdialog__history_ok.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									// 清空数据库中的历史
									helper.clearCache(Favorite.this, 2);
									// 清空适配器
									Toast.makeText(Favorite.this, "清空历史成功",
											Toast.LENGTH_SHORT).show();
									// 显示历史
									showHistory(1);
									showHistory(2);
									showHistory(3);
									builder.cancel();
								}

							});

					btn_isdialog_history_cancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									builder.cancel();
								}
							});
					builder.show();
				}

			}
		});
		
		// No setResult is made on the back paths, so the caller receives RESULT_CANCELED. The
		// caches are cleared just as on the item paths.
		btn_back_bookmark.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				clearHistoryRecord();
				finish();
			}
			
		});
		
		btn_back_history.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				clearHistoryRecord();
				finish();
			}
			
		});

	}

	// 加载更多 书签
	public void loadBookMarkMore(View view) {

		// 当起始数据大于 记录数 停止查询
		if (int_startIndex < int_total_bookmark) {
			// Example with 40 bookmarks: the first page holds rows 0 to 14. One call moves the
			// start to 15 and appends rows 15 to 29 (size 30, footer kept). A second call moves it
			// to 30, appends rows 30 to 39 and, since 40 >= 40, removes the footer.
			int_startIndex = int_startIndex + int_index;
			array_book_List = Sqlite.getInstance(Favorite.this)
					.selectBookMark(int_startIndex, int_index);

			int num = array_book_List.size();
			for (int i = 0; i < num; i++) {
				array_bookMark.add(array_book_List.get(i));
			}
			if (array_bookMark.size() >= int_total_bookmark) {
				lv_list_bookmark.removeFooterView(linear_bookmark_add);
			}

			// notifyDataSetChanged is enough here because the bound adapter reads the same list
			// object that was just appended to. The height is then recomputed for the new row
			// count.
			bookmarkGridView.notifyDataSetChanged();
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_bookmark);
		}
	};

	// 加载 今天 更多
	public void loadTodayMore(View view) {
		// Today pages by getNowDate(). Yesterday and earlier page by getYesterdayDate() through two
		// different queries.
		if (int_today_startIndex < int_total_today) {
			// Same paging as the bookmarks. The page is fetched into the shared scratch list
			// array_history_list and then appended to array_today_History.
			int_today_startIndex = int_today_startIndex + int_index;
			array_history_list = Sqlite.getInstance(Favorite.this)
					.selectdateHistory(helper.getNowDate(),
							int_today_startIndex, int_index);

			int num = array_history_list.size();
			for (int i = 0; i < num; i++) {
				array_today_History.add(array_history_list.get(i));
			}
			if (array_today_History.size() >= int_total_today) {
				lv_list_today.removeFooterView(linear_today_add);
			}

			historyTodayGridView.notifyDataSetChanged();
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_today);
		}
	};

	// 加载 昨天 更多
	public void loadYesMore(View view) {

		// Uses selectdateHistory on yesterday's date, the query loadHistory used for the first
		// yesterday page, so successive pages line up.
		if (int_yes_startIndex < int_total_yes) {
			int_yes_startIndex = int_yes_startIndex + int_index;
			array_history_list = Sqlite.getInstance(Favorite.this)
					.selectdateHistory(helper.getYesterdayDate(),
							int_yes_startIndex, int_index);

			int num = array_history_list.size();
			for (int i = 0; i < num; i++) {
				array_yes_History.add(array_history_list.get(i));
			}
			if (array_yes_History.size() >= int_total_yes) {
				lv_list_yesterday.removeFooterView(linear_yes_add);
			}

			historyYesGridView.notifyDataSetChanged();
			// 修改高度
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_yesterday);
		}

	};

	// 加载 以前 更多
	public void loadBefMore(View view) {
		// selectdateHistorybef with yesterday's date pages the earlier list; loadHistory used this
		// query for the first page.
		if (int_bef_startIndex < int_total_bef) {
			int_bef_startIndex = int_bef_startIndex + int_index;
			array_history_list = Sqlite.getInstance(Favorite.this)
					.selectdateHistorybef(helper.getYesterdayDate(),
							int_bef_startIndex, int_index);

			int num = array_history_list.size();
			for (int i = 0; i < num; i++) {
				array_bef_History.add(array_history_list.get(i));
			}
			if (array_bef_History.size() >= int_total_bef) {
				lv_list_before_yes.removeFooterView(linear_bef_add);
			}

			historyBefGridView.notifyDataSetChanged();

			widgetUtil.setListViewHeightBasedOnChildren(lv_list_before_yes);
		}

	};

	// 手动添加 书签
	public void showDialog() {

		// Reuses builder for the add form. On OK, addBookmark runs first; then the icon and title
		// are cleared, the add section is hidden and loadBookMarkData is called, which only
		// rebinds when the cache exists. If addBookmark opens its overwrite prompt, that prompt's
		// OK calls loadBookMarkData again after the update.
		View view = dInflater.inflate(R.layout.customdialog, null);
		edt_name = (EditText) view.findViewById(R.id.dedit_name);
		edt_address = (EditText) view.findViewById(R.id.dedit_wite);
		edt_name.setText(str_title);
		edt_address.setText(str_url);

		ibtn_ok = (Button) view.findViewById(R.id.idialog_ok);
		ibtn_cancel = (Button) view.findViewById(R.id.idialog_cancel);

		builder.setContentView(view);
		ibtn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存书签
				addBookmark();
				iv_img_ioc.setImageBitmap(null);
				tv_title.setText("");
				linear_addbookmark.setVisibility(View.GONE);
				loadBookMarkData();
				builder.cancel();

			}
		});
		ibtn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Created with this activity when the instance is constructed. Only onDownloadEvent uses it,
	 * to record a finished download.
	 */
	DownloadDao downloadDao = new DownloadDao(this);

	// 清空缓存的列表数据
	private void clearHistoryRecord() {
		// Every caller calls finish right after this, so the nulled caches are not drawn again by
		// this activity. System.gc only requests a collection.
		array_bookMark = null;
		array_today_History = null;
		array_yes_History = null;
		array_bef_History = null;
		System.gc();
	}

	/* 设置 popWindow 高度 */
	public static int setPopListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Measures each menu row unconstrained, sums the heights, adds half of the last row and
		// then the dividers between rows. Example: three rows of 40 px with a 1 px divider give
		// 120 + 20 + 2 = 142 px. A null or empty adapter gives 0.
		int totalHeight = 0;
		if (listAdapter == null) {
			return totalHeight;
		}
		if (listAdapter.getCount() != 0) {
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				if (i == listAdapter.getCount() - 1) {
					totalHeight += listItem.getMeasuredHeight() / 2; // 最后一项多加半个高度
				}
			}

			totalHeight += listView.getDividerHeight()
					* (listAdapter.getCount() - 1);
		}
		return totalHeight;
	}

	/* 列表长按事件 */
	public void bookmark_showWindow(final View parent) {
		// The popup is one third of the display width and as tall as
		// setPopListViewHeightBasedOnChildren computes. Example: on a 720 px wide display it is
		// 240 px wide and int_x is 360 - 120 = 240, which centres it when the anchor row starts at
		// the left edge.
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获得pop 布局
		mView = dInflater.inflate(R.layout.book_history_list, null);
		lv_list_pop = (ListView) mView.findViewById(R.id.lv_pop_listview);
		lv_list_pop.setCacheColorHint(Color.TRANSPARENT);
		// 填充适配器
		lv_list_pop.setAdapter(getMenuAdapter(getResources().getStringArray(
				R.array.favorite_bookmark_dialog)));
		// 设置popWindow 高度
		int int_height = setPopListViewHeightBasedOnChildren(lv_list_pop);

		// 设置pop 属性 （View ,宽度，高度）
		mPopupWindow = new PopupWindow(mView, manager.getDefaultDisplay()
				.getWidth() / 3, int_height);
		// Focusable plus outside-touchable with a non-null background lets a touch outside the
		// popup or the back key dismiss it; older platform versions need the background for this.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int int_x = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		SLog.d(TAG, "--------------" + int_x);
		mPopupWindow.showAsDropDown(parent, int_x, 0);
		lv_list_pop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mPopupWindow.dismiss(); // 取消显示

				// Position 0 queues the bookmark for a new page, 1 asks to delete it and 2 opens
				// the edit form; any other position does nothing.
				switch (arg2) {
				case 0: // 新页面中显示

					// Config.newpages is a shared list capped at five entries by this check, which
					// all three history menus repeat. Each entry is a map holding itemUrl and
					// itemText.
					if (Config.newpages.size() >= 5) {
						Toast.makeText(
								Favorite.this,
								getResources().getString(
										R.string.menu_new_page_message),
								Toast.LENGTH_LONG).show();
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemUrl",
								array_bookMark.get(edit_Id).getBm_url());
						map.put("itemText",
								array_bookMark.get(edit_Id).getBm_name());
						Config.newpages.add(map);
						helper.toastDialog(Favorite.this, "成功增加后台运行");
					}

					break;
				case 1:

					View dview = dInflater.inflate(
							R.layout.delete_bookmark_dialog, null);
					btn_bok = (Button) dview.findViewById(R.id.btn_bok);
					btn_bcancel = (Button) dview.findViewById(R.id.btn_bcancel);
					builder.setContentView(dview);

					btn_bok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Deletes by int_id, removes edit_Id from the cache and binds a fresh
							// adapter. The three history lists are then re-read and rebound, so
							// their stars are recomputed against the shortened cache.
							Sqlite.getInstance(Favorite.this).deleteBookMark(
									int_id);
							helper.toastDialog(Favorite.this, "删除书签成功");
							// 刷新 数据
							array_bookMark.remove(edit_Id);
							Bookmark_GridView bookmarkGridView = new Bookmark_GridView(
									lv_list_bookmark);
							lv_list_bookmark.setAdapter(bookmarkGridView);
							widgetUtil.setListViewHeightBasedOnChildren(lv_list_bookmark);
							// 刷新书签数据
							showHistory(1);
							showHistory(2);
							showHistory(3);

							builder.cancel();
						}
					});
					btn_bcancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							builder.cancel();
						}
					});
					builder.show();
					break;
				case 2: // 编辑

					View view = dInflater.inflate(R.layout.edit_bookmark, null);
					eedt_name = (EditText) view.findViewById(R.id.ededit_name);
					eedt_address = (EditText) view
							.findViewById(R.id.ededit_wite);

					btn_ok = (Button) view.findViewById(R.id.dialog_ok);
					btn_cancel = (Button) view.findViewById(R.id.dialog_cancel);

					eedt_name.setText(array_bookMark.get(edit_Id).getBm_name()
							.toString());
					eedt_address.setText(array_bookMark.get(edit_Id).getBm_url()
							.toString());
					builder.setContentView(view);

					btn_ok.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// Both fields must be non-blank after trimming, but the saved name and
							// url are the untrimmed text. The bean keeps the cached row's id, so
							// updateBookMark rewrites that row. Its date is Date.toString() text.
							if (!eedt_name.getText().toString().trim()
									.equals("")
									&& !eedt_address.getText().toString()
											.trim().equals("")) {
								BookMarkBean bk = new BookMarkBean();
								String imageNameString = helper
										.getICOPath(eedt_address.getText()
												.toString());
								bk.setBm_image(imageNameString);
								bk.setBm_addDate(new Date() + "");
								bk.setBm_id(array_bookMark.get(edit_Id)
										.getBm_id());
								bk.setBm_name(eedt_name.getText().toString());
								bk.setBm_url(eedt_address.getText().toString());
								try {
									// The icon is downloaded only when findQuoteImage finds no
									// existing file. Failures are printed and swallowed, so the
									// update below still runs.
									boolean bool = helper.findQuoteImage(
											imageNameString,
											Config.IMAGEPATHBOOKMARK);

									// 如果存在，不需要下载
									if (!bool) {
										// 保存图片 到sdcard
										helper.downSaveImage(
												helper.getICOPath(bk.getBm_url()
														.toString().trim()),
												helper.getICOPathName(bk
														.getBm_url().toString()),
												Config.IMAGEPATHBOOKMARK);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The cache entry is replaced before the table update, and
								// loadBookMarkData then rebinds from the non-null cache. The
								// history re-reads refresh their stars for the new url.
								array_bookMark.set(edit_Id, bk);
								Sqlite.getInstance(Favorite.this).updateBookMark(bk); // 修改书签列表
								helper.toastDialog(Favorite.this, "编辑书签成功");

								loadBookMarkData();
								// 刷新书签数据
								showHistory(1);
								showHistory(2);
								showHistory(3);

								builder.cancel();
							} else {
								helper.toastDialog(Favorite.this, "名称或地址不能为空！");
							}

						}
					});
					btn_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							builder.cancel();
						}
					});
					builder.show();

					break;
				default:
					break;
				}
			}
		});
	}

	/* 列表长按事件 */
	public void list_today_showWindow(final View parent) {
		// Same popup layout and placement as the bookmark menu, but over favorite_history_dialog.
		// Position 0 queues the row for a new page, 1 deletes it and 2 bookmarks it.
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获得pop 布局
		mView = dInflater.inflate(R.layout.book_history_list, null);
		lv_list_pop = (ListView) mView.findViewById(R.id.lv_pop_listview);
		lv_list_pop.setCacheColorHint(Color.TRANSPARENT);
		// 填充适配器
		lv_list_pop.setAdapter(getMenuAdapter(getResources().getStringArray(
				R.array.favorite_history_dialog)));
		// 设置popWindow 高度
		int int_height = setPopListViewHeightBasedOnChildren(lv_list_pop);

		// 设置pop 属性 （View ,宽度，高度）
		mPopupWindow = new PopupWindow(mView, manager.getDefaultDisplay()
				.getWidth() / 3, int_height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int int_x = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(parent, int_x, 0);
		lv_list_pop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mPopupWindow.dismiss(); // 取消显示

				switch (arg2) {
				case 0: // 新页面中显示

					if (Config.newpages.size() >= 5) {
						Toast.makeText(
								Favorite.this,
								getResources().getString(
										R.string.menu_new_page_message),
								Toast.LENGTH_LONG).show();
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemUrl",
								array_today_History.get(longClickPosition)
										.getHs_url());
						map.put("itemText",
								array_today_History.get(longClickPosition)
										.getHs_name());
						Config.newpages.add(map);
						helper.toastDialog(Favorite.this, "成功增加后台运行");
					}

					break;
				case 1: // 删除
					View dview = dInflater.inflate(R.layout.delete_item_history,
							null);
					btn_bok = (Button) dview.findViewById(R.id.bhok);
					bcancelButton = (Button) dview.findViewById(R.id.bhcancel);
					builder.setContentView(dview);

					btn_bok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Today's delete edits the cache in place and rebinds. Yesterday and
							// earlier instead re-query through showHistory. int_tid and
							// longClickPosition both come from the same long press.
							Sqlite.getInstance(Favorite.this).deleteHistory(
									int_tid);
							helper.toastDialog(Favorite.this, "删除历史成功");
							// 刷新 列表中 历史
							array_today_History.remove(longClickPosition);
							historyTodayGridView = new History_today_GridView(
									lv_list_today);
							lv_list_today.setAdapter(historyTodayGridView);
							widgetUtil
									.setListViewHeightBasedOnChildren(lv_list_today);

							builder.cancel();
						}
					});
					bcancelButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							builder.cancel();
						}
					});
					builder.show();
					break;
				case 2: // 添加书签

					// No selectbyurlBookMark lookup runs before insertBookMark on this path. The
					// returned id is narrowed from long to int. array_bookMark must be non-null
					// here, because add is called on it directly.
					BookMarkBean bks = new BookMarkBean();
					bks.setBm_image(array_today_History.get(longClickPosition)
							.getHs_image().toString());
					bks.setBm_addDate(helper.getNowDate() + "");
					bks.setBm_name(array_today_History.get(longClickPosition)
							.getHs_name().toString());
					bks.setBm_url(array_today_History.get(longClickPosition).getHs_url());
					bks.setBm_id((int) Sqlite.getInstance(Favorite.this).insertBookMark(bks));
					helper.toastDialog(Favorite.this, "添加书签成功");
					// 刷新书签 列表
					array_bookMark.add(bks);
					loadBookMarkData();

					break;

				default:
					break;
				}
			}
		});
	}

	/* 列表长按事件 */
	public void list_yes_showWindow(final View parent) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获得pop 布局
		mView = dInflater.inflate(R.layout.book_history_list, null);
		lv_list_pop = (ListView) mView.findViewById(R.id.lv_pop_listview);
		lv_list_pop.setCacheColorHint(Color.TRANSPARENT);
		// 填充适配器
		lv_list_pop.setAdapter(getMenuAdapter(getResources().getStringArray(
				R.array.favorite_history_dialog)));
		// 设置popWindow 高度
		int int_height = setPopListViewHeightBasedOnChildren(lv_list_pop);

		// 设置pop 属性 （View ,宽度，高度）
		mPopupWindow = new PopupWindow(mView, manager.getDefaultDisplay()
				.getWidth() / 3, int_height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int int_x = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(parent, int_x, 0);
		lv_list_pop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mPopupWindow.dismiss(); // 取消显示

				switch (arg2) {
				case 0: // 新页面中显示

					if (Config.newpages.size() >= 5) {
						Toast.makeText(
								Favorite.this,
								getResources().getString(
										R.string.menu_new_page_message),
								Toast.LENGTH_LONG).show();
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemUrl",
								array_yes_History.get(longClickPosition).getHs_url());
						map.put("itemText",
								array_yes_History.get(longClickPosition).getHs_name());
						Config.newpages.add(map);
						helper.toastDialog(Favorite.this, "成功增加后台运行");
					}

					break;
				case 1: // 删除

					View dview = dInflater.inflate(R.layout.delete_item_history,
							null);
					btn_bok = (Button) dview.findViewById(R.id.bhok);
					bcancelButton = (Button) dview.findViewById(R.id.bhcancel);
					builder.setContentView(dview);

					btn_bok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Yesterday's delete re-reads the yesterday list from row 0 instead of
							// removing the entry from the cache.
							Sqlite.getInstance(Favorite.this).deleteHistory(
									int_yid);
							helper.toastDialog(Favorite.this, "删除历史成功");

							// 刷新 列表中 历史
							showHistory(2);

							builder.cancel();
						}
					});
					bcancelButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							builder.cancel();
						}
					});
					builder.show();
					break;
				case 2: // 添加书签

					BookMarkBean bks = new BookMarkBean();
					bks.setBm_image(array_yes_History.get(longClickPosition)
							.getHs_image().toString());
					bks.setBm_addDate(helper.getNowDate() + "");
					bks.setBm_name(array_yes_History.get(longClickPosition)
							.getHs_name().toString());
					bks.setBm_url(array_yes_History.get(longClickPosition)
							.getHs_url());
					bks.setBm_id((int) Sqlite.getInstance(Favorite.this).insertBookMark(bks));
					array_bookMark.add(bks);
					helper.toastDialog(Favorite.this, "添加书签成功");
					// 刷新书签 列表
					loadBookMarkData();
					break;

				default:
					break;
				}
			}
		});
	}

	/* 列表长按事件 */
	public void list_bef_showWindow(final View parent) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获得pop 布局
		mView = dInflater.inflate(R.layout.book_history_list, null);
		lv_list_pop = (ListView) mView.findViewById(R.id.lv_pop_listview);
		lv_list_pop.setCacheColorHint(Color.TRANSPARENT);
		// 填充适配器
		lv_list_pop.setAdapter(getMenuAdapter(getResources().getStringArray(
				R.array.favorite_history_dialog)));
		// 设置popWindow 高度
		int int_height = setPopListViewHeightBasedOnChildren(lv_list_pop);

		// 设置pop 属性 （View ,宽度，高度）
		mPopupWindow = new PopupWindow(mView, manager.getDefaultDisplay()
				.getWidth() / 3, int_height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int int_x = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(parent, int_x, 0);
		lv_list_pop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mPopupWindow.dismiss(); // 取消显示

				switch (arg2) {
				case 0: // 新页面中显示

					if (Config.newpages.size() >= 5) {
						Toast.makeText(
								Favorite.this,
								getResources().getString(
										R.string.menu_new_page_message),
								Toast.LENGTH_LONG).show();
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("itemUrl",
								array_bef_History.get(longClickPosition).getHs_url());
						map.put("itemText",
								array_bef_History.get(longClickPosition).getHs_name());
						Config.newpages.add(map);
						helper.toastDialog(Favorite.this, "成功增加后台运行");
					}

					break;
				case 1: // 删除

					View dview = dInflater.inflate(R.layout.delete_item_history,
							null);
					btn_bok = (Button) dview.findViewById(R.id.bhok);
					bcancelButton = (Button) dview.findViewById(R.id.bhcancel);
					builder.setContentView(dview);

					btn_bok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The earlier list's delete likewise re-queries through showHistory(3)
							// rather than editing array_bef_History.
							Sqlite.getInstance(Favorite.this).deleteHistory(
									int_bid);
							helper.toastDialog(Favorite.this, "删除历史成功");
							// 刷新 列表中 历史
							showHistory(3);

							builder.cancel();
						}
					});
					bcancelButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							builder.cancel();
						}
					});
					builder.show();
					break;

				case 2: // 添加书签

					BookMarkBean bks = new BookMarkBean();
					bks.setBm_image(array_bef_History.get(longClickPosition)
							.getHs_image().toString());
					bks.setBm_addDate(helper.getNowDate() + "");
					bks.setBm_name(array_bef_History.get(longClickPosition)
							.getHs_name().toString());
					bks.setBm_url(array_bef_History.get(longClickPosition)
							.getHs_url());
					bks.setBm_id((int) Sqlite.getInstance(Favorite.this).insertBookMark(bks));
					array_bookMark.add(bks);
					helper.toastDialog(Favorite.this, "添加书签成功");
					// 刷新书签 列表
					loadBookMarkData();
					break;

				default:
					break;
				}
			}
		});
	}

	// 填充适配器
	private SimpleAdapter getMenuAdapter(String[] menuNameArray) {
		// Wraps each menu label in a map under itemText, the one key the SimpleAdapter binds to
		// list_text. Row order follows the string array.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.favorite_longlist_item, new String[] { "itemText" },
				new int[] { R.id.list_text });
		return simperAdapter;
	}

	// 加载 历史
	private void loadHistory() {

		if (loadHistoryThread != null) {
			Thread.currentThread().interrupt();
		}
		// One worker thread reads yesterday's first page, the earlier first page and both totals,
		// all keyed on helper.getYesterdayDate(), then posts code 3. The handler adds footers and
		// binds both lists from these fields.
		loadHistoryThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 昨天
				array_yes_History = Sqlite.getInstance(Favorite.this)
						.selectdateHistory(helper.getYesterdayDate(),
								int_yes_startIndex, int_index); // 查询数据库
				// 以前
				array_bef_History = Sqlite.getInstance(Favorite.this)
						.selectdateHistorybef(helper.getYesterdayDate(),
								int_bef_startIndex, int_index);
				// 昨天
				int_total_yes = Sqlite.getInstance(Favorite.this)
						.selectdateHistoryCount(helper.getYesterdayDate()).size();
				// 以前
				int_total_bef = Sqlite.getInstance(Favorite.this)
						.selectdateHistorybefCount(helper.getYesterdayDate())
						.size();

				SLog.d(TAG, "-------total_yes----------:" + int_total_yes);
				SLog.d(TAG, "-------total_bef----------:" + int_total_bef);
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}
		});
		loadHistoryThread.start();
	}
	
	/**
	 * flag 1 is today, 2 is yesterday and 3 is earlier. Each flag makes its list visible and
	 * re-queries that list from its first row through the pages load-more has loaded.
	 */
	public void showHistory(int flag) {
		// Runs the query on the calling thread. Example: after two yesterday load-more calls
		// int_yes_startIndex is 30, so the re-read asks for 45 rows starting at 0. Start indices
		// and footers are left unchanged, and any other flag does nothing.
		if (flag == 1) {
			lv_list_today.setVisibility(View.VISIBLE);
			array_today_History = Sqlite.getInstance(Favorite.this)
					.selectdateHistory(helper.getNowDate(),
							0, int_today_startIndex + int_index);
			list_today_Data();
		} else if (flag == 2) {
			lv_list_yesterday.setVisibility(View.VISIBLE);
			array_yes_History = Sqlite.getInstance(Favorite.this)
					.selectdateHistory(helper.getYesterdayDate(),
							0, int_yes_startIndex + int_index);
			list_yes_Data();

		} else if (flag == 3) {
			lv_list_before_yes.setVisibility(View.VISIBLE);
			array_bef_History = Sqlite.getInstance(Favorite.this)
					.selectdateHistorybef(helper.getYesterdayDate(),
							0, int_bef_startIndex + int_index);
			list_bef_Data();
		}
	}

	
	//手动添加书签
	public void addBookmark() {
		// lDialog is created before validation but is shown only for the overwrite prompt. A blank
		// name or address shows a failure toast and returns before anything is written.
		final Dialog lDialog = new Dialog(this, R.style.FullScreenDialog);
		LayoutInflater lInflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		try {
			if (edt_name.getText().toString().trim().equals("")
					|| edt_address.getText().toString().trim().equals("")) {
				helper.toastDialog(Favorite.this, "增加失败！");
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The icon file name is derived from the trimmed url. The icon is downloaded only when
		// findQuoteImage reports no existing file, and any failure there is swallowed, so the
		// bookmark is still saved.
		String imageName = helper.getICOPathName(edt_address.getText()
				.toString().trim());
		final BookMarkBean bm = new BookMarkBean();
		bm.setBm_addDate(helper.getNowDate() + "");
		bm.setBm_image(imageName);
		bm.setBm_name(edt_name.getText().toString().trim());
		bm.setBm_url(edt_address.getText().toString().trim());

		try {
			boolean bool = helper.findQuoteImage(imageName,
					Config.IMAGEPATHBOOKMARK);
			// 如果存在，不需要下载
			if (!bool) {
				// 保存图片 到sdcard
				helper.downSaveImage(
						helper.getICOPath(bm.getBm_url().toString().trim()),
						imageName, Config.IMAGEPATHBOOKMARK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final ArrayList<BookMarkBean> bookMarkBeans = Sqlite.getInstance(
				Favorite.this).selectbyurlBookMark(
				edt_address.getText().toString().trim());
		// A new bookmark is inserted when no row has this url, and cached when the cache is
		// loaded. A known url goes to the overwrite prompt.
		if (bookMarkBeans.size() == 0 && bm != null) {
			bm.setBm_id((int) Sqlite.getInstance(Favorite.this).insertBookMark(bm));
			if (array_bookMark != null) array_bookMark.add(bm);
			helper.toastDialog(Favorite.this, "添加书签成功");

		} else {
			View bview = lInflater.inflate(R.layout.bestrow_bookmark, null);
			btn_bestrow_ok = (Button) bview.findViewById(R.id.btn_bestrow_ok);
			btn_bestrow_cancel = (Button) bview
					.findViewById(R.id.btn_bestrow_cancel);
			tv_bestrow_text_name = (TextView) findViewById(R.id.tv_bestrow_text_name);
			lDialog.setContentView(bview);
			btn_bestrow_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first matching row's id is taken, so updateBookMark overwrites that row
					// with the typed name, url, icon and date. Each cached entry with that id is
					// replaced before the list is rebound.
					bm.setBm_id(bookMarkBeans.get(0).getBm_id());
					Sqlite.getInstance(Favorite.this).updateBookMark(bm);
					for (int i = 0; array_bookMark != null && i < array_bookMark.size(); i++)
						if (array_bookMark.get(i).getBm_id() == bm.getBm_id()) array_bookMark.set(i, bm);
					loadBookMarkData();
					helper.toastDialog(Favorite.this, "修改书签成功");
					lDialog.cancel();
				}
			});
			btn_bestrow_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lDialog.cancel();
				}
			});
			lDialog.show();
		}
	}

	// 书签适配器
	public class Bookmark_GridView extends BaseAdapter {

		ListView listView;

		public Bookmark_GridView(ListView listView) {
			this.listView = listView;
		}

		/**
		 * Reads the activity's array_bookMark field on every call, so the count follows whatever
		 * list the field holds now, including one swapped in after binding. getItemId returns 0
		 * for every row.
		 */
		public int getCount() {
			return array_bookMark.size();
		}

		public Object getItem(int position) {
			return array_bookMark.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		// 创建并填充书签列表项
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Main init;
			// Row views are inflated only when there is no view to recycle. The image and text
			// views are kept in activity fields, looked up again from the row on every call.
			if (convertView == null) {
				// A new Main object is stored as the row's tag and read back on reuse; nothing
				// else in getView uses it.
				init = new Main();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.favorite_bookmark_item, null);

				linear_bookimg = (LinearLayout) convertView
						.findViewById(R.id.linear_bookimg);
				// The icon box is forced to a 32 dip square only when a row is first inflated;
				// recycled rows keep that size.
				int px = Util.dip2px(Favorite.this, (float) 32.0);
				SLog.d(TAG, "=======" + px);
				if (linear_bookimg != null) {
					ViewGroup.LayoutParams p = linear_bookimg.getLayoutParams();
					p.height = px;
					p.width = px;
					linear_bookimg.setLayoutParams(p);

				}

				// 保存一个唯一的标识
				convertView.setTag(init);
			} else {
				init = (Main) convertView.getTag();
			}
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_bookmark);
			bm_Name = (TextView) convertView.findViewById(R.id.tv_bookmark);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_bookmarkweb);

			if (array_bookMark != null) {
				// A bean's icon bitmap is used when present. Otherwise the bundled add_url_icon is
				// drawn, taken from its resource drawable as a Bitmap.
				if (array_bookMark.get(position).icon != null) {
					bm_Image.setImageBitmap(array_bookMark.get(position).icon);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				bm_Name.setText(array_bookMark.get(position).getBm_name()
						.toString());
				bm_Url.setText(array_bookMark.get(position).getBm_url());
			}

			return convertView;
		}
	}

	// 今天 历史 适配器
	public class History_today_GridView extends BaseAdapter {

		ListView listView;

		public History_today_GridView(ListView listView) {
			this.listView = listView;
		}

		/**
		 * Like the bookmark adapter, this reads the activity's today field live, so showHistory(1)
		 * replacing the list changes what getCount sees.
		 */
		public int getCount() {
			return array_today_History.size();
		}

		public Object getItem(int position) {
			return array_today_History.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		// 创建并填充历史列表项
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Main init;
			if (convertView == null) {
				init = new Main();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.favorite_history_item, null);

				linear_img = (LinearLayout) convertView
						.findViewById(R.id.linear_img);
				int px = Util.dip2px(Favorite.this, (float) 32.0);

				if (linear_img != null) {
					ViewGroup.LayoutParams p = linear_img.getLayoutParams();
					p.height = px;
					p.width = px;
					linear_img.setLayoutParams(p);
				}
				// 保存一个唯一的标识
				convertView.setTag(init);
			} else {
				init = (Main) convertView.getTag();
			}
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_history_bef);
			bm_Name = (TextView) convertView.findViewById(R.id.tv_history);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_historyweb);
			bm_history_book_Imag = (ImageView) convertView
					.findViewById(R.id.iv_img_history);

			if (array_today_History != null) {
				if (array_today_History.get(position).bitmap != null) {
					bm_Image.setImageBitmap(array_today_History.get(position).bitmap);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				bm_Name.setText(array_today_History.get(position).getHs_name());
				bm_Url.setText(array_today_History.get(position).getHs_url());

				// Each bookmark before the match resets the star to star_unselect; the match sets
				// star and stops. The bookmark url is compared with the trimmed history url. The
				// loop halts at the first null bookmark, and with a null or empty cache the star
				// keeps whatever background the row view already had.
				if (array_bookMark != null) {

					// 遇到空项时停止比较
					for (int i = 0; i < array_bookMark.size()
							&& array_bookMark.get(i) != null
							&& array_today_History != null
							&& array_today_History.get(position) != null; i++) {

						if (array_bookMark
								.get(i)
								.getBm_url()
								.equals(array_today_History.get(position).getHs_url().toString().trim())) {
							bm_history_book_Imag
									.setBackgroundResource(R.drawable.star);
							break;
						} else {
							bm_history_book_Imag
									.setBackgroundResource(R.drawable.star_unselect);
						}
					}
				}
				// The star acts as a toggle. With no bookmark for this url, it inserts one, caches
				// it and lights the star. Otherwise it deletes the first matching bookmark,
				// reloads the bookmark pages loaded so far and clears the star.
				bm_history_book_Imag.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								BookMarkBean bks = new BookMarkBean();
								bks.setBm_image(array_today_History.get(position)
										.getHs_image().toString());
								bks.setBm_addDate(helper.getNowDate() + "");
								bks.setBm_name(array_today_History.get(position)
										.getHs_name().toString());
								bks.setBm_url(array_today_History.get(
										position).getHs_url());
								// The lookup uses the trimmed url, while the inserted bean keeps
								// the history url as stored.
								final ArrayList<BookMarkBean> bookMarkBeans = Sqlite
										.getInstance(Favorite.this)
										.selectbyurlBookMark(
												array_today_History.get(position)
														.getHs_url().toString().trim());
								if (bookMarkBeans.size() == 0) {
									bks.setBm_id((int) Sqlite.getInstance(Favorite.this).insertBookMark(
											bks));
									if (array_bookMark != null) array_bookMark.add(bks);
									helper.toastDialog(Favorite.this, "添加书签成功");
									// The clicked view is updated rather than
									// bm_history_book_Imag, which may by now point at another row.
									v.setBackgroundResource(R.drawable.star);
								} else {

									Sqlite.getInstance(Favorite.this).deleteBookMark(
											bookMarkBeans.get(0).getBm_id());
									helper.toastDialog(Favorite.this, "删除书签成功");
									// After a delete, the cache is replaced by a direct query of
									// every page loaded so far instead of having one row
									// removed.
									array_bookMark = Sqlite.getInstance(
											Favorite.this).selectBookMark(
											0, int_startIndex + int_index); // 查询数据库
									v.setBackgroundResource(R.drawable.star_unselect);
								}
								// Rebinds the bookmark list from the updated cache, or starts a
								// reload thread when the cache is null.
								loadBookMarkData();
							}

						});

			}

			return convertView;
		}
	}

	// 历史 昨天
	public class History_yes_GridView extends BaseAdapter {

		/**
		 * Same row binding and star toggle as the today adapter, over array_yes_History; it takes
		 * no ListView.
		 */
		public int getCount() {
			return array_yes_History.size();
		}

		public Object getItem(int position) {
			return array_yes_History.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		// 创建并填充历史列表项
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Main init;
			if (convertView == null) {
				init = new Main();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.favorite_history_item, null);

				linear_img = (LinearLayout) convertView
						.findViewById(R.id.linear_img);
				int px = Util.dip2px(Favorite.this, (float) 32.0);
				if (linear_img != null) {
					ViewGroup.LayoutParams p = linear_img.getLayoutParams();
					p.height = px;
					p.width = px;
					linear_img.setLayoutParams(p);
				}
				// 保存一个唯一的标识
				convertView.setTag(init);
			} else {
				init = (Main) convertView.getTag();
			}
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_history_bef);
			bm_Name = (TextView) convertView.findViewById(R.id.tv_history);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_historyweb);
			bm_history_book_Imag = (ImageView) convertView
					.findViewById(R.id.iv_img_history);

			if (array_yes_History != null) {
				if (array_yes_History.get(position).bitmap != null) {
					bm_Image.setImageBitmap(array_yes_History.get(position).bitmap);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}

				bm_Name.setText(array_yes_History.get(position).getHs_name());
				bm_Url.setText(array_yes_History.get(position).getHs_url());
				
				if (array_bookMark != null) {
					// 遇到空项时停止比较
					for (int i = 0; i < array_bookMark.size()
							&& array_bookMark.get(i) != null
							&& array_yes_History != null
							&& array_yes_History.get(position) != null; i++) {

						if (array_bookMark
								.get(i)
								.getBm_url()
								.equals(array_yes_History.get(position).getHs_url().toString().trim())) {
							bm_history_book_Imag
									.setBackgroundResource(R.drawable.star);
							break;
						} else {
							bm_history_book_Imag
									.setBackgroundResource(R.drawable.star_unselect);
						}
					}
				}
				
				// Toggle as in the today rows, reading array_yes_History at the row's position
				// when clicked.
				bm_history_book_Imag.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								BookMarkBean bks = new BookMarkBean();
								bks.setBm_image(array_yes_History.get(position)
										.getHs_image().toString());
								bks.setBm_addDate(helper.getNowDate() + "");
								bks.setBm_name(array_yes_History.get(position)
										.getHs_name().toString());
								bks.setBm_url(array_yes_History.get(
										position).getHs_url());
								final ArrayList<BookMarkBean> bookMarkBeans = Sqlite
										.getInstance(Favorite.this)
										.selectbyurlBookMark(
												array_yes_History.get(position)
														.getHs_url().toString().trim());
								if (bookMarkBeans.size() == 0) {
									bks.setBm_id((int) Sqlite.getInstance(Favorite.this).insertBookMark(
											bks));
									if (array_bookMark != null) array_bookMark.add(bks);
									helper.toastDialog(Favorite.this, "添加书签成功");
									v.setBackgroundResource(R.drawable.star);
								} else {

									Sqlite.getInstance(Favorite.this).deleteBookMark(
											bookMarkBeans.get(0).getBm_id());
									helper.toastDialog(Favorite.this, "删除书签成功");
									array_bookMark = Sqlite.getInstance(
											Favorite.this).selectBookMark(
											0, int_startIndex + int_index); // 查询数据库
									v.setBackgroundResource(R.drawable.star_unselect);
								}
								loadBookMarkData();
							}

						});
			}
			return convertView;
		}
	}

	// 历史 之前
	public class History_bef_GridView extends BaseAdapter {

		/**
		 * Same row binding and star toggle again, over array_bef_History, which showHistory(3) or
		 * loadBefMore may have replaced or grown since binding.
		 */
		public int getCount() {
			return array_bef_History.size();
		}

		public Object getItem(int position) {
			return array_bef_History.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		// 创建并填充历史列表项
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Main init;
			if (convertView == null) {
				init = new Main();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.favorite_history_item, null);

				linear_img = (LinearLayout) convertView
						.findViewById(R.id.linear_img);
				int px = Util.dip2px(Favorite.this, (float) 32.0);

				if (linear_img != null) {
					ViewGroup.LayoutParams p = linear_img.getLayoutParams();
					p.height = px;
					p.width = px;
					linear_img.setLayoutParams(p);
				}

				// 保存一个唯一的标识
				convertView.setTag(init);
			} else {
				init = (Main) convertView.getTag();
			}
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_history_bef);
			bm_Name = (TextView) convertView.findViewById(R.id.tv_history);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_historyweb);
			bm_history_book_Imag = (ImageView) convertView
					.findViewById(R.id.iv_img_history);

			if (array_bef_History != null) {
				if (array_bef_History.get(position).bitmap != null) {
					bm_Image.setImageBitmap(array_bef_History.get(position).bitmap);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				
				bm_Name.setText(array_bef_History.get(position).getHs_name()
						.toString());
				bm_Url.setText(array_bef_History.get(position).getHs_url()
						.toString());

				if (array_bookMark != null) {

					// 遇到空项时停止比较
					for (int i = 0; i < array_bookMark.size()
							&& array_bookMark.get(i) != null
							&& array_bef_History != null
							&& array_bef_History.get(position) != null; i++) {

						if (array_bookMark
								.get(i)
								.getBm_url()
								.equals(array_bef_History.get(position).getHs_url().toString().trim())) {
							bm_history_book_Imag
									.setBackgroundResource(R.drawable.star);
							break;
						} else {
							bm_history_book_Imag
									.setBackgroundResource(R.drawable.star_unselect);
						}
					}
				}

				bm_history_book_Imag.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Logs the row's image, name and url before building the bookmark.
								// The toString calls need the image and name to be non-null.
								SLog.d(TAG,array_bef_History.get(position)
										.getHs_image().toString());
								SLog.d(TAG,array_bef_History.get(position)
										.getHs_name().toString());
								SLog.d(TAG,array_bef_History.get(position).getHs_url());
								
								BookMarkBean bks = new BookMarkBean();
								bks.setBm_image(array_bef_History.get(position)
										.getHs_image().toString());
								bks.setBm_addDate(helper.getNowDate() + "");
								bks.setBm_name(array_bef_History.get(position)
										.getHs_name().toString());
								bks.setBm_url(array_bef_History.get(
										position).getHs_url());
								final ArrayList<BookMarkBean> bookMarkBeans = Sqlite
										.getInstance(Favorite.this)
										.selectbyurlBookMark(
												array_bef_History.get(position)
														.getHs_url().toString().trim());
								if (bookMarkBeans.size() == 0) {
									bks.setBm_id((int) Sqlite.getInstance(Favorite.this).insertBookMark(
											bks));
									if (array_bookMark != null) array_bookMark.add(bks);
									helper.toastDialog(Favorite.this, "添加书签成功");
									v.setBackgroundResource(R.drawable.star);
								} else {

									Sqlite.getInstance(Favorite.this).deleteBookMark(
											bookMarkBeans.get(0).getBm_id());
									helper.toastDialog(Favorite.this, "删除书签成功");
									// After a delete the cache is replaced by a query of every
									// bookmark page loaded so far. Example: with int_startIndex at
									// 15 that is 30 rows from 0.
									array_bookMark = Sqlite.getInstance(
											Favorite.this).selectBookMark(
											0, int_startIndex + int_index); // 查询数据库
									v.setBackgroundResource(R.drawable.star_unselect);
								}
								loadBookMarkData();
							}
	
						});
			}
			return convertView;
		}
	}
}
