/*
 * A pager whose touch handling is gated by swipeEnabled. Because this private flag is never
 * changed here, it mainly guards against exceptions while intercepting touches.
 */
package com.fenmenix.netwometer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MeterViewPager extends ViewPager {
	
	// Properties
	
	private boolean swipeEnabled = true;
	
	// Methods
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Any exception from the base intercept counts as not intercepting, so the touch passes on
		// to the child views.
		try {
	        return swipeEnabled && super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return swipeEnabled && super.onTouchEvent(event);
	}
	
	// Implementation
	
	public MeterViewPager(Context context) {
		super(context);
	}
	
	public MeterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
