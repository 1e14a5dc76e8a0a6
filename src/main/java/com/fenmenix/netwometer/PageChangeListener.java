/*
 * Keeps MeterActivity's tab selection in step with swipes: each page the pager selects goes to
 * selectTab, while scroll progress and scroll state changes are ignored.
 */
package com.fenmenix.netwometer;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

	// Properties

	private MeterActivity owner;

	// Methods

	@Override
	public final void onPageSelected(int position) {
		owner.selectTab(position, false);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	// Implementation

	PageChangeListener(MeterActivity owner) {
		this.owner = owner;
	}

}
