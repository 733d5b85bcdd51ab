/*
 * Forwards debug and error messages unchanged to android.util.Log with the caller's tag.
 */
package com.priritra.code.util;

import android.util.Log;

/** Log wrapper over android.util.Log, used from any thread. */
public class SLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
