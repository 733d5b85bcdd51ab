/*
 * Downloads one URL in a single blocking request on the caller's thread and reports running byte
 * counts to the listener. fileSize starts at -1 and takes the server's Content-Length once the
 * response arrives. At the end it is set to the byte count actually received.
 */
package com.priritra.code.down;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器：把地址上的文件存到 saveDir 下（文件名取地址的最后一段），在调用线程上阻塞下载，
 * 并通过 DownloadProgressListener 报告累计下载的字节数，最后一次报告等于 getFileSize()。
 */
public class FileDownLoader {
	private Context context;
	private String downloadUrl;
	private File saveDir;
	/** 调用方都只用一个线程，下载在一条连接上完成 */
	private int threadCount;
	private int fileSize = -1;

	public FileDownLoader(Context context, String downloadUrl, File saveDir, int threadCount) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.threadCount = threadCount;
	}

	/** 文件大小（字节），下载开始前为 -1 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载文件，返回下载的字节数；服务器拒绝或连接失败时抛出异常。
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		try {
			int code = conn.getResponseCode();
			// Only 200 is accepted and no Range header is sent, so each call writes the file from
			// the start.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器响应 " + code + ": " + downloadUrl);
			}
			fileSize = conn.getContentLength();
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			File saveFile = new File(saveDir, Uri.parse(downloadUrl).getLastPathSegment());
			int downloadSize = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(saveFile);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downloadSize += len;
					// Progress is reported only while the count is below the announced size. With
					// a Content-Length of 20000, the chunk that reaches 20000 is not reported in
					// the loop, and 20000 is reported once after the size check. With an unknown
					// size (-1), nothing is reported until the end.
					if (downloadSize < fileSize) {
						listener.onDownloadSize(downloadSize);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A short body against a known size throws, and the partial file is left on disk.
			if (fileSize > 0 && downloadSize < fileSize) {
				throw new IOException("下载不完整: " + downloadUrl);
			}
			// 服务器未给出长度时以实际大小为准，最后一次报告即完成
			fileSize = downloadSize;
			listener.onDownloadSize(downloadSize);
			return downloadSize;
		} finally {
			conn.disconnect();
		}
	}
}
