/*
 * Exercises the data layer directly against a Robolectric application and the stub server: home
 * data loading, the Sqlite tables, the quick-access slot service, and readNetFile with both SAX
 * handlers. Before each test the stub server starts and three singletons are reset by reflection.
 * They outlive a single test in the same JVM, so without the reset they would keep the Context and
 * data of an earlier test. Results are read back through the same services that wrote them.
 */
package com.priritra.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priritra.code.bean.BookMarkBean;
import com.priritra.code.bean.CategoryNavigation;
import com.priritra.code.bean.HistoryBean;
import com.priritra.code.bean.InputUrlBean;
import com.priritra.code.bean.SearchDealwithInterfaceBean;
import com.priritra.code.bean.SearchEngineInterfaceBean;
import com.priritra.code.bean.SearchUrlBean;
import com.priritra.code.bean.WebPageInfo;
import com.priritra.code.network.Sqlite;
import com.priritra.code.service.SearchService;
import com.priritra.code.service.UpdateFileService;
import com.priritra.code.service.WebPageInfoService;
import com.priritra.code.util.Config;
import com.priritra.code.util.Helper;
import com.priritra.code.xml.SearchDealwithHandler;
import com.priritra.code.xml.UpdateHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app's data: home data, bookmarks, history, search words and typed addresses, quick-access slots, server answers. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	Context ctx;
	String base;
	/**
	 * Helper has no state, so one instance serves every test.
	 */
	Helper helper = new Helper();

	@Before
	public void freshProcess() {
		ctx = RuntimeEnvironment.getApplication();
		// base ends in a slash, because page/... paths are appended to it directly.
		base = TestServers.start().base();
		// a new app process: its singletons start empty (they keep the Context of the first caller)
		ReflectionHelpers.setStaticField(SearchService.class, "searchService", null);
		// These names must match the private static fields of Sqlite, SearchService and
		// UpdateFileService; if a field is renamed, setStaticField fails.
		ReflectionHelpers.setStaticField(Sqlite.class, "instance", null);
		ReflectionHelpers.setStaticField(UpdateFileService.class, "UPDATE_FILE_SERVICE", null);
	}

	/** The splash loads categories, apps, social sites and engines from the assets, then a newer copy in files/ wins. */
	@Test
	public void homeDataLoadsFromAssetsAndFromNewerCopy() throws Exception {
		SearchService service = SearchService.getInstance(ctx);
		// Clears the cached lists so this test reads the assets again.
		service.clearAll();
		List<CategoryNavigation> categories = service.getCategoryNavigations();
		assertEquals(6, categories.size());
		CategoryNavigation inter = categories.get(1);
		assertEquals("互联酷站", inter.className);
		assertEquals(Arrays.asList("门户", "搜索", "邮箱"), inter.typeNames);
		assertEquals("门户", inter.beans.get(0).getName()); // type header cell, no address
		assertNull(inter.beans.get(0).Address);
		assertEquals("http://www.sina.com.cn/", inter.beans.get(1).Address);
		assertEquals(0, inter.beans.size() % 5); // rows of five cells
		assertEquals("百度地图", service.getAppListbean().get(0).getName());
		assertEquals("http://weibo.com/", service.getSocialityListBean().get(0).getAddress());
		List<SearchEngineInterfaceBean> engines = service.getListBean();
		assertEquals(Arrays.asList("百度", "必应", "搜狗"), Arrays.asList(engines.get(0).Name, engines.get(1).Name, engines.get(2).Name));

		File newer = new File(ctx.getFilesDir(), "navigation_list/video.xml");
		newer.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(newer);
		// Written with version="2" so it counts as newer than the asset copy. Its single Web
		// element gives the video category one type.
		out.write(("<result version=\"2\"><Web><Name>新站</Name><Address>" + base + "page/new</Address><Type>新类</Type></Web></result>").getBytes("UTF-8"));
		out.close();
		// Only the category cache is dropped, so the file is read on the next
		// getCategoryNavigations call.
		service.clearCategoryNavigation();
		CategoryNavigation video = service.getCategoryNavigations().get(5);
		assertEquals(Arrays.asList("新类"), video.typeNames);
		// Index 1 is used because index 0 holds the header cell for the type.
		assertEquals("新站", video.beans.get(1).Name);
	}

	/** Favorite/Main/Searchurl/Inputurl records: bookmarks, history by day, search words and typed addresses read back. */
	@Test
	public void bookmarksHistorySearchWordsAndTypedAddressesAreKept() throws Exception {
		Sqlite db = Sqlite.getInstance(ctx);
		BookMarkBean bm = new BookMarkBean();
		bm.setBm_name("书签");
		bm.setBm_url(base + "page/b");
		bm.setBm_addDate(helper.getNowDate() + "");
		db.insertBookMark(bm);
		assertEquals(base + "page/b", db.selectBookMark(0, 10).get(0).getBm_url());

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = helper.getNowDate(), yesterday = helper.getYesterdayDate();
		// Two days back: yesterday parsed at midnight, minus 86400000 ms, which is 24 × 60 × 60 ×
		// 1000.
		String earlier = day.format(new java.util.Date(day.parse(yesterday).getTime() - 86400000L));
		// Each entry's URL carries its date, so the three rows differ.
		for (String[] h : new String[][] { { "今天", today }, { "昨天", yesterday }, { "前天", earlier } }) {
			HistoryBean hb = new HistoryBean();
			hb.setHs_name(h[0]);
			hb.setHs_url(base + "page/" + h[1]);
			hb.setHs_addDate(h[1]);
			db.insertHistory(hb);
		}
		assertEquals("今天", db.selectdateHistory(today, 0, 10).get(0).getHs_name());
		assertEquals("昨天", db.selectdateHistory(yesterday, 0, 10).get(0).getHs_name());
		// Queried with yesterday, selectdateHistorybef returns only the strictly earlier row, so
		// today's and yesterday's entries are left out.
		List<HistoryBean> before = db.selectdateHistorybef(yesterday, 0, 10);
		assertEquals(1, before.size());
		assertEquals("前天", before.get(0).getHs_name());

		SearchUrlBean su = new SearchUrlBean();
		su.setSearch_name("天气");
		db.insertSearchUrl(su);
		assertEquals("天气", db.selectSearchUrl(0).get(0).getSearch_name());
		InputUrlBean iu = new InputUrlBean();
		iu.setInput_name("page/i");
		iu.setInput_url(base + "page/i");
		iu.setInput_addDate(today);
		db.insertInputUrl(iu);
		// The typed address is found by its name field.
		assertEquals(1, db.selectInputUrlForName("page/i").size());
		assertEquals(base + "page/i", db.selectInputUrl(0).get(0).getInput_url());
	}

	/** EditNavigate fills a quick-access slot, Main pins, unpins and clears it; the seven slots stay. */
	@Test
	public void quickAccessSlotIsFilledPinnedUnpinnedAndCleared() {
		WebPageInfoService service = new WebPageInfoService(ctx);
		// The table always holds seven slots. Clearing resets a slot rather than removing it.
		List<WebPageInfo> slots = service.findAll();
		assertEquals(7, slots.size());
		WebPageInfo slot = slots.get(2);
		// The slot at list position 2 carries index 3.
		assertEquals(3, slot.index);
		assertNull(slot.addPath);
		WebPageInfo info = new WebPageInfo();
		// Reusing the slot's id and index lets the filled slot be read back at the same position
		// 2.
		info.id = slot.id;
		info.index = 3;
		info.name = "新浪";
		info.addPath = base + "page/sina";
		service.addWebPage(info);
		assertEquals("新浪", service.findAll().get(2).name);
		// findById and delectWebInfo take an Integer, while updateWebPage takes the id as stored
		// in the slot.
		Integer id = Integer.valueOf(slot.id);
		// The test writes state 0 and then −1, and reads each back by id.
		service.updateWebPage(slot.id, 0);
		assertEquals(0, service.findById(id).wState);
		service.updateWebPage(slot.id, -1);
		assertEquals(-1, service.findById(id).wState);
		// Clearing keeps the row: the slot stays at position 2 with index 3 and no address.
		service.delectWebInfo(id);
		List<WebPageInfo> after = service.findAll();
		assertEquals(7, after.size());
		assertNull(after.get(2).addPath);
		assertEquals(3, after.get(2).index);
	}

	/** Main's search lookup and Setting's update check: answers fetched and parsed by name, then the message. */
	@Test
	public void searchAndUpdateAnswersAreFetchedAndParsed() {
		final List<Integer> messages = new ArrayList<Integer>();
		// Messages go to the main looper, so they are only delivered at the idle below; the list
		// records their order.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		String typed = base.substring("http://".length()) + "page/x";
		// readNetFile blocks until the fetch and parse finish, so the two calls run one after the
		// other on the test thread.
		helper.readNetFile(Config.INPUT_SEARCH_SERVER + "MobileSearch?Key=YOUR_SEARCH_KEY&id=1&keyword=" + java.net.URLEncoder.encode(typed) + "&Type=1", "SearchDealwithHandler", handler, 4);
		helper.readNetFile(Config.APP_UPDATE_URL, "UpdateHandler", handler, 5);
		shadowOf(Looper.getMainLooper()).idle();
		// Both messages arrive in call order: 4, then 5.
		assertEquals(Arrays.asList(4, 5), messages);
		SearchDealwithInterfaceBean answer = SearchDealwithHandler.dealwithInterfaceList.get(0);
		assertEquals("http://" + typed, answer.getAddress());
		assertNotNull(answer.getAdImageAdd());
		UpdateHandler.UpdateBean update = UpdateHandler.updateBean;
		// The stub offers a version different from the installed one, a positive size and a
		// download URL on the stub server.
		assertNotEquals(helper.getVersion(ctx), update.getVersion());
		assertTrue(Integer.parseInt(update.getVersionSize().trim()) > 0);
		assertTrue(update.getVersionUrl().startsWith(base));
	}
}
