/*
 * Calls the util helpers directly, without any screen: Helper's typed preferences, dates, favicon
 * addresses and names, the save folder with CacheUtils lookups, readNetFile's messages, the
 * window-count icon and WidgetUtil's list and grid heights. Before each test, setUp points
 * Config's servers at the shared local test server, and the icon and network tests fetch from it.
 */
package com.priritra.code.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.priritra.code.R;
import com.priritra.code.TestServers;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The util rules the screens rest on: preferences, dates, icons, save path, server files, list heights. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	Context ctx;
	Helper helper = new Helper();
	String base;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		base = TestServers.start().base();
	}

	/** Cover's first-run seeding: unsaved reads "", then values come back in their stored type. */
	@Test
	public void preferencesKeepTheirTypeAndUnsavedIsEmpty() {
		// The last argument picks the read type: unsaved, both 1 and 3 read back as empty text;
		// once saved, 1 yields a Boolean and 3 yields text that parses as 2.
		assertEquals("", helper.getPreference(ctx, "PRE_YUNBROWSER", "IVALUE", 1).toString());
		assertEquals("", helper.getPreference(ctx, "PRE_YUNBROWSER", "KEY_ID", 3).toString());
		helper.setPreference(ctx, "PRE_YUNBROWSER", "IVALUE", false);
		// Stored as the text "2", which is why the raw check below reads it with getString.
		helper.setPreference(ctx, "PRE_YUNBROWSER", "KEY_ID", 2 + "");
		assertEquals(Boolean.FALSE, helper.getPreference(ctx, "PRE_YUNBROWSER", "IVALUE", 1));
		assertEquals(2, Integer.parseInt(helper.getPreference(ctx, "PRE_YUNBROWSER", "KEY_ID", 3).toString()));
		assertEquals("2", ctx.getSharedPreferences("PRE_YUNBROWSER", Context.MODE_PRIVATE).getString("KEY_ID", null));
	}

	/** History by day: today and yesterday in one sortable format; one icon name and address per site. */
	@Test
	public void datesAndSiteIconNames() {
		// LocalDate.toString gives yyyy-MM-dd, so these dates sort correctly as text.
		assertEquals(LocalDate.now().toString(), helper.getNowDate());
		assertEquals(LocalDate.now().minusDays(1).toString(), helper.getYesterdayDate());
		// The leading space is trimmed, a missing scheme becomes http, and the path and query are
		// dropped; in the second case the scheme and port are kept.
		assertEquals("http://www.a.com/favicon.ico", helper.getICOPath(" www.a.com/news/1.html?x=1"));
		assertEquals("https://b.org:8080/favicon.ico", helper.getICOPath("https://b.org:8080"));
		String name = helper.getICOPathName("http://www.a.com/news/1.html");
		// Same host, another path and no scheme still give the same name, so one icon is stored
		// per site.
		assertEquals(name, helper.getICOPathName("www.a.com/other?q=/x"));
		// Only word characters, dots and hyphens, so the name is usable as a file name.
		assertTrue(name, name.matches("[\\w.\\-]+"));
		assertNotEquals(name, helper.getICOPathName("http://www.b.com/"));
		// null and empty input give an empty name rather than an exception.
		assertEquals("", helper.getICOPathName(null));
		assertEquals("", helper.getICOPathName(""));
	}

	/** Downloads go to a folder on external storage, joined as savePath + fileName; missing files are null. */
	@Test
	public void savePathAndMissingFiles() throws Exception {
		String path = IOUtils.getSavePath();
		// Ends in a slash because callers append the file name directly.
		assertTrue(path.endsWith("/"));
		assertTrue(new File(path).isDirectory());
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertNull(CacheUtils.findByPath(path + "none.xml"));
		assertTrue(new File(path + "a.apk").createNewFile());
		assertNotNull(CacheUtils.findByPath(path + "a.apk"));
		// Name and folder are passed separately and joined as folder + name.
		helper.delSingleImageFile("a.apk", path);
		assertNull(CacheUtils.findByPath(path + "a.apk"));
	}

	/** Setting's update check and Main's search get their message even when the fetch fails. */
	@Test
	public void readNetFilePostsWhatAlsoOnFailure() {
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// Port 1 on loopback refuses the connection, and the stub answers 404 for the missing
		// file, yet both calls still post their what code.
		helper.readNetFile("http://127.0.0.1:1/update.xml", "UpdateHandler", handler, 5);
		helper.readNetFile(base + "files/none.xml", "SearchDealwithHandler", handler, 4);
		// Messages are delivered only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(5, 4), messages);
	}

	/** History and bookmark icons: the site's favicon is fetched, saved and found; failures give null. */
	@Test
	public void siteIconsAreFetchedCachedOrNull() {
		// The stub serves page/a as HTML, and its /favicon.ico as a 16 by 16 PNG, which is the
		// width checked below.
		String folder = new File(ctx.getFilesDir(), "history_icon").getPath() + "/", page = base + "page/a";
		String name = helper.getICOPathName(page);
		assertFalse(helper.findQuoteImage(name, folder));
		assertNotNull(helper.downSaveImage(helper.getICOPath(page), name, folder));
		assertTrue(helper.findQuoteImage(name, folder));
		assertEquals(16, helper.findBitmapImage(name, folder).getWidth());
		assertNull(helper.loadImageFromUrl("http://127.0.0.1:1/favicon.ico"));
		// The stub answers 404 for files/none.png, so nothing is saved and the result is null.
		assertNull(helper.downSaveImage(base + "files/none.png", "none.png", folder));
		// the UI thread only reads the cache a worker filled
		assertNull(CacheUtils.getDefaultIcon(ctx, page));
		assertNotNull(CacheUtils.setDefaultIcon(ctx, page));
		// page/b has the same host as page/a, so the icon cached for a is found for b.
		assertNotNull(CacheUtils.getDefaultIcon(ctx, base + "page/b"));
		assertNull(CacheUtils.getDefaultIcon(ctx, null));
	}

	/** The window button shows the number of open windows. */
	@Test
	public void windowButtonShowsTheCount() {
		ImageView button = new ImageView(ctx);
		// newpages is shared static state, so it is emptied before and after the check to keep the
		// three entries from other tests.
		Config.newpages.clear();
		for (int i = 0; i < 3; i++) {
			Config.newpages.add(new HashMap<String, Object>());
		}
		helper.updateNewPageImage(ctx, button);
		assertEquals(R.drawable.ic_menu_window_three_normal, shadowOf(button.getDrawable()).getCreatedFromResId());
		Config.newpages.clear();
	}

	/** Lists inside scroll views and popups are as tall as their rows; the navigation grid shows every row. */
	@Test
	public void listAndGridHeights() {
		List<String> items = Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h");
		ListView list = new ListView(ctx);
		list.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, items.subList(0, 3)));
		// Three rows have two dividers, the 4 pixels in each expected sum.
		list.setDividerHeight(2);
		android.view.View row = list.getAdapter().getView(0, null, list);
		// measure(0, 0) is UNSPECIFIED in both directions, so the row takes its natural height h,
		// the unit of every expected value.
		row.measure(0, 0);
		int h = row.getMeasuredHeight();
		assertTrue(h > 0);
		WidgetUtil util = new WidgetUtil();
		// Three rows, two dividers and half a row more; if h were 48: 144 + 4 + 24 = 172.
		assertEquals(3 * h + 4 + h / 2, util.getListViewHeightBasedOnChildren(list, 1, 2));
		// Rows and dividers plus one more row, divided by 3 with integer division; if h were 48:
		// (144 + 4 + 48) / 3 = 65.
		assertEquals((3 * h + 4 + h) / 3, util.getListViewHeightBasedChildren(list, 1, 1));
		util.setListViewHeightBasedOnChildren(list);
		assertEquals(3 * h + 4, list.getLayoutParams().height);
		util.setListViewHeightBasedOnChildren(list, 0, 3, 5);
		// The extra arguments add 5 over the plain setter: 3h + 9 against 3h + 4.
		assertEquals(3 * h + 9, list.getLayoutParams().height);

		GridView grid = new GridView(ctx);
		grid.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, items));
		// Eight items in 3 columns make 3 rows, so the height is three rows plus two vertical
		// gaps.
		assertEquals(3 * h + 2 * grid.getVerticalSpacing(), util.getGridViewHeightBasedOnChildren(grid, 3, 0));

		MyGridView nav = new MyGridView(ctx, null);
		nav.setNumColumns(5);
		nav.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, items));
		// The limit allows only one row, yet eight items in 5 columns form two rows, and the
		// measured height must still be at least 2h.
		nav.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		assertTrue(nav.getMeasuredHeight() >= 2 * h);
	}
}
