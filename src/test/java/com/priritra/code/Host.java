/*
 * Drives an app start under Robolectric the way the system would. It resolves the launcher intent,
 * builds the activity the package manager names, waits for that activity's background thread, and
 * then drains the main looper so the splash's hand-over runs. The activity it starts is built in
 * turn. The two controller fields are static and each start overwrites them, so startCover must
 * run before handOver, and tests read the latest start through these fields. The other helpers
 * click views, drain the looper and collect visible texts for assertions.
 */
package com.priritra.code;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The host's part of a start: launch what the manifest resolves, let Cover hand over to Main. */
class Host {
	/**
	 * Static so a test can reach the controllers after start returns, for example to pause, resume
	 * or change configuration; every start replaces them.
	 */
	static ActivityController<Cover> cover;
	static ActivityController<Main> main;

	/** The intent the launcher sends. */
	static Intent launcher() {
		Context c = RuntimeEnvironment.getApplication();
		return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
	}

	/** Starts the activity the intent resolves to, as Android would, and waits for the splash to load. */
	@SuppressWarnings("unchecked")
	static Cover startCover(Intent intent) throws Exception {
		// The class comes from resolving the intent, not from a literal, so the manifest decides
		// which activity is built; a null resolution throws a NullPointerException here.
		String cls = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		cover = Robolectric.buildActivity((Class<Cover>) Class.forName(cls), intent).setup();
		// The join waits at most 30 seconds; if the thread is still running, the method returns
		// anyway and the test's later assertions decide.
		cover.get().mThread.join(30000);
		return cover.get();
	}

	/** Runs what the splash posted and launches the activity it started. */
	@SuppressWarnings("unchecked")
	static Main handOver() throws Exception {
		// Without this drain getNextStartedActivity can return null, and the next line would then
		// throw.
		idle();
		Intent next = shadowOf(cover.get()).getNextStartedActivity();
		main = Robolectric.buildActivity((Class<Main>) Class.forName(next.getComponent().getClassName()), next).setup();
		// The second drain runs what Main posted during setup, so callers see a settled screen.
		idle();
		return main.get();
	}

	static Main start(Intent intent) throws Exception {
		startCover(intent);
		return handOver();
	}

	static Main start() throws Exception {
		return start(launcher());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view and runs what it posted. */
	static void click(View v) {
		v.performClick();
		idle();
	}

	/** The texts of the TextViews on screen under a view, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A view hidden itself or through an ancestor, or lying wholly outside the window, adds
		// nothing and its children are not visited, so nothing under a GONE panel appears.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return out;
		// Empty texts are skipped, so a blank label does not take a place in the list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		// The walk is depth first, parent before children, in child index order: a layout holding
		// TextViews "a" then "b" yields ["a", "b"].
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static Intent next(Activity a) {
		// Pops the next recorded start, so successive calls return successive intents and null
		// once none remain.
		return shadowOf(a).getNextStartedActivity();
	}
}
