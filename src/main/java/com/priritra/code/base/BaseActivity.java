/*
 * Subclasses call these helpers directly for a network check, toasts, popup menus and starting
 * screens with extras. The only state touched outside the activity is Config.CHECKNET, which
 * CheckNetwork overwrites on every call.
 */
package com.priritra.code.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.priritra.code.R;
import com.priritra.code.util.Config;
import com.priritra.code.util.WidgetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主界面的基类: 网络检查,提示,弹出菜单与打开界面的公共方法.
 */
public class BaseActivity extends Activity {

	/**
	 * 当前网络是否可用,结果同时保存在Config.CHECKNET.
	 */
	public boolean CheckNetwork() {
		boolean bool_flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the manager returns null, which counts as unavailable.
		if (cwjManager.getActiveNetworkInfo() != null)
			bool_flag = cwjManager.getActiveNetworkInfo().isAvailable();
		Config.CHECKNET = bool_flag;
		return bool_flag;
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public void showMsg(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	/**
	 * 字符串数组做成弹出菜单的适配器,每项以"itemText"绑定到list_text.
	 */
	public ListAdapter getMenuAdapter(String[] menuNameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			// Each label becomes a one-entry map whose key matches the "itemText" in the
			// from-array below.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		return new SimpleAdapter(this, data, R.layout.favorite_longlist_item,
				new String[] { "itemText" }, new int[] { R.id.list_text });
	}

	/**
	 * 列表全部项的高度之和加分隔线.
	 */
	public int getListViewHeightBasedOnChildren(ListView listView) {
		return new WidgetUtil().getListViewHeightBasedOnChildren(listView, 0, 1);
	}

	/**
	 * 可获得焦点,点外部即关闭的弹出窗口;宽度0表示按内容自适应.
	 */
	public PopupWindow getPopupWindow(View view, int width, int height) {
		// A width of 0 or less becomes WRAP_CONTENT, while height is passed through as given.
		PopupWindow popupWindow = new PopupWindow(view, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow closes on an outside touch only when it has a background, so an empty
		// BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * 带参数打开界面.
	 */
	public void openActiviytForBindParam(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// The bundle's extras are copied into the intent before the screen starts.
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
