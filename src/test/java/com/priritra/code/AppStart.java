/*
 * Runs one start-up. The stub server starts first so requests made during start-up get answers.
 * Host then launches the cover screen, Main takes over, and two of Main's buttons are clicked.
 * After each step, show idles the main looper, draws the window into a PNG and prints its texts.
 * The run leaves pictures and a text trace for a person to check and asserts nothing.
 */
package com.priritra.code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.priritra.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example: the app starts under Robolectric as Android starts it, with the stubs server
 * standing in for its servers; a PNG of each screen goes to target/screens/ and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		StubServer server = TestServers.start();
		System.out.println("stubs server: " + server.base());
		Cover cover = Host.startCover(Host.launcher());
		show(cover, "1-cover");
		Main main = Host.handOver();
		show(main, "2-main-navigation");
		Host.click(main.findViewById(R.id.btn_sociality));
		show(main, "3-main-sociality");
		Host.click(main.findViewById(R.id.btn_appliance));
		show(main, "4-main-appliance");
	}

	/** Saves the screen as target/screens/NAME.png and prints the texts it shows. */
	private static void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // let the panels finish scrolling
		// createBitmap throws for a zero width or height, so the decor view must already be laid
		// out. NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on first use.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " (" + file + ")");
		System.out.println(String.join(" | ", Host.texts(root)));
	}
}
