/*
 * A LinearLayout that turns light blue on touch down and back to white when the finger moves;
 * other actions leave the color unchanged.
 */
package com.priritra.code.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SearchEngineLinyout extends LinearLayout {
	public SearchEngineLinyout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEngineLinyout(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 点击状态
			setBackgroundColor(Color.parseColor("#c3ebf5"));
			break;
		case MotionEvent.ACTION_MOVE:// 滑动状态
			setBackgroundColor(Color.WHITE);
			break;
		default:
			break;
		}
		// The event still goes to the normal LinearLayout handling, so click handling is not
		// blocked.
		return super.onTouchEvent(event);

	}
}
