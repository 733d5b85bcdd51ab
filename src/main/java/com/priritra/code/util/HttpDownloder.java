/*
 * Opens a GET with ten-second connect and read timeouts and returns the raw body. The caller owns
 * the stream and must close it, and error statuses throw IOException.
 */
package com.priritra.code.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the body of an HTTP GET as a stream. */
public class HttpDownloder {

	/** 连接和读取的超时(毫秒) */
	private static final int TIMEOUT = 10000;

	public static InputStream getInputStreamFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// 404 等错误时抛出 FileNotFoundException
		return conn.getInputStream();
	}
}
