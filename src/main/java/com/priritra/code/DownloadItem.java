/*
 * startDownload starts a worker running run(), and mThread records which worker owns the item.
 * abortDownload clears mThread and a later startDownload replaces it. Before it touches the file,
 * the worker compares mThread with itself inside synchronized(this) and quits quietly once they
 * differ. Each run resumes from the bytes already saved by sending an HTTP Range request. START
 * and PROGRESS events fire on the worker thread, and FINISHED always fires on the main thread
 * through mHandler. setDownloadInfo must be called before startDownload, because run reads the
 * DownloadInfo from its first step.
 */
package com.priritra.code;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.util.FileUtil;
import com.priritra.code.util.IOUtils;
import com.priritra.code.util.SLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务：在自己的线程上把文件下载到 IOUtils.getSavePath()，可暂停和断点续传，
 * 保存进度、发出下载事件、在通知栏显示进度。
 */
public class DownloadItem implements Runnable {
	private static final String TAG = "DownloadItem";
	/**
	 * A counter shared by every item in the process, giving each item its own notification id
	 * starting at 1.
	 */
	private static int sNotificationId = 0;

	private Context mContext;
	private String mUrl;
	private long mSize;
	private String mCookies;
	private String mFileName;
	private DownloadInfo mDownloadInfo;
	private DownloadDao mDownloadDao;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mIsFromDb = false;
	private volatile boolean mAborted = false;
	private volatile boolean mFinished = false;
	private volatile String mErrorMessage;
	/** 当前负责下载的线程，暂停后为 null */
	private volatile Thread mThread;
	private long mSpeed = 0;

	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private int mNotificationId;

	public DownloadItem(Context context, String url, long size, String cookies) {
		// Keeps the application context when there is one, so a long-running download does not
		// hold on to an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mUrl = url;
		mSize = size;
		mCookies = cookies;
		// 文件名取地址的最后一段
		mFileName = Uri.parse(url).getLastPathSegment();
		mDownloadDao = new DownloadDao(mContext);
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationId = ++sNotificationId;
	}

	public DownloadItem(Context context, String url, long size) {
		this(context, url, size, null);
	}

	public String getFileName() {
		return mFileName;
	}

	public void setmFileName(String fileName) {
		mFileName = fileName;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getFileSizeNumber() {
		return mSize;
	}

	/** 文件大小的显示文字 */
	public String getFileSize() {
		return FileUtil.fileSizeMsg(mSize);
	}

	public DownloadInfo getDownloadInfo() {
		return mDownloadInfo;
	}

	public void setDownloadInfo(DownloadInfo info) {
		mDownloadInfo = info;
	}

	public boolean isFromDb() {
		return mIsFromDb;
	}

	public void setmIsFromDb(boolean isFromDb) {
		mIsFromDb = isFromDb;
	}

	public boolean isAborted() {
		return mAborted;
	}

	public boolean isFinished() {
		return mFinished;
	}

	/** null 表示下载成功 */
	public String getErrorMessage() {
		return mErrorMessage;
	}

	/** 本次下载的平均速度，如 "35KB" */
	public String getDownloadSpeed() {
		return FileUtil.fileSizeMsg(mSpeed);
	}

	public Notification getmNotification() {
		return mNotification;
	}

	public NotificationManager getmNotificationManager() {
		return mNotificationManager;
	}

	public int getmNotificationId() {
		return mNotificationId;
	}

	/** 开始或继续下载（从已保存的字节数接着下载），不阻塞调用线程 */
	public void startDownload() {
		// Clears the pause flag and the last error before the new worker starts. Any older worker
		// still running sees a different mThread and stops at its next check.
		mAborted = false;
		mErrorMessage = null;
		mThread = new Thread(this);
		mThread.start();
	}

	/** 暂停下载 */
	public void abortDownload() {
		mAborted = true;
		// Clearing mThread is what actually stops the worker; mAborted only feeds isAborted.
		mThread = null;
	}

	/** 停止下载并去掉通知 */
	public void clearAll() {
		abortDownload();
		mNotificationManager.cancel(mNotificationId);
		mNotification = null;
	}

	@Override
	public void run() {
		Thread self = Thread.currentThread();
		File file = new File(IOUtils.getSavePath() + mFileName);
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			file.getParentFile().mkdirs();
			// 从已保存的字节数接着下载（文件被删时从头开始）
			long start = Math.min((long) mDownloadInfo.getDownloaded(), file.length());
			// Example: the database says 5000 bytes but the file on disk holds 3000, so start is
			// 3000 and the Range header asks for bytes=3000-.
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (mCookies != null) {
				conn.setRequestProperty("Cookie", mCookies);
			}
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// Only 200 and 206 are accepted. Any other code becomes the error message, and the
			// item is left paused.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("服务器拒绝下载: " + code + " " + conn.getResponseMessage());
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持断点续传，从头下载
				start = 0;
			}
			long length = conn.getContentLength();
			// A 206 reply with content length 9000 after start 1000 gives a total of 10000. An
			// unknown length (-1) leaves total at -1, so mSize keeps its old value and the
			// completeness check further down is skipped.
			long total = length > 0 ? start + length : -1;
			InputStream in = conn.getInputStream();
			long downloaded = start;
			// This first check runs under the lock. If a pause or a new start arrived while
			// connecting, this worker leaves before truncating or touching the file.
			synchronized (this) {
				if (mThread != self) {
					return;
				}
				if (total > 0) {
					mSize = total;
					mDownloadInfo.setFile_size(total);
				}
				mDownloadInfo.setDownloaded(start);
				out = new RandomAccessFile(file, "rw");
				// setLength(start) cuts off anything beyond the resume point. After a 200 reply
				// start is 0, so the old partial file is emptied before writing.
				out.setLength(start);
				out.seek(start);
			}
			EventController.getInstance().fireDownloadEvent(EventController.EVT_DOWNLOAD_ON_START, this);

			long begin = System.currentTimeMillis();
			long lastTime = 0;
			int lastPercent = -1;
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Each chunk is written under the same lock as the mThread check, so a replaced
				// worker never writes after a newer worker has set up the file.
				synchronized (this) {
					if (mThread != self) {
						return; // 已暂停
					}
					out.write(buffer, 0, len);
					downloaded += len;
					mDownloadInfo.setDownloaded(downloaded);
					// Example of the double division: 2500 of 10000 bytes gives 25.0. With an
					// unknown size the percent stays 0.
					mDownloadInfo.setCompleted(mSize > 0 ? downloaded * 100.0 / mSize : 0);
				}
				long now = System.currentTimeMillis();
				int percent = (int) mDownloadInfo.getCompleted();
				// Saving, notifying and firing events happen only when the whole-number percent
				// changes or a second has passed, not for every 8 KB chunk.
				if (percent != lastPercent || now - lastTime >= 1000) {
					lastPercent = percent;
					lastTime = now;
					// Average bytes per second since this run began: 70000 new bytes over 2000 ms
					// gives 35000.
					mSpeed = now > begin ? (downloaded - start) * 1000 / (now - begin) : 0;
					saveProgress();
					showNotification(percent + "%");
					EventController.getInstance().fireDownloadEvent(EventController.EVT_DOWNLOAD_ON_PROGRESS, this);
				}
			}
			// A stream that ends early against a known total is treated as a failure, so the item
			// can be resumed later.
			if (total > 0 && downloaded < total) {
				throw new Exception("下载不完整: " + downloaded + "/" + total);
			}
			// A final check under the lock, so a pause that arrived during the last read still
			// takes effect. Clearing mThread then marks this worker as done.
			synchronized (this) {
				if (mThread != self) {
					return;
				}
				out.close();
				out = null;
				mSize = downloaded;
				mDownloadInfo.setFile_size(downloaded);
				mDownloadInfo.setCompleted(100);
				mDownloadInfo.setFinish_flag(1);
				mThread = null;
			}
			saveProgress();
			mDownloadDao.updataInfos(1, mDownloadInfo.getId());
			mNotificationManager.cancel(mNotificationId);
			mNotification = null;
			// 在主线程移到已完成列表，再通知下载完成
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mFinished = true;
					Controller.getInstance().getDownloadList().remove(DownloadItem.this);
					Controller.getInstance().addToDownloadFinish(DownloadItem.this);
					EventController.getInstance().fireDownloadEvent(EventController.EVT_DOWNLOAD_ON_FINISHED, DownloadItem.this);
				}
			});
		} catch (Exception e) {
			SLog.d(TAG, "下载失败 " + mUrl + " " + e);
			// An error thrown after a pause or restart is only logged, because this worker no
			// longer owns the item.
			if (mThread != self) {
				return;
			}
			// Some exceptions carry no message, so toString supplies at least the exception class.
			mErrorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
			mAborted = true;
			mIsFromDb = true; // 列表中显示“继续”
			mThread = null;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					EventController.getInstance().fireDownloadEvent(EventController.EVT_DOWNLOAD_ON_FINISHED, DownloadItem.this);
				}
			});
		} finally {
			// This block runs on every exit, including the early returns after a pause.
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (mDownloadInfo.getFinish_flag() == 0) {
				// 暂停或出错时保存已下载的字节数
				saveProgress();
			}
		}
	}

	/** 保存进度到数据库 */
	private void saveProgress() {
		// Writes the percent and byte count held in mDownloadInfo, so callers update those fields
		// first.
		mDownloadDao.updateCompleteDownloaded(mDownloadInfo.getCompleted(), mDownloadInfo.getDownloaded(),
				mDownloadInfo.getId());
	}

	/** 在通知栏显示下载进度 */
	private void showNotification(String text) {
		// The notification is built once and only its text changes afterwards. FLAG_ONGOING_EVENT
		// keeps it from being swiped away until it is cancelled.
		if (mNotification == null) {
			mNotification = new Notification(android.R.drawable.stat_sys_download, mFileName, System.currentTimeMillis());
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		// Tapping the notification opens DownloadOrFile, named by class name.
		Intent intent = new Intent().setClassName(mContext, "com.priritra.code.DownloadOrFile");
		mNotification.setLatestEventInfo(mContext, mFileName, text, PendingIntent.getActivity(mContext, 0, intent, 0));
		mNotificationManager.notify(mNotificationId, mNotification);
	}
}
