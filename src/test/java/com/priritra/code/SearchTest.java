/*
 * Tests Inputurl and Searchurl as Main starts them for a result. A test starts Main through Host
 * and opens a screen from the address bar, the search bar or the speech button, building the
 * recorded intent into that activity. It then types and clicks there and hands the screen's result
 * back to Main. The loaded URL is polled because the answer comes from the stub server on another
 * thread. The fields started, screen and built always refer to the latest open, and setUp resets
 * the static engine and window list.
 */
package com.priritra.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.bean.InputUrlBean;
import com.priritra.code.bean.SearchUrlBean;
import com.priritra.code.network.Sqlite;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Typed address and search, started from Main's address bar, search bar and speech button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	StubServer server;
	Main main;
	/** What Main started, and the screen built from it. */
	IntentForResult started;
	Activity screen;
	ActivityController<? extends Activity> built;

	@Before
	public void setUp() throws Exception {
		server = TestServers.start();
		// Engine index 0 produces result URLs with engine=1; picking index 1 in
		// theChosenEngineIsKeptAndUsed gives engine=2.
		Config.DEFAULT_SEARCH = 0;
		Config.newpages.clear();
		Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		// a speech recognizer is installed
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "speech.app";
		ri.activityInfo.name = "speech.app.Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), ri);
	}

	@SuppressWarnings("unchecked")
	<T extends View> T v(int id) {
		// Looks up views in screen, the last screen opened, not in Main.
		return (T) screen.findViewById(id);
	}

	String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	WebView web() {
		return (WebView) main.findViewById(R.id.webview1);
	}

	/** Touches Main's bar (or clicks its speech button) and builds the screen Main started. */
	Activity open(int id) {
		View bar = main.findViewById(id);
		if (id == R.id.ib_speech)
			bar.performClick();
		else
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Host.idle();
		started = shadowOf(main).getNextStartedActivityForResult();
		// Any class other than Inputurl is built as Searchurl.
		Class<? extends Activity> cls = Inputurl.class.getName().equals(started.intent.getComponent().getClassName())
				? Inputurl.class : Searchurl.class;
		// Built from the very intent Main recorded, so the extras Main put there reach the screen.
		built = Robolectric.buildActivity(cls, started.intent).setup();
		return screen = built.get();
	}

	/** Types into the field and presses the button beside it. */
	void send(int field, int button, String typed) {
		((TextView) v(field)).setText(typed);
		Host.click(v(button));
	}

	/** Hands the screen's result to Main as the host does, and waits until Main loads expected. */
	void handBack(String expected) throws Exception {
		assertTrue(screen.isFinishing());
		// The result is delivered under the intent Main started, which the shadow matches to
		// Main's pending request.
		shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Waits up to 200 × 50 ms, that is 10 seconds.
		for (int i = 0; i < 200 && !expected.equals(shadowOf(web()).getLastLoadedUrl()); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		assertEquals(expected, shadowOf(web()).getLastLoadedUrl());
	}

	/** Answers the speech request the screen sent with phrases, and picks the second one from the list. */
	void speak(int list, String... phrases) {
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(phrases))));
		ListView lv = v(list);
		assertEquals(phrases.length, lv.getAdapter().getCount());
		// Row 1 is picked, so the second phrase lands in the field.
		lv.performItemClick(null, 1, 0);
	}

	/** An empty field only cancels: no result, Main stays on its home panels. */
	void cancelEmpty(int bar, int button) throws Exception {
		open(bar);
		// With the field empty the button shows its cancel label.
		assertEquals("取消", text(button));
		Host.click(v(button));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		// Main gets RESULT_CANCELED with no data, stays on its home panels and loads nothing.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		Host.idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_btn).getVisibility());
		assertNull(shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void aTypedAddressOpensWithItsAdAndIsStored() throws Exception {
		main = Host.start();
		cancelEmpty(R.id.tv_edt_website, R.id.btn_in_input);
		open(R.id.tv_edt_website);
		// Opened from the home panels with no current page, the field is empty and the row for
		// sending it, linear_input, is hidden.
		assertEquals("", text(R.id.auto_in_inurl));
		assertEquals(View.GONE, v(R.id.linear_input).getVisibility());
		String typed = server.base().substring("http://".length()) + "page/j21";
		send(R.id.auto_in_inurl, R.id.btn_in_input, typed);
		handBack(server.base() + "page/j21");
		assertEquals(View.GONE, main.findViewById(R.id.linear_btn).getVisibility());
		InputUrlBean stored = Sqlite.getInstance(main).selectInputUrl(0).get(0);
		assertEquals(typed + " " + server.base() + "page/j21", stored.getInput_name() + " " + stored.getInput_url());
		// the answer carried an ad: its image shows, and a tap opens its page
		ImageView ad = (ImageView) main.findViewById(R.id.iv_advertisement);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The ad image is decoded from the answer at 120 pixels wide.
		assertEquals(120, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		Host.click(ad);
		// The ad's page carries the typed text, URI-encoded, as q.
		assertEquals(server.base() + "page/ad?q=" + Uri.encode(typed), shadowOf(web()).getLastLoadedUrl());
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void theCurrentPageIsSentAgain() throws Exception {
		main = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(server.base() + "page/j22")));
		// the page moved on (a redirect) to j22b, which is the current page
		shadowOf(web()).getWebViewClient().onPageStarted(web(), server.base() + "page/j22b", null);
		open(R.id.tv_edt_website);
		assertEquals(server.base() + "page/j22b", text(R.id.auto_in_inurl));
		// The row offers to send the current address; tapping it returns that address unchanged.
		assertEquals("搜索\"" + server.base() + "page/j22b\"", text(R.id.tv_url));
		Host.click(v(R.id.linear_input));
		handBack(server.base() + "page/j22b");
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void typedHistoryAndSpeechFillTheField() throws Exception {
		InputUrlBean older = new InputUrlBean();
		older.setInput_name("j23b站");
		older.setInput_url(server.base() + "page/j23b");
		// older is inserted before entry, so the list shows entry first, newest first.
		Sqlite.getInstance(RuntimeEnvironment.getApplication()).insertInputUrl(older);
		InputUrlBean entry = new InputUrlBean();
		entry.setInput_name("j23站");
		entry.setInput_url(server.base() + "page/j23");
		Sqlite.getInstance(RuntimeEnvironment.getApplication()).insertInputUrl(entry);
		main = Host.start();
		open(R.id.tv_edt_website);
		ListView lv = v(R.id.lv_in_history_speek);
		assertEquals("j23站", ((InputUrlBean) lv.getAdapter().getItem(0)).getInput_name());
		// a reused row shows its own entry; the icon box is 32 dip (64 px here)
		View row0 = lv.getAdapter().getView(0, null, lv);
		// Row 1 is built fresh, and then row0 is rebound to position 1.
		lv.getAdapter().getView(1, null, lv);
		lv.getAdapter().getView(1, row0, lv);
		assertEquals("j23b站", ((TextView) row0.findViewById(R.id.tv_web_name)).getText().toString());
		assertEquals(64, row0.findViewById(R.id.linear_input_img).getLayoutParams().width);
		lv.performItemClick(null, 0, 0);
		assertEquals("j23站", text(R.id.auto_in_inurl));
		// Picking a row fills the field and the button leaves its empty-field label.
		assertEquals("确定", text(R.id.btn_in_input));
		Host.click(v(R.id.btn_in_speech));
		speak(R.id.lv_in_history_speek, "新闻", "新闻网");
		assertEquals("新闻网", text(R.id.auto_in_inurl));
	}

	@Test
	public void aSearchOpensTheResultsAndStoresTheWord() throws Exception {
		main = Host.start();
		cancelEmpty(R.id.tv_edt_search, R.id.btn_search_input);
		open(R.id.tv_edt_search);
		// Spaces around the word are trimmed before it becomes the "keys" extra and the query.
		send(R.id.auto_search_inurl, R.id.btn_search_input, " j24word ");
		assertEquals("j24word", shadowOf(screen).getResultIntent().getStringExtra("keys"));
		handBack(server.base() + "results?engine=1&q=j24word");
		// The word is stored once in search history.
		assertEquals(1, Sqlite.getInstance(main).selectSearchUrlForName("j24word").size());
		// a search answer has no ad
		assertEquals(View.GONE, main.findViewById(R.id.iv_advertisement).getVisibility());
	}

	@Test
	public void theChosenEngineIsKeptAndUsed() throws Exception {
		main = Host.start();
		open(R.id.tv_edt_search);
		Host.click(v(R.id.linear_search_engin));
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gv_sen_listview);
		// The engine popup lists three engines; cells 0 and 1 are built fresh, then cell0 is
		// rebound to position 2.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("必应", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_eitem_text)).getText().toString());
		// a reused cell shows its own engine
		View cell0 = grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, null, grid);
		grid.getAdapter().getView(2, cell0, grid);
		assertEquals("搜狗", ((TextView) cell0.findViewById(R.id.tv_eitem_text)).getText().toString());
		// Picking index 1 sets Config.DEFAULT_SEARCH to 1 and stores "1" under KEY_ID; the next
		// results URL then carries engine=2, the index plus one.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(1, Config.DEFAULT_SEARCH);
		assertEquals("1", new Helper().getPreference(screen, "PRE_YUNBROWSER", "KEY_ID", 3).toString());
		send(R.id.auto_search_inurl, R.id.btn_search_input, "j25");
		handBack(server.base() + "results?engine=2&q=j25");
	}

	@Test
	public void searchHistoryGrowsOnScrollAndSpeechFillsTheField() throws Exception {
		Sqlite db = Sqlite.getInstance(RuntimeEnvironment.getApplication());
		// Twelve words go in, in order; the list shows them newest first, eight on its first page.
		for (int i = 0; i < 12; i++) {
			SearchUrlBean word = new SearchUrlBean();
			word.setSearch_name("j26词" + i);
			db.insertSearchUrl(word);
		}
		main = Host.start();
		open(R.id.tv_edt_search);
		ListView lv = v(R.id.lv_sin_history);
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals("j26词11", lv.getAdapter().getItem(0));
		// the user drags the list: a footer shows while the next rows load
		long t = SystemClock.uptimeMillis();
		// A drag from y 200 to y 20 within 100 ms scrolls to the end, which adds a footer until
		// the next rows arrive.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 20, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 20, 0));
		assertEquals(1, lv.getFooterViewsCount());
		for (int i = 0; i < 200 && lv.getFooterViewsCount() > 0; i++) {
			Thread.sleep(50);
			Host.idle();
		}
		assertEquals(0, lv.getFooterViewsCount());
		assertTrue(lv.getAdapter().getCount() >= 12);
		// Once more rows have loaded, position 11 holds the oldest word.
		assertEquals("j26词0", lv.getAdapter().getItem(11));
		lv.performItemClick(null, 11, 0);
		assertEquals("j26词0", text(R.id.auto_search_inurl));
		assertEquals("搜索", text(R.id.btn_search_input));
		// the speech button starts the search screen listening at once
		open(R.id.ib_speech);
		// open starts the search screen with a click on ib_speech; speak then answers the
		// recognizer request that screen sent.
		speak(R.id.lv_sin_history, "天气", "天气预报");
		assertEquals("天气预报", text(R.id.auto_search_inurl));
	}

	/** Tells every listener that a download finished, and counts the toasts shown. */
	int toastsOnFinish() {
		// Fired through the EventController singleton, so every registered listener is told,
		// including any screen that was destroyed but is still registered.
		DownloadItem item = new DownloadItem(main, server.base() + "f.bin", 0);
		item.setDownloadInfo(new DownloadInfo());
		int before = ShadowToast.shownToastCount();
		EventController.getInstance().fireDownloadEvent(EventController.EVT_DOWNLOAD_ON_FINISHED, item);
		return ShadowToast.shownToastCount() - before;
	}

	@Test
	public void aScreenBuiltAgainIsToldOfADownloadOnce() throws Exception {
		main = Host.start();
		// Set once before the screens open; the test compares the two counts, not their size.
		new Helper().setPreference(main, "PRE_YUNBROWSER", "BEST_TASK_FINISHPROMT", "1");
		for (int bar : new int[] { R.id.tv_edt_website, R.id.tv_edt_search }) {
			open(bar);
			int told = toastsOnFinish();
			// the screen is turned: the old one is destroyed, not finished, and a new one built
			built.recreate();
			assertEquals(told, toastsOnFinish());
		}
	}
}
