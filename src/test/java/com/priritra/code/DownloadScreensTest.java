/*
 * Drives the download list and finish screens from Main. Helpers inherited from FromMain start
 * downloads, wait for them to finish and locate the saved files. A Gate listener lets a test hold
 * a running download at a known point, read its progress, then release it. Assertions check the
 * screen against several stores: the Controller's in-memory running and finished lists, the
 * DownloadDao rows, the notification manager, and the files on storage.
 */
package com.priritra.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.network.DownloadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The download screens: DownloadOrFile from Main's menu, and DownloadFinish after a download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest extends FromMain {
	/**
	 * The list screen under test; each call to list() replaces it.
	 */
	DownloadOrFile s;

	DownloadOrFile list() {
		// Opens menu entry 4 from Main and keeps the screen it opens.
		return s = menu(4, DownloadOrFile.class);
	}

	View row(int list, int pos) {
		// Idles first so pending adapter updates reach the ListView. getChildAt counts from the
		// first visible row.
		Host.idle();
		return ((ListView) s.findViewById(list)).getChildAt(pos);
	}

	/** Stored tasks, running then finished. */
	List<String> rows() {
		List<String> out = new ArrayList<String>();
		// Flag 0 and then flag 1 put running tasks before finished ones, as in "[d.bin, e.bin]"
		// below.
		for (int flag = 0; flag < 2; flag++)
			for (DownloadInfo info : new DownloadDao(main).getInfos(flag))
				out.add(info.getFile_name());
		return out;
	}

	DownloadItem paused(Gate gate, String path) throws Exception {
		// The gate holds the next download once. abortDownload is called while it is held, and
		// then the gate lets it go.
		gate.holds.set(1);
		download(path);
		DownloadItem item = gate.reached();
		item.abortDownload();
		gate.go.release();
		return item;
	}

	/** Long-presses a row, picks the menu's one item and confirms, ticking "delete the file" or not. */
	void delete(int list, int pos, boolean withFile) {
		ListView lv = (ListView) s.findViewById(list);
		// Calls the long-click listener directly with the row's view, then picks the only item in
		// the context menu.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, pos), pos, 0);
		pick(0);
		Dialog d = ShadowDialog.getLatestDialog();
		if (withFile)
			Host.click(d.findViewById(R.id.linear_download_delete_item_ck));
		Host.click(d.findViewById(R.id.btn_downloadok));
	}

	static void assertInstaller(Intent i, String name) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The data must be the saved file's own Uri, so the viewer opens exactly that file.
		assertEquals(Uri.fromFile(saved(name)), i.getData());
	}

	@Test
	public void theListShowsProgressAndAPauseContinues() throws Exception {
		Gate gate = new Gate();
		download("p.bin?size=20000");
		DownloadItem item = gate.reached();
		list();
		// One task is counted as running while the gate holds it.
		assertEquals(String.format(str(R.string.downloading), 1), text(s.findViewById(R.id.tv_downloading)));
		View row = row(R.id.lv_downloading, 0);
		assertEquals("p.bin", text(row.findViewById(R.id.tv_resouce_name)));
		int first = ((ProgressBar) row.findViewById(R.id.pb_downloadrow)).getProgress();
		// The bar's progress equals the item's completed count and is above zero, because the gate
		// stops the download partway.
		assertTrue(first > 0 && first == (int) item.getDownloadInfo().getCompleted());
		// Pressing the status button pauses the download: its label turns to continue and the item
		// is aborted.
		press(row.findViewById(R.id.btn_status));
		assertEquals(str(R.string.download_continue), text(row.findViewById(R.id.btn_status)));
		assertTrue(item.isAborted());
		// the list hears the progress before the gate holds it
		listeners().remove(gate);
		listeners().add(gate);
		// Hold once more and release the old hold. The second press then restarts the download,
		// which stops at the gate again.
		gate.holds.set(1);
		gate.go.release();
		press(row.findViewById(R.id.btn_status));
		assertEquals(str(R.string.download_pause), text(row.findViewById(R.id.btn_status)));
		gate.reached();
		row = row(R.id.lv_downloading, 0);
		int now = ((ProgressBar) row.findViewById(R.id.pb_downloadrow)).getProgress();
		// Progress has grown past the first reading and still matches the item.
		assertTrue(now > first && now == (int) item.getDownloadInfo().getCompleted());
		gate.go.release();
		// Once released, the download completes. The file has all 20000 bytes, and the counters
		// move from 1 running to 1 finished.
		finished("p.bin");
		assertEquals(20000, saved("p.bin").length());
		assertEquals(String.format(str(R.string.downloading), 0), text(s.findViewById(R.id.tv_downloading)));
		assertEquals(String.format(str(R.string.download_finish), 1), text(s.findViewById(R.id.tv_download_finish)));
		// Finishing also starts DownloadFinish from the list screen.
		assertEquals(DownloadFinish.class.getName(), Host.next(s).getComponent().getClassName());
	}

	@Test
	public void deleteOneTaskWithOrWithoutItsFileAndClearAll() throws Exception {
		// Sets up three small finished tasks, then d.bin paused and c.bin held while running.
		for (String name : new String[] { "a.bin", "b.bin", "e.bin" }) {
			download(name + "?size=100");
			finished(name);
		}
		Gate gate = new Gate();
		paused(gate, "d.bin?size=100000");
		gate.holds.set(1);
		download("c.bin?size=100000");
		gate.reached(); // c.bin is running
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// There is one notification for the paused task and one for the running task.
		assertEquals(2, shadowOf(nm).size());
		list();
		// Finished row 0 is a.bin; ticking the box removes its file too.
		delete(R.id.lv_download_finish, 0, true);
		assertEquals(str(R.string.download_delete_task), ShadowToast.getTextOfLatestToast());
		assertFalse(saved("a.bin").exists());
		delete(R.id.lv_download_finish, 0, false); // the next dialog starts unticked
		assertTrue(saved("b.bin").exists());
		assertEquals("[e.bin]", names(Controller.getInstance().getDownloadFinishList()).toString());
		// Running row 1 is c.bin, after d.bin; it is deleted while still held at the gate.
		delete(R.id.lv_downloading, 1, true);
		gate.go.release();
		// Gives the released download thread time to end before the main looper is idled.
		Thread.sleep(500);
		Host.idle();
		// c.bin must neither remain on storage nor show up as finished.
		assertFalse(saved("c.bin").exists() || names(Controller.getInstance().getDownloadFinishList()).contains("c.bin"));
		assertEquals(1, shadowOf(nm).size());
		assertEquals("[d.bin]", names(Controller.getInstance().getDownloadList()).toString());
		assertEquals("[d.bin, e.bin]", rows().toString());
		assertEquals(String.format(str(R.string.download_finish), 1), text(s.findViewById(R.id.tv_download_finish)));
		Host.click(s.findViewById(R.id.btn_delete_allDownload));
		Dialog dlg = ShadowDialog.getLatestDialog();
		// The delete-all dialog counts the two remaining tasks, d.bin and e.bin.
		assertEquals(String.format(str(R.string.download_total_tasks), 2), text(dlg.findViewById(R.id.tv_delete_item_filename)));
		Host.click(dlg.findViewById(R.id.linear_download_delete_item_ck));
		Host.click(dlg.findViewById(R.id.btn_downloadok));
		assertFalse(saved("e.bin").exists() || saved("d.bin").exists());
		assertTrue(rows().isEmpty() && Controller.getInstance().getDownloadList().isEmpty()
				&& Controller.getInstance().getDownloadFinishList().isEmpty());
		assertEquals(0, shadowOf(nm).size());
		// With no tasks left, the delete-all button is disabled.
		assertFalse(s.findViewById(R.id.btn_delete_allDownload).isEnabled());
	}

	@Test
	public void aFinishedFileIsInstalledOrDownloadedAgain() throws Exception {
		// Without a size, the stub sends 1024 bytes, as checked further down.
		download("app.apk");
		finished("app.apk");
		// Builds DownloadFinish from the intent Main started when app.apk finished.
		DownloadFinish f = Robolectric.buildActivity(DownloadFinish.class, Host.next(main)).setup().get();
		assertEquals("[app.apk]", text(f.findViewById(R.id.tv_delete_item_filename)));
		Host.click(f.findViewById(R.id.btn_downloadok));
		assertInstaller(Host.next(f), "app.apk");
		assertTrue(f.isFinishing());
		list();
		View open = row(R.id.lv_download_finish, 0).findViewById(R.id.DownloadFinishRow_StopBtn);
		assertEquals(str(R.string.download_install), text(open));
		Host.click(open);
		assertInstaller(Host.next(s), "app.apk");
		assertTrue(saved("app.apk").delete());
		// With the file gone, the same button asks to download again instead of installing.
		Host.click(open);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(String.format(str(R.string.downloadorfile_redownload), "app.apk"), text(d.findViewById(R.id.tv_delete_item_filename)));
		DownloadItem old = Controller.getInstance().getDownloadFinishList().get(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no card: nothing starts, the entry stays
		Host.click(d.findViewById(R.id.btn_Redownloadok));
		// Both the in-memory entry and the stored row remain after the refused restart.
		assertTrue(Controller.getInstance().getDownloadFinishList().contains(old) && rows().contains("app.apk"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.click(open);
		d = ShadowDialog.getLatestDialog();
		Host.click(d.findViewById(R.id.btn_Redownloadok));
		assertEquals(str(R.string.Main_DownloadStartedMsg), ShadowToast.getTextOfLatestToast());
		// A started re-download drops the old finished entry, so once it finishes there is exactly
		// one entry.
		assertFalse(Controller.getInstance().getDownloadFinishList().contains(old));
		finished("app.apk");
		assertEquals(1, Controller.getInstance().getDownloadFinishList().size());
		assertEquals(1024, saved("app.apk").length());
		assertEquals("[app.apk]", rows().toString());
		// any other file is viewed with its own type
		download("doc.pdf?size=100");
		finished("doc.pdf");
		// doc.pdf is the second finished row.
		View view = row(R.id.lv_download_finish, 1).findViewById(R.id.DownloadFinishRow_StopBtn);
		assertEquals(str(R.string.download_view), text(view));
		Host.click(view);
		assertEquals("application/pdf", Host.next(s).getType());
	}

	@Test
	public void aRecreatedListStopsHearingDownloads() throws Exception {
		// After recreate, only the live screen should be registered as a listener: the old
		// activity must be gone from the listeners and the new one present.
		ActivityController<DownloadOrFile> c = Robolectric.buildActivity(DownloadOrFile.class).setup();
		DownloadOrFile old = c.get();
		c.recreate();
		assertFalse(listeners().contains(old));
		assertTrue(listeners().contains(c.get()));
	}
}
