/*
 * Holds one category's WebBean entries, its tab names and a class name as public fields.
 */
package com.priritra.code.bean;

import java.util.ArrayList;
import java.util.List;

/** 栏目分类：标签name（属性typeName）列表和其中的实体（WebBean）
 */
public class CategoryNavigation {
	public List<WebBean> beans;
	public ArrayList<String> typeNames;
	
	public String className;
}
