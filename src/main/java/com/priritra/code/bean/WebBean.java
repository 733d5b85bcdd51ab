/*
 * The no-argument constructor leaves all fields null, while the one-argument form sets only Name.
 */
package com.priritra.code.bean;

/**
 * 导航栏目中的一格：网站(Name, Address, Type)，或只有Name的小标题，或空白占位
 */
public class WebBean {
	public String Name;

	public String Address;

	public String Type;

	public WebBean() {
	}

	/** 小标题(类别名称) */
	public WebBean(String name) {
		Name = name;
	}

	/** get web name*/
	public String getName() {
		return Name;
	}
}
