/*
 * Holds back pull-to-refresh while the caller forces it with setChildCanScroll or while any
 * descendant can still scroll up.
 */
package com.android.fcsc.s.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新：内容（网页）还能向上滚动，或 setChildCanScroll(true) 时，不开始刷新
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private boolean mChildCanScroll;

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildCanScroll(boolean childCanScroll) {
		mChildCanScroll = childCanScroll;
	}

	@Override
	public boolean canChildScrollUp() {
		// SwipeRefreshLayout starts a refresh only when this returns false.
		return mChildCanScroll || canScrollUp(this);
	}

	/** 子视图（直接子视图是网页容器，不是网页本身）中有能向上滚动的 */
	private static boolean canScrollUp(ViewGroup group) {
		// Searches the whole tree depth-first; the -1 asks whether a view can scroll toward the
		// top.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.canScrollVertically(-1)
					|| (child instanceof ViewGroup && canScrollUp((ViewGroup) child))) {
				return true;
			}
		}
		return false;
	}
}
