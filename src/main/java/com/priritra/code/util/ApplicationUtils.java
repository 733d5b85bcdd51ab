/*
 * Asks SdcardUitl whether the SD card is usable, and when it is not, shows a short toast only if
 * the caller asks for one.
 */
package com.priritra.code.util;

import android.content.Context;
import android.widget.Toast;

/** Checks the phone can take a download. */
public class ApplicationUtils {

	/** SD卡可用时返回 true;不可用时 showMessage 为 true 则提示 */
	public static boolean checkCardState(Context context, boolean showMessage) {
		if (SdcardUitl.isSdcardExists()) {
			return true;
		}
		if (showMessage) {
			Toast.makeText(context, "SD卡不存在或不可用", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
