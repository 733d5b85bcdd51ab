package com.priritra.code.listener;

import android.support.v4.view.ViewPager;

/**
 * 首页ViewPager的翻页监听,使用者只需覆盖onPageSelected.
 */
public class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
