/*
 * Exercises the splash and the home screen end to end. Each test starts the app through Host,
 * either from the launcher or with a VIEW intent. It then plays the WebView engine's callbacks by
 * hand through the clients Main installed, taps views, and asserts on visibility, the shadow's
 * recorded loads, the database and the static Config lists. A stub server from TestServers serves
 * pages, downloads and search answers, so every URL is built from its base. Config fields and the
 * Controller lists are static and outlive a test, so setUp resets them before every start.
 */
package com.priritra.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priritra.code.adapter.Text_view;
import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.bean.WebBean;
import com.priritra.code.bean.WebPageInfo;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.network.Sqlite;
import com.priritra.code.service.SearchService;
import com.priritra.code.service.UpdateFileService;
import com.priritra.code.service.WebPageInfoService;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.util.IOUtils;
import com.priritra.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** What the splash and the home screen do, each started where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	StubServer server;
	Main main;

	@Before
	public void setUp() throws Exception {
		// Started before each test so page() and the download and search URLs point at a live
		// base.
		server = TestServers.start();
		// newpages holds the open windows across tests; without this clear, counts checked against
		// the five-window limit would start from an earlier test's windows.
		Config.newpages.clear();
		// These statics outlive each activity, so they are set back to the values every test
		// assumes before Main starts.
		Config.EXIT_DIALOG = 1;
		Config.CLEAR_HISTORY = false;
		Config.MENU_RANSFER_SCREEN = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		// Both download lists live in the Controller singleton; clearing them lets
		// downloadsComeBackAtStart see only the rows it saved itself.
		Controller.getInstance().getDownloadList().clear();
		Controller.getInstance().getDownloadFinishList().clear();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T v(int id) {
		return (T) main.findViewById(id);
	}

	ShadowWebView web() {
		// The shadow records loads and back, forward and reload calls, and holds the clients Main
		// installed on the web view.
		return shadowOf((WebView) v(R.id.webview1));
	}

	String page(String name) {
		// With a base ending in a slash and name "a", the result is base + "page/a".
		return server.base() + "page/" + name;
	}

	/** Opens a page as a link handed over by another app. */
	Main open(String url) throws Exception {
		// Also stores the new Main in the field, so v() and web() read the screen just started.
		return main = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Plays the engine: the page starts, progresses and gets its title. */
	void play(String url, String title) {
		WebView w = v(R.id.webview1);
		// The entry goes into the shadow's history first, so back and forward, which consult that
		// history, behave as after a real load.
		web().pushEntryToHistory(url);
		web().getWebViewClient().onPageStarted(w, url, null);
		// Progress at 40 then 100 mimics a load midway and then done; the bar shown at 40 is
		// hidden at 100.
		web().getWebChromeClient().onProgressChanged(w, 40);
		web().getWebChromeClient().onReceivedTitle(w, title);
		web().getWebChromeClient().onProgressChanged(w, 100);
		Host.idle();
	}

	/** Clicks a view the user can reach. */
	void tap(int id) {
		View view = v(id);
		// A hidden or disabled view fails the test here instead of being clicked where a user
		// could not click it.
		assertTrue(view.isShown() && view.isEnabled());
		Host.click(view);
	}

	PopupWindow popup() {
		// Returns the popup shown last, so it must be read right after the step that opens one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the menu and picks an item. */
	void menu(int item) {
		tap(R.id.ib_menu);
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridview);
		// The view argument is null; the click reaches the grid's item listener by position alone.
		grid.performItemClick(null, item, 0);
		Host.idle();
	}

	void clickIn(Dialog d, int id) {
		Host.click(d.findViewById(id));
	}

	String str(int id) {
		return main.getString(id);
	}

	@Test
	public void splashLoadsTheDataAndOpensMain() throws Exception {
		Cover cover = Host.startCover(Host.launcher());
		// The splash's frame animation must be its image view's background; this is checked before
		// handing over.
		assertTrue(cover.findViewById(R.id.img_anim).getBackground() instanceof AnimationDrawable);
		main = Host.handOver();
		assertTrue(cover.isFinishing());
		// After the first launcher start the stored exit-dialog preference reads "1", the home
		// panels show, and the web area stays hidden.
		assertEquals("1", new Helper().getPreference(main, "PRE_YUNBROWSER", "PRE_EXIT_DIALOG", 3).toString());
		assertEquals(View.VISIBLE, v(R.id.linear_btn).getVisibility());
		assertEquals(View.GONE, v(R.id.linear_center_forWebview).getVisibility());
		// Index 1 is the middle of the three panels, so home opens on the centre panel.
		assertEquals(1, ((ViewPager) v(R.id.guidePages)).getCurrentItem());
		assertEquals(3, ((ViewGroup) v(R.id.body_data_id)).getChildCount());
		// The expected names come from SearchService's lists, so the test follows the bundled data
		// instead of fixed strings.
		assertEquals(SearchService.getInstance(main).getAppListbean().get(0).getName(),
				((TextView) ((View) v(R.id.linear_applliance)).findViewById(R.id.app_text_id1)).getText().toString());
		assertEquals(SearchService.getInstance(main).getSocialityListBean().get(0).getName(),
				((TextView) ((View) v(R.id.ly_sociality_id)).findViewById(R.id.app_text_id1)).getText().toString());
		assertEquals(8, ((GridView) v(R.id.gv_history)).getAdapter().getCount());
	}

	@Test
	public void backOnTheSplashOpensNothing() throws Exception {
		Cover cover = Host.startCover(Host.launcher());
		cover.onBackPressed();
		Host.idle();
		assertTrue(cover.isFinishing());
		// Back on the splash finishes it without starting Main.
		assertNull(Host.next(cover));
	}

	@Test
	public void aLinkHandedOverOpens() throws Exception {
		open(page("handed"));
		assertEquals(page("handed"), web().getLastLoadedUrl());
		assertEquals(View.VISIBLE, v(R.id.linear_center_forWebview).getVisibility());
		assertEquals(View.GONE, v(R.id.linear_btn).getVisibility());
	}

	@Test
	public void aPageLoadsAndIsRecordedInHistory() throws Exception {
		open(page("j3"));
		WebView w = v(R.id.webview1);
		// The start and the 40% step are played apart from play() so the progress bar can be
		// caught while it is visible.
		web().getWebViewClient().onPageStarted(w, page("j3"), null);
		web().getWebChromeClient().onProgressChanged(w, 40);
		assertEquals(View.VISIBLE, v(R.id.ProgressBar02).getVisibility());
		play(page("j3"), "第三页");
		assertEquals(View.GONE, v(R.id.ProgressBar02).getVisibility());
		assertEquals("第三页", ((TextView) v(R.id.tv_edt_website)).getText().toString());
		// The history row for the URL carries the received title, and the first window in newpages
		// holds the URL under "itemUrl".
		assertEquals("第三页", Sqlite.getInstance(main).selectbyurlHistory(page("j3")).get(0).getHs_name());
		assertEquals(page("j3"), Config.newpages.get(0).get("itemUrl"));
		// a link on the page opens in the same web view and is recorded too
		assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(w, page("j3b")));
		assertEquals(page("j3b"), web().getLastLoadedUrl());
		play(page("j3b"), "链接页");
		assertEquals("链接页", Sqlite.getInstance(main).selectbyurlHistory(page("j3b")).get(0).getHs_name());
	}

	@Test
	public void backForwardAndHome() throws Exception {
		open(page("a"));
		play(page("a"), "A");
		web().getWebViewClient().shouldOverrideUrlLoading((WebView) v(R.id.webview1), page("b"));
		play(page("b"), "B");
		tap(R.id.ib_back);
		// With two pages visited, the toolbar back button calls goBack on the web view once.
		assertEquals(1, web().getGoBackInvocations());
		// The BACK key then brings back the home panels without finishing Main.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, v(R.id.linear_btn).getVisibility());
		assertEquals(View.GONE, v(R.id.linear_center_forWebview).getVisibility());
		// The first forward tap only returns from the home panels to the web view; the second
		// calls goForward, so the count is 1 after two taps.
		tap(R.id.ib_forwards);
		assertEquals(View.VISIBLE, v(R.id.linear_center_forWebview).getVisibility());
		tap(R.id.ib_forwards);
		assertEquals(1, web().getGoForwardInvocations());
		// Host.click skips tap's reachability check because the panel buttons are hidden while the
		// web view shows; this moves the pager off the middle panel, so the home button must bring
		// it back.
		Host.click(v(R.id.btn_appliance));
		tap(R.id.ib_mainpage);
		assertEquals(View.VISIBLE, v(R.id.linear_btn).getVisibility());
		assertEquals(1, ((ViewPager) v(R.id.guidePages)).getCurrentItem());
		// On the middle panel the home button is disabled; on the other panels it is enabled.
		assertFalse(v(R.id.ib_mainpage).isEnabled());
	}

	@Test
	public void threePanelsByButtonAndBySwipe() throws Exception {
		main = Host.start();
		ViewPager pager = v(R.id.guidePages);
		// The buttons map sociality to page 0, navigation to 1 and appliance to 2.
		tap(R.id.btn_sociality);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(v(R.id.ib_mainpage).isEnabled());
		tap(R.id.btn_appliance);
		assertEquals(2, pager.getCurrentItem());
		tap(R.id.btn_navigation);
		assertEquals(1, pager.getCurrentItem());
		// Dragging from 90% to 10% of the width moves left by one page, from 1 to 2, and that
		// panel's button text turns white.
		swipe(pager, 0.9f, 0.1f);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.WHITE, ((TextView) v(R.id.btn_appliance)).getCurrentTextColor());
		swipe(pager, 0.1f, 0.9f);
		// Each swipe moves one page, so two right swipes go from 2 to 1 to 0.
		swipe(pager, 0.1f, 0.9f);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.WHITE, ((TextView) v(R.id.btn_sociality)).getCurrentTextColor());
	}

	/**
	 * Synthesizes a horizontal drag at half the view's height: a down, ten evenly spaced moves 10
	 * ms apart, and an up at 110 ms. For width 480 from 0.9 to 0.1, the down is at x 432, move 5
	 * is at 480 × 0.5 = 240, and move 10 and the up are at 48.
	 */
	void swipe(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float w = view.getWidth(), y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (from + (to - from) * i / 10), y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * to, y, 0));
		Host.idle();
	}

	@Test
	public void aSiteFromTheDirectoryOpens() throws Exception {
		main = Host.start();
		// Child 0 of the panel container is the navigation panel, which holds the directory grid.
		View nav = ((ViewGroup) v(R.id.body_data_id)).getChildAt(0);
		Host.click(nav.findViewById(R.id.navigation_button1_id));
		// Opening the directory hides the quick-access grid.
		assertEquals(View.GONE, v(R.id.gv_history).getVisibility());
		GridView grid = (GridView) nav.findViewById(R.id.gridview_data_id);
		WebBean header = (WebBean) grid.getAdapter().getItem(0);
		// Item 0 has no address; clicking it loads nothing and the home panels stay visible.
		assertNull(header.Address);
		// The click goes to the text view of a cell freshly built by the adapter, not through the
		// grid's item click.
		Host.click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView1));
		assertEquals(View.VISIBLE, v(R.id.linear_btn).getVisibility());
		WebBean site = (WebBean) grid.getAdapter().getItem(1);
		Host.click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.textView1));
		assertEquals(site.Address, web().getLastLoadedUrl());
		assertEquals(View.VISIBLE, v(R.id.linear_center_forWebview).getVisibility());
	}

	@Test
	public void anAppOrSocialSiteOpens() throws Exception {
		main = Host.start();
		tap(R.id.btn_appliance);
		Host.click(((View) v(R.id.linear_applliance)).findViewById(R.id.button1));
		// The loaded URL is the stored address trimmed, so spaces around it never reach the web
		// view.
		assertEquals(SearchService.getInstance(main).getAppListbean().get(0).getAddress().trim(), web().getLastLoadedUrl());
		tap(R.id.ib_mainpage);
		tap(R.id.btn_sociality);
		Host.click(((View) v(R.id.ly_sociality_id)).findViewById(R.id.button2));
		// button2 opens the second social entry, at index 1.
		assertEquals(SearchService.getInstance(main).getSocialityListBean().get(1).getAddress().trim(), web().getLastLoadedUrl());
	}

	@Test
	public void aQuickAccessCellOpens() throws Exception {
		main = Host.start();
		GridView grid = v(R.id.gv_history);
		// Cell 0 loads its stored address; cell 1 instead starts EditNavigate with its position in
		// "int_id".
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("http://m.portal.example/", web().getLastLoadedUrl());
		tap(R.id.ib_mainpage);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent edit = Host.next(main);
		assertEquals(EditNavigate.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("int_id", -1));
	}

	@Test
	public void theLongPressMenuOfACell() throws Exception {
		main = Host.start();
		// Gives the first stored entry a name and a page on the stub server; the pause and resume
		// let Main pick up the changed row before the long press.
		WebPageInfoService service = new WebPageInfoService(main);
		WebPageInfo info = service.findAll().get(0);
		info.name = "快捷页";
		info.addPath = page("cell");
		service.updateWebInfo(info);
		Host.main.pause().resume();
		Host.idle();
		// Item 0 opens the cell's page in a new background window, appended at the end of newpages
		// and confirmed by a toast.
		cellMenu(0);
		assertEquals(page("cell"), Config.newpages.get(Config.newpages.size() - 1).get("itemUrl"));
		assertEquals(str(R.string.favorite_background), ShadowToast.getTextOfLatestToast());
		// at five windows the sixth is refused, and only the refusal shows
		while (Config.newpages.size() < 5)
			Config.newpages.add(new java.util.HashMap<String, Object>(Config.newpages.get(0)));
		// With five windows already open, item 0 adds none and shows only the limit message.
		cellMenu(0);
		assertEquals(5, Config.newpages.size());
		assertEquals(str(R.string.menu_new_page_message), ShadowToast.getTextOfLatestToast());
		// The menu shown before item 1 has as many rows as main_eight_notFixed; item 1 stores
		// wState 0, and the next long press builds its menu from main_eight_Fixed.
		assertEquals(main.getResources().getStringArray(R.array.main_eight_notFixed).length, cellMenu(1).getCount());
		assertEquals(0, service.findById(Integer.valueOf(info.id)).wState);
		assertEquals(main.getResources().getStringArray(R.array.main_eight_Fixed)[1], ((java.util.Map<?, ?>) cellMenu(2).getItemAtPosition(1)).get("itemText"));
		// Item 2 starts EditNavigate carrying the cell's page in "addPath".
		Intent edit = Host.next(main);
		assertEquals(EditNavigate.class.getName(), edit.getComponent().getClassName());
		assertEquals(page("cell"), edit.getStringExtra("addPath"));
		cellMenu(3);
		// Item 3 asks for confirmation in a dialog; confirming clears the cell's page, stored as
		// null or empty.
		clickIn(ShadowDialog.getLatestDialog(), R.id.btn_downloadok);
		assertTrue(service.findById(Integer.valueOf(info.id)).addPath == null
				|| service.findById(Integer.valueOf(info.id)).addPath.isEmpty());
	}

	/** Long-presses quick-access cell 1 and picks an item of its menu; returns the menu. */
	ListView cellMenu(int item) {
		GridView grid = v(R.id.gv_history);
		// The long-click listener is called directly with cell 1's view and position, as the grid
		// would call it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
		ListView list = (ListView) popup().getContentView().findViewById(R.id.lv_pop);
		assertTrue(popup().isShowing());
		list.performItemClick(null, item, 0);
		Host.idle();
		return list;
	}

	@Test
	public void theMenu() throws Exception {
		main = Host.start();
		// The MENU key opens the same popup grid as the menu button.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		// Position 6 is full screen, 1 is add bookmark and 7 is exit; building them in this order
		// tests rebinding on a recycled cell.
		View cell = grid.getAdapter().getView(6, null, grid);
		assertEquals(str(R.string.menu_show_fullscreen), ((TextView) cell.findViewById(R.id.item_text)).getText().toString());
		// a reused cell shows its own item, and the cell built last keeps its own
		View last = grid.getAdapter().getView(1, null, grid);
		grid.getAdapter().getView(7, cell, grid);
		assertEquals(str(R.string.menu_exit), ((TextView) cell.findViewById(R.id.item_text)).getText().toString());
		assertEquals(str(R.string.menu_addbookmark), ((TextView) last.findViewById(R.id.item_text)).getText().toString());
		popup().dismiss();
		// An array index is a menu position: 0, 4 and 5 start Favorite, DownloadOrFile and
		// Setting; null positions act in place and are skipped here.
		Class<?>[] screens = { Favorite.class, null, null, null, DownloadOrFile.class, Setting.class };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null)
				continue;
			menu(i);
			// Picking an item dismisses the popup before the next screen starts.
			assertFalse(popup().isShowing());
			assertEquals(screens[i].getName(), Host.next(main).getComponent().getClassName());
		}
	}

	@Test
	public void reload() throws Exception {
		open(page("r"));
		play(page("r"), "R");
		// Menu item 2 reloads the current page.
		menu(2);
		assertEquals(1, web().getReloadInvocations());
	}

	@Test
	public void windowsNewSwitchCloseAtMostFive() throws Exception {
		open(page("w"));
		play(page("w"), "W");
		// The open page already fills one window, so four taps add windows and the fifth is
		// refused with the limit toast.
		for (int i = 0; i < 5; i++) {
			tap(R.id.ib_pages);
			Host.click(popup().getContentView().findViewById(R.id.btn_new_page));
		}
		assertEquals(5, Config.newpages.size());
		assertEquals(str(R.string.menu_new_page_message), ShadowToast.getTextOfLatestToast());
		tap(R.id.ib_pages);
		ListView list = (ListView) popup().getContentView().findViewById(R.id.list_page);
		assertEquals(5, list.getAdapter().getCount());
		// a reused row shows its own window, and the row built last keeps its own
		View row0 = list.getAdapter().getView(0, null, list), row1 = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(2, row0, list);
		// Rows are numbered from 1, so position 2 reads "3." and position 1 reads "2.".
		assertTrue(((TextView) row0.findViewById(R.id.txt_page)).getText().toString().startsWith("3."));
		assertTrue(((TextView) row1.findViewById(R.id.txt_page)).getText().toString().startsWith("2."));
		// Deleting the last row's window leaves four.
		Host.click(list.getAdapter().getView(4, null, list).findViewById(R.id.img_del_page));
		assertEquals(4, Config.newpages.size());
		tap(R.id.ib_mainpage);
		tap(R.id.ib_pages);
		list = (ListView) popup().getContentView().findViewById(R.id.list_page);
		// The list is rebuilt after going home; clicking the first row's title switches back to
		// that window's page and shows the web area.
		Host.click(list.getAdapter().getView(0, null, list).findViewById(R.id.txt_page));
		assertEquals(page("w"), web().getLastLoadedUrl());
		assertEquals(View.VISIBLE, v(R.id.linear_center_forWebview).getVisibility());
	}

	@Test
	public void orientation() throws Exception {
		main = Host.start();
		// Menu item 3 opens the orientation dialog; choosing across-screen closes it, locks
		// landscape and stores the preference as "0".
		menu(3);
		Dialog d = ShadowDialog.getLatestDialog();
		clickIn(d, R.id.linear_across_screen);
		assertFalse(d.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertEquals("0", new Helper().getPreference(main, "PRE_YUNBROWSER", "MENU_RANSFER_SCREEN", 3).toString());
		// turned with the menu open, the menu is built again for the new width
		tap(R.id.ib_menu);
		PopupWindow before = popup();
		// A copy of the current configuration set to landscape, applied through the controller so
		// Main's configuration-change handling runs.
		Configuration c = new Configuration(main.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		Host.main.configurationChange(c);
		assertFalse(before.isShowing());
		assertTrue(popup().isShowing());
	}

	@Test
	public void fullScreenAndBack() throws Exception {
		open(page("f"));
		// Item 6 hides the header and toolbar; btn_showWindow is then the only way back, and it
		// hides itself after restoring both.
		menu(6);
		assertEquals(View.GONE, v(R.id.linear_header).getVisibility());
		assertEquals(View.GONE, v(R.id.linear_tool).getVisibility());
		tap(R.id.btn_showWindow);
		assertEquals(View.VISIBLE, v(R.id.linear_header).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.linear_tool).getVisibility());
		assertEquals(View.GONE, v(R.id.btn_showWindow).getVisibility());
	}

	@Test
	public void exitWithAndWithoutClearingHistory() throws Exception {
		// The pid is read once; ShadowProcess records kills by pid, and both exits are checked
		// against it.
		int pid = android.os.Process.myPid();
		// The first exit ticks delete, so the visited page's history row goes; the second ticks
		// keep, so its row stays.
		exit(page("x"), R.id.exit_cue_delete);
		assertEquals(0, Sqlite.getInstance(main).selectbyurlHistory(page("x")).size());
		exit(page("y"), R.id.exit_not_cue);
		assertEquals(1, Sqlite.getInstance(main).selectbyurlHistory(page("y")).size());
		assertTrue(ShadowProcess.wasKilled(pid) && main.isFinishing());
		// asked no more: BACK on the home panels gives the short dialog, which clears as chosen before
		open(page("z"));
		play(page("z"), "Z");
		tap(R.id.ib_mainpage);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Earlier kills are cleared, so the next check proves this dialog killed the process.
		ShadowProcess.clearKilledProcesses();
		clickIn(ShadowDialog.getLatestDialog(), R.id.is_exit_ok);
		assertTrue(ShadowProcess.wasKilled(pid));
		assertEquals(0, Sqlite.getInstance(main).selectbyurlHistory(page("z")).size());
	}

	/** Visits a page, then exits from the menu's long dialog with one box ticked. */
	void exit(String url, int box) throws Exception {
		// Each exit opens a fresh Main through Host, after the previous one finished.
		open(url);
		play(url, "E");
		assertEquals(1, Sqlite.getInstance(main).selectbyurlHistory(url).size());
		// Menu item 7 opens the exit dialog.
		menu(7);
		Dialog d = ShadowDialog.getLatestDialog();
		Host.click(d.findViewById(box));
		clickIn(d, R.id.exit_btn_cue);
	}

	@Test
	public void aDownloadLinkedFromAPageStartsAndShowsInTheLists() throws Exception {
		// Downloads need mounted external storage; this is set before the listener runs.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		open(page("d"));
		play(page("d"), "D");
		String url = server.base() + "download/j18.apk?size=3000";
		// Calls the download listener Main installed, as the engine would, with 3000 as the
		// content length.
		web().getDownloadListener().onDownloadStart(url, "ua", "", "application/vnd.android.package-archive", 3000);
		Host.idle();
		assertEquals(str(R.string.Main_DownloadStartedMsg), ShadowToast.getTextOfLatestToast());
		assertEquals("j18.apk", new DownloadDao(main).getInfoByLatest().get(0).getFile_name());
		File file = new File(IOUtils.getSavePath() + "j18.apk");
		// Polls for up to 300 × 50 ms, that is 15 seconds, draining the looper each round so the
		// finish event's posted work runs.
		for (int i = 0; i < 300 && Controller.getInstance().getDownloadFinishList().isEmpty(); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		DownloadItem done = Controller.getInstance().getDownloadFinishList().get(0);
		// The finished item's URL has lost the query part of the requested link.
		assertEquals(server.base() + "download/j18.apk", done.getUrl());
		assertTrue(file.length() > 0);
		// A delta of 0: the stored size must equal the bytes written.
		assertEquals(done.getDownloadInfo().getFile_size(), file.length(), 0);
		// A finished download starts DownloadFinish.
		assertEquals(DownloadFinish.class.getName(), Host.next(main).getComponent().getClassName());
	}

	@Test
	public void downloadsComeBackAtStart() throws Exception {
		DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		// Saves one unfinished row (flag 0) and one finished row (flag 1); the start must put the
		// first in the running list, marked as read from the database, and the second in the
		// finish list.
		for (int flag = 0; flag < 2; flag++) {
			DownloadInfo info = new DownloadInfo();
			info.setFile_name("back" + flag + ".apk");
			info.setDownload_url(server.base() + "download/back" + flag + ".apk?size=100");
			info.setFile_size(100);
			info.setFinish_flag(flag);
			info.setSave_path(IOUtils.getSavePath());
			dao.saveInfo(info);
		}
		main = Host.start();
		List<DownloadItem> running = Controller.getInstance().getDownloadList();
		assertEquals("back0.apk", running.get(0).getFileName());
		assertTrue(running.get(0).isFromDb());
		assertEquals("back1.apk", Controller.getInstance().getDownloadFinishList().get(0).getFileName());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "hdpi")
	public void cellsOnADenseScreenAndReusedNameCells() throws Exception {
		main = Host.start();
		GridView grid = v(R.id.gv_history);
		View box = grid.getAdapter().getView(0, null, grid).findViewById(R.id.web_ico_box_id);
		// 32dp at 1.5 pixels per dp
		assertEquals(48, box.getLayoutParams().width);
		assertEquals(48, box.getLayoutParams().height);
		// the directory's name cells: a reused cell shows its own name, the cell built last keeps its own
		Text_view names = new Text_view(Arrays.asList(new WebBean("甲"), new WebBean("乙"), new WebBean("丙")), 0, main);
		View first = names.getView(0, null, null), last = names.getView(1, null, null);
		names.getView(2, first, null);
		assertEquals("丙", ((TextView) first.findViewById(R.id.txt_grid)).getText().toString());
		assertEquals("乙", ((TextView) last.findViewById(R.id.txt_grid)).getText().toString());
	}

	@Test
	public void aFailedSearchOpensNoEarlierAnswer() throws Exception {
		main = Host.start();
		search(server.base() + "MobileSearch?id=1&keyword=first&Type=2");
		// The stub's MobileSearch answer points the web view at its results page for the keyword.
		assertEquals(server.base() + "results?engine=1&q=first", web().getLastLoadedUrl());
		// Moves the web view to another page, so a stale answer loaded later would show as a
		// change.
		web().getWebViewClient().shouldOverrideUrlLoading((WebView) v(R.id.webview1), page("next"));
		// the search server cannot be reached
		search("http://127.0.0.1:1/MobileSearch?id=1&keyword=second&Type=2");
		// The failed search leaves the current page loaded, not the first search's results.
		assertEquals(page("next"), web().getLastLoadedUrl());
	}

	/** Hands Main a search as Searchurl does and waits for its answer. */
	void search(String wurl) throws Exception {
		// The extras Searchurl returns: the search address in "wurl" and the words in "keys".
		Intent data = new Intent().putExtra("wurl", wurl).putExtra("keys", "k");
		// onActivityResult is protected, so reflection calls it with request code 0 and result
		// code 1.
		ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 0),
				ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(Intent.class, data));
		((Thread) ReflectionHelpers.getField(main, "mThread_sea")).join(30000);
		Host.idle();
	}

	@Test
	public void theContentRefreshRunsFromMain() throws Exception {
		// a new start reads the update log of this app, not the one an earlier test kept in the singleton
		ReflectionHelpers.setStaticField(UpdateFileService.class, "UPDATE_FILE_SERVICE", null);
		main = Host.start();
		// Polls for up to 15 seconds for the update log the start fetched, then checks the files
		// written under the app's files directory.
		for (int i = 0; i < 300 && UpdateFileService.getInstance(main).getUpdateFileLog() == null; i++)
			Thread.sleep(50);
		assertTrue(new File(main.getFilesDir(), "update_file/update.xml").length() > 0);
		assertTrue(new File(main.getFilesDir(), "navigation_list").list().length > 0);
	}
}
