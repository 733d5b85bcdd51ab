/*
 * Holds remaining, used and total sizes as plain longs, with no checks.
 */
package com.priritra.code.bean;

public class SdcardData {
	public long remainingSize;
	public long usedSize;
	public long totalSize;
}
