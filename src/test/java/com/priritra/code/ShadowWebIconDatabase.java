/*
 * Gives the app a WebIconDatabase, returned by the shadowed getInstance(), on which every call
 * does nothing, so code that opens the icon store or asks it for page icons runs under Robolectric
 * without storing anything; listeners passed in are never called.
 */
package com.priritra.code;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: the web view's icon database, which Robolectric's WebView stand-in lacks. As on
 * current platforms, it keeps no icons. robolectric.properties applies it to every run.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
	private static final WebIconDatabase NONE = new WebIconDatabase() {
		public void open(String path) {}
		public void close() {}
		public void removeAllIcons() {}
		public void requestIconForPageUrl(String url, IconListener listener) {}
		public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
		public void retainIconForPageUrl(String url) {}
		public void releaseIconForPageUrl(String url) {}
	};

	@Implementation
	protected static WebIconDatabase getInstance() {
		return NONE;
	}
}
