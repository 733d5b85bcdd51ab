/*
 * Getters return the live lists, not copies, so callers such as DownloadItem add and remove
 * entries directly. The lists have no locking of their own, and DownloadItem moves finished items
 * on the main thread. setWebViewList swaps in a new list, while references obtained earlier keep
 * pointing at the old one.
 */
package com.priritra.code;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局的下载任务列表（进行中 / 已完成）与网页视图列表（单例）。
 */
public class Controller {

	private static Controller sInstance;

	private List<DownloadItem> mDownloadList = new ArrayList<DownloadItem>();
	private List<DownloadItem> mDownloadFinishList = new ArrayList<DownloadItem>();
	private List<BrowserWebView> mWebViewList = new ArrayList<BrowserWebView>();

	private Controller() {
	}

	public static synchronized Controller getInstance() {
		if (sInstance == null) {
			sInstance = new Controller();
		}
		return sInstance;
	}

	/** 进行中（含暂停）的下载任务 */
	public List<DownloadItem> getDownloadList() {
		return mDownloadList;
	}

	/** 已完成的下载任务 */
	public List<DownloadItem> getDownloadFinishList() {
		return mDownloadFinishList;
	}

	public void addToDownload(DownloadItem item) {
		mDownloadList.add(item);
	}

	public void addToDownloadFinish(DownloadItem item) {
		mDownloadFinishList.add(item);
	}

	public List<BrowserWebView> getWebViewList() {
		return mWebViewList;
	}

	public void setWebViewList(List<BrowserWebView> list) {
		mWebViewList = list;
	}
}
