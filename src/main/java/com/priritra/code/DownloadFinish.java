/*
 * Shows a title-less confirmation screen once a download has finished, with the file name from the
 * launching intent's "DownloadInfo" extra shown in square brackets. The OK button asks the system
 * to open that package file with the installer and then closes the screen. The cancel button only
 * closes it.
 */
package com.priritra.code;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.priritra.code.bean.DownloadInfo;
import com.priritra.code.util.Config;
import com.priritra.code.util.IOUtils;

import java.io.File;

public class DownloadFinish extends Activity {

	Button btn_downloadok;
	Button btn_downloadcancel;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setRequestedOrientation(Config.MENU_RANSFER_SCREEN);
		setContentView(R.layout.download_finish_success);

		// The launching intent must carry a DownloadInfo under the key "DownloadInfo". Without it
		// this is null, and the getFile_name call below throws a NullPointerException.
		final DownloadInfo downloadInfo = (DownloadInfo) getIntent()
				.getSerializableExtra("DownloadInfo");
		TextView tv_delete_item_filename = (TextView) findViewById(R.id.tv_delete_item_filename);
		String str_delete_item_filename = "[" + downloadInfo.getFile_name()
				+ "]";

		tv_delete_item_filename.setText(str_delete_item_filename);
		btn_downloadok = (Button) findViewById(R.id.btn_downloadok);
		btn_downloadcancel = (Button) findViewById(R.id.btn_downloadcancel);

		btn_downloadok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open the downloaded package with the installer
				Intent localIntent = new Intent("android.intent.action.VIEW");
				// The path is the save directory string joined straight onto the file name, so the
				// directory string must end with a separator. For example, "/sdcard/dl/" plus
				// "a.apk" gives "/sdcard/dl/a.apk".
				Uri localUri = Uri.fromFile(new File(IOUtils.getSavePath()
						+ downloadInfo.getFile_name()));
				localIntent.setDataAndType(localUri,
						"application/vnd.android.package-archive");
				startActivity(localIntent);
				// Closing right after starting the installer keeps this confirmation off the back
				// stack.
				finish();
			}
		});
		btn_downloadcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
