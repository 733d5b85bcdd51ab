/*
 * Every link loads in this same WebView. When a page starts, its address goes into Config.str_URL
 * and Config.SHOWMAINPAGE is cleared, so the rest of the app reads the current page from these
 * shared fields.
 */
package com.priritra.code;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priritra.code.util.Config;

/**
 * 浏览器的WebViewClient: 链接在本WebView内打开,开始加载时记下当前网址.
 */
public class BrowserWebViewClient extends WebViewClient {
	public BrowserWebViewClient(Context context) {
		super();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// 书签,历史和窗口都读取Config.str_URL
		Config.str_URL = url;
		Config.SHOWMAINPAGE = false;
		super.onPageStarted(view, url, favicon);
	}
}
