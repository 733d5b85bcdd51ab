/*
 * Lets the user enter or change a name and address, typing them or copying them from a row in one
 * of four lists: bookmarks, and history for today, yesterday and earlier. onCreate copies the
 * intent extras into info and wires the views in init. It then starts background threads that read
 * the first page of bookmarks and of today's history from Sqlite, and each thread posts a
 * what-code to handler. On the UI thread, handler adds a load-more footer while rows remain and
 * attaches an adapter. Yesterday and earlier history load only on the first switch to the history
 * tab, and the public load*More methods, which take a View as click handlers do, append further
 * pages. Confirming with both fields non-empty passes info to WebPageInfoService.addWebPage and
 * closes the activity.
 */
package com.priritra.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.bean.BookMarkBean;
import com.priritra.code.bean.HistoryBean;
import com.priritra.code.bean.WebPageInfo;
import com.priritra.code.network.Sqlite;
import com.priritra.code.service.WebPageInfoService;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.SLog;
import com.priritra.code.util.Util;
import com.priritra.code.util.WidgetUtil;

import java.util.ArrayList;

/**
 * All list data, page offsets and totals live in fields of the activity, so the worker threads,
 * the handler, the inner adapters and the load*More methods all read and write the same state.
 */
public class EditNavigate extends Activity {
	private static String TAG = "EditNavigateActivity";
	WidgetUtil widgetUtil = new WidgetUtil();
	LinearLayout linear_img, linear_star, linear_bookimg, linear_bookmark_add,
			linear_yes_add, linear_bef_add, linear_today_add;
	TextView bm_Name, bm_Url;
	Button btn_mbtn_book, btn_hbtn_history, btn_today, btn_yes, btn_bef_yes,
			btn_ok, btn_cancel;
	Helper helper = new Helper();
	ListView lv_list_bookmark, lv_list_today, lv_list_yesterday,
			lv_list_before_yes;
	ImageView bm_Image;
	/**
	 * Worker threads for the three background loads: yesterday and earlier history together,
	 * bookmarks, and today's history.
	 */
	Thread loadHistoryThread, loadBookMarThread, loadTodayThread;
	Bitmap bitmap;
	/**
	 * Set after the history tab is opened the first time, so that button starts loadHistory only
	 * once.
	 */
	boolean bool_history;
	Handler handler;
	Bookmark_GridView bookmarkGridView;
	/**
	 * array_bookMark holds every bookmark row shown so far and stays null until the first load;
	 * loadBookMarkData branches on that. array_book_List holds only the latest page fetched by
	 * loadBookMarkMore.
	 */
	ArrayList<BookMarkBean> array_bookMark, array_book_List;
	History_today_GridView historyTodayGridView;
	History_yes_GridView historyYesGridView;
	History_bef_GridView historyBefGridView;
	EditText edit_navigate_name, edit_navigate_wite;
	/**
	 * The first three lists hold the rows shown for each history day. array_history_list is the
	 * scratch page shared by loadTodayMore, loadYesMore and loadBefMore before its rows are
	 * appended.
	 */
	ArrayList<HistoryBean> array_today_History, array_yes_History,
			array_bef_History, array_history_list;
	/**
	 * int_total_* hold the full row counts from the count queries, and int_index is the page size
	 * of 15. Each *_startIndex is the offset of the last page fetched and starts at 0.
	 */
	int int_total_bookmark, int_total_today, int_total_yes, int_total_bef,
			int_index = 15, int_startIndex = 0, int_today_startIndex = 0,
			int_yes_startIndex = 0, int_bef_startIndex = 0;
	/**
	 * Carries id, index, name and addPath from the intent extras through to addWebPage.
	 */
	WebPageInfo info = new WebPageInfo();
	WebPageInfoService webPageInfo = new WebPageInfoService(this);
	LinearLayout relative_book, relative_history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the window call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		setContentView(R.layout.edit_navigate_history);
		// 2: bookmarks loaded, 3: yesterday/earlier history loaded, 4: today's history loaded
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 2) {

					// A footer is shown only while more rows exist than are loaded. For example, a
					// total of 40 with 15 loaded adds it; a total of 10 with 10 loaded removes any
					// earlier footer and clears the reference so later calls see none.
					if (int_total_bookmark > array_bookMark.size()) {
						linear_bookmark_add = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.favorite_bookmark_root, null);
						lv_list_bookmark.addFooterView(linear_bookmark_add);
					} else if (linear_bookmark_add != null) {
						lv_list_bookmark.removeFooterView(linear_bookmark_add);
						linear_bookmark_add = null;
					}
					// array_bookMark is now non-null, so this second call skips the thread and
					// only builds the adapter, after the footer has been placed.
					loadBookMarkData();
				} else if (msg.what == 3) {
					// Message 3 carries both yesterday and earlier history, so each list gets its
					// own footer test before both adapters are rebuilt.
					if (int_total_yes > array_yes_History.size()) {
						linear_yes_add = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.favorite_bookmark_yes_root,
										null);
						lv_list_yesterday.addFooterView(linear_yes_add);
					} else if (linear_yes_add != null) {
						lv_list_yesterday.removeFooterView(linear_yes_add);
					}

					if (int_total_bef > array_bef_History.size()) {
						linear_bef_add = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.favorite_bookmark_bef_root,
										null);
						lv_list_before_yes.addFooterView(linear_bef_add);
					} else if (linear_bef_add != null) {
						lv_list_before_yes.removeFooterView(linear_bef_add);
					}
					list_yes_Data();
					list_bef_Data();
				} else if (msg.what == 4) {

					// Same footer rule for today's list, using the total counted by
					// loadTodayThread.
					if (int_total_today > array_today_History.size()) {
						linear_today_add = (LinearLayout) getLayoutInflater()
								.inflate(
										R.layout.favorite_bookmark_today_root,
										null);
						lv_list_today.addFooterView(linear_today_add);
					} else if (linear_today_add != null) {
						lv_list_today.removeFooterView(linear_today_add);
					}
					list_today_Data();
				}
			};
		};
		// A missing int extra defaults to 0 and a missing string extra gives null; init copies
		// name and addPath into the fields only when both are present.
		Intent intent = getIntent();
		info.id = intent.getStringExtra("id");
		info.index = intent.getIntExtra("int_id", 0);
		info.name = intent.getStringExtra("name");
		info.addPath = intent.getStringExtra("addPath");
		SLog.d(TAG, "------------------>" + info.id);
		SLog.d(TAG, "------------------>" + info.index);
		SLog.d(TAG, "------------------>" + info.name);
		SLog.d(TAG, "------------------>" + info.addPath);
		// init must run before any load, because the handler and the adapters use the ListView
		// fields it looks up.
		init();
		loadBookMarkData();
		loadTodayThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The total is the size of the list returned by the count query for today's date.
				// The first page then starts at int_today_startIndex, which is 0 here, and holds
				// up to int_index rows.
				int_total_today = Sqlite.getInstance(EditNavigate.this)
						.selectHistoryCount(helper.getNowDate()).size();
				array_today_History = Sqlite
						.getInstance(EditNavigate.this)
						.selectdateHistory(helper.getNowDate(),
								int_today_startIndex, int_index);
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}
		});
		loadTodayThread.start();
	}

	public void init() {
		relative_book = (LinearLayout) findViewById(R.id.relative_book);
		relative_history = (LinearLayout) findViewById(R.id.relative_history);
		btn_mbtn_book = (Button) findViewById(R.id.btn_mbtn_book);
		btn_hbtn_history = (Button) findViewById(R.id.btn_hbtn_history);
		lv_list_bookmark = (ListView) findViewById(R.id.lv_list_bookmark);
		lv_list_today = (ListView) findViewById(R.id.lv_list_today);
		lv_list_yesterday = (ListView) findViewById(R.id.lv_list_yesterday);
		lv_list_before_yes = (ListView) findViewById(R.id.lv_list_before_yes);
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_yes = (Button) findViewById(R.id.btn_yesterday);
		btn_bef_yes = (Button) findViewById(R.id.btn_before_yes);
		edit_navigate_name = (EditText) findViewById(R.id.edit_navigate_name);
		edit_navigate_wite = (EditText) findViewById(R.id.edit_navigate_wite);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		// Prefills only when both extras are present; with one missing, the two fields keep their
		// layout defaults.
		if (info.name != null && info.addPath != null) {
			edit_navigate_name.setText(info.name);
			edit_navigate_wite.setText(info.addPath);
		}
		// Switches to the bookmark panel and swaps the button backgrounds so the v drawable marks
		// the active tab.
		btn_mbtn_book.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				relative_book.setVisibility(View.VISIBLE);
				relative_history.setVisibility(View.GONE);
				btn_mbtn_book.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.v));
				btn_hbtn_history.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.title_normal));
			}
		});
		btn_hbtn_history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Yesterday and earlier history are queried only on the first visit to this tab;
				// later visits reuse the loaded lists.
				if (!bool_history) {
					loadHistory();
					bool_history = true;
				}
				relative_book.setVisibility(View.GONE);
				relative_history.setVisibility(View.VISIBLE);
				btn_mbtn_book.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.title_normal));
				btn_hbtn_history.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.v));
			}
		});
		// Shows or hides today's list. drop_down_btn is shown while the list is visible and
		// drop_up_btn while it is hidden.
		btn_today.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lv_list_today.getVisibility() == View.GONE) {
					lv_list_today.setVisibility(View.VISIBLE);
					btn_today.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources()
									.getDrawable(R.drawable.drop_down_btn),
							null);
				} else {
					lv_list_today.setVisibility(View.GONE);
					btn_today
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.ic_tab_calendar),
									null,
									getResources().getDrawable(
											R.drawable.drop_up_btn), null);
				}
			}
		});
		// Same show and hide toggle for yesterday's list.
		btn_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lv_list_yesterday.getVisibility() == View.GONE) {
					lv_list_yesterday.setVisibility(View.VISIBLE);
					btn_yes.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_tab_calendar),
							null,
							getResources()
									.getDrawable(R.drawable.drop_down_btn),
							null);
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
		// Same show and hide toggle for the list of earlier history.
		btn_bef_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lv_list_before_yes.getVisibility() == View.GONE) {
					lv_list_before_yes.setVisibility(View.VISIBLE);
					btn_bef_yes
							.setCompoundDrawablesWithIntrinsicBounds(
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
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The edited field values overwrite name and addPath taken from the intent, while
				// id and index stay as they arrived.
				info.name = edit_navigate_name.getText().toString();
				info.addPath = edit_navigate_wite.getText().toString();
				SLog.d(TAG, ".................." + info.id);
				SLog.d(TAG, ".................." + info.index);
				SLog.d(TAG, ".................." + info.name);
				SLog.d(TAG, ".................." + info.addPath);
				// Both values must be non-empty. For example, name "a" with an empty address shows
				// a short toast and the activity stays open.
				if ((info.name != null) && !("".equals(info.name))
						&& (info.addPath != null) && !("".equals(info.addPath))) {
					// The entry is saved before finish, so it is stored before the screen closes.
					webPageInfo.addWebPage(info);
					finish();
				} else {
					Toast.makeText(EditNavigate.this, "名称和网址不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// position indexes array_bookMark directly. A tap only copies the name and url into the
		// two fields; nothing is saved until the confirm button is pressed.
		lv_list_bookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				edit_navigate_name.setText(array_bookMark.get(position)
						.getBm_name());
				edit_navigate_wite.setText(array_bookMark.get(position)
						.getBm_url());
			}
		});
		// Same copy into the two fields, from today's history.
		lv_list_today.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				edit_navigate_name.setText(array_today_History.get(position)
						.getHs_name());
				edit_navigate_wite.setText(array_today_History.get(position)
						.getHs_url());
			}
		});
		// Same copy, from yesterday's history.
		lv_list_yesterday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				edit_navigate_name.setText(array_yes_History.get(position)
						.getHs_name());
				edit_navigate_wite.setText(array_yes_History.get(position)
						.getHs_url());
				// These log info, which still holds the intent or earlier values; the tapped row
				// reaches info only when confirm is pressed.
				SLog.d(TAG, "=================>" + info.name);
				SLog.d(TAG, "=================>" + info.addPath);
			}
		});
		// Same copy, from earlier history.
		lv_list_before_yes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				edit_navigate_name.setText(array_bef_History.get(position)
						.getHs_name());
				edit_navigate_wite.setText(array_bef_History.get(position)
						.getHs_url());
			}
		});
	}

	public void loadBookMarkMore(View view) {
		// The offset moves forward by one page before the query, since the first page at 0 was
		// read by loadBookMarkData. With a total of 40, the offsets go 0, 15, 30, and once they
		// reach 45 further calls return without querying.
		if (int_startIndex < int_total_bookmark) {
			int_startIndex = int_startIndex + int_index;
			array_book_List = Sqlite.getInstance(this).selectBookMark(
					int_startIndex, int_index);
			int num = array_book_List.size();
			for (int i = 0; i < num; i++) {
				array_bookMark.add(array_book_List.get(i));
			}
			// The footer goes once the rows shown reach the total, so a final short page such as
			// rows 30 to 39 of 40 removes it.
			if (array_bookMark.size() >= int_total_bookmark) {
				lv_list_bookmark.removeFooterView(linear_bookmark_add);
			}
			// The adapter is told the list grew, then the ListView height is recomputed from its
			// rows.
			bookmarkGridView.notifyDataSetChanged();
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_bookmark);
		} else {
			return;
		}
	}

	public void loadTodayMore(View view) {
		// Same paging over today's history, keyed by helper.getNowDate() as in loadTodayThread.
		if (int_today_startIndex < int_total_today) {
			int_today_startIndex = int_today_startIndex + int_index;
			array_history_list = Sqlite.getInstance(this).selectdateHistory(
					helper.getNowDate(), int_today_startIndex, int_index);
			int num = array_history_list.size();
			for (int i = 0; i < num; i++) {
				array_today_History.add(array_history_list.get(i));
			}
			if (array_today_History.size() >= int_total_today) {
				lv_list_today.removeFooterView(linear_today_add);
			}
			historyTodayGridView.notifyDataSetChanged();
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_today);
		} else {
			return;
		}

	}

	/**
	 * Same paging, over yesterday's history keyed by helper.getYesterdayDate(), the key loadHistory
	 * uses.
	 */
	public void loadYesMore(View view) {
		if (int_yes_startIndex < int_total_yes) {
			// The offset moves forward first, because loadHistory already read the page at offset
			// 0.
			int_yes_startIndex = int_yes_startIndex + int_index;
			array_history_list = Sqlite.getInstance(this).selectdateHistory(
					helper.getYesterdayDate(), int_yes_startIndex, int_index);
			int num = array_history_list.size();
			for (int i = 0; i < num; i++) {
				array_yes_History.add(array_history_list.get(i));
			}
			if (array_yes_History.size() >= int_total_yes) {
				// The footer is removed once the loaded rows cover the yesterday total.
				lv_list_yesterday.removeFooterView(linear_yes_add);
			}
			historyYesGridView.notifyDataSetChanged();
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_yesterday);
		} else {
			return;
		}

	}

	/**
	 * Same paging, over history before yesterday via selectdateHistorybef with the getYesterdayDate()
	 * key.
	 */
	public void loadBefMore(View view) {
		if (int_bef_startIndex < int_total_bef) {
			// The offset moves forward first, as in loadYesMore.
			int_bef_startIndex = int_bef_startIndex + int_index;
			array_history_list = Sqlite.getInstance(this)
					.selectdateHistorybef(helper.getYesterdayDate(),
							int_bef_startIndex, int_index);
			int num = array_history_list.size();
			for (int i = 0; i < num; i++) {
				array_bef_History.add(array_history_list.get(i));
			}
			// The footer is removed once the loaded rows cover the earlier-history total.
			if (array_bef_History.size() >= int_total_bef) {
				lv_list_before_yes.removeFooterView(linear_bef_add);
			}
			historyBefGridView.notifyDataSetChanged();
			widgetUtil.setListViewHeightBasedOnChildren(lv_list_before_yes);
		} else {
			return;
		}
	}

	private void loadBookMarkData() {
		// A null list means no load has run, so a thread fetches data and posts message 2. The
		// handler then calls back here, and because the list is now set, the else branch builds
		// the adapter.
		if (array_bookMark == null) {
			if (loadBookMarThread != null) {
				Thread.currentThread().interrupt();
			}
			loadBookMarThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The total is the size of the full bookmark list. The page then starts at
					// int_startIndex, which is 0 on this first load.
					int_total_bookmark = Sqlite.getInstance(EditNavigate.this)
							.selectBookMarkAll().size();
					array_bookMark = Sqlite.getInstance(EditNavigate.this)
							.selectBookMark(int_startIndex, int_index);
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

	private void loadHistory() {
		if (loadHistoryThread != null) {
			Thread.currentThread().interrupt();
		}
		loadHistoryThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// All four queries finish on this thread before message 3 is sent, so the handler
				// sees both pages and both totals together.
				array_yes_History = Sqlite
						.getInstance(EditNavigate.this)
						.selectdateHistory(helper.getYesterdayDate(),
								int_yes_startIndex, int_index);
				array_bef_History = Sqlite.getInstance(EditNavigate.this)
						.selectdateHistorybef(helper.getYesterdayDate(),
								int_bef_startIndex, int_index);
				int_total_yes = Sqlite.getInstance(EditNavigate.this)
						.selectdateHistoryCount(helper.getYesterdayDate()).size();
				int_total_bef = Sqlite.getInstance(EditNavigate.this)
						.selectdateHistorybefCount(helper.getYesterdayDate())
						.size();
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}
		});
		loadHistoryThread.start();
	}

	/**
	 * Each call builds a fresh adapter over the current array_bookMark and sizes the list to its
	 * rows.
	 */
	private void list_bookmark_Data() {
		bookmarkGridView = new Bookmark_GridView(lv_list_bookmark);
		lv_list_bookmark.setAdapter(bookmarkGridView);
		widgetUtil.setListViewHeightBasedOnChildren(lv_list_bookmark);
	}

	private void list_today_Data() {
		historyTodayGridView = new History_today_GridView(lv_list_today);
		lv_list_today.setAdapter(historyTodayGridView);
		widgetUtil.setListViewHeightBasedOnChildren(lv_list_today);
	}

	private void list_yes_Data() {
		historyYesGridView = new History_yes_GridView();
		lv_list_yesterday.setAdapter(historyYesGridView);
		widgetUtil.setListViewHeightBasedOnChildren(lv_list_yesterday);
	}

	private void list_bef_Data() {
		historyBefGridView = new History_bef_GridView();
		lv_list_before_yes.setAdapter(historyBefGridView);
		// Unlike the other three lists, this one is sized with the extra arguments 0, 3 and 5
		// passed to WidgetUtil.
		widgetUtil.setListViewHeightBasedOnChildren(lv_list_before_yes, 0, 3, 5);
	}

	/**
	 * Reads array_bookMark from the activity directly, so appending to that list and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	public class Bookmark_GridView extends BaseAdapter {
		ListView listView;

		public Bookmark_GridView(ListView listView) {
			this.listView = listView;
		}

		@Override
		public int getCount() {
			return array_bookMark.size();
		}

		@Override
		public Object getItem(int position) {
			return array_bookMark.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click listeners use position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Main holder;
			// Only a new row view is inflated and sized. A recycled row reuses its tag, and the
			// row's views are looked up on every call.
			if (convertView == null) {
				// A new row view is inflated without a parent and gets an empty Main as its tag.
				holder = new Main();
				LayoutInflater mInflater = LayoutInflater
						.from(getApplicationContext());
				convertView = mInflater.inflate(R.layout.favorite_bookmark_item,
						null);
				linear_bookimg = (LinearLayout) convertView
						.findViewById(R.id.linear_bookimg);
				// The icon container is made square, with both sides set from 32 dip converted by
				// Util.dip2px.
				float img_dip = 32.0F;
				// Util.dip2px converts 32 dip to pixels for this screen, and that size becomes
				// both the width and the height of the icon container.
				int x = Util.dip2px(EditNavigate.this, img_dip);
				if (linear_bookimg != null) {
					ViewGroup.LayoutParams layoutParams = linear_bookimg
							.getLayoutParams();
					layoutParams.height = x;
					layoutParams.width = x;
					linear_bookimg.setLayoutParams(layoutParams);
				}
				convertView.setTag(holder);
			} else {
				holder = (Main) convertView.getTag();
			}
			// These lookups write to the activity fields bm_Image, bm_Name and bm_Url, which all
			// four adapters share, so after binding they hold the views of whichever row was bound
			// last.
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_bookmark);
			bm_Name = (TextView) convertView
					.findViewById(R.id.tv_bookmark);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_bookmarkweb);
			if (array_bookMark != null) {
				// A row with no icon shows the bitmap from the add_url_icon drawable.
				if (array_bookMark.get(position).icon != null) {
					bm_Image.setImageBitmap(array_bookMark.get(position).icon);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				bm_Name.setText(array_bookMark.get(position)
						.getBm_name().toString());
				bm_Url.setText(array_bookMark.get(position)
						.getBm_url());
			}
			return convertView;
		}
	}

	/**
	 * Binds today's history rows in the same way as the bookmark adapter, but with the history row
	 * layout and the bitmap field of each HistoryBean.
	 */
	public class History_today_GridView extends BaseAdapter {
		ListView listView;

		public History_today_GridView(ListView listView) {
			this.listView = listView;
		}

		@Override
		public int getCount() {
			return array_today_History.size();
		}

		@Override
		public Object getItem(int position) {
			return array_today_History.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Main holder;
			if (convertView == null) {
				holder = new Main();
				LayoutInflater mInflater = LayoutInflater
						.from(getApplicationContext());
				convertView = mInflater.inflate(
						R.layout.favorite_history_item, null);
				linear_img = (LinearLayout) convertView
						.findViewById(R.id.linear_img);
				float img_dip = 32.0F;
				int x = Util.dip2px(EditNavigate.this, img_dip);
				if (linear_img != null) {
					ViewGroup.LayoutParams layoutParams = linear_img
							.getLayoutParams();
					layoutParams.height = x;
					layoutParams.width = x;
					linear_img.setLayoutParams(layoutParams);
				}
				linear_star = (LinearLayout) convertView
						.findViewById(R.id.linear_star);
				// The star container is hidden on each newly inflated history row.
				linear_star.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (Main) convertView.getTag();
			}
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_history_bef);
			bm_Name = (TextView) convertView
					.findViewById(R.id.tv_history);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_historyweb);
			if (array_today_History != null) {
				// A row with no bitmap falls back to the add_url_icon drawable.
				if (array_today_History.get(position).bitmap != null) {
					bm_Image.setImageBitmap(array_today_History.get(position).bitmap);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				bm_Name.setText(array_today_History.get(position)
						.getHs_name());
				bm_Url.setText(array_today_History.get(position)
						.getHs_url());
			}
			return convertView;
		}
	}

	/**
	 * Binds yesterday's rows from array_yes_History with the same history layout and rules as the
	 * today adapter, but has no constructor argument.
	 */
	public class History_yes_GridView extends BaseAdapter {

		@Override
		public int getCount() {
			return array_yes_History.size();
		}

		@Override
		public Object getItem(int position) {
			return array_yes_History.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Main holder;
			if (convertView == null) {
				holder = new Main();
				LayoutInflater mInflater = LayoutInflater
						.from(getApplicationContext());
				convertView = mInflater.inflate(
						R.layout.favorite_history_item, null);
				linear_img = (LinearLayout) convertView
						.findViewById(R.id.linear_img);
				float img_dip = 32.0F;
				int x = Util.dip2px(EditNavigate.this, img_dip);
				if (linear_img != null) {
					ViewGroup.LayoutParams layoutParams = linear_img
							.getLayoutParams();
					layoutParams.height = x;
					layoutParams.width = x;
					linear_img.setLayoutParams(layoutParams);
				}
				linear_star = (LinearLayout) convertView
						.findViewById(R.id.linear_star);
				// The star container is hidden on each newly inflated history row.
				linear_star.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (Main) convertView.getTag();
			}
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_history_bef);
			bm_Name = (TextView) convertView
					.findViewById(R.id.tv_history);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_historyweb);
			if (array_yes_History != null) {
				// A row with no bitmap falls back to the add_url_icon drawable.
				if (array_yes_History.get(position).bitmap != null) {
					bm_Image.setImageBitmap(array_yes_History.get(position).bitmap);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				bm_Name.setText(array_yes_History.get(position)
						.getHs_name());
				bm_Url.setText(array_yes_History.get(position)
						.getHs_url());
			}
			return convertView;
		}
	}

	/**
	 * Binds the rows of earlier history from array_bef_History, following the same layout and
	 * fallback rules as the other history adapters.
	 */
	public class History_bef_GridView extends BaseAdapter {

		@Override
		public int getCount() {
			return array_bef_History.size();
		}

		@Override
		public Object getItem(int position) {
			return array_bef_History.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Main holder;
			if (convertView == null) {
				holder = new Main();
				LayoutInflater mInflater = LayoutInflater
						.from(getApplicationContext());
				convertView = mInflater.inflate(
						R.layout.favorite_history_item, null);
				linear_img = (LinearLayout) convertView
						.findViewById(R.id.linear_img);
				float img_dip = 32.0F;
				int x = Util.dip2px(EditNavigate.this, img_dip);
				if (linear_img != null) {
					ViewGroup.LayoutParams layoutParams = linear_img
							.getLayoutParams();
					layoutParams.height = x;
					layoutParams.width = x;
					linear_img.setLayoutParams(layoutParams);
				}
				linear_star = (LinearLayout) convertView
						.findViewById(R.id.linear_star);
				// The star container is hidden on each newly inflated history row.
				linear_star.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (Main) convertView.getTag();
			}
			bm_Image = (ImageView) convertView
					.findViewById(R.id.iv_img_history_bef);
			bm_Name = (TextView) convertView
					.findViewById(R.id.tv_history);
			bm_Url = (TextView) convertView
					.findViewById(R.id.tv_historyweb);
			if (array_bef_History != null) {
				if (array_bef_History.get(position).bitmap != null) {
					bm_Image.setImageBitmap(array_bef_History.get(position).bitmap);
				} else {
					bm_Image.setImageBitmap(((BitmapDrawable) getResources()
							.getDrawable(R.drawable.add_url_icon)).getBitmap());
				}
				// Name and url are passed through toString before being set on the row's text
				// views.
				bm_Name.setText(array_bef_History.get(position)
						.getHs_name().toString());
				bm_Url.setText(array_bef_History.get(position)
						.getHs_url().toString());
			}
			return convertView;
		}
	}
}
