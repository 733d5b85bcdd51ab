/*
 * Holds one bookmark's id, name, image path, URL, date text and decoded icon, all as public fields
 * with plain accessors.
 */
package com.priritra.code.bean;

import android.graphics.Bitmap;

public class BookMarkBean {
	public int bm_id;
	public String bm_name;
	public String bm_image;
	public String bm_url;
	/**
	 * The decoded icon has no accessor; callers read and write this field directly.
	 */
	public Bitmap icon;
	/**
	 * The date is kept as text; this class neither parses nor checks it.
	 */
	public String bm_addDate;
	
	
	
	
	/** get bookMarkId */
	public int getBm_id() {
		return bm_id;
	}

	/** set bookMarkId */
	public void setBm_id(int bm_id) {
		this.bm_id = bm_id;
	}

	/** get bookMarkName */
	public String getBm_name() {
		return bm_name;
	}

	/** set bookMarkName */
	public void setBm_name(String bm_name) {
		this.bm_name = bm_name;
	}

	/** get bookMarkImage */
	public String getBm_image() {
		return bm_image;
	}

	/** set bookMarkImage */
	public void setBm_image(String bm_image) {
		this.bm_image = bm_image;
	}

	/** get bookMarkAddDate */
	public String getBm_addDate() {
		return bm_addDate;
	}

	/** set bookMarkAddDate */
	public void setBm_addDate(String bm_addDate) {
		this.bm_addDate = bm_addDate;
	}

	/** get bookMarkUrl */
	public String getBm_url() {
		return bm_url;
	}

	/** set bookMarkUrl */
	public void setBm_url(String bm_url) {
		this.bm_url = bm_url;
	}

	
}
