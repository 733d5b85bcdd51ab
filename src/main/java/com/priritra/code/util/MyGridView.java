/*
 * Measures the grid with an unbounded AT_MOST height, so it lays out every row instead of
 * scrolling.
 */
package com.priritra.code.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that takes the full height of its rows, so it can sit inside a ScrollView. */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不限高度,显示全部行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// expandSpec uses Integer.MAX_VALUE >> 2, the largest size a MeasureSpec can carry,
		// because the top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
