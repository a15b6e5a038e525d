/*
 * Turns off paging by swipe when scanScroll is false: the pager neither intercepts nor handles
 * touches, so they reach its children or go back up; setCurrentItem still changes the page.
 */
package com.zalsatec.commonview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by swipe can be switched off; setCurrentItem still works.
 */
public class NoScrollViewPager extends ViewPager {

	private boolean scanScroll = true;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit: while disabled, super is never called, so the pager's drag tracking sees
		// no events at all.
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScroll && super.onTouchEvent(ev);
	}
}
