/*
 * Covers the scan round trip. Main's scan button starts CaptureActivity for a result. The test
 * builds that activity from the captured intent, feeds preview frames through Robolectric's camera
 * shadow, and hands the finished activity's result code and intent back to Main. A blank frame
 * keeps scanning. A QR frame finishes with code 4, and Main then loads the address with a scheme
 * in front. Back finishes with code 0, and nothing is loaded.
 */
package com.priritra.code;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priritra.code.dimension.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scanning a QR code from Main, and TestPage. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
	static final int W = 640, H = 480; // preview size of Robolectric's camera

	/** An NV21 preview frame: white, holding the QR code of text when text is not null. */
	static byte[] frame(String text) throws Exception {
		// NV21 holds a full luminance plane of W × H bytes followed by half as much interleaved
		// chroma: 640 × 480 × 3 / 2 = 460800 bytes. Only the luminance plane is painted.
		byte[] nv21 = new byte[W * H * 3 / 2];
		Arrays.fill(nv21, 0, W * H, (byte) 255);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			// Offsets 170 and 90 centre the 300 × 300 code, since (640 − 300) / 2 = 170 and (480 −
			// 300) / 2 = 90. Set modules become luminance 0, which is black.
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					if (m.get(x, y)) nv21[(y + 90) * W + x + 170] = 0;
		}
		return nv21;
	}

	/** Main's scan button, then the host launches what it started for a result. */
	static CaptureActivity scan(Main main) {
		Host.click(main.findViewById(R.id.ib_two_dimensional_code));
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
	}

	static void preview(CaptureActivity capture, String text) throws Exception {
		// Reads the activity's private camera field by reflection so the shadow can deliver the
		// frame as a preview callback.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frame(text));
	}

	static void answer(Main main, CaptureActivity capture) {
		shadowOf(main).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		Host.idle();
	}

	@Test
	public void scanQrCodeFromMain() throws Exception {
		String address = TestServers.start().base().substring("http://".length()) + "page/qr";
		Main main = Host.start();
		CaptureActivity capture = scan(main);
		preview(capture, null);
		assertFalse(capture.isFinishing());
		preview(capture, address);
		assertTrue(capture.isFinishing());
		assertEquals(4, shadowOf(capture).getResultCode());
		answer(main, capture);
		assertEquals("http://" + address, shadowOf((WebView) main.findViewById(R.id.webview1)).getLastLoadedUrl());
	}

	@Test
	public void backAnswersZero() throws Exception {
		TestServers.start();
		Main main = Host.start();
		CaptureActivity capture = scan(main);
		capture.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(capture.isFinishing());
		assertEquals(0, shadowOf(capture).getResultCode());
		answer(main, capture);
		assertNull(shadowOf((WebView) main.findViewById(R.id.webview1)).getLastLoadedUrl());
	}

	@Test
	public void testPageShowsEncodeLayout() {
		Activity page = Robolectric.buildActivity(TestPage.class).setup().get();
		assertEquals(1, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
	}
}
