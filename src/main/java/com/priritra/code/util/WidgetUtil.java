/*
 * Sizes list and grid views to their full content by inflating and measuring every item through
 * the adapter, so a parent ScrollView or popup can show all items. The list total feeds both the
 * method that sets the layout height and the per-row average. The grid total is only returned, and
 * the caller applies it. Each call inflates every item once, so the cost grows with the adapter
 * size.
 */
package com.priritra.code.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Measures lists and grids so they can be shown in full inside a ScrollView or a popup. */
public class WidgetUtil {

	/** 列表高度设为全部行高之和加分隔线,在 ScrollView 中显示全部行 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		setListViewHeightBasedOnChildren(listView, 0, 1, 0);
	}

	/** 同上,另加最后一行的 num/den 和 extra 像素 */
	public void setListViewHeightBasedOnChildren(ListView listView, int num, int den, int extra) {
		if (listView.getAdapter() == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			// A view not yet in a layout has no params. A new MATCH_PARENT-wide set is created so
			// the height can still be applied.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = getListViewHeightBasedOnChildren(listView, num, den) + extra;
		listView.setLayoutParams(params);
	}

	/**
	 * Total height in px: all rows, the dividers, and num/den of the last row more (for example
	 * 1,2 adds half a row); 0 for no rows.
	 */
	public int getListViewHeightBasedOnChildren(ListView listView, int num, int den) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		if (adapter == null || adapter.getCount() == 0) {
			return totalHeight;
		}
		int rowHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row takes its natural height.
			// rowHeight ends up as the height of the last row.
			item.measure(0, 0);
			rowHeight = item.getMeasuredHeight();
			totalHeight += rowHeight;
		}
		if (den != 0) {
			// Example: three 40 px rows with num 1, den 2 and a divider of 2 give 120 + 20 + 2 × 2
			// = 144. A den of 0 skips the extra part.
			totalHeight += rowHeight * num / den;
		}
		return totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
	}

	/** 每行的平均高度(调用方乘以行数),即上面的总高度除以行数 */
	public int getListViewHeightBasedChildren(ListView listView, int num, int den) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		// Integer division truncates, so 144 over three rows gives 48.
		return getListViewHeightBasedOnChildren(listView, num, den) / adapter.getCount();
	}

	/** 网格总高度: numColumns 列,每行取最高的一项,加行间距和 extra 像素 */
	public int getGridViewHeightBasedOnChildren(GridView gridView, int numColumns, int extra) {
		ListAdapter adapter = gridView.getAdapter();
		// An empty adapter or a column count of zero or less still returns extra.
		int totalHeight = extra;
		if (adapter == null || adapter.getCount() == 0 || numColumns <= 0) {
			return totalHeight;
		}
		// This rounds up, so seven items in three columns make three rows.
		int rows = (adapter.getCount() + numColumns - 1) / numColumns;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * numColumns; i < Math.min(adapter.getCount(), (row + 1) * numColumns); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		return totalHeight + gridView.getVerticalSpacing() * (rows - 1);
	}
}
