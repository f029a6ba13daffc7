/*
 * A ViewPager whose swiping can be switched off: while mCanScroll is false, both touch hooks
 * return false without calling the parent.
 */
package com.android.fcsc.s.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager
 */
public class BaseViewPager extends ViewPager {

	private boolean mCanScroll = true;

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves touches to the pages' own views, so their clicks still work
		// while paging is off.
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}
}
