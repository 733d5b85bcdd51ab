/*
 * A plain holder whose setters each assign the public field of the same name. There are no
 * getters, so readers use the fields directly.
 */
package com.priritra.code.bean;

/**
 * 导航XML(navigation_list)中的一个网站：名称、地址、所属类别和文件版本
 */
public class NavigationInterfaceBean {
	public String Version;

	public String Name;

	public String Address;

	public String Type;

	/** set navigation version*/
	public void setVersion(String version) {
		Version = version;
	}

	/** set navigation name*/
	public void setName(String name) {
		Name = name;
	}

	/** set navigation address*/
	public void setAddress(String address) {
		Address = address;
	}

	/** set navigation type*/
	public void setType(String type) {
		Type = type;
	}
}
