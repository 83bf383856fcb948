/*
 * A ViewPager whose drag paging can be switched off at runtime with disableScroll.
 */
package com.talmerel.core.system;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 손가락 스와이프를 끌 수 있는 ViewPager
 */
public class CustomViewPager extends ViewPager {
	/**
	 * False by default, so it pages like a plain ViewPager until disableScroll(true).
	 */
	private boolean disable = false;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void disableScroll(boolean disable) {
		this.disable = disable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled, both handlers return false, so the pager neither steals drags from its
		// children nor moves on a swipe.
		return !disable && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !disable && super.onTouchEvent(event);
	}
}
