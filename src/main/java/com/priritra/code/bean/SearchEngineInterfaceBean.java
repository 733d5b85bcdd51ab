package com.priritra.code.bean;

import android.graphics.Bitmap;

/**
 * Id is kept as a String. bitmap has no accessor and is null until a caller sets it.
 */
public class SearchEngineInterfaceBean {
	public String Id;
	
	public String Ico;

	public String Name;
	
	public Bitmap bitmap;

	
	/** get searchEngineInterfaceBean Id*/
	public String getId() {
		return Id;
	}
	
	/** set searchEngineInterfaceBean Id*/
	public void setId(String id) {
		Id = id;
	}
	
	/** get searchEngineInterfaceBean ico*/
	public String getIco() {
		return Ico;
	}
	
	/** set searchEngineInterfaceBean ico*/
	public void setIco(String ico) {
		Ico = ico;
	}
	
	/** get searchEngineInterfaceBean Name*/
	public String getName() {
		return Name;
	}
	
	/** set searchEngineInterfaceBean Name*/
	public void setName(String name) {
		Name = name;
	}

}
