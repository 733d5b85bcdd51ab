/*
 * Drives the bookmark, history and quick-access editing screens the way a user reaches them.
 * Bookmark and history rows are seeded straight into the Sqlite singleton. Main is started through
 * Host, its menu or home grid is used, and the intent Main sent is caught and used to build
 * Favorite or EditNavigate. The tests wait for each screen's loader threads, then act through list
 * rows, long-press popups, dialogs and toasts. Results are checked in the database, in the rebuilt
 * list rows, and in what Main's WebView loads after the result comes back. setUp makes a fresh
 * Sqlite instance and empties Config.newpages so that no test sees another's data.
 */
package com.priritra.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priritra.code.bean.BookMarkBean;
import com.priritra.code.bean.HistoryBean;
import com.priritra.code.network.Sqlite;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Bookmarks, history and quick-access editing, each started from Main's menu or home grid. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
	String base;
	Main main;
	Intent sent; // what Main started
	Favorite f;
	ActivityController<Favorite> fc;
	Helper helper = new Helper();
	/**
	 * today and yesterday come from Helper, so rows dated with them land in the today and
	 * yesterday lists; earlier is a fixed date older than both and lands in the before-yesterday
	 * list.
	 */
	String today = helper.getNowDate(), yesterday = helper.getYesterdayDate(), earlier = "2000-01-01";

	@Before
	public void setUp() {
		base = TestServers.start().base();
		// Clears the static instance so that Sqlite.getInstance builds a new one for this test's
		// application.
		ReflectionHelpers.setStaticField(Sqlite.class, "instance", null);
		Config.newpages.clear();
	}

	Sqlite db() {
		return Sqlite.getInstance(RuntimeEnvironment.getApplication());
	}

	String page(String n) {
		return base + "page/" + n;
	}

	/**
	 * Inserts a bookmark whose name is n, whose address is page(n), and which is dated today.
	 */
	void bm(String name) {
		BookMarkBean b = new BookMarkBean();
		b.setBm_name(name);
		b.setBm_url(page(name));
		b.setBm_addDate(today);
		db().insertBookMark(b);
	}

	/**
	 * Inserts a history entry with address page(name) and an empty image for the given day.
	 */
	void hs(String name, String date) {
		HistoryBean h = new HistoryBean();
		h.setHs_name(name);
		h.setHs_url(page(name));
		h.setHs_image("");
		h.setHs_addDate(date);
		db().insertHistory(h);
	}

	/** Starts Main (showing page url with title when url is given), picks menu item, starts the Favorite Main sent. */
	Favorite favorite(String url, int item) throws Exception {
		if (url == null) {
			main = Host.start();
		} else {
			main = Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			WebView w = (WebView) main.findViewById(R.id.webview1);
			// Fakes a page load and a received title so Main has a current page and title; the
			// bookmark dialog later shows this title.
			shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
			shadowOf(w).getWebChromeClient().onReceivedTitle(w, "标题页");
			Host.idle();
		}
		Host.click(main.findViewById(R.id.ib_menu));
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridview);
		menu.performItemClick(null, item, 0);
		Host.idle();
		sent = Host.next(main);
		// Fails the test unless the menu item made Main start Favorite.
		assertEquals(Favorite.class.getName(), sent.getComponent().getClassName());
		f = (fc = Robolectric.buildActivity(Favorite.class, sent).setup()).get();
		// Waits for both loader threads and then idles, so the rows they load are in the lists
		// before the test reads them.
		settle(f.loadBookMarThread, f.loadTodayThread);
		return f;
	}

	/**
	 * Joins each thread for up to 20 s and skips nulls, for loaders that never started; the idle
	 * afterwards runs the UI updates they posted.
	 */
	void settle(Thread... threads) throws InterruptedException {
		for (Thread t : threads)
			if (t != null)
				t.join(20000);
		Host.idle();
	}

	void historyTab() throws InterruptedException {
		Host.click(f.btn_hbtn_history);
		// The history button starts loadHistoryThread, so the history lists are only filled after
		// this wait.
		settle(f.loadHistoryThread);
	}

	/** Hands Favorite's result to Main as the host does; returns what Main's web view loaded. */
	String backToMain(int code) {
		assertTrue(f.isFinishing());
		assertEquals(code, shadowOf(f).getResultCode());
		// Delivers Favorite's result to Main against the intent Main sent; the tests use code 2
		// for a bookmark and code 3 for a history entry.
		shadowOf(main).receiveResult(sent, code, shadowOf(f).getResultIntent());
		Host.idle();
		return shadowOf((WebView) main.findViewById(R.id.webview1)).getLastLoadedUrl();
	}

	/** The names the rows of a list show (footers have none). */
	static List<String> rows(ListView lv, int nameId) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// Builds every position fresh with a null convertView and keeps only the views that have a
		// nameId TextView, so a load-more footer is not counted.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			TextView t = (TextView) a.getView(i, null, lv).findViewById(nameId);
			if (t != null)
				out.add(t.getText().toString());
		}
		return out;
	}

	/** Long-presses a row and picks an item of its popup menu. */
	void longPress(ListView lv, int pos, int item) {
		// Calls the listener directly with the child view at pos; after that, lv_list_pop holds
		// the row's popup menu.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos), pos, 0);
		f.lv_list_pop.performItemClick(null, item, 0);
		Host.idle();
	}

	/** Reuses row 0 for position 2: it shows entry 2, and row 1, built last, keeps entry 1. Returns row 0. */
	static View reuse(ListView lv, int nameId, String entry1, String entry2) {
		ListAdapter a = lv.getAdapter();
		View row0 = a.getView(0, null, lv), row1 = a.getView(1, null, lv);
		// Passing row0 as convertView checks that the adapter rebinds the text from the position
		// instead of keeping the entry it first showed.
		a.getView(2, row0, lv);
		assertEquals(entry2, ((TextView) row0.findViewById(nameId)).getText().toString());
		assertEquals(entry1, ((TextView) row1.findViewById(nameId)).getText().toString());
		return row0;
	}

	/**
	 * Helpers act on the dialog and the toast that were shown last.
	 */
	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	void press(int id) {
		Host.click(dialog().findViewById(id));
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aBookmarkOpensInMain() throws Exception {
		bm("b1");
		bm("b2");
		favorite(null, 0);
		assertEquals(View.GONE, f.linear_addbookmark.getVisibility());
		// Rows come newest first: b2, inserted last, is on top, so position 1 is b1.
		assertEquals(List.of("b2", "b1"), rows(f.lv_list_bookmark, R.id.tv_bookmark));
		f.lv_list_bookmark.performItemClick(null, 1, 0);
		assertEquals(page("b1"), backToMain(2));
		// selectBookMarkAll also returns the newest first, which is why index 0 is b2.
		BookMarkBean all = db().selectBookMarkAll().get(0); // every column, as a page of bookmarks has
		assertEquals("b2 " + page("b2") + " " + today, all.getBm_name() + " " + all.getBm_url() + " " + all.getBm_addDate());
		// the closed screen no longer listens for downloads
		List<?> listeners = ReflectionHelpers.getField(EventController.getInstance(), "mDownloadListeners");
		// Favorite registers with EventController while it is open; destroying it must take it out
		// of the list.
		assertTrue(listeners.contains(f));
		fc.destroy();
		assertFalse(listeners.contains(f));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void aReusedRowShowsItsOwnEntryAndStar() throws Exception {
		for (String n : new String[] { "a", "b", "c" }) {
			bm(n);
			hs("t" + n, today);
		}
		favorite(null, 0);
		View row = reuse(f.lv_list_bookmark, R.id.tv_bookmark, "b", "a");
		assertEquals(64, row.findViewById(R.id.linear_bookimg).getLayoutParams().width); // a 32dp icon box
		row = reuse(f.lv_list_today, R.id.tv_history, "tb", "ta");
		assertEquals(64, row.findViewById(R.id.linear_img).getLayoutParams().width);
		Host.click(row.findViewById(R.id.iv_img_history));
		assertEquals(1, db().selectbyurlBookMark(page("ta")).size());
		assertEquals(0, db().selectbyurlBookMark(page("tc")).size());
	}

	@Test
	public void bookmarkThePageShownAndOverwriteAKnownAddress() throws Exception {
		// Menu item 1 opens Favorite to bookmark the page being shown, with its title, address and
		// icon filled in, and its dialog opens already holding the title.
		favorite(page("cur"), 1);
		assertEquals(View.VISIBLE, f.linear_addbookmark.getVisibility());
		assertEquals("标题页", f.tv_title.getText().toString());
		assertEquals(page("cur"), f.tv_favorite_url.getText().toString());
		assertNotNull(f.bitmap); // the site icon
		assertEquals("标题页", ((EditText) dialog().findViewById(R.id.dedit_name)).getText().toString());
		press(R.id.idialog_ok);
		assertEquals("添加书签成功", toast());
		assertEquals(List.of("标题页"), rows(f.lv_list_bookmark, R.id.tv_bookmark));
		// the same address again: asked whether to overwrite
		Host.click(f.btn_insert_bookmark);
		type(R.id.dedit_name, "新名字");
		press(R.id.idialog_ok);
		press(R.id.btn_bestrow_ok);
		assertEquals("修改书签成功", toast());
		List<BookMarkBean> all = db().selectBookMark(0, 15);
		assertEquals(1, all.size());
		assertEquals("新名字", all.get(0).getBm_name());
		assertEquals(List.of("新名字"), rows(f.lv_list_bookmark, R.id.tv_bookmark));
	}

	@Test
	public void addABookmarkByHandBlankRefused() throws Exception {
		// The first attempt gives a name but no address and must save nothing; the second gives
		// both.
		favorite(null, 0);
		Host.click(f.btn_insert_bookmark);
		type(R.id.dedit_name, "手动");
		press(R.id.idialog_ok);
		assertEquals("增加失败！", toast());
		assertEquals(0, db().selectBookMarkAll().size());
		Host.click(f.btn_insert_bookmark);
		type(R.id.dedit_name, "手动");
		type(R.id.dedit_wite, page("hand"));
		press(R.id.idialog_ok);
		assertEquals("添加书签成功", toast());
		assertEquals(List.of("手动"), rows(f.lv_list_bookmark, R.id.tv_bookmark));
		assertEquals(page("hand"), db().selectBookMark(0, 15).get(0).getBm_url());
		// deleted in the same visit: gone from the table too
		longPress(f.lv_list_bookmark, 0, 1);
		press(R.id.btn_bok);
		assertEquals(0, db().selectBookMarkAll().size());
	}

	@Test
	public void aBookmarksMenuOpensAWindowEditsAndDeletes() throws Exception {
		bm("b1");
		bm("b2");
		favorite(null, 0);
		ListView lv = f.lv_list_bookmark;
		// Popup item 0 appends the row's address to Config.newpages as itemUrl.
		longPress(lv, 0, 0);
		assertEquals(page("b2"), Config.newpages.get(Config.newpages.size() - 1).get("itemUrl"));
		assertEquals("成功增加后台运行", toast());
		// Pads the list to 5 pages; the next open is refused and the list stays at 5, so 5 is the
		// limit this test sets.
		while (Config.newpages.size() < 5)
			Config.newpages.add(Config.newpages.get(0));
		longPress(lv, 0, 0);
		assertEquals(5, Config.newpages.size());
		assertEquals(f.getString(R.string.menu_new_page_message), toast());
		// edit: blank refused, then saved
		longPress(lv, 0, 2);
		// A name of a single space counts as blank.
		type(R.id.ededit_name, " ");
		press(R.id.dialog_ok);
		assertEquals("名称或地址不能为空！", toast());
		type(R.id.ededit_name, "改名");
		type(R.id.ededit_wite, page("b3"));
		press(R.id.dialog_ok);
		assertEquals("编辑书签成功", toast());
		// The edited bookmark keeps its place at the top, above b1.
		assertEquals(List.of("改名", "b1"), rows(lv, R.id.tv_bookmark));
		assertEquals(page("b3"), db().selectBookMark(0, 15).get(0).getBm_url());
		// delete
		longPress(lv, 1, 1);
		press(R.id.btn_bok);
		assertEquals("删除书签成功", toast());
		assertEquals(List.of("改名"), rows(lv, R.id.tv_bookmark));
		assertEquals(1, db().selectBookMarkAll().size());
	}

	@Test
	public void clearAllBookmarks() throws Exception {
		favorite(null, 0);
		Host.click(f.btn_delete_bookmark);
		assertEquals("书签记录为空", toast());
		bm("b1");
		Host.click(f.btn_delete_bookmark);
		// Holding the lock until the list is checked means the empty list comes from the confirm
		// handler itself, not from the reload that follows.
		synchronized (db()) { // the reload waits for the database while the list is laid out
			press(R.id.btn_isdialog__book_ok);
			assertEquals(0, rows(f.lv_list_bookmark, R.id.tv_bookmark).size());
		}
		// After the lock is released, the reload thread finishes and the list must still be empty.
		settle(f.loadBookMarThread);
		assertEquals("清空书签成功", toast());
		assertEquals(0, db().selectBookMarkAll().size());
		assertEquals(0, rows(f.lv_list_bookmark, R.id.tv_bookmark).size());
	}

	@Test
	public void historyByDayAndAnEntryOpensInMain() throws Exception {
		hs("t1", today);
		hs("y1", yesterday);
		hs("e1", earlier);
		favorite(null, 0);
		historyTab();
		assertEquals(View.VISIBLE, f.relative_history.getVisibility());
		assertEquals(View.VISIBLE, f.linear_hmanager.getVisibility());
		assertEquals(List.of("t1"), rows(f.lv_list_today, R.id.tv_history));
		assertEquals(List.of("y1"), rows(f.lv_list_yesterday, R.id.tv_history));
		assertEquals(List.of("e1"), rows(f.lv_list_before_yes, R.id.tv_history));
		Host.click(f.btn_yes);
		assertEquals(View.GONE, f.lv_list_yesterday.getVisibility());
		f.lv_list_before_yes.performItemClick(null, 0, 0);
		assertEquals(page("e1"), backToMain(3));
	}

	@Test
	public void loadMoreRowsPastFifteen() throws Exception {
		for (int i = 0; i < 17; i++) {
			bm("b" + i);
			hs("t" + i, today);
			hs("y" + i, yesterday);
			hs("e" + i, earlier);
		}
		favorite(null, 0);
		historyTab();
		ListView[] lists = { f.lv_list_bookmark, f.lv_list_today, f.lv_list_yesterday, f.lv_list_before_yes };
		for (ListView lv : lists) {
			int name = lv == f.lv_list_bookmark ? R.id.tv_bookmark : R.id.tv_history;
			assertEquals(15, rows(lv, name).size());
			assertEquals(1, lv.getFooterViewsCount());
			View footer = lv.getAdapter().getView(15, null, lv);
			Host.click(footer);
			assertEquals(17, rows(lv, name).size());
			assertEquals(0, lv.getFooterViewsCount());
		}
	}

	@Test
	public void aDeleteAfterLoadMoreKeepsTheRowsLoaded() throws Exception {
		for (int i = 0; i < 17; i++) {
			bm("b" + i);
			hs("y" + i, yesterday);
		}
		// This history entry has the same address as bookmark b5, so its star removes that
		// bookmark.
		hs("b5", today);
		favorite(null, 0);
		historyTab();
		Host.click(f.lv_list_bookmark.getAdapter().getView(15, null, f.lv_list_bookmark));
		Host.click(f.lv_list_yesterday.getAdapter().getView(15, null, f.lv_list_yesterday));
		// the star of b5's history entry deletes that one bookmark
		Host.click(f.lv_list_today.getAdapter().getView(0, null, f.lv_list_today).findViewById(R.id.iv_img_history));
		// 17 loaded minus one deleted is 16; the list keeps the rows from load more and does not
		// drop back to the first 15.
		assertEquals(16, rows(f.lv_list_bookmark, R.id.tv_bookmark).size());
		longPress(f.lv_list_yesterday, 0, 1);
		press(R.id.bhok);
		assertEquals(16, rows(f.lv_list_yesterday, R.id.tv_history).size());
	}

	@Test
	public void aHistoryEntrysMenuAndStar() throws Exception {
		hs("t1", today);
		hs("y1", yesterday);
		hs("e1", earlier);
		favorite(null, 0);
		historyTab();
		// The history popup has the same order: item 0 opens the entry as a new page, item 1
		// deletes it, and item 2 bookmarks it.
		longPress(f.lv_list_today, 0, 0);
		assertEquals(page("t1"), Config.newpages.get(Config.newpages.size() - 1).get("itemUrl"));
		assertEquals("成功增加后台运行", toast());
		longPress(f.lv_list_yesterday, 0, 2);
		assertEquals("添加书签成功", toast());
		assertEquals(List.of("y1"), rows(f.lv_list_bookmark, R.id.tv_bookmark));
		// the star adds and removes a bookmark
		View star = f.lv_list_before_yes.getAdapter().getView(0, null, f.lv_list_before_yes).findViewById(R.id.iv_img_history);
		Host.click(star);
		// The star's background shows the bookmark state: star after it adds a bookmark,
		// star_unselect after it removes one.
		assertEquals(R.drawable.star, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals(1, db().selectbyurlBookMark(page("e1")).size());
		Host.click(star);
		assertEquals(R.drawable.star_unselect, shadowOf(star.getBackground()).getCreatedFromResId());
		assertEquals(0, db().selectbyurlBookMark(page("e1")).size());
		// delete an entry
		longPress(f.lv_list_yesterday, 0, 1);
		press(R.id.bhok);
		assertEquals("删除历史成功", toast());
		assertEquals(0, rows(f.lv_list_yesterday, R.id.tv_history).size());
		assertEquals(0, db().selectbyurlHistory(page("y1")).size());
	}

	@Test
	public void clearAllHistory() throws Exception {
		favorite(null, 0);
		historyTab();
		Host.click(f.btn_delete_history);
		assertEquals("历史记录为空", toast());
		hs("t1", today);
		hs("e1", earlier);
		Host.click(f.btn_delete_history);
		// The confirm button clears both the table and the lists shown, the today and the earlier
		// list included.
		press(R.id.btn_isdialog__history_ok);
		assertEquals("清空历史成功", toast());
		assertEquals(0, db().selectHistory().size());
		assertEquals(0, rows(f.lv_list_today, R.id.tv_history).size() + rows(f.lv_list_before_yes, R.id.tv_history).size());
	}

	@Test
	public void fillAQuickAccessCellFromBookmarksAndHistory() throws Exception {
		for (int i = 0; i < 16; i++)
			bm("b" + i);
		hs("y1", yesterday);
		for (int i = 1; i <= 3; i++)
			hs("t" + i, today);
		main = Host.start();
		GridView grid = (GridView) main.findViewById(R.id.gv_history);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		sent = Host.next(main);
		EditNavigate e = Robolectric.buildActivity(EditNavigate.class, sent).setup().get();
		settle(e.loadBookMarThread, e.loadTodayThread);
		reuse(e.lv_list_bookmark, R.id.tv_bookmark, "b14", "b13");
		reuse(e.lv_list_today, R.id.tv_history, "t2", "t1");
		e.edit_navigate_name.setText("只有名字");
		// A name without an address is refused and the screen stays open.
		Host.click(e.btn_ok);
		assertEquals("名称和网址不能为空！", toast());
		assertFalse(e.isFinishing());
		// the 16th bookmark shows after "load more", and a tap copies it
		Host.click(e.lv_list_bookmark.getAdapter().getView(15, null, e.lv_list_bookmark));
		// Tapping a row copies its name and address into the two fields; the history tap below
		// replaces the address.
		e.lv_list_bookmark.performItemClick(null, 15, 0);
		assertEquals("b0", e.edit_navigate_name.getText().toString());
		assertEquals(page("b0"), e.edit_navigate_wite.getText().toString());
		Host.click(e.btn_hbtn_history);
		settle(e.loadHistoryThread);
		e.lv_list_yesterday.performItemClick(null, 0, 0);
		assertEquals(page("y1"), e.edit_navigate_wite.getText().toString());
		e.edit_navigate_name.setText("我的格子");
		Host.click(e.btn_ok);
		assertTrue(e.isFinishing());
		// Pausing and resuming Main makes it rebuild the grid with the saved cell.
		Host.main.pause().resume();
		Host.idle();
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("我的格子", ((com.priritra.code.bean.ViewCache) cell.getTag()).getTextView().getText().toString());
		grid.performItemClick(cell, 1, 0);
		assertEquals(page("y1"), shadowOf((WebView) main.findViewById(R.id.webview1)).getLastLoadedUrl());
	}
}
