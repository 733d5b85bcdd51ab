package com.priritra.code.bean;

import android.graphics.Bitmap;

/**
 * History record with public fields and plain accessors. bitmap has no accessor, and no format is
 * checked for hs_addDate or hs_image.
 */
public class HistoryBean {
	public int hs_id;
	public String hs_name;
	public String hs_url;
	public String hs_image;
	public String hs_addDate;
	public Bitmap bitmap;
	
	/** get history id*/
	public int getHs_id() {
		return hs_id;
	}
	
	/** set history id*/
	public void setHs_id(int hs_id) {
		this.hs_id = hs_id;
	}
	
	/** get history name*/
	public String getHs_name() {
		return hs_name;
	}
	
	/** set history name*/
	public void setHs_name(String hs_name) {
		this.hs_name = hs_name;
	}
	
	/** get history image*/
	public String getHs_image() {
		return hs_image;
	}
	
	/** set history image*/
	public void setHs_image(String hs_image) {
		this.hs_image = hs_image;
	}
	
	/** get history addDate*/
	public String getHs_addDate() {
		return hs_addDate;
	}
	
	/** set history addDate*/
	public void setHs_addDate(String hs_addDate) {
		this.hs_addDate = hs_addDate;
	}
	
	/** get history url*/
	public String getHs_url() {
		return hs_url;
	}
	
	/** set history url*/
	public void setHs_url(String hs_url) {
		this.hs_url = hs_url;
	}

}
