/*
 * Hashes the UTF-8 bytes of a string. A null input hashes the text "null", and an exception leaves
 * an empty string.
 */
package com.priritra.code.util;

import java.security.MessageDigest;

/** MD5 of a string as 32 lower-case hex digits, used as a folder name. */
public class MD5 {

	public static String getMD5(String s) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
			for (byte b : digest) {
				// b & 0xff stops sign extension, so each byte prints as exactly two digits; for
				// example, -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
