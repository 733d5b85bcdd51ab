/*
 * Each setter only assigns the public field of the same name, so the fields and the setters are
 * two ways to fill the same state. Only Name and Address have getters. bitmap has no setter and is
 * assigned directly.
 */
package com.priritra.code.bean;

import android.graphics.Bitmap;

/**
 * 应用/社交网站(app.xml, sociality.xml)中的一项。bitmap由解析器从图标缓存取得，可为null
 */
public class ApplianceInterfaceBean {
	public String Version;

	public String IcoAddress;

	public String IcoLocalSaveAddress;

	public String IcoName;

	public String Name;

	public String Desc;

	public String Address;

	public Bitmap bitmap;

	/** get appliance name*/
	public String getName() {
		return Name;
	}

	/** get appliance address*/
	public String getAddress() {
		return Address;
	}

	/** set appliance version*/
	public void setVersion(String version) {
		Version = version;
	}

	/** set appliance ico address*/
	public void setIcoAddress(String icoAddress) {
		IcoAddress = icoAddress;
	}

	/** set appliance ico local save address*/
	public void setIcoLocalSaveAddress(String icoLocalSaveAddress) {
		IcoLocalSaveAddress = icoLocalSaveAddress;
	}

	/** set appliance ico name*/
	public void setIcoName(String icoName) {
		IcoName = icoName;
	}

	/** set appliance name*/
	public void setName(String name) {
		Name = name;
	}

	/** set appliance desc*/
	public void setDesc(String desc) {
		Desc = desc;
	}

	/** set appliance address*/
	public void setAddress(String address) {
		Address = address;
	}
}
