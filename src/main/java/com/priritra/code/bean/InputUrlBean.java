package com.priritra.code.bean;

import android.graphics.Bitmap;

/**
 * Record of a URL the user entered, with public fields and plain accessors. bitmap has no
 * accessor, and input_addDate and input_image are stored as given.
 */
public class InputUrlBean {
	public int input_id;
	public String input_name;
	public String input_url;
	public String input_image;
	public String input_addDate;
	public Bitmap bitmap;
	
	/** get inputUrl id*/
	public int getInput_id() {
		return input_id;
	}
	
	/** set inputUrl id*/
	public void setInput_id(int input_id) {
		this.input_id = input_id;
	}
	
	/** get inputUrl name*/
	public String getInput_name() {
		return input_name;
	}
	
	/** set inputUrl name*/
	public void setInput_name(String input_name) {
		this.input_name = input_name;
	}
	
	/** get inputUrl image*/
	public String getInput_image() {
		return input_image;
	}
	
	/** set inputUrl image*/
	public void setInput_image(String input_image) {
		this.input_image = input_image;
	}
	
	/** get inputUrl addDate*/
	public String getInput_addDate() {
		return input_addDate;
	}
	
	/** set inputUrl addDate*/
	public void setInput_addDate(String input_addDate) {
		this.input_addDate = input_addDate;
	}

	/** get inputUrl url*/
	public String getInput_url() {
		return input_url;
	}
	
	/** set inputUrl url*/
	public void setInput_url(String input_url) {
		this.input_url = input_url;
	}	
	
}
