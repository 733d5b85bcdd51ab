/*
 * Carries only a display name, set through setName or the public field.
 */
package com.priritra.code.bean;

/**
 * 设置中"清除数据"列表的一项，只有名称；是否选中由适配器记录
 */
public class ClearBean {
	public String Name;

	/** get clear item name*/
	public String getName() {
		return Name;
	}

	/** set clear item name*/
	public void setName(String name) {
		Name = name;
	}
}
