/*
 * Binds finished download entries to list rows, each showing the name, the size and a button that
 * opens or installs the saved file. getView fills a row and records that row's name view and
 * button for each item in two maps that callers can read. When the file is no longer in the save
 * folder, the button opens a dialog that offers to fetch it again. Confirming queues a fresh
 * download through doDownloadStart, which stores a new record, registers the item with the
 * Controller and starts it. The dialog reads its entry by position from the Controller's finished
 * list, so that list must stay in the same order as the adapter's list.
 */
package com.priritra.code;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.util.ApplicationUtils;
import com.priritra.code.util.IOUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownloadListFinishAdapter extends BaseAdapter {
	Button btn_Redownloadok;
	Button btn_Redownloadcancel;
	View view;
	TextView tv_delete_item_filename;
	/**
	 * Holds the name view last bound for each item; rows are recycled, so one view can end up
	 * stored under several items at once.
	 */
	private Map<DownloadItem, TextView> mTitleMap;
	private Map<DownloadItem,Button> mButtonMap;
	private int isOpen = 0;
	private List<DownloadItem> mDownloads;
	private Context mContext;
	
	public Map<DownloadItem, TextView> getTitleMap() {
		return mTitleMap;
	}
	public Map<DownloadItem, Button> getButtonMap() {
		return mButtonMap;
	}
	
	public DownloadListFinishAdapter(Context context, List<DownloadItem> downloads){
		mContext = context;
		mDownloads = downloads;
		mTitleMap = new Hashtable<DownloadItem, TextView>();
		mButtonMap = new Hashtable<DownloadItem, Button>();
	}

	public int getCount() {
		return mDownloads.size();
	}
	
	public Object getItem(int position) {
		return mDownloads.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when the list offers no recycled row; a reused row keeps its old listeners
		// until they are replaced below.
		if(convertView==null){
			LayoutInflater lInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = lInflater.inflate(R.layout.downloadfinishrow, null);
		}
		
		final DownloadItem lItem = mDownloads.get(position);
		final int int_position = position;
		
		TextView tv_fileNameView = (TextView) convertView.findViewById(R.id.DownloadFinishRow_FileName);
		TextView tv_fileSizeView = (TextView) convertView.findViewById(R.id.DownloadFinishRow_FileSize);
		Button btn_stop =(Button) convertView.findViewById(R.id.DownloadFinishRow_StopBtn);
		
		btn_stop.setFocusable(false);
		String str_fileName = lItem.getFileName();
		
		
		// True unless the name contains .apk in lower or upper case. The same flag picks the
		// button label now and the intent type at click time.
		final boolean bool_view = str_fileName.indexOf(".apk") == -1 && str_fileName.indexOf(".APK") == -1;
		if (bool_view) {
			btn_stop.setText(mContext.getResources().getString(R.string.download_view));
		} else {
			btn_stop.setText(mContext.getResources().getString(R.string.download_install));
		}
		
		tv_fileNameView.setText(lItem.getFileName());
		tv_fileSizeView.setText(String.valueOf(lItem.getFileSize()));
		
		btn_stop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The path is the save folder string followed directly by the file name, with no
				// separator added here.
				File file =  new File(IOUtils.getSavePath()+lItem.getFileName());
				if(!file.exists()){
				    list_today_showWindow(view, int_position, lItem);
				}else{
					Intent localIntent = new Intent(Intent.ACTION_VIEW);  
					Uri localUri = Uri.fromFile(new File(IOUtils.getSavePath()+lItem.getFileName()));  
				     	// For a name like Report.PDF, the text after the last dot is lowercased to
				     	// pdf before the MIME lookup; otherwise the package-archive type launches
				     	// the installer.
				     	localIntent.setDataAndType(localUri, bool_view // 查看: the file's own type
				     			? MimeTypeMap.getSingleton().getMimeTypeFromExtension(str_fileName.substring(str_fileName.lastIndexOf('.') + 1).toLowerCase())
				     			: "application/vnd.android.package-archive");  
				   	mContext.startActivity(localIntent);
				}
			}
		});
		
		btn_stop.setOnTouchListener(new View.OnTouchListener() {
            //control item click style
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.search_record_frame_down);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.search_record_frame_normal);
				}
				
				// Returning false leaves the touch unconsumed, so the click listener above still
				// fires after the pressed background has been shown.
				return false;
			}
		});
		
		// Each put overwrites any earlier view stored for this item, so the maps point at the
		// views bound most recently.
		mTitleMap.put(lItem, tv_fileNameView);
		mButtonMap.put(lItem, btn_stop);
		return convertView;
	}
	
	
	/**
	 * 弹出重新下载框
	 */
	public void list_today_showWindow(final View parent,final int position,final DownloadItem item){
		final WindowManager systemService = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.book_history_list , null);
		// The one-element arrays hold the position and the item so the dialog's inner listeners
		// can capture them as finals.
		final int []mposition = {position};
		final Dialog dbuilder = new Dialog(mContext,R.style.FullScreenDialog);
		// The record id is read from the Controller's finished list at this position, not from
		// item, and is fixed when the dialog opens.
		final int tid = Controller.getInstance().getDownloadFinishList().get(mposition[0]).getDownloadInfo().getId();
		final DownloadItem [] mitem = {item};
		 
		
		LayoutInflater inflater_one = (LayoutInflater)  mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    	View dview = inflater_one.inflate(R.layout.redownload_item, null);
    	tv_delete_item_filename = (TextView) dview.findViewById(R.id.tv_delete_item_filename);
    	// The format string is filled with the file name, which is also read from the Controller
    	// list at the same position.
    	String str_delete_item_filename = String.format(mContext.getResources().getString(R.string.downloadorfile_redownload), Controller.getInstance().getDownloadFinishList().get(mposition[0]).getFileName());
    	tv_delete_item_filename.setText(str_delete_item_filename);
    	
    	btn_Redownloadok = (Button) dview.findViewById(R.id.btn_Redownloadok);
    	btn_Redownloadcancel = (Button) dview.findViewById(R.id.btn_Redownloadcancel);
    	
    	dbuilder.setContentView(dview);
		
		btn_Redownloadok.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View arg0) {
				 // The new download is queued before the old entry is removed from the list and
				 // its record is deleted by the id read when the dialog opened; without a card
				 // nothing starts and the old entry stays.
				 doDownloadStart(mitem[0].getUrl(), mitem[0].getFileSizeNumber());
				 if (ApplicationUtils.checkCardState(mContext, false)) {
					 Controller.getInstance().getDownloadFinishList().remove(mposition[0]);
					 DownloadDao downloadDao = new DownloadDao(mContext);
					 downloadDao.deleteById(tid);
				 }
				 dbuilder.cancel();
			}
		});
		
		btn_Redownloadcancel.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View arg0) {
				dbuilder.cancel();
			}
		});
		
	
		dbuilder.show();
		
	}
	
	private void doDownloadStart(String url, long file_size){
		// Everything below runs only when the storage card check passes; otherwise no record, item
		// or toast is created.
		if(ApplicationUtils.checkCardState(mContext, true)){
		    // Cuts the URL just after the first .apk, so a URL ending in a.apk?v=2 becomes one
		    // ending in a.apk. URLs without .apk are kept whole.
		    int i_end = url.indexOf(".apk");
		    
		    if(!(i_end == -1)){
			   url = url.substring(0,i_end + 4);
		    }
			
			DownloadItem downloadItem = new DownloadItem(mContext, url, file_size);
			DownloadInfo down_info = new DownloadInfo();
			down_info.setFile_name(downloadItem.getFileName());
			down_info.setDownload_url(url);
			down_info.setFile_size(file_size);
			down_info.setFinish_flag(0);
			down_info.setSave_path(IOUtils.getSavePath());
			
			DownloadDao downloadDao = new DownloadDao(mContext);
			downloadDao.saveInfo(down_info);
			// The saved info gets its id from the first record returned by getInfoByLatest, so the
			// item and its stored row share that id.
			List<DownloadInfo> down_his = downloadDao.getInfoByLatest();
			down_info.setId(down_his.get(0).getId());
			downloadItem.setDownloadInfo(down_info);
			
			// The item is registered with the Controller before startDownload, so it is already
			// tracked when the transfer begins.
			Controller.getInstance().addToDownload(downloadItem);
			downloadItem.startDownload();
			
			Toast.makeText(this.mContext, mContext.getString(R.string.Main_DownloadStartedMsg), Toast.LENGTH_SHORT).show();
		}
	}

	
}
