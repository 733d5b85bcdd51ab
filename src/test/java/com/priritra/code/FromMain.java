/*
 * Shared setup and steps for the settings and download screen tests, which extend this class.
 * Before each test it starts the stub server, reports external storage as mounted, and resets
 * Config to the values a fresh process has. It also empties the Controller's download lists and
 * the EventController's listener list, then opens Main on page/p. Tests then reach other screens
 * through Main's menu, offer downloads as the WebView would, and poll with waitFor while idling
 * the main looper. Gate lets a test hold a download's thread at a progress event and release it
 * later.
 */
package com.priritra.code;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priritra.code.util.Config;
import com.priritra.code.util.IOUtils;
import com.priritra.code.xml.UpdateHandler;
import com.priritra.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Steps shared by the settings and download screen tests: Main showing a page, its menu, downloads from the page. */
abstract class FromMain {
	StubServer server;
	Main main;

	/** Holds a download's thread at the next progress events (as many as holds) until the test lets it go. */
	static class Gate implements IDownloadEventsListener {
		/**
		 * Number of progress events to hold; getAndDecrement lets the first holds events through
		 * to block, and later ones pass once the count is no longer positive.
		 */
		final AtomicInteger holds = new AtomicInteger(1);
		/**
		 * reached is released by the download thread when it stops; go must be released by the
		 * test before that thread continues.
		 */
		final Semaphore reached = new Semaphore(0), go = new Semaphore(0);
		/**
		 * Volatile because the download thread writes it and the test thread reads it.
		 */
		volatile DownloadItem item;

		Gate() {
			EventController.getInstance().addDownloadListener(this);
		}

		@Override
		public void onDownloadEvent(String event, Object data) {
			// Holds whichever item reports progress first, since data is not compared with any one
			// download.
			if (event.equals("EVT_DOWNLOAD_ON_PROGRESS") && holds.getAndDecrement() > 0) {
				item = (DownloadItem) data;
				reached.release();
				// acquireUninterruptibly keeps the download thread held even if it is interrupted.
				go.acquireUninterruptibly();
			}
		}

		DownloadItem reached() throws InterruptedException {
			// Waits up to 30 s; the returned item's thread stays blocked until go is released.
			assertTrue(reached.tryAcquire(30, TimeUnit.SECONDS));
			return item;
		}
	}

	@Before
	public void startMain() throws Exception {
		server = TestServers.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		defaults();
		Controller.getInstance().getDownloadList().clear();
		Controller.getInstance().getDownloadFinishList().clear();
		// Removes Gates and other listeners left by earlier tests, which could otherwise block or
		// record the new downloads.
		listeners().clear();
		main = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(server.base() + "page/p")));
	}

	/** Config as a fresh process has it (other tests change it). */
	@After
	public void defaults() {
		Config.newpages.clear();
		Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		Config.BASE_PAGE_SCALE = 1;
		Config.BASE_TABLE = Config.BEST_TASK_FINISHPROMT = 0;
		Config.BEST_DOWNLOAD_TASKS = 2;
		Config.BASE_PAGE_QUALITY = Config.BEST_JS = Config.BEST_FLASH_PLUGIN = true;
		Config.BEST_ZOOM_BUTTON = Config.BEST_AD_BLOCK = Config.ICHECKED = false;
		Config.SCHECKED = Config.WCHECKED = Config.CCHECKED = Config.FCHECKED = true;
		UpdateHandler.updateBean = null;
	}

	@SuppressWarnings("unchecked")
	static List<Object> listeners() throws Exception {
		Field f = EventController.class.getDeclaredField("mDownloadListeners");
		f.setAccessible(true);
		// Returns the list object the field holds, so clearing it changes the EventController
		// itself.
		return (List<Object>) f.get(EventController.getInstance());
	}

	/** Opens Main's menu, picks an item and starts the screen it asked for. */
	<T extends Activity> T menu(int item, Class<T> screen) {
		Host.click(main.findViewById(R.id.ib_menu));
		((GridView) popup().getContentView().findViewById(R.id.gridview)).performItemClick(null, item, 0);
		Host.idle();
		// Builds the screen from the intent Main started, which Host.next takes.
		return Robolectric.buildActivity(screen, Host.next(main)).setup().get();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a row of the popup list showing now. */
	static void pick(int row) {
		((ListView) popup().getContentView().findViewById(R.id.lv_pop_listview)).performItemClick(null, row, 0);
		Host.idle();
	}

	/** The page offers a file of the stubs server (path after /download/) for download. */
	void download(String path) {
		// Calls the WebView's download listener directly, with user agent "ua", an empty content
		// disposition, an octet-stream type and a length of 0.
		shadowOf((WebView) main.findViewById(R.id.webview1)).getDownloadListener()
				.onDownloadStart(server.base() + "download/" + path, "ua", "", "application/octet-stream", 0);
		Host.idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1500 times, 20 ms apart, for about 30 s in all, idling the main looper
		// between checks; the final assertion fails if the condition never held.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			Host.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void finished(String name) throws InterruptedException {
		// Done once the Controller's finish list has an item with this file name.
		waitFor(() -> names(Controller.getInstance().getDownloadFinishList()).contains(name));
	}

	static List<String> names(List<DownloadItem> items) {
		List<String> out = new ArrayList<String>();
		for (DownloadItem item : items)
			out.add(item.getFileName());
		return out;
	}

	static File saved(String name) {
		// Joins the save path and the name directly, with no separator added.
		return new File(IOUtils.getSavePath() + name);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** A finger down and up on a view that acts on touch. */
	static void press(View v) {
		// Sends the down and up events at (0, 0) with time 0, which reaches views that act in a
		// touch listener rather than on a click.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.idle();
	}

	String str(int id) {
		return main.getString(id);
	}
}
