/*
 * Configures a WebView from the static Config flags as soon as it is constructed. Where two calls
 * set the same option, the later one wins: JavaScript ends up following BEST_JS, plugins follow
 * BEST_FLASH_PLUGIN, and zoom support follows BEST_ZOOM_BUTTON. The constructor taking attributes
 * also adds the view to the Controller's web view list.
 */
package com.priritra.code;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priritra.code.util.Config;

public class BrowserWebView extends WebView {

	private Context mContext;

	public BrowserWebView(Context context) {
		super(context);
		mContext = context;
		initializeOptions(context);
	}

	public BrowserWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initializeOptions(context);
		// Only this constructor registers the view, so instances built with the single-argument
		// constructor are not in that list.
		Controller.getInstance().getWebViewList().add(this);// 表单数据清除时用到
	}

	public void initializeOptions(Context context) {

		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("gb2312");
		// Serves a cached copy whenever one exists, even a stale one, and goes to the network only
		// otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		// A scale of 0 selects FAR, 1 selects MEDIUM, and any other value falls through to CLOSE.
		if (Config.BASE_PAGE_SCALE == 0) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (Config.BASE_PAGE_SCALE == 1) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		if (Config.BASE_PAGE_QUALITY == false) {
			settings.setLoadsImagesAutomatically(false);
		} else {
			settings.setLoadsImagesAutomatically(true);
		}

		// Form data is saved only when BASE_TABLE is exactly 0.
		settings.setSaveFormData(Config.BASE_TABLE == 0);
		settings.setPluginsEnabled(Config.BEST_GIF_SHOW);

		// 是否启用JS支持
		boolean isJS = Config.BEST_JS;
		settings.setJavaScriptEnabled(isJS);
		settings.setPluginsEnabled(Config.BEST_FLASH_PLUGIN);

		settings.setSupportZoom(Config.BEST_ZOOM_BUTTON);
		settings.setBuiltInZoomControls(Config.BEST_ZOOM_BUTTON);
		// CookieManager is process-wide, so this switches cookie acceptance for every WebView in
		// the app, not just this one.
		CookieManager.getInstance().setAcceptCookie(Config.BEST_DISK_CASHE != 0);
	

		settings.setSupportMultipleWindows(true);// 设置允许多窗口
		setLongClickable(true);
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setDrawingCacheEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);

		setScrollbarFadingEnabled(true);

	}

	/**
	 * Both navigation overrides just delegate to WebView unchanged.
	 */
	@Override
	public void goBack() {
		super.goBack();
	}

	@Override
	public void goForward() {
		super.goForward();
	}

}
