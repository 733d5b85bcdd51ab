/*
 * Events reach listeners on whatever thread fires them. The listener list is guarded by the
 * instance lock, but callbacks run outside that lock.
 */
package com.priritra.code;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载事件的分发中心（单例）：DownloadItem 发出事件，登记的各界面接收。
 */
public class EventController {

	public static final String EVT_DOWNLOAD_ON_START = "EVT_DOWNLOAD_ON_START";
	public static final String EVT_DOWNLOAD_ON_PROGRESS = "EVT_DOWNLOAD_ON_PROGRESS";
	public static final String EVT_DOWNLOAD_ON_FINISHED = "EVT_DOWNLOAD_ON_FINISHED";

	private static EventController sInstance;

	private List<IDownloadEventsListener> mDownloadListeners = new ArrayList<IDownloadEventsListener>();

	private EventController() {
	}

	public static synchronized EventController getInstance() {
		if (sInstance == null) {
			sInstance = new EventController();
		}
		return sInstance;
	}

	public synchronized void addDownloadListener(IDownloadEventsListener listener) {
		// Adding the same listener twice has no effect.
		if (!mDownloadListeners.contains(listener)) {
			mDownloadListeners.add(listener);
		}
	}

	public synchronized void removeDownloadListener(IDownloadEventsListener listener) {
		mDownloadListeners.remove(listener);
	}

	/**
	 * 把事件发给所有监听者；已经关闭的界面不再接收，并从列表中去掉。
	 */
	public void fireDownloadEvent(String event, Object data) {
		List<IDownloadEventsListener> listeners;
		synchronized (this) {
			// Walks backwards so that removing by index does not skip the next entry. Listeners
			// that are finishing activities are dropped here.
			for (int i = mDownloadListeners.size() - 1; i >= 0; i--) {
				Object listener = mDownloadListeners.get(i);
				if (listener instanceof Activity && ((Activity) listener).isFinishing()) {
					mDownloadListeners.remove(i);
				}
			}
			// Callbacks run over a snapshot taken under the lock, so a listener can add or remove
			// listeners during its own callback without disturbing the loop.
			listeners = new ArrayList<IDownloadEventsListener>(mDownloadListeners);
		}
		for (IDownloadEventsListener listener : listeners) {
			listener.onDownloadEvent(event, data);
		}
	}
}
