/*
 * Exercises single downloads end to end and the content refresh against the local test servers. A
 * download is queued the way Main does it: a DownloadDao row is saved, its id is read back, and
 * the item is handed to the Controller. A Recorder then collects the item's events from the
 * EventController while the test pumps the main looper, and the file, the Controller lists and the
 * database row are checked afterwards. The refresh tests run MyDownLoaderTask or UpdateService and
 * compare the files they write with those under stubs/data. setUp clears the SearchService and
 * UpdateFileService singletons before every test, so no state carries over.
 */
package com.priritra.code;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.priritra.code.bean.ApplianceInterfaceBean;
import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.bean.FileInfo;
import com.priritra.code.network.DownloadDao;
import com.priritra.code.service.MyDownLoaderTask;
import com.priritra.code.service.SearchService;
import com.priritra.code.service.UpdateFileService;
import com.priritra.code.service.UpdateService;
import com.priritra.code.util.Config;
import com.priritra.code.util.IOUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Downloads (DownloadItem through Controller, EventController, DownloadDao) and the content refresh. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Byte count requested through the size query. assertContent expects byte i to equal i % 251,
	 * checking every 997th byte; for example, byte 997 must be 997 % 251 = 244.
	 */
	private static final int SIZE = 300000;
	private Context ctx;
	private String base;
	private DownloadDao dao;

	/** Records the events of one item; optionally pauses it once this many bytes are in. */
	static class Recorder implements IDownloadEventsListener {
		/**
		 * Only events whose data is this very object are recorded, because every Recorder made in
		 * the run shares the one EventController.
		 */
		final DownloadItem item;
		/**
		 * Synchronized because events arrive on the download thread and the main looper while the
		 * test thread reads them.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final List<Double> progress = Collections.synchronizedList(new ArrayList<Double>());
		volatile boolean finishedOnMain;
		/**
		 * At -1 nothing is paused. When it is positive, the first progress event past it aborts
		 * the item and counts down paused, and the value is reset to -1 so the abort happens once.
		 */
		long pauseAt = -1;
		final CountDownLatch paused = new CountDownLatch(1);

		Recorder(DownloadItem item) {
			this.item = item;
			// Registers the listener and never removes it, which is why onDownloadEvent filters by
			// item.
			EventController.getInstance().addDownloadListener(this);
		}

		@Override
		public void onDownloadEvent(String event, Object data) {
			if (data != item) {
				return;
			}
			events.add(event);
			if (event.equals("EVT_DOWNLOAD_ON_PROGRESS")) {
				// Stores the downloaded count at each progress event;
				// pauseAndContinueFromSavedCount compares the first value after a resume with the
				// saved count.
				progress.add(item.getDownloadInfo().getDownloaded());
				if (pauseAt > 0 && item.getDownloadInfo().getDownloaded() > pauseAt) {
					pauseAt = -1;
					item.abortDownload();
					paused.countDown();
				}
			} else if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
				// Records whether FINISHED was delivered on the main looper.
				finishedOnMain = Looper.myLooper() == Looper.getMainLooper();
			}
		}

		/**
		 * Polls for up to 30 s and idles the main looper on each pass, because events posted to
		 * the main looper only run when the test idles it.
		 */
		void awaitFinished() throws InterruptedException {
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				if (events.contains("EVT_DOWNLOAD_ON_FINISHED")) {
					return;
				}
				Thread.sleep(10);
			}
			throw new AssertionError("no FINISHED event, got " + events);
		}
	}

	@Before
	public void setUp() throws Exception {
		base = TestServers.start().base();
		ctx = RuntimeEnvironment.getApplication();
		dao = new DownloadDao(ctx);
		// the content services are singletons holding the previous test's context
		for (Class<?> c : new Class<?>[] { SearchService.class, UpdateFileService.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Nulls every static field whose type is the class itself, so the next
				// getInstance(ctx) builds a fresh instance bound to this test's context.
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		SearchService.getInstance(ctx).clearAll();
	}

	/** Queues a download as Main does: row saved, id read back, item added and started. */
	private DownloadItem queue(String path) {
		String url = base + path;
		DownloadItem item = new DownloadItem(ctx, url, 0, "k=v");
		DownloadInfo info = new DownloadInfo(item.getFileName(), 0, IOUtils.getSavePath(), 0, url);
		dao.saveInfo(info);
		// Takes the id of the newest row, index 0 of getInfoByLatest, so that row() and the finish
		// update later address the row just saved.
		info.setId(dao.getInfoByLatest().get(0).getId());
		item.setDownloadInfo(info);
		Controller.getInstance().addToDownload(item);
		return item;
	}

	/**
	 * Searches the items that dao.getInfos(flag, ctx) builds for the given id and returns null
	 * when none match; the tests pass 1 for finished rows and 0 for unfinished ones.
	 */
	private DownloadItem row(int flag, int id) {
		for (DownloadItem i : dao.getInfos(flag, ctx)) {
			if (i.getDownloadInfo().getId() == id) {
				return i;
			}
		}
		return null;
	}

	private static void assertContent(File file) throws Exception {
		byte[] data = Files.readAllBytes(file.toPath());
		assertEquals(SIZE, data.length);
		for (int i = 0; i < SIZE; i += 997) {
			assertEquals("byte " + i, (byte) (i % 251), data[i]);
		}
	}

	@Test
	public void downloadRunsToItsEnd() throws Exception {
		DownloadItem item = queue("download/whole.bin?size=" + SIZE);
		Recorder r = new Recorder(item);
		item.startDownload();
		r.awaitFinished();

		// The file name comes from the URL path, without the size query.
		assertEquals("whole.bin", item.getFileName());
		assertContent(new File(IOUtils.getSavePath() + "whole.bin"));
		assertEquals("EVT_DOWNLOAD_ON_START", r.events.get(0));
		assertTrue(r.events.contains("EVT_DOWNLOAD_ON_PROGRESS"));
		assertTrue(r.finishedOnMain);
		assertNull(item.getErrorMessage());
		assertTrue(Controller.getInstance().getDownloadFinishList().contains(item));
		assertFalse(Controller.getInstance().getDownloadList().contains(item));
		DownloadItem saved = row(1, item.getDownloadInfo().getId());
		assertNotNull("row marked finished", saved);
		// The delta of 0 is needed because getDownloaded returns a double.
		assertEquals(SIZE, saved.getDownloadInfo().getDownloaded(), 0);
		assertEquals(100, saved.getDownloadInfo().getCompleted(), 0);
	}

	/**
	 * A path the server does not serve still ends with a FINISHED event on the main looper, but
	 * with an error message set, no entry in the finish list, and the row left unfinished.
	 */
	@Test
	public void refusedDownloadReportsError() throws Exception {
		DownloadItem item = queue("files/missing.bin");
		Recorder r = new Recorder(item);
		item.startDownload();
		r.awaitFinished();

		assertNotNull(item.getErrorMessage());
		assertTrue(r.finishedOnMain);
		assertFalse(Controller.getInstance().getDownloadFinishList().contains(item));
		assertNotNull("row still unfinished", row(0, item.getDownloadInfo().getId()));
	}

	/** Pause, then at the next start the row comes back and continues from its saved count. */
	@Test
	public void pauseAndContinueFromSavedCount() throws Exception {
		DownloadItem item = queue("download/part.bin?size=" + SIZE);
		int id = item.getDownloadInfo().getId();
		Recorder r = new Recorder(item);
		r.pauseAt = 20000;
		item.startDownload();
		// The Recorder aborts the item from inside its progress callback once more than 20000
		// bytes are in.
		assertTrue(r.paused.await(30, TimeUnit.SECONDS));
		assertTrue(item.isAborted());

		// Reads the row back from the database, the way the next start would, and expects a saved
		// count strictly between 20000 and SIZE.
		DownloadItem restored = row(0, id);
		assertTrue(restored.isFromDb());
		double saved = restored.getDownloadInfo().getDownloaded();
		assertTrue("saved " + saved, saved > 20000 && saved < SIZE);

		// Removes the aborted item so that only the restored one is in the download list.
		Controller.getInstance().getDownloadList().remove(item);
		Controller.getInstance().addToDownload(restored);
		Recorder r2 = new Recorder(restored);
		restored.startDownload();
		r2.awaitFinished();
		assertNull(restored.getErrorMessage());
		// The first progress after the restart is already past the saved count, which shows the
		// download continued instead of starting again from zero.
		assertTrue("first progress " + r2.progress.get(0), r2.progress.get(0) > saved);
		assertContent(new File(IOUtils.getSavePath() + "part.bin"));
		assertEquals(SIZE, row(1, id).getDownloadInfo().getDownloaded(), 0);
	}

	/** The refreshed files match the server's, the log lists them, and SearchService reads them. */
	private void assertRefreshed() throws Exception {
		int files = 0;
		// Every file in stubs/data/config_data and stubs/data/navigation_list must have a
		// byte-identical copy under the app's files dir; the update log must hold one JSON entry
		// per file.
		for (String dir : new String[] { "config_data", "navigation_list" }) {
			for (File f : new File("stubs/data", dir).listFiles()) {
				File got = new File(ctx.getFilesDir(), dir + "/" + f.getName());
				assertArrayEquals(got.getPath(), Files.readAllBytes(f.toPath()), Files.readAllBytes(got.toPath()));
				files++;
			}
		}
		assertTrue(new File(ctx.getFilesDir(), "update_file/update.xml").isFile());
		assertEquals(files, new JSONArray(UpdateFileService.getInstance(ctx).getUpdateFileLog()).length());
		List<String> names = new ArrayList<String>();
		for (ApplianceInterfaceBean b : SearchService.getInstance(ctx).getAppListbean()) {
			names.add(b.getName());
		}
		assertTrue(names.toString(), names.contains("美团外卖"));
	}

	@Test
	public void contentRefresh() throws Exception {
		// CHECKNET is a static flag that all tests share, so the finally block puts it back even
		// if the task throws or times out.
		Config.CHECKNET = true;
		try {
			// Blocks for up to 60 s on the task's result, so the files are already written when
			// assertRefreshed runs.
			new MyDownLoaderTask(ctx).execute(1).get(60, TimeUnit.SECONDS);
		} finally {
			Config.CHECKNET = false;
		}
		assertRefreshed();
	}

	@Test
	public void contentRefreshEndsWhenServerUnreachable() throws Exception {
		Config.CHECKNET = true;
		// Nothing listens on port 1 of the loopback address, so the connection is refused and the
		// refresh must end without writing update.xml or a log.
		Config.CONTENT_UPDATE_URL = "http://127.0.0.1:1/update/update.xml";
		try {
			new MyDownLoaderTask(ctx).execute(1).get(60, TimeUnit.SECONDS);
		} finally {
			Config.CHECKNET = false;
			TestServers.start();
		}
		assertFalse(new File(ctx.getFilesDir(), "update_file/update.xml").exists());
		assertNull(UpdateFileService.getInstance(ctx).getUpdateFileLog());
	}

	@Test
	public void updateServiceRefreshes() throws Exception {
		// Runs onStartCommand with flags 0 and startId 1; assertRefreshed follows directly, so the
		// refresh must be finished by the time startCommand returns.
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		assertRefreshed();
	}

	@Test
	public void fileInfoKeepsTheSiteOfAnyAddress() {
		assertEquals("https://site.example", new FileInfo(ctx, "https://Site.example/a/b.png", "icons").fileUpDirName);
		assertEquals("http://site.example", new FileInfo(ctx, "http://site.example/b.png", "icons", "b.png").fileUpDirName);
	}
}
