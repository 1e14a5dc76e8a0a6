/*
 * Serves the app's two tabs to a ViewPager: page 0 is the stats tab's view and page 1 the logs
 * tab's, both taken from the owning activity.
 */
package com.fenmenix.netwometer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class MeterPagerAdapter extends PagerAdapter {

	// Properties

	private MeterActivity owner;

	// Methods

	@Override
	public final int getCount() {
		return(2);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// both pages already stand in the pager's layout
		return(position == 0 ? owner.stats.getTabView() : owner.logsModel.getTabView());
	}

	/**
	 * Nothing is removed, since instantiateItem never adds the views either.
	 */
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so identity is the match.
		return(view == object);
	}

	// Implementation

	MeterPagerAdapter(MeterActivity owner) {
		super();
		this.owner = owner;
	}

}
