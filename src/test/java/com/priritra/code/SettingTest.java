/*
 * Drives the settings screen as a user would, opened from the main activity's menu. It checks that
 * choices land in the PRE_YUNBROWSER preferences and in Config, and that they reach the main web
 * view once the screen hands its result back. The clear dialog, the download-task limit, restoring
 * defaults, the app-update check and listener re-registration after recreation each get their own
 * test. Every test opens the screen through open(), which stores it in s; tap() and back() then
 * act on that screen, so open() must run before them.
 */
package com.priritra.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priritra.code.network.Sqlite;
import com.priritra.code.util.Config;
import com.priritra.code.xml.UpdateHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What Setting does, each started from Main's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends FromMain {
	/**
	 * The screen opened last; it is replaced on every open(), so after Main restarts the taps
	 * reach the new screen, not the old one.
	 */
	Setting s;

	Setting open() {
		// Assigns s as a side effect so the helpers below act on the screen just returned.
		return s = menu(5, Setting.class);
	}

	void tap(int... ids) {
		// Clicks each id in the order given, all looked up on s.
		for (int id : ids)
			Host.click(s.findViewById(id));
	}

	/** Leaves the screen; the host hands its result to Main. */
	void back() {
		tap(R.id.btn_exit);
		// The exit button must finish the activity, or there would be no result to hand on.
		assertTrue(s.isFinishing());
		// Robolectric does not deliver a finished activity's result to its caller by itself, so
		// Main's onActivityResult is reached by hand with the same request intent, result code and
		// data.
		shadowOf(main).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		Host.idle();
	}

	String pref(String key) {
		// getAll().get(key) is null for a key never written, so this throws instead of giving a
		// default; every key read here must have been saved first.
		return main.getSharedPreferences("PRE_YUNBROWSER", Context.MODE_PRIVATE).getAll().get(key).toString();
	}

	WebView live() {
		return (WebView) main.findViewById(R.id.webview1);
	}

	@Test
	public void changesAreSavedAndReachTheShownPage() throws Exception {
		WebSettings ws = live().getSettings();
		// Counted before the screen opens, so the later check sees exactly one reload caused by
		// leaving it.
		int reloads = shadowOf(live()).getReloadInvocations();
		open();
		tap(R.id.tr_base_page_scale);
		pick(0);
		tap(R.id.tr_base_page_quality, R.id.tl_base_table_save);
		pick(1);
		tap(R.id.tr_base_table_save); // the row opens the same choices
		assertTrue(popup().isShowing());
		pick(1);
		tap(R.id.btn_setting_best, R.id.tr_best_ad_block, R.id.tr_best_js, R.id.tr_best_flash_plugin, R.id.tr_best_zoom);
		assertEquals("120%", text(s.findViewById(R.id.tv_page_scale)));
		assertEquals(str(R.string.setting_base_table_none), text(s.findViewById(R.id.tv_base_table_save)));
		back();
		assertEquals(str(R.string.main_sys_save), ShadowToast.getTextOfLatestToast());
		assertEquals(reloads + 1, shadowOf(live()).getReloadInvocations());
		// ws was fetched before the screen opened, so these checks prove that the existing
		// WebSettings object was changed in place.
		assertEquals(WebSettings.ZoomDensity.FAR, ws.getDefaultZoom());
		// All four must be off; the combined check fails without saying which one stayed on.
		assertFalse(ws.getLoadsImagesAutomatically() || ws.getSaveFormData() || ws.getJavaScriptEnabled() || ws.getPluginsEnabled());
		assertTrue(ws.supportZoom() && ws.getBuiltInZoomControls());
		String saved = "";
		for (String k : "BASE_PAGE_SCALE BASE_PAGE_QUALITY BASE_TABLE BEST_AD_BLOCK BEST_JS BEST_FLASH_PLUGIN BEST_ZOOM_BUTTON".split(" "))
			saved += pref(k) + " ";
		// Scale choice 0 is saved as 0 and shown as 120%, quality choice 1 as false, table choice
		// 1 as 1 (shown as none); one tap each flipped JS from its default true to false and the
		// zoom button from false to true.
		assertEquals("0 false 1 true false false true ", saved);
		// a new start reads the switches back and the screen shows them
		Config.BEST_AD_BLOCK = false;
		// Replaces main, so every later helper that uses main works on the fresh activity.
		main = Host.start();
		open();
		assertTrue(Config.BEST_AD_BLOCK);
		// The switch is checked by the drawable resource its image was created from.
		assertEquals(R.drawable.setting_choose_frame_down, shadowOf(((ImageView) s.findViewById(R.id.iv_ad_block)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void clearingEmptiesEachOfTheFiveKinds() throws Exception {
		// One row goes into each of the three history tables, and a cookie is set below, so every
		// kind the dialog clears has something to lose.
		for (String t : new String[] { "INPUTURL(input_name)", "SEARCHURL(search_name)", "HISTORY(hs_name)" })
			Sqlite.getInstance(main).getWritableDatabase().execSQL("insert into " + t + " values('x')");
		CookieManager.getInstance().setCookie(server.base(), "k=v");
		open();
		tap(R.id.tr_base_clear);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) d.findViewById(R.id.lvclear);
		assertEquals(5, rows.getCount());
		// Row 0 is the only box that starts unticked; the next test shows that rows 3 and 4 start
		// ticked, since clicking them there keeps the cookie and the form data.
		CheckBox first = (CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.list_select);
		assertFalse(first.isChecked());
		Host.click(first);
		Host.click(d.findViewById(R.id.clear_ok));
		assertFalse(d.isShowing());
		// Cookie and form-data clearing are awaited by polling, not asserted right after OK.
		waitFor(() -> CookieManager.getInstance().getCookie(server.base()) == null && shadowOf(live()).wasClearFormDataCalled());
		for (String t : new String[] { "INPUTURL", "SEARCHURL", "HISTORY" })
			assertEquals(t, 0, DatabaseUtils.queryNumEntries(Sqlite.getInstance(main).getReadableDatabase(), t));
		assertEquals("true", pref("IVALUE"));
	}

	@Test
	public void anUntickedKindIsKept() throws Exception {
		CookieManager.getInstance().setCookie(server.base(), "k=v");
		open();
		tap(R.id.tr_base_clear);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) d.findViewById(R.id.lvclear);
		for (int row : new int[] { 3, 4 })
			Host.click(rows.getAdapter().getView(row, null, rows).findViewById(R.id.list_select));
		Host.click(d.findViewById(R.id.clear_ok));
		// A fixed pause rather than waitFor: nothing is meant to change, so there is no condition
		// to poll for, and 500 ms is the window in which a wrong clear would show.
		Thread.sleep(500);
		assertEquals("k=v", CookieManager.getInstance().getCookie(server.base()));
		assertFalse(shadowOf(live()).wasClearFormDataCalled());
		assertEquals("false", pref("CVALUE"));
	}

	@Test
	public void theTaskLimitAndTheFinishPrompt() throws Exception {
		open();
		tap(R.id.btn_setting_best, R.id.tr_best_download_tasks);
		// Choice 0 sets the task limit to 1, as the text checked below confirms.
		pick(0);
		tap(R.id.tr_best_task_finishprompt);
		pick(1);
		assertEquals("1", text(s.findViewById(R.id.tv_best_download_tasks)));
		assertEquals(str(R.string.setting_best_task_finishprompt_finish), text(s.findViewById(R.id.tv_best_task_finishprompt)));
		back();
		// The gate brackets the time one.bin is running, so two.bin is requested while one task
		// already fills the limit of 1.
		Gate gate = new Gate();
		download("one.bin?size=50000");
		gate.reached();
		// Refused with a toast that names the limit, built as prefix + 1 + suffix; only one.bin
		// stays in the list.
		download("two.bin?size=100");
		assertEquals(str(R.string.downloadorfile_download_nums_ontime) + 1 + str(R.string.downloadorfile_download_num),
				ShadowToast.getTextOfLatestToast());
		assertEquals("[one.bin]", names(Controller.getInstance().getDownloadList()).toString());
		gate.go.release();
		finished("one.bin");
		assertEquals(str(R.string.Main_DownloadFinishedMsg), ShadowToast.getTextOfLatestToast());
		// With finish-prompt choice 1 the completion gives a toast only, and Host.next(main) is
		// null afterwards.
		assertNull(Host.next(main));
	}

	@Test
	public void restoreDefaults() throws Exception {
		open();
		tap(R.id.tr_base_page_scale);
		pick(2);
		// Scale, JS and the zoom button are changed first, so the restore has three values to
		// reset.
		tap(R.id.btn_setting_best, R.id.tr_best_js, R.id.tr_best_zoom, R.id.tr_best_restore_default);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.setting_best_restore), text(d.findViewById(R.id.bhok)));
		Host.click(d.findViewById(R.id.bhok));
		assertEquals("150%", text(s.findViewById(R.id.tv_page_scale)));
		assertTrue(Config.BEST_JS && !Config.BEST_ZOOM_BUTTON && Config.BASE_PAGE_SCALE == 1);
		assertEquals(Config.DEFAULT_SEARCH + "", pref("KEY_ID")); // the chosen engine stays
		// Restore also writes the defaults back: scale index 1 (shown as 150%), JavaScript on,
		// zoom button off and 2 download tasks.
		assertEquals("1 true false 2", pref("BASE_PAGE_SCALE") + " " + pref("BEST_JS") + " " + pref("BEST_ZOOM_BUTTON") + " " + pref("BEST_DOWNLOAD_TASKS"));
	}

	@Test
	public void checkForAnAppUpdate() throws Exception {
		open();
		String url = Config.APP_UPDATE_URL;
		Config.APP_UPDATE_URL = "http://127.0.0.1:1/update/android/update.xml"; // nothing listens there
		tap(R.id.btn_setting_best, R.id.tr_best_updata_version);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView title = (TextView) d.findViewById(R.id.update_text), ok = (TextView) d.findViewById(R.id.update_btn_cue);
		// The failed fetch turns the dialog into its try-again state; title and button are polled
		// because the result arrives later.
		waitFor(() -> text(title).equals(str(R.string.main_edition_update_false)));
		assertEquals(str(R.string.main_edition_update_again), text(ok));
		// Put back before the retry, so the second check uses the address the test started with.
		Config.APP_UPDATE_URL = url;
		Host.click(ok);
		waitFor(() -> text(title).equals(str(R.string.main_edition_update)) && d.isShowing());
		assertEquals(str(R.string.common_ok), text(ok));
		Host.click(ok);
		assertEquals(str(R.string.Main_DownloadStartedMsg), ShadowToast.getTextOfLatestToast());
		finished("browser.apk");
		// The saved package must be exactly as long as the size the update record announced.
		assertEquals(Long.parseLong(UpdateHandler.updateBean.getVersionSize()), saved("browser.apk").length());
		// Setting the installed versionName to the offered version is what makes the next check
		// report the app as up to date.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = UpdateHandler.updateBean.getVersion();
		tap(R.id.tr_best_updata_version);
		waitFor(() -> text(title).equals(str(R.string.main_edition_now)));
		Host.click(ok); // up to date: OK only closes, nothing is downloaded again
		assertFalse(d.isShowing());
		// No new dialog was created: the same one was reused and only closed.
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aRecreatedScreenStopsHearingDownloads() throws Exception {
		// Built directly instead of through Main's menu; recreate() replaces the instance, and the
		// listener set must drop the old one and hold the new one.
		ActivityController<Setting> c = Robolectric.buildActivity(Setting.class).setup();
		Setting old = c.get();
		c.recreate();
		assertFalse(listeners().contains(old));
		assertTrue(listeners().contains(c.get()));
	}
}
