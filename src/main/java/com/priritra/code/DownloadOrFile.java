/*
 * Shows the app's download manager screen: two collapsible lists, one for tasks still downloading
 * and one for finished tasks, both built over the shared lists that Controller returns. Download
 * events arrive through onDownloadEvent. Start and progress events become Handler messages, and
 * the handler then rebuilds the adapters or moves a task's progress bar. A long press on a row
 * stores the task id and row position in fields and opens a one-entry popup menu; that entry opens
 * a confirmation dialog whose OK handler deletes the database record, optionally the saved file,
 * and the list entry. The bottom clear button opens a similar dialog that empties both lists at
 * once, and the button is disabled while both lists are empty.
 */
package com.priritra.code;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.network.DownloadDao;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.IOUtils;
import com.priritra.code.util.WidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered with EventController from onCreate until onDestroy. It is also the click listener for
 * the header rows and bottom buttons, and the touch listener that swaps the pressed images of the
 * back and clear buttons.
 */
public class DownloadOrFile extends Activity implements IDownloadEventsListener, OnClickListener, OnTouchListener {
	/**
	 * Panel made visible when the download-manage button is clicked.
	 */
	private RelativeLayout relative_download_manage;

	private Button btn_download_manage;

	private PopupWindow mPopupWindow;

	private String str_url;

	/**
	 * 在主线程处理下载事件
	 */
	private Handler mHandler;
	/**
	 * 正在下载 Layout
	 */
	private LinearLayout linear_downloading;
	/**
	 * 下载完成 Layout
	 */
	private LinearLayout linear_download_finish;
	/**
	 * Row holding the source-file checkbox in whichever delete dialog was inflated last; it is
	 * reassigned each time a dialog is built.
	 */
	private LinearLayout linear_download_delete_item_ck;
	/**
	 * 正在下载
	 */
	private TextView tv_downloading;

	/**
	 * Text at the top of the delete dialog, showing either one file name or the total task count.
	 */
	private TextView tv_delete_item_filename;
	/**
	 * 下载完成
	 */
	private TextView tv_download_finish;

	private ImageButton btn_back_download;

	/**
	 * Bottom clear button, enabled only while at least one task exists in either list; see
	 * setEnable_btn_delete_allDownload.
	 */
	private ImageButton btn_delete_allDownload;
	/**
	 * ListView 正在下载
	 */
	private ListView lv_downloading;
	/**
	 * ListView 下载完成
	 */
	private ListView lv_download_finish;
	/**
	 * The adapters are replaced rather than notified whenever a list changes. mAdapter also
	 * supplies the map from each DownloadItem to its ProgressBar, which progress messages use.
	 */
	private DownloadListAdapter mAdapter;
	private DownloadListFinishAdapter mfinishAdapter;

	private Helper mHelper = new Helper();
	/**
	 * Constructed with this activity as its argument during field initialization, before onCreate
	 * runs.
	 */
	private DownloadDao mDownloadDao = new DownloadDao(this);
	/**
	 * Format pattern from R.string.downloading; the header label passes the current list size into
	 * it.
	 */
	private String str_downloading;

	private String str_downloadfinish;

	/**
	 * ImageView 正在下载的箭头
	 */
	private ImageView iv_downloading;
	/**
	 * ImageView 删除源文件的勾选框
	 */
	private ImageView iv_checkbox_download_deleteSourceFile;
	/**
	 * ImageView 下载完成的箭头
	 */
	private ImageView iv_download_finish;
	/**
	 * Boolean 正在下载 的箭头切换的标示
	 */
	private boolean bool_downloading = false;
	/**
	 * Boolean 下载完成 的箭头切换的标示
	 */
	private boolean bool_download_finish = false;
	/**
	 * Used to measure the popup menu's height from its list rows.
	 */
	private WidgetUtil mWidgetUtil = new WidgetUtil();
	/**
	 * 菜单项
	 */
	private ListView lv_pop;
	/**
	 * Id of the task last long-pressed, passed to the DAO when a delete is confirmed.
	 */
	private int int_tid;
	/**
	 * Row index of the last long press; the dialog OK handlers read the file name and remove the
	 * entry at this index in the matching list.
	 */
	private int int_longClickPosition;
	private Button btn_downloadok;
	private Button btn_downloadcancel;
	/**
	 * Text colour given to a header label when its list is collapsed; loaded at the end of
	 * fillData.
	 */
	private ColorStateList mColorStateList;

	/**
	 * Order matters here. The Handler must exist before the activity registers for events that
	 * post to it. init must run before fillData, because fillData ends by setting the state of the
	 * clear button that init looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Orientation comes from Config.MENU_RANSFER_SCREEN.
		this.setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		// 加载主界面布局
		setContentView(R.layout.tab_download_file);
		// 设置当前活动的Activity
		Config.showActivity = this;
		// Created in onCreate, so the messages posted from onDownloadEvent are handled on this
		// activity's main thread. what == 1 asks for a full refresh; arg1 == 2 carries a
		// DownloadItem whose progress changed.
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				// Progress messages leave what at its default 0, so they fall through to the arg1
				// test.
				if (msg.what == 1) {
					fillData();
				} else if (msg.arg1 == 2) {
					// 下载进行中
					DownloadItem lItem = (DownloadItem) msg.obj;
					// The bar is looked up by the item itself. A null result skips the bar update,
					// but the list is still rebuilt below.
					ProgressBar pb_bar = mAdapter.getBarMap().get(lItem);
					if (pb_bar != null) {
						// The maximum is fixed at 100 and getCompleted() is truncated to int for
						// it; ProgressBar clamps larger values, so 250 would just show a full bar.
						pb_bar.setMax(100);
						pb_bar.setProgress((int) lItem.getDownloadInfo().getCompleted());
					}
					updateDownloadList();
				}
				super.handleMessage(msg);
			}
		};
		// Both header labels are format patterns, filled with the list sizes each time the lists
		// change.
		str_downloading = getResources().getString(R.string.downloading);
		str_downloadfinish = getResources().getString(R.string.download_finish);
		init();

		// Paired with the removal in onDestroy; between the two calls every download event reaches
		// onDownloadEvent.
		EventController.getInstance().addDownloadListener(this);
		// First fill of the lists; later full refreshes come from start events through the
		// handler.
		fillData();
	}

	@Override
	protected void onDestroy() {
		// Stops events from reaching this activity once it is being destroyed.
		EventController.getInstance().removeDownloadListener(this);
		super.onDestroy();
	}

	/**
	 * 填充数据的方法
	 */
	private void fillData() {
		// Called from onCreate and again on each start event. It looks up the views anew, builds
		// fresh adapters over the Controller lists, resets both header labels and reattaches the
		// listeners, so each call replaces the state left by the previous one.
		lv_downloading = (ListView) findViewById(R.id.lv_downloading);
		mAdapter = new DownloadListAdapter(this, Controller.getInstance().getDownloadList());
		lv_downloading.setAdapter(mAdapter);
		// 正在下载layout
		linear_downloading = (LinearLayout) findViewById(R.id.linear_downloading);
		tv_downloading = (TextView) findViewById(R.id.tv_downloading);
		iv_downloading = (ImageView) findViewById(R.id.iv_downloading);
		linear_downloading.setOnClickListener(this);
		// 正在下载 TextView
		tv_downloading.setText(String.format(str_downloading, Controller
				.getInstance().getDownloadList().size()));
		// 下载完成layout
		lv_download_finish = (ListView) findViewById(R.id.lv_download_finish);

		mfinishAdapter = new DownloadListFinishAdapter(this,
				Controller.getInstance().getDownloadFinishList());
		lv_download_finish.setAdapter(mfinishAdapter);
		linear_download_finish = (LinearLayout) findViewById(R.id.linear_download_finish);
		tv_download_finish = (TextView) findViewById(R.id.tv_download_finish);
		iv_download_finish = (ImageView) findViewById(R.id.iv_download_finish);
		linear_download_finish.setOnClickListener(this);
		tv_download_finish.setText(String.format(str_downloadfinish, Controller
				.getInstance().getDownloadFinishList().size()));
		// 首先获得ImageButton对象
		btn_add_file_manage = (ImageButton) findViewById(R.id.btn_add_file_manage);
		btn_back_file_manage = (ImageButton) findViewById(R.id.btn_back_file_manage);
		btn_add_file_manage.setOnClickListener(this);
		btn_back_file_manage.setOnClickListener(this);

		// arg2 is the row position. The task id and position are stored in fields before the popup
		// opens, because the popup's item listener and the dialog read them back later.
		lv_downloading.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				int_tid = Controller.getInstance().getDownloadList().get(arg2)
						.getDownloadInfo().getId();
				int_longClickPosition = arg2;
				// The pressed row view anchors the popup.
				downloading_today_showWindow(arg1);

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// “下载完成” 的item 长按操作
		lv_download_finish.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Same as the listener above, but against the finished list, so
				// int_longClickPosition indexes getDownloadFinishList here.
				int_tid = Controller.getInstance().getDownloadFinishList()
						.get(arg2).getDownloadInfo().getId();

				int_longClickPosition = arg2;
				list_today_showWindow(arg1);

				return false;
			}
		});
		mColorStateList = getBaseContext().getResources().getColorStateList(
				R.color.main_navigation_not_chose);
		// Runs after the adapters are set, so the button state matches the counts just shown.
		setEnable_btn_delete_allDownload();
	}

	/**
	 * 根据清空按钮显示状态
	 */
	private void setEnable_btn_delete_allDownload() {
		// Sums both list sizes. For example, 0 running and 3 finished gives 3, which keeps the
		// button enabled; 0 and 0 disables it and shows the disabled image.
		int int_finishSize = Controller.getInstance().getDownloadFinishList().size();
		int int_downloadingSize = Controller.getInstance().getDownloadList().size();
		int int_totalsize = int_finishSize + int_downloadingSize;
		if(int_totalsize == 0){
			btn_delete_allDownload.setEnabled(false);
			btn_delete_allDownload.setImageResource(R.drawable.ic_bottom_qingkong_disable);
		}else{
			btn_delete_allDownload.setEnabled(true);
			btn_delete_allDownload.setImageResource(R.drawable.ic_bottom_qingkong_normal);
		}
	}

	/**
	 * Bottom-bar buttons looked up in fillData.
	 */
	private ImageButton btn_add_file_manage;
	private ImageButton btn_back_file_manage;

	/**
	 * Start and progress events become messages for mHandler, so their view work runs in
	 * handleMessage; the finished branch works on the views directly. Event names are compared as
	 * exact strings.
	 */
	@Override
	public void onDownloadEvent(String event, Object data) {
		if (event.equals("EVT_DOWNLOAD_ON_START")) {
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else if (event.equals("EVT_DOWNLOAD_ON_PROGRESS")) {
			// A progress event without data is dropped.
			if (data != null) {
				DownloadItem litem = (DownloadItem) data;
				Message msg = new Message();
				msg.arg1 = 2;
				msg.obj = litem;
				mHandler.sendMessage(msg);
			}
		} else if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			if (data != null) {
				DownloadItem lItem = (DownloadItem) data;
				// A null error message marks success. Any other value only shows the error toast
				// and leaves the lists and labels untouched.
				if (lItem.getErrorMessage() == null) {
					// The stored preference is read as text and parsed. With the default 3,
					// neither branch below runs and only the header counts are refreshed.
					int int_i = Integer.valueOf(mHelper.getPreference(this,
							"PRE_YUNBROWSER", "BEST_TASK_FINISHPROMT", 3).toString());
					if(int_i == 0 || int_i == 2){
						// For values 0 and 2, the task's record is updated with 1 and both
						// adapters are rebuilt. DownloadFinish is then started with the
						// DownloadInfo as a serializable extra under the key "DownloadInfo".
						mDownloadDao.updataInfos(1, lItem.getDownloadInfo().getId());
					
						mAdapter = new DownloadListAdapter(DownloadOrFile.this, Controller.getInstance()
								.getDownloadList());
						lv_downloading.setAdapter(mAdapter);
						mfinishAdapter = new DownloadListFinishAdapter(DownloadOrFile.this, Controller
								.getInstance().getDownloadFinishList());
						lv_download_finish.setAdapter(mfinishAdapter);
						Intent lIntent = new Intent();

						// The Intent takes Config.showActivity as its context; onCreate set that
						// to this screen.
						lIntent.setClass(Config.showActivity, DownloadFinish.class);
						Bundle lBundle = new Bundle();
						lBundle.putSerializable("DownloadInfo", lItem.getDownloadInfo());
						lIntent.putExtras(lBundle);
						startActivity(lIntent);
					}else if(int_i == 1){
						// Value 1 only shows a short toast.
						Toast.makeText(this, R.string.Main_DownloadFinishedMsg , Toast.LENGTH_SHORT).show();
					}
					
					
					tv_downloading.setText(String.format(str_downloading, Controller
							.getInstance().getDownloadList().size()));
					tv_download_finish.setText(String.format(str_downloadfinish, Controller
							.getInstance().getDownloadFinishList().size()));

				} else {
					Toast.makeText(this, getString(R.string.Main_DownloadErrorMsg),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		// Looks up the bottom-bar controls and the manage panel. The back and clear buttons each
		// get a touch listener for their pressed image and a click listener.
		btn_download_manage = (Button) findViewById(R.id.btn_download_manage);
		btn_back_download = (ImageButton) findViewById(R.id.btn_back_download);
		btn_back_download.setOnTouchListener(this);
		btn_delete_allDownload = (ImageButton) findViewById(R.id.btn_delete_allDownload);
		btn_delete_allDownload.setOnTouchListener(this);
		relative_download_manage = (RelativeLayout) findViewById(R.id.relative_download_manage);
		btn_download_manage.setOnClickListener(this);
		btn_back_download.setOnClickListener(this);
		btn_delete_allDownload.setOnClickListener(this);
		// Needs btn_delete_allDownload, which is assigned just above.
		setEnable_btn_delete_allDownload();

	}

	/**
	 * Tick state of the clear-all dialog's checkbox; when it is true, confirming also deletes the
	 * files of finished tasks.
	 */
	boolean bool_ckbox_clearall = false;
	/**
	 * Tick state of the checkbox in the single finished-task delete dialog.
	 */
	private boolean bool_cbx_deletefile = false;
	/**
	 * Tick state of the checkbox in the single running-task delete dialog.
	 */
	private boolean bool_downloading_ckbox = false;

	/**
	 * 清空所有下载任务将会被清除掉<br>
	 * 同时可以将任务实体文件删除 <br>
	 * 弹出一个自定义的dialog
	 * 
	 * @param parent
	 */
	public void clear_all(View parent) {
		// Both sizes are taken when the dialog opens and reused by the OK handler's loops, so they
		// describe the lists as they were at that moment.
		int int_finishSize = Controller.getInstance().getDownloadFinishList().size();
		int int_downloadingSize = Controller.getInstance().getDownloadList().size();

		// A fresh dialog is created on each call; its OK and Cancel handlers close it with
		// cancel().
		final Dialog dlg_dbuilder = new Dialog(this, R.style.FullScreenDialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.delete_item_download, null);
		bool_ckbox_clearall = false; // each dialog starts unticked, as it shows
		int int_totalsize = int_finishSize + int_downloadingSize;
		iv_checkbox_download_deleteSourceFile = (ImageView) mView.findViewById(R.id.iv_checkbox_download_deleteSourceFile);
		linear_download_delete_item_ck= (LinearLayout) mView.findViewById(R.id.linear_download_delete_item_ck);
		tv_delete_item_filename = (TextView) mView.findViewById(R.id.tv_delete_item_filename);
		// The dialog text gets the sum of both sizes; for example, 2 running plus 3 finished
		// passes 5 into download_total_tasks.
		String str_total_size = String.format(getResources().getString(R.string.download_total_tasks),
				int_totalsize);
		tv_delete_item_filename.setText(str_total_size);
		btn_downloadok = (Button) mView.findViewById(R.id.btn_downloadok);
		btn_downloadcancel = (Button) mView.findViewById(R.id.btn_downloadcancel);

		dlg_dbuilder.setContentView(mView);	// 由dlg_dbuilder加载布局文件
		// Each tap flips the flag and swaps the checkbox image between the down and normal
		// drawables.
		linear_download_delete_item_ck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!bool_ckbox_clearall){
					bool_ckbox_clearall = true;
					iv_checkbox_download_deleteSourceFile.setImageDrawable(getResources().getDrawable(R.drawable.prompt_choose_frame_down));
				}else{
					bool_ckbox_clearall = false;
					iv_checkbox_download_deleteSourceFile.setImageDrawable(getResources().getDrawable(R.drawable.prompt_choose_frame_normal));
				}
			}
		});
		btn_downloadok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// clearAll is called on each running item. An exception ends the loop and is
				// printed, but the database wipe below still runs.
				try {
					for (int i = 0; i < int_downloadingSize; i++) {
						Controller.getInstance()
								.getDownloadList().get(i).clearAll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// deleteAllDownLoad is called whether or not the checkbox is ticked.
				mDownloadDao.deleteAllDownLoad();
				mHelper.toastDialog(DownloadOrFile.this,
						getResources().getString(
								R.string.download_delete_task));
				// Files of finished tasks are deleted only when the checkbox is ticked. Files of
				// running tasks are deleted by the next loop in every case.
				if(bool_ckbox_clearall){
					for (int i = 0; i < int_finishSize; i++) {
						mHelper.delSingleImageFile(
								Controller.getInstance()
										.getDownloadFinishList().get(i)
										.getFileName(),
								IOUtils.getSavePath());
					}
				}
				for (int i = 0; i < int_downloadingSize; i++) {
					mHelper.delSingleImageFile(
							Controller.getInstance()
									.getDownloadList().get(i)
									.getFileName(),
							IOUtils.getSavePath());
				}
				// Cancels every notification this app has posted.
				NotificationManager lNotificationManager = (NotificationManager) DownloadOrFile.this.getSystemService(NOTIFICATION_SERVICE);
				lNotificationManager.cancelAll();
				// removeAll with the list itself as its argument empties that list.
				Controller.getInstance()
						.getDownloadFinishList().removeAll(
								Controller.getInstance()
										.getDownloadFinishList());
				
				Controller.getInstance().getDownloadList().removeAll(
                  Controller.getInstance().getDownloadList());
				// Adapters, labels and the clear button are refreshed after both lists are
				// emptied, so the button ends up disabled.
				updateDownloadFinishList();
				updateDownloadList();
				tv_downloading.setText(String.format(str_downloading, Controller
						.getInstance().getDownloadList().size()));
				tv_download_finish.setText(String.format(str_downloadfinish, Controller
						.getInstance().getDownloadFinishList().size()));
				setEnable_btn_delete_allDownload();
				// Closes the dialog once the screen shows the empty lists.
				dlg_dbuilder.cancel();
			}
		});
		btn_downloadcancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg_dbuilder.cancel();
			}
		});
		dlg_dbuilder.show();// 注意show()一定要加上。

	}

	/**
	 * 显示由字符串数组决定的内容的适配器对象
	 * 
	 * @param menuNameArray
	 *            字符串数组
	 * @return 数组适配器对象
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray) {
		// 新建一个List集合对象
		ArrayList<HashMap<String, Object>> arr_list_Data = new ArrayList<HashMap<String, Object>>();
		// 使用for循环初始化数组元素
		for (int int_i = 0; int_i < menuNameArray.length; int_i++) {
			// 新建一个HashMap对象
			HashMap<String, Object> map = new HashMap<String, Object>();
			// 将关于显示对象的键值对加入到map对象中
			map.put("itemText", menuNameArray[int_i]);
			// 将map对象加入到arr_list_Data集合对象
			arr_list_Data.add(map);
		}
		// 新建 simperAdapter对象，合适当前情景
		SimpleAdapter simperAdapter = new SimpleAdapter(this, arr_list_Data,
				R.layout.list_text, new String[] { "itemImage", "itemText" },
				new int[] { R.id.list_image, R.id.list_text });
		// 返回simperAdapter对象
		return simperAdapter;
	}

	private View mView;

	/**
	 * “下载完成”的item删除
	 * 
	 * @param parent
	 */
	public void list_today_showWindow(View parent) {
		// 获取窗口管理器
		WindowManager lWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Builds a one-entry popup menu under the pressed row. Choosing the entry opens the delete
		// dialog for the finished task at int_longClickPosition.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.book_history_list, null);
		lv_pop = (ListView) mView.findViewById(R.id.lv_pop_listview);
		lv_pop.setAdapter(getMenuAdapter(new String[] { getResources().getString(
				R.string.downloadorfile_delete_task_file) }));

		int int_height = mWidgetUtil.getListViewHeightBasedOnChildren(lv_pop, 1, 2);
		// The width is a third of the screen, and the x offset centres the popup. On a
		// 720-pixel-wide display, the popup is 240 wide and xPos is 360 - 120 = 240, measured from
		// the anchor's left edge.
		mPopupWindow = new PopupWindow(mView, lWindowManager.getDefaultDisplay()
				.getWidth() / 3, int_height);
		mPopupWindow.setFocusable(true);
		// Focusable and outside-touchable with a background drawable set, so a touch outside the
		// popup dismisses it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int int_xPos = lWindowManager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(parent, int_xPos, 0);

		 // One dialog is created per popup; its content is set only when the menu entry is chosen.
		 final Dialog dlg_dbuilder = new Dialog(this,R.style.FullScreenDialog);
		lv_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The popup is closed before the dialog is built.
				mPopupWindow.dismiss();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View lView = inflater.inflate(R.layout.delete_item_download, null);
				bool_cbx_deletefile = false; // each dialog starts unticked, as it shows
				iv_checkbox_download_deleteSourceFile = (ImageView) lView.findViewById(R.id.iv_checkbox_download_deleteSourceFile);
				linear_download_delete_item_ck= (LinearLayout) lView.findViewById(R.id.linear_download_delete_item_ck);
				tv_delete_item_filename = (TextView) lView.findViewById(R.id.tv_delete_item_filename);
				// The file name is read by position from the finished list.
				String str_delete_item_filename = Controller.getInstance().getDownloadFinishList().get(int_longClickPosition).getFileName();
				tv_delete_item_filename.setText(str_delete_item_filename);
				btn_downloadok = (Button) lView.findViewById(R.id.btn_downloadok);
				btn_downloadcancel = (Button) lView.findViewById(R.id.btn_downloadcancel);
				dlg_dbuilder.setContentView(lView);	// 由dlg_dbuilder加载布局文件
				linear_download_delete_item_ck.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!bool_cbx_deletefile){
							bool_cbx_deletefile = true;
							iv_checkbox_download_deleteSourceFile.setImageDrawable(getResources().getDrawable(R.drawable.prompt_choose_frame_down));
						}else{
							bool_cbx_deletefile = false;
							iv_checkbox_download_deleteSourceFile.setImageDrawable(getResources().getDrawable(R.drawable.prompt_choose_frame_normal));
						}
					}
				});
				btn_downloadok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The record is deleted by the stored id, while the file name and list
						// entry are found by the stored position.
						mDownloadDao.deleteById(int_tid);
						mHelper.toastDialog(DownloadOrFile.this,
								getResources().getString(
										R.string.download_delete_task));  
						if(bool_cbx_deletefile){
							// The file is deleted under IOUtils.getSavePath() before the entry is
							// removed, because its name is read from that entry.
							mHelper.delSingleImageFile(
									Controller
											.getInstance()
											.getDownloadFinishList()
											.get(int_longClickPosition)
											.getFileName(),
									IOUtils.getSavePath());
						}
						
						// Removes by int index, so the entry at that position goes and later
						// entries shift down by one.
						Controller.getInstance().getDownloadFinishList()
								.remove(int_longClickPosition);
						updateDownloadFinishList();
						tv_download_finish.setText(String.format(str_downloadfinish, Controller
								.getInstance().getDownloadFinishList().size()));
						setEnable_btn_delete_allDownload();
						dlg_dbuilder.cancel();
					}
				});
				btn_downloadcancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dlg_dbuilder.cancel();
					}
				});
				// Shown only after its content and listeners are set.
				dlg_dbuilder.show();

			}
		});

	}

	/**
	 * 正在下载 出现选择框 子项也是可能有 删除文件
	 * 
	 * @param parent
	 */
	public void downloading_today_showWindow(View parent) {
		// 获取窗口管理器
		WindowManager lWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Same popup as in list_today_showWindow, but the dialog acts on the running list and also
		// aborts the download.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.book_history_list, null);
		lv_pop = (ListView) mView.findViewById(R.id.lv_pop_listview);
		lv_pop.setAdapter(getMenuAdapter(new String[] { getResources().getString(
				R.string.downloadorfile_delete_task_file) }));

		int int_height = mWidgetUtil.getListViewHeightBasedOnChildren(lv_pop, 1, 2);
		mPopupWindow = new PopupWindow(mView, lWindowManager.getDefaultDisplay()
				.getWidth() / 3, int_height);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos = lWindowManager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(parent, xPos, 0);

		final Dialog dbuilder = new Dialog(this, R.style.FullScreenDialog);

		// 正在下载 删除
		lv_pop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mPopupWindow.dismiss();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View lView = inflater.inflate(R.layout.delete_item_download, null);
				bool_downloading_ckbox = false; // each dialog starts unticked, as it shows
				iv_checkbox_download_deleteSourceFile = (ImageView) lView.findViewById(R.id.iv_checkbox_download_deleteSourceFile);
				linear_download_delete_item_ck= (LinearLayout) lView.findViewById(R.id.linear_download_delete_item_ck);
				tv_delete_item_filename = (TextView) lView.findViewById(R.id.tv_delete_item_filename);
				String str_delete_item_filename = Controller.getInstance().getDownloadList().get(int_longClickPosition).getFileName();
				tv_delete_item_filename.setText(str_delete_item_filename);
				btn_downloadok = (Button) lView.findViewById(R.id.btn_downloadok);
				btn_downloadcancel = (Button) lView.findViewById(R.id.btn_downloadcancel);
				dbuilder.setContentView(lView);	// 由dbuilder加载布局文件
				linear_download_delete_item_ck.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!bool_downloading_ckbox){
							bool_downloading_ckbox = true;
							iv_checkbox_download_deleteSourceFile.setImageDrawable(getResources().getDrawable(R.drawable.prompt_choose_frame_down));
						}else{
							bool_downloading_ckbox = false;
							iv_checkbox_download_deleteSourceFile.setImageDrawable(getResources().getDrawable(R.drawable.prompt_choose_frame_normal));
						}
					}
				});
				btn_downloadok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						mDownloadDao.deleteById(int_tid) ;
						// The task is aborted first; its entry is then still read at the same
						// position for the file name and the notification.
						Controller.getInstance().getDownloadList().get(int_longClickPosition).abortDownload();// 删除的任务不再下载
						mHelper.toastDialog(DownloadOrFile.this,
								getResources().getString(
										R.string.download_delete_task));
						if(bool_downloading_ckbox ){
							mHelper.delSingleImageFile(
									Controller
											.getInstance()
											.getDownloadList()
											.get(int_longClickPosition)
											.getFileName(),
									IOUtils.getSavePath());
						}

						 DownloadItem lDownloadItem = 	Controller.getInstance()
									.getDownloadList()
									.get(int_longClickPosition);
						 // The notification is cancelled only if the item holds one, using the
						 // item's own manager and id.
						 if(lDownloadItem.getmNotification() != null){
							 lDownloadItem.getmNotificationManager().cancel(lDownloadItem.getmNotificationId());
						 }
						 // Removed last, because every step above looks the task up at
						 // int_longClickPosition.
						 Controller.getInstance()
								.getDownloadList()
								.remove(int_longClickPosition);
						// Refreshes the running list, its label and the clear button; the finished
						// list is left as it was.
						updateDownloadList();
						tv_downloading.setText(String.format(str_downloading, Controller
								.getInstance().getDownloadList().size()));
						setEnable_btn_delete_allDownload();
						dbuilder.cancel();
					}
				});
				btn_downloadcancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dbuilder.cancel();
					}
				});
				dbuilder.show();

			}
		});

	}

	/**
	 * 更新 下载 的item
	 */
	private void updateDownloadList() {
		// Replaces the adapter instead of notifying it, so the rows and mAdapter's bar map are
		// rebuilt from the current Controller list.
		mAdapter = new DownloadListAdapter(this, Controller.getInstance().getDownloadList());
		lv_downloading.setAdapter(mAdapter);
	}

	/**
	 * 更新 下载 完成的 item
	 */
	private void updateDownloadFinishList() {

		// Same replacement for the finished list.
		mfinishAdapter = new DownloadListFinishAdapter(this, Controller.getInstance()
				.getDownloadFinishList());
		lv_download_finish.setAdapter(mfinishAdapter);
	}

	
	/**
	 * The header rows toggle their list between GONE and VISIBLE and swap the arrow and
	 * background. The clear button opens clear_all, and the back button finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击下载管理 Button 之后显示
			case R.id.btn_download_manage:
				relative_download_manage.setVisibility(View.VISIBLE);
				btn_download_manage.setBackgroundDrawable(getResources().getDrawable(R.drawable.v));
				break;
			// 点击“正在下载” 显示列表 隐藏列表
			case R.id.linear_downloading:
				if (lv_downloading.getVisibility() == View.GONE) {
					// The flag records that the list is collapsed: it is set on collapse and
					// cleared on expand.
					if (bool_downloading) {
						bool_downloading = false;
					}
					lv_downloading.setVisibility(View.VISIBLE);
					iv_downloading.setImageResource(R.drawable.drop_down_btn);
					linear_downloading.setBackgroundResource(R.drawable.history_titlebg_press);
				} else {
					bool_downloading = true;
					lv_downloading.setVisibility(View.GONE);
					iv_downloading.setImageResource(R.drawable.drop_up_btn);
					linear_downloading.setBackgroundResource(R.drawable.history_titlebg);
					// When the list collapses, the header text takes mColorStateList.
					tv_downloading.setTextColor(mColorStateList);
				}
				break;
			// 点击“下载完成” 显示列表 隐藏列表
			case R.id.linear_download_finish:
				if (lv_download_finish.getVisibility() == View.GONE) {
					if (bool_download_finish) {
						bool_download_finish = false;
					}
					lv_download_finish.setVisibility(View.VISIBLE);
					iv_download_finish.setImageResource(R.drawable.drop_down_btn);
					linear_download_finish.setBackgroundResource(R.drawable.history_titlebg_press);
				} else {
					bool_download_finish = true;
					lv_download_finish.setVisibility(View.GONE);
					iv_download_finish.setImageResource(R.drawable.drop_up_btn);
					linear_download_finish.setBackgroundResource(R.drawable.history_titlebg);
					tv_download_finish.setTextColor(mColorStateList);
				}
				break;
			case R.id.btn_delete_allDownload:
				
				clear_all(v);
				break;
			case R.id.btn_back_download:
				finish();
				break;
		}
	}
	/**
	 * Only swaps between the pressed and normal images on down and up. Returning false lets the
	 * same touch still produce the click handled in onClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.btn_delete_allDownload:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					btn_delete_allDownload.setImageResource(R.drawable.ic_bottom_qingkong_down);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_delete_allDownload.setImageResource(R.drawable.ic_bottom_qingkong_normal);
				}
				break;
			case R.id.btn_back_download:
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					btn_back_download.setImageResource(R.drawable.ic_bottom_back_down);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					btn_back_download.setImageResource(R.drawable.ic_bottom_back_normal);
				}
				break;
		}
		return false;
	}
}
