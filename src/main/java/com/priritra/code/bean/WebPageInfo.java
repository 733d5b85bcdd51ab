/*
 * Holds one page tile's state, which HisAndFavGridView reads.
 */
package com.priritra.code.bean;

import android.graphics.Bitmap;

/**
 * 网站主页面状态信息 存贮用户从收藏夹或者从浏览历史中点击进入的页面信息
 */
public class WebPageInfo {
	public int index;
	public String id;
	public int wState = -1;// -1 :非收藏历史
	public String name;
	public Bitmap defaultIcon;
	public String addPath;// 图片文件地址

	/**
	 * Returns to wState -1 and keeps index and id.
	 */
	public void clear() {
		wState = -1;
		name = null;
		addPath = null;
		defaultIcon = null;
	}
}
