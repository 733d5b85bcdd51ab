/*
 * Splits a category list into NavigationViews of two consecutive categories each, and converts
 * between dp and pixels using the display density.
 */
package com.priritra.code.util;

import android.content.Context;

import com.priritra.code.bean.CategoryNavigation;

import java.util.ArrayList;
import java.util.List;

public class Util {

	public List<NavigationView> createNavigationViews(Context context,
			List<CategoryNavigation> categories) {

		List<NavigationView> navigationViews = new ArrayList<NavigationView>();

		int count = 0;

		// Count is the list size divided by two and rounded up: 5 categories give 3 views.
		if (categories.size() % 2 == 0)
			count = categories.size() / 2;
		else
			count = (categories.size() / 2) + 1;

		NavigationView navigationview = null;
		List<CategoryNavigation> temps = null;
		int temp_count = 0;

		for (int i = 0; i < count; i++) {

			if (temp_count > categories.size()) {
				navigationViews = null;
				break;
			}

			temps = new ArrayList<CategoryNavigation>();

			CategoryNavigation c_temp = null;

			// Categories are taken in pairs by index, (0,1), (2,3), (4), so only the last view can
			// hold a single category.
			if (temp_count < categories.size()) {
				c_temp = categories.get(temp_count);
				temps.add(c_temp);
				temp_count++;

				c_temp = null;

				if (temp_count < categories.size()) {
					c_temp = categories.get(temp_count);
					temp_count++;
				}

				if (c_temp != null) {
					temps.add(c_temp);
				}

				navigationview = new NavigationView(context, temps);
				navigationViews.add(navigationview);
			}

		}

		return navigationViews;
	}

	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);  
    }  

    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Same rounding: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, truncated to 3 dp.
        return (int) (pxValue / scale + 0.5f);  
    }  
}
