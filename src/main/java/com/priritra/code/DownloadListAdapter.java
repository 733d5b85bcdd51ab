/*
 * Binds a list of DownloadItem objects to recycled row views. Each row shows the name, a 0–100
 * progress bar, the downloaded and total sizes, the speed, and a pause/continue button. Every bind
 * records the item's title, bar and button in three Hashtables, which the getters expose so other
 * code can reach a row's widgets by item. The button label doubles as the download state: the
 * isFromDb flag picks it when a row is bound, and a press compares it with the localized strings
 * to choose between abortDownload and startDownload.
 */
package com.priritra.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priritra.code.util.FileUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends BaseAdapter {

	private Context mContext;

	private List<DownloadItem> mDownloads;

	/**
	 * Filled in getView. Row views are reused, so an earlier item's entry can still point at a
	 * view that now shows a different item.
	 */
	private Map<DownloadItem, TextView> mTitleMap;

	private Map<DownloadItem, ProgressBar> mBarMap;

	private Map<DownloadItem, Button> mButtonMap;

	public DownloadListAdapter(Context lContext, List<DownloadItem> lDownloads) {
		super();
		this.mContext = lContext;
		this.mDownloads = lDownloads;
		mTitleMap = new Hashtable<DownloadItem, TextView>();
		mBarMap = new Hashtable<DownloadItem, ProgressBar>();
		mButtonMap = new Hashtable<DownloadItem, Button>();
	}

	/**
	 * @return the mTitleMap
	 */
	public Map<DownloadItem, TextView> getTitleMap() {
		return mTitleMap;
	}

	/**
	 * @return the mBarMap
	 */
	public Map<DownloadItem, ProgressBar> getBarMap() {
		return mBarMap;
	}

	/**
	 * @return the mButtonMap
	 */
	public Map<DownloadItem, Button> getButtonMap() {
		return mButtonMap;
	}

	@Override
	public int getCount() {
		return mDownloads.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownloads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row: inflate it and cache the widget lookups in a
		// ViewHolder stored as the tag. Otherwise the cached holder is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.downloadrow, null);
			holder = new ViewHolder();
			holder.pb_progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_downloadrow);
			holder.tv_fileName = (TextView) convertView
					.findViewById(R.id.tv_resouce_name);

			holder.tv_fileSize = (TextView) convertView
					.findViewById(R.id.tv_file_size);

			holder.tv_DownloadRow_DownloadSpeed = (TextView) convertView
					.findViewById(R.id.tv_download_speed);
			holder.btn_mButton = (Button) convertView
					.findViewById(R.id.btn_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DownloadItem item = mDownloads.get(position);
		// The button is kept unfocusable so the list row itself can still take focus and clicks.
		holder.btn_mButton.setFocusable(false);
		holder.pb_progressBar.setIndeterminate(false);
		holder.pb_progressBar.setMax(100);
		// The max is 100, so getCompleted is read as a percentage. The int cast truncates toward
		// zero, so 42.7 shows as 42.
		holder.pb_progressBar.setProgress((int) item.getDownloadInfo()
				.getCompleted());
		// When isFromDb is false the download is treated as running and the button offers pause.
		// When it is true the button offers continue.
		if (!item.isFromDb()) {
			holder.btn_mButton.setText(R.string.download_pause);
		} else {
			holder.btn_mButton.setText(R.string.download_continue);
		}
		if (item.isAborted()) {
			holder.tv_fileName.setText(item.getFileName());
		} else if (item.isFinished()) {
			holder.tv_fileName.setText(item.getFileName());
		} else {
			holder.tv_fileName.setText(item.getFileName());
		}

		holder.tv_fileSize.setText(FileUtil.fileSizeMsg((long) item.getDownloadInfo()
				.getDownloaded())
				+ "/"
				+ FileUtil.fileSizeMsg((long) item.getDownloadInfo().getFile_size()));
		holder.tv_DownloadRow_DownloadSpeed.setText(item.getDownloadSpeed()
				+ "/s");

		// Pressing the button toggles between pausing and continuing the download
		holder.btn_mButton
				.setOnTouchListener(new android.view.View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundResource(R.drawable.search_record_frame_down);
							// Pausing aborts the item and sets fromDb to true, so a later rebind
							// labels the button continue. Continuing does the opposite. A label
							// matching neither string does nothing.
							if (mContext.getResources()
									.getString(R.string.download_pause)
									.equals(holder.btn_mButton.getText())) {
								holder.btn_mButton.setText(R.string.download_continue);
								item.abortDownload();
								item.setmIsFromDb(true);
							} else if (mContext
									.getResources()
									.getString(R.string.download_continue)
									.equals(holder.btn_mButton.getText())) {
								holder.btn_mButton
										.setText(R.string.download_pause);
								item.startDownload();
								item.setmIsFromDb(false);
							}

						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							v.setBackgroundResource(R.drawable.search_record_frame_normal);
						}
						return false;
					}
				});

		// Recorded after every bind, which replaces any earlier widgets stored for the same item.
		mTitleMap.put(item, holder.tv_fileName);
		mBarMap.put(item, holder.pb_progressBar);
		mButtonMap.put(item, holder.btn_mButton);

		return convertView;
	}

	static class ViewHolder {
		ProgressBar pb_progressBar;
		TextView tv_fileName;
		TextView tv_fileSize;
		TextView tv_DownloadRow_DownloadSpeed;
		Button btn_mButton;
	}
}
