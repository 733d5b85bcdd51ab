/*
 * Runs a search-entry screen where the user types or speaks a query, picks a search engine from a
 * popup grid, and gets a search URL sent back to the calling activity as its result. Typed text
 * filters the stored history held in list_first. Empty text shows that history, which
 * MyOnScrollListener pages in from the Sqlite store on a background thread and hands back to the
 * UI through a Handler. The chosen engine index lives in Config.DEFAULT_SEARCH and is saved as a
 * preference. The activity registers with EventController in onCreate and unregisters in
 * onDestroy, and in between it reports finished downloads.
 */
package com.priritra.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.bean.SearchUrlBean;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.network.Sqlite;
import com.priritra.code.service.SearchService;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.SLog;
import com.priritra.code.util.Util;
import com.priritra.code.util.WidgetUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Searchurl extends Activity implements OnClickListener, IDownloadEventsListener {

	/**
	 * Read from the "stype" extra and appended unchanged as the Type parameter of the search URL.
	 */
	private String str_type;
	private LinearLayout linear_search_engin, linear_web_speech;
	private ImageView iv_sedt_engin, iv_eitem_image;// 搜索引擎按钮/搜索引擎列表的引擎图标
	private Button btn_sdelete_txt, btn_search_input;
	private ImageButton btn_sin_speech;// 语音输入按钮
	private ListView lv_sin_history;// 数据列表
	private AutoCompleteTextView auto_search_inurl;// 搜索框
	private ArrayAdapter<String> adapter;
	/**
	 * Lets onActivityResult tell speech-recognizer results apart from other results.
	 */
	private static final int REQUEST_CODE = 1234;
	private TextView tv_eitem_name;
	private GridView gv_sen_listview;
	WidgetUtil widgetUtil = new WidgetUtil();
	Helper helper = new Helper();
	private PopupWindow mPopupWindow;
	private View mView;
	private Intent mIntent;
	/**
	 * Supplies the engine list; getListBean can return null, which onCreate checks before using
	 * it.
	 */
	SearchService searchEngin = SearchService.getInstance(Searchurl.this);
	private List<String> list_first;
	private List<String> list_second;
	/**
	 * Loading view shown at the bottom of the history list while a page of history is being read.
	 */
	private View footer;
	DownloadDao downloadDao = new DownloadDao(Searchurl.this);
	private static String TAG = "SearchurlActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		setContentView(R.layout.search_web);
		mIntent = getIntent();
		str_type = mIntent.getStringExtra("stype");
		// 注册监听
		EventController.getInstance().addDownloadListener(this);
		init();
		// With an engine list, the icon of the engine at DEFAULT_SEARCH is shown, and a null
		// bitmap leaves the layout's own icon in place; without a list, the generic icon is shown
		// and the index is reset to 0.
		if (searchEngin.getListBean() != null) {
			if (searchEngin.getListBean().get(Config.DEFAULT_SEARCH).bitmap != null) {
				iv_sedt_engin.setImageBitmap(searchEngin.getListBean().get(Config.DEFAULT_SEARCH).bitmap);
			}
		} else {
			iv_sedt_engin.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.search_icon_wangye)).getBitmap());
			Config.DEFAULT_SEARCH = 0;
		}

		// When the "speech" extra equals "speech", voice input starts at once; otherwise only the
		// soft keyboard is opened.
		if (getIntent().getStringExtra("speech").equals("speech")) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说话，我识别");
			startActivityForResult(intent, REQUEST_CODE);
		} else {
			// 显示软键盘
			final Timer t = new Timer();
			// Fires once after 100 ms, and t.cancel then ends the timer's thread.
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Searchurl.this.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					t.cancel();
				}
			}, 100);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addDownloadListener call in onCreate, so a destroyed screen gets no more
		// download events.
		EventController.getInstance().removeDownloadListener(this);
	}

	public void init() {
		iv_sedt_engin = (ImageView) findViewById(R.id.iv_sedt_engin);
		auto_search_inurl = (AutoCompleteTextView) findViewById(R.id.auto_search_inurl);
		btn_search_input = (Button) findViewById(R.id.btn_search_input);
		btn_sin_speech = (ImageButton) findViewById(R.id.btn_sin_speech);
		linear_web_speech = (LinearLayout) findViewById(R.id.linear_web_speech);
		lv_sin_history = (ListView) findViewById(R.id.lv_sin_history);
		lv_sin_history.setCacheColorHint(Color.TRANSPARENT);
		btn_sdelete_txt = (Button) findViewById(R.id.btn_sdelete_txt);
		// Tag 0 is the value the touch listener checks before swapping the pressed and normal
		// backgrounds.
		btn_sdelete_txt.setTag(0);
		btn_sdelete_txt.setOnTouchListener(listener);
		linear_search_engin = (LinearLayout) findViewById(R.id.linear_search_engin);
		linear_search_engin.setOnClickListener(this);
		btn_sdelete_txt.setOnClickListener(this);
		btn_search_input.setOnClickListener(this);
		// 将数据库的数据显示在autocompletetextview的下拉框中
		list_first = new ArrayList<String>();
		// Offset 0 loads the first page of history; the paging listener later asks for offsets 8,
		// 16 and so on.
		List<SearchUrlBean> SearchUrlList = Sqlite.getInstance(Searchurl.this).selectSearchUrl(0);
		for (int i = 0; i < SearchUrlList.size(); i++) {
			list_first.add(SearchUrlList.get(i).getSearch_name());
		}
		adapter = new ArrayAdapter<String>(Searchurl.this, R.layout.searchinput, list_first);
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		// Adding the footer before setAdapter and removing it right away lets the paging listener
		// add it again later, since older ListView versions only accept footers added before an
		// adapter is set.
		lv_sin_history.addFooterView(footer);
		lv_sin_history.setAdapter(adapter);
		lv_sin_history.removeFooterView(footer);
		lv_sin_history.setOnScrollListener(new MyOnScrollListener());
		lv_sin_history.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// Copies the tapped history entry into the search box and relabels the button for
				// searching.
				String itemname = lv_sin_history.getItemAtPosition(index).toString();
				auto_search_inurl.setText(itemname);
				btn_search_input.setText("搜索");
			}
		});
		auto_search_inurl.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Builds a new list of entries containing the text as a case-sensitive substring,
				// e.g. "ab" matches "cab" but not "AB".
				list_second = new ArrayList<String>();
				for (int i = 0; i < list_first.size(); i++) {
					if (list_first.get(i).contains(s)) {
						list_second.add(list_first.get(i).toString());
					}
				}
				// Typed text shows the matches; empty text shows the history the loader pages.
				lv_sin_history.setAdapter(s.length() > 0 ? new ArrayAdapter<String>(Searchurl.this, R.layout.searchinput, list_second) : adapter);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text turns the button into cancel and hides the delete
				// button.
				if (auto_search_inurl.getText().toString().trim().equals("")) {
					btn_search_input.setText("取消");
					btn_sdelete_txt.setVisibility(View.GONE);
				} else {
					btn_search_input.setText("搜索");
					btn_sdelete_txt.setVisibility(View.VISIBLE);
				}
			}
		});
		// 检查是否能使用语音识别
		PackageManager pm = getPackageManager();
		// An empty list means no app handles speech recognition, so the mic button is disabled and
		// its container hidden.
		List<ResolveInfo> list = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (list.size() != 0) {
			btn_sin_speech.setOnClickListener(this);
		} else {
			btn_sin_speech.setEnabled(false);// 没有安装，网页搜索里的话筒不显示
			linear_web_speech.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Builds the engine popup on first use and reuses it; its width is three quarters of the
	 * display, e.g. 1080 / 4 * 3 = 810 px. The touch and item listeners are set again on every
	 * show.
	 */
	public void showWindow(View parent) throws Exception {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (mPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			mView = layoutInflater.inflate(R.layout.search_engine, null);
			gv_sen_listview = (GridView) mView.findViewById(R.id.gv_sen_listview);
			gv_sen_listview.setCacheColorHint(Color.TRANSPARENT);
			Search_GridView svAdapter = new Search_GridView(gv_sen_listview);
			gv_sen_listview.setAdapter(svAdapter);
			mPopupWindow = new PopupWindow(mView, windowManager.getDefaultDisplay().getWidth() / 4 * 3, LayoutParams.WRAP_CONTENT);
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_search_icon_frame));
		mPopupWindow.showAsDropDown(parent, 0, 7);
		// Consuming ACTION_MOVE keeps the grid from scrolling, while taps still reach the item
		// click listener.
		gv_sen_listview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				} else {
					return false;
				}
			}
		});
		gv_sen_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				try {
					// Any exception while highlighting the cell or loading the icon is caught and
					// printed, so the choice is not saved in that case.
					parent.getChildAt(position).findViewById(R.id.iv_box_id).setBackgroundColor(Color.WHITE);
					// 保存选择的引擎;
					Config.DEFAULT_SEARCH = position;
					if (searchEngin.getListBean().get(position).bitmap != null) {
						iv_sedt_engin.setImageBitmap(searchEngin.getListBean().get(position).bitmap);
					} else {
						iv_sedt_engin.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.search_icon_wangye)).getBitmap());
					}
					// Stores the index as a string under KEY_ID in the PRE_YUNBROWSER preferences.
					helper.setPreference(Searchurl.this, "PRE_YUNBROWSER", "KEY_ID", Config.DEFAULT_SEARCH + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sin_speech) {
			// Clears the history list so that only recognition results appear once they arrive.
			lv_sin_history.setAdapter(null);
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说话，我识别");
			startActivityForResult(intent, REQUEST_CODE);
		} else if (v.getId() == R.id.btn_search_input) {
			// The cancel label closes the screen without setting a result.
			if (btn_search_input.getText().toString().equals("取消")) {
				finish();
			} else {
				String url = auto_search_inurl.getText().toString().trim();
				// The engine id is one-based, e.g. DEFAULT_SEARCH 0 gives id=1, and the keyword is
				// URL-encoded.
				String wurl = Config.SEARCH_SERVER + "MobileSearch?Key=YOUR_API_KEY&id=" + ((Config.DEFAULT_SEARCH + 1) + "&keyword=" + URLEncoder.encode(url) + "&Type=" + str_type);
				if (!"".equals(url)) {
					// 将搜索的输入记录存入数据库
					SearchUrlBean searchUrlBean = new SearchUrlBean();
					searchUrlBean.setSearch_name(url);
					// Inserts the query only when no row with the same name exists, so history
					// keeps no duplicates.
					if (Sqlite.getInstance(Searchurl.this).selectSearchUrlForName(url).size() == 0) {
						Sqlite.getInstance(Searchurl.this).insertSearchUrl(searchUrlBean);
					}
				}
				SLog.d(TAG, wurl);
				mIntent.putExtra("wurl", wurl);
				mIntent.putExtra("keys", url);
				// Result code 1 carries both the URL and the raw query; an empty query still
				// returns a URL.
				setResult(1, mIntent);
				finish();
			}
		} else if (v.getId() == R.id.btn_sdelete_txt) {
			// Clearing the text also resets the button to cancel and hides the delete button.
			auto_search_inurl.setText("");
			btn_search_input.setText("取消");
			btn_sdelete_txt.setVisibility(View.GONE);
		} else if (v.getId() == R.id.linear_search_engin) {
			try {
				showWindow(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// Shows the recognizer's candidate phrases, and the new no-op scroll listener stops
			// further history paging on this list.
			list_second = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			lv_sin_history.setAdapter(new ArrayAdapter<String>(Searchurl.this, R.layout.searchinput, list_second));
			lv_sin_history.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 搜索引擎适配器
	 */
	public class Search_GridView extends BaseAdapter {
		GridView gridView;

		public Search_GridView(GridView gridView) {
			this.gridView = gridView;
		}

		/**
		 * 数量
		 */
		@Override
		public int getCount() {
			// One grid cell per engine; this does not check getListBean for null.
			return searchEngin.getListBean().size();
		}

		@Override
		public Object getItem(int position) {
			return searchEngin.getListBean().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so callers use the position instead.
			return 0;
		}

		/**
		 * @param position
		 *            :position位置position下标，convertView:view对象，缓存作用
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Searchurl tag = new Searchurl();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.engin_item, null);
				LinearLayout ly_line = (LinearLayout) convertView.findViewById(R.id.grid_line_id);
				LinearLayout box_temp = (LinearLayout) convertView.findViewById(R.id.iv_eitem_image_box_id);
				LayoutParams params = box_temp.getLayoutParams();
				// Forces the icon box to a 30 dp square, converted to pixels for this screen.
				int x = Util.dip2px(Searchurl.this, 30);
				params.width = x;
				params.height = x;
				box_temp.setLayoutParams(params);
				// Positions where position % 4 == 3, e.g. 3 and 7, hide their divider line; this
				// runs only when a view is first inflated.
				if (position % 4 == 3) {
					ly_line.setVisibility(View.GONE);
				}
				convertView.setTag(tag);
			} else {
				Searchurl tag = (Searchurl) convertView.getTag();
			}
			// These fields are pointed at the current cell's views on every call before being
			// filled.
			iv_eitem_image = (ImageView) convertView.findViewById(R.id.iv_eitem_image);
			tv_eitem_name = (TextView) convertView.findViewById(R.id.tv_eitem_text);
			if (searchEngin.getListBean() != null) {
				if (searchEngin.getListBean().get(position).bitmap != null) {
					iv_eitem_image.setImageBitmap(searchEngin.getListBean().get(position).bitmap);
				} else {
					iv_eitem_image.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.search_icon_wangye)).getBitmap());
				}

				tv_eitem_name.setText(searchEngin.getListBean().get(position).Name);
			}
			return convertView;
		}
	}

	Thread loadThread;
	Handler handler;
	Thread thread;
	Button btndownloadcancel;
	Button btndownloadok;
	TextView tv_delete_item_filename;

	private final View.OnTouchListener listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false at the end leaves the event unconsumed, so the button's click
			// listener still runs after the background swap.
			int tag = (Integer) v.getTag();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (tag == 0) {
					btn_sdelete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_bar_frame_delete_down));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tag == 0) {
					btn_sdelete_txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_bar_frame_delete_normal));
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Pages history into list_first: finish lets only one load run at a time, and x holds the
	 * offset of the last page asked for.
	 */
	public final class MyOnScrollListener implements OnScrollListener {
		Boolean finish = true;
		private int x;
		protected static final int GET_DATA_SUCCESS = 0;
		List<String> result;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any change of scroll state starts a load, but only when no earlier load is still
			// pending.
			if (finish) {
				finish = false;
				// 添加底部加载提示界面
				lv_sin_history.addFooterView(footer);
				// 尝试读取新数据
				new Thread() {
					@Override
					public void run() {
						// Waits 3 seconds on the worker thread before reading, so the footer stays
						// visible meanwhile.
						SystemClock.sleep(3000);
						ArrayList<SearchUrlBean> SearchUrlLists = Sqlite.getInstance(Searchurl.this).selectAllSearchUrl();
						SLog.d(TAG, "---------------" + SearchUrlLists.size());
						// Each load raises x by 8 while x has not passed the total count, e.g. 0
						// -> 8 -> 16; after that nothing is appended.
						result = new ArrayList<String>();
						// With 20 stored entries, x grows 0 -> 8 -> 16 -> 24; once x exceeds 20
						// each load returns an empty list.
						if (x <= SearchUrlLists.size()) {
							x = x + 8;
							ArrayList<SearchUrlBean> SearchUrlList = Sqlite.getInstance(Searchurl.this).selectSearchUrl(x);
							for (int i = 0; i < SearchUrlList.size(); i++) {
								result.add(SearchUrlList.get(i).getSearch_name());
							}
						}
						// The message goes to mHandler, which handles it on the thread that
						// created the listener, so the list is only touched there.
						Message msg = new Message();
						msg.what = GET_DATA_SUCCESS;
						msg.obj = result;
						// 发送消息给ui更新
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		/**
		 * 获取加载的数据，并刷新ui
		 */
		private Handler mHandler = new Handler() {
			// Appends the page to list_first, which backs adapter, clears the pending flag,
			// removes the footer if present and refreshes the list.
			public void handleMessage(Message msg) {
				// 加载完毕后
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					List<String> result = (List<String>) msg.obj;
					list_first.addAll(result);
					finish = true;
					// 重置至刚开始状态，ui移除footer
					if (lv_sin_history.getFooterViewsCount() > 0) {
						lv_sin_history.removeFooterView(footer);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	@Override
	public void onDownloadEvent(String eventName, Object obj) {
		// Only the finished event is handled; all other events are ignored.
		if (eventName.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			DownloadItem downloadItem = (DownloadItem) obj;
			if (downloadItem.getErrorMessage() == null) {
				// 下载完成提醒
				int remindWay = Integer.valueOf(helper.getPreference(this, "PRE_YUNBROWSER", "BEST_TASK_FINISHPROMT", 3).toString());
				// Cases 0 and 2 mark the download as done and then fall through into case 1, where
				// remindWay 1 shows a toast and the others open DownloadFinish.
				switch (remindWay) {
				case 0:
				case 2:
					// 更改下载状态
					downloadDao.updataInfos(1, downloadItem.getDownloadInfo().getId());
				case 1:
					if (remindWay == 1) {
						Toast.makeText(Searchurl.this, R.string.Main_DownloadFinishedMsg, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(Config.showActivity, DownloadFinish.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("DownloadInfo", downloadItem.getDownloadInfo());
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;
				}

			} else {
				// A non-null error message on the finished item shows a failure toast instead.
				Toast.makeText(Searchurl.this, getString(R.string.Main_DownloadErrorMsg), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
