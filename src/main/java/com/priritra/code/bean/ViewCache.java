/*
 * Looks up each child view of one grid cell the first time it is asked for and keeps it, so later
 * calls skip findViewById. The cell view passed in must contain all three ids.
 */
package com.priritra.code.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritra.code.R;

/**
 * 常用网址格子(appliance_item)的控件缓存：图标、名称和外框
 */
public class ViewCache {
	private View baseView;
	private ImageView imageView;
	private TextView textView;
	private ImageView iv_fixed;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	/** 网站图标 */
	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.appliance_item_image);
		}
		return imageView;
	}

	/** 网站名称 */
	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.appliance_item_text);
		}
		return textView;
	}

	/** 外框(固定/未固定/添加) */
	public ImageView getIv_fixed() {
		if (iv_fixed == null) {
			iv_fixed = (ImageView) baseView.findViewById(R.id.appliance_item_fixed);
		}
		return iv_fixed;
	}
}
