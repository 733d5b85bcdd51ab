/*
 * Callbacks for a navigation view: a title tap with its data and index, the view opening or
 * closing, and an item tap with its WebBean.
 */
package com.priritra.code.service;

import android.view.View;

import com.priritra.code.bean.WebBean;

public interface OnNavigationViewkListener {
	public void onTitClickListener(String datas[], View titButton, int index);

	public void onOpenViewListener(View openView);

	public void onCloseViewListener(View closeView);

	public void onItemClickListener(View itemView, WebBean item);

}
